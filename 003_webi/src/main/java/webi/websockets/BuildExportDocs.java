/*
 * Runs a WebSocket endpoint that, on an "EXPRT" request, exports HL7 v2.3 files for one date of
 * service. onMessage reads the request's name=value pairs through parseRequestData and converts
 * the date to yyyy-MM-dd. It then calls exportHL7Docs for one rad group, or for every rad group in
 * turn. exportHL7Docs loads each exam's data through APIHelper and hands it to the export_*
 * builders, which fill segments through SegmentHelper and write each encoded message via
 * createFileName and writeToFile. Progress, errors and commands go back over the session stored by
 * onOpen, prefixed MSG::, ERR:: or CMD::. errorList, which every sendError call grows, lets
 * exportHL7Docs tell whether an exam failed.
 */
package webi.websockets;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.v23.group.ORM_O01_ORDER;
import ca.uhn.hl7v2.model.v23.group.ORM_O01_ORDER_DETAIL;
import ca.uhn.hl7v2.model.v23.group.ORU_R01_ORDER_OBSERVATION;
import ca.uhn.hl7v2.model.v23.message.ADT_A01;
import ca.uhn.hl7v2.model.v23.message.ADT_A31;
import ca.uhn.hl7v2.model.v23.message.ORM_O01;
import ca.uhn.hl7v2.model.v23.message.ORU_R01;
import ca.uhn.hl7v2.model.v23.segment.EVN;
import ca.uhn.hl7v2.model.v23.segment.GT1;
import ca.uhn.hl7v2.model.v23.segment.IN1;
import ca.uhn.hl7v2.model.v23.segment.IN2;
import ca.uhn.hl7v2.model.v23.segment.MSH;
import ca.uhn.hl7v2.model.v23.segment.ORC;
import ca.uhn.hl7v2.model.v23.segment.PID;
import ca.uhn.hl7v2.model.v23.segment.PV1;
import ca.uhn.hl7v2.model.v23.segment.PV2;
import ca.uhn.hl7v2.parser.Parser;
import ca.uhn.hl7v2.parser.PipeParser;

import com.mm2.common.base.beans.FacilityBean;
import com.mm2.common.base.beans.InsurancePayerSubscriberBean;
import com.mm2.common.base.beans.PatientDateSearchBean;
import com.mm2.common.base.beans.PatientReportsBean;
import com.mm2.common.base.beans.ProviderBean;
import com.mm2.common.base.beans.ProviderGroupBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.base.beans.ResponsiblePartyBean;
import com.mm2.common.base.beans.TechBean;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.Patients;
import com.webi.logging.Logger;
import com.webi.tags.CPTOrderParts;
import com.webi.util.GeneralUtils;
import com.webi.util.HL7Utils;
import com.webi.util.Timestamps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.APIException;
import obsanor.api.webgateway.RestfulController;

import webi.api.APIHelper;
import webi.hl7.SegmentHelper;

@ServerEndpoint("/buildExportDocs")
public class BuildExportDocs {

    /**
     * onMessage writes the app.hl7.radGroupAlias and app.hl7.radGroupName properties into this
     * object before each export, so they hold the last group selected.
     */
    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    private final Logger successlogger = appProps.getSuccessLogger();
    private final RestfulController controller = (RestfulController) appProps.get("apiconnect");
    /**
     * Set only by onOpen, and read by every send method; a send before onOpen has run would
     * dereference null.
     */
    private Session session;
    /**
     * sdf reads the client's date as month/day/year and jdbcfmt writes it back as year-month-day
     * for the API query. Both are unsynchronized SimpleDateFormat instances, used here only inside
     * synchronized methods. Parsing is lenient by default, so an out-of-range month or day rolls
     * forward instead of failing.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    private final SimpleDateFormat jdbcfmt = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Grows by one entry on every sendError call, including null or empty messages, and is never
     * cleared. Its size serves only as a running error count.
     */
    private List<String> errorList = new ArrayList<>();

    /**
     * Shared by all instances, and used only to encode finished messages to pipe-delimited text.
     */
    private static final Parser parser = new PipeParser();

    @OnOpen
    public synchronized void onOpen(Session session) {
        this.session = session;
    }

    @OnClose
    public synchronized void onClose(CloseReason reason, Session session) {
        logger.info("Closing a WebSocket due to " + reason.getReasonPhrase());
    }

    @OnError
    public synchronized void onError(Throwable t) {
        // The stack trace is written into a string so it goes to the application logger, and the
        // client is then told through an ERR:: frame.
        logger.severe("WebSocket Error: " + session.getId() + " " + t.getMessage());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        logger.severe(sw.toString());
        sendError(t.getMessage());
    }

    @OnMessage
    public synchronized void onMessage(String txt, Session session) throws IOException {
        // Frames look like "CMD::data". Only the text between the first and second "::" is kept,
        // so data that itself holds "::" is cut short.
        String[] parts = txt.split("::");
        String cmd = parts[0];
        String data = parts.length > 1 ? parts[1] : "";
        // A frame with no data throws out of the handler instead of replying with ERR::, even for
        // the CMD command.
        if (GeneralUtils.nullOrEmpty(data)) {
            logger.severe("Message passed in from Client WebSocket was blank or null. Session ID: " + session.getId());
            throw new IllegalArgumentException("Message passed in from Client WebSocket was blank or null. Session ID: " + session.getId());
        }
        try {
            switch(cmd) {
                case "EXPRT":
                    Map<String, String> map = parseRequestData(data);
                    String dosDate = map.get("dosDate");
                    String radGroupId = map.get("facility");
                    // Boolean.valueOf gives false for null or any text other than "true" in any
                    // case, so a missing or misspelled flag turns that export off.
                    Boolean adt = Boolean.valueOf(map.get("adt"));
                    String adt_option = map.get("adt_option");
                    Boolean rpts = Boolean.valueOf(map.get("rpts"));
                    Boolean orders = Boolean.valueOf(map.get("orders"));
                    // parseRequestData has already sent the error for a missing date or facility.
                    if (GeneralUtils.nullOrEmpty(dosDate) || GeneralUtils.nullOrEmpty(radGroupId)) {
                        break;
                    }

                    String jdbcDate = "";
                    try {
                        // A ParseException ends the request with an ERR:: frame and no DONE.
                        Date date = sdf.parse(dosDate);
                        jdbcDate = jdbcfmt.format(date);
                    } catch (ParseException ex) {
                        sendError("Error parsing the date passed in: " + ex.getMessage());
                        break;
                    }
                    APIHelper api = new APIHelper();
                    // Facility "0" means every rad group: the group properties are set to ALL, and
                    // each group's pkProvider is exported in list order. "-1" means the default
                    // rad group. Any other value is looked up as a rad group id.
                    if (radGroupId.equalsIgnoreCase("0")) {
                        appProps.setProperty("app.hl7.radGroupAlias", "ALL");
                        appProps.setProperty("app.hl7.radGroupName", "ALL");
                        List<ProviderGroupBean> list = api.getRadGroupList();
                        for (int i = 0, n = list.size(); i < n; i++) {
                            ProviderGroupBean bean = list.get(i);
                            exportHL7Docs(jdbcDate, String.valueOf(bean.getPkProvider()), adt, adt_option, orders, rpts);
                        }
                    } else {
                        String radName = "";
                        if (radGroupId.equalsIgnoreCase("-1")) {
                            ProviderBean provider = api.getDefaultRadGroup();
                            radName = provider.getName();
                        } else {
                            ProviderGroupBean radGrp = api.getRadGroup(radGroupId);
                            radName = radGrp.getGroupName();
                        }
                        // Alias and name both get the same group name, and they are set before
                        // exportHL7Docs, so they stay in place for the whole export.
                        appProps.setProperty("app.hl7.radGroupAlias", radName);
                        appProps.setProperty("app.hl7.radGroupName", radName);
                        exportHL7Docs(jdbcDate, radGroupId, adt, adt_option, orders, rpts);
                    }
                    // Sent once after all groups. exportHL7Docs also sends DONE for a group with
                    // no exams, so an all-groups export can produce several DONE frames.
                    sendCmd("DONE");
                    break;
                case "CMD":
                    // Keep-alive: "CMD::PING" gets "CMD::PONG". Any other CMD data and any unknown
                    // command are ignored without a reply.
                    if (data.equalsIgnoreCase("PING")) {
                        sendCmd("PONG");
                    }
                    break;
                default:
                    break;
            }
        } catch(IOException | APIException ex) {
            sendError(ex.getMessage());
            logger.severe("BuildExportDocs OnMessage Error: " + ex.getMessage());
        }
    }

    /**
     * Wraps text as an MSG:: frame. If the send fails, the failure is reported through sendError
     * on the same session.
     */
    public synchronized void sendMessage(String message) {
        if (GeneralUtils.nullOrEmpty(message)) {
            logger.info("BuildExportDocs sendMessage: message passed in was null or empty, not processing.");
            return;
        }
        logger.fine(message);
        try {
            session.getBasicRemote().sendText("MSG::" + message);
        } catch (IOException e) {
            sendError(e.getMessage());
            logger.severe("BuildExportDocs SendMessage Error: " + e.getMessage());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.severe(sw.toString());
        }
    }

    public synchronized void sendError(String message) {
        // The message is counted before the empty check, so even a null message raises the error
        // count seen by exportHL7Docs.
        errorList.add(message);
        if (GeneralUtils.nullOrEmpty(message)) {
            logger.info("BuildExportDocs sendError: message passed in was null or empty, not processing.");
            return;
        }
        logger.severe(message);
        try {
            session.getBasicRemote().sendText("ERR::" + message);
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.severe(sw.toString());
        }
    }

    /**
     * Sends CMD:: frames such as DONE and PONG. A failed send is only logged, never reported to
     * the client.
     */
    public synchronized void sendCmd(String command) {
        if (GeneralUtils.nullOrEmpty(command)) {
            logger.info("BuildExportDocs sendCmd: message passed in was null or empty, not processing.");
            return;
        }
        try {
            session.getBasicRemote().sendText("CMD::" + command);
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.severe(sw.toString());
        }
    }

    /**
     * Splits data on "&" and each pair on "=". For example, "facility=0&adt=true" gives two
     * entries, and "adt=" gives adt mapped to "". Data without any "&" is not parsed at all, so a
     * single pair yields an empty map. A value containing "=" keeps only its first piece. Every
     * required key is checked twice, and a missing key fails both checks, sending two ERR::
     * frames. The map is returned whatever the checks found, and the caller decides what stops the
     * export.
     */
    private Map<String, String> parseRequestData(String data) {
        Map<String, String> map = new HashMap<>();
        if (data.contains("&")) {
            String[] params = data.split("&");
            for (int i=0, n=params.length; i<n; i++) {
                if (params[i].contains("=")) {
                    String[] nvp = params[i].split("=");
                    map.put(nvp[0], nvp.length > 1 ? nvp[1] : "");
                }
            }
        }
        if (!map.containsKey("dosDate")) {
            sendError("Missing required value: DOS Date");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("dosDate"))) {
            sendError("Null or Empty value: DOS Date");
        }
        if (!map.containsKey("facility")) {
            sendError("Missing required value: Facility ID");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("facility"))) {
            sendError("Null or Empty value: Facility ID");
        }
        if (!map.containsKey("adt")) {
            sendError("Missing required value: ADT Flag");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("adt"))) {
            sendError("Null or Empty value: ADT Flag");
        }
        if (!map.containsKey("adt_option")) {
            sendError("Missing required value: ADT Flag Option");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("adt_option"))) {
            sendError("Null or Empty value: ADT Flag Option");
        }
        if (!map.containsKey("rpts")) {
            sendError("Missing required value: Reports ORU Flag");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("rpts"))) {
            sendError("Null or Empty value: Reports ORU Flag");
        }
        if (!map.containsKey("orders")) {
            sendError("Missing required value: ORM Order Flag");;
        }
        if (GeneralUtils.nullOrEmpty(map.get("orders"))) {
            sendError("Null or Empty value: ORM Order Flag");
        }
        return map;
    }

    /**
     * Exports every exam that the API lists for the date and group. provider is always the default
     * rad group, and it is passed to every builder. radGrp is either copied from that default
     * provider (id "-1") or fetched by id, and it supplies the group name used in file paths.
     */
    private synchronized void exportHL7Docs(String jdbcDate, String radGroupId, Boolean adt, String adt_option, Boolean orders, Boolean rpts) throws APIException, IOException {
        APIHelper api = new APIHelper();
        List<PatientDateSearchBean> list = api.getPatientExamList(jdbcDate, radGroupId);
        ProviderGroupBean radGrp = new ProviderGroupBean();
        ProviderBean provider = api.getDefaultRadGroup();

        if (radGroupId.equalsIgnoreCase("-1")) {
            radGrp.setPkProvider(provider.getPkProvider());
            radGrp.setGroupName(provider.getName());
            radGrp.setGroupPhone(provider.getPhone());
            radGrp.setGroupContact(provider.getContact());
            radGrp.setGroupContactEmail(provider.getContactEmail());
            radGrp.setGroupFax(provider.getFax());
        } else {
            radGrp = api.getRadGroup(radGroupId);
        }

        // Reported to the client and to the success log even when the count is zero.
        sendMessage("Found " + list.size() + " records on " + jdbcDate);
        successlogger.info("Found " + list.size() + " records on " + jdbcDate);
        if (list.size() > 0) {
            for (int i=0, n=list.size(); i<n; i++) {
                PatientDateSearchBean bean = list.get(i);
                // Error count before this exam. Any sendError raised while building its messages
                // makes the final comparison fail.
                int errors = errorList.size();
                sendMessage("Processing Exam ID: " + bean.getPkExam() + " Facility ID: " + bean.getPkFacility() + " Patient ID: " + bean.getPkPatient());
                // The facility comes from the patient's fkFacility, not from the search row's
                // pkFacility. An APIException from any of these lookups leaves this method and
                // stops all remaining exams.
                Exams exam = api.getExam(bean.getPkExam());
                Patients patient = api.getPatient(bean.getPkPatient());
                FacilityBean facility = api.getFacility(patient.getFkFacility());
                ResponsiblePartyBean rparty = api.getRP(patient.getPkPatient());
                ReferringBean rphys = api.getRefPhys(exam.getFkReferringPhysician());
                TechBean tech = api.getTechnician(exam.getFkTechnician());
                if (adt) {
                    sendMessage("Creating ADT Messages...");
                    // adt_option "01" (any case) builds an A01. Every other value builds an A31.
                    if (adt_option.equalsIgnoreCase("01")) {
                        export_ADT_01(bean, patient, provider, facility, radGrp, rphys, rparty);
                    } else {
                        export_ADT_31(bean, patient, provider, facility, radGrp, rphys, rparty);
                    }
                    sendMessage("Done Creating ADT Messages...");
                }
                if (orders) {
                    sendMessage("Creating ORM Messages...");
                    export_ORM(bean, patient, provider, facility, radGrp, rphys, exam, tech);
                    sendMessage("Done Creating ORM Messages...");
                }
                if (rpts) {
                    sendMessage("Creating ORU Messages...");
                    export_ORU(bean, patient, provider, facility, radGrp, exam, tech, rphys);
                    sendMessage("Done ORU Messages...");
                }
                // An exam whose export sent an error is not logged as processed.
                if (errorList.size() == errors) {
                    successlogger.info("Processed Exam ID: " + bean.getPkExam() + " Facility ID: " + bean.getPkFacility() + " Patient ID: " + bean.getPkPatient() + " for DOS: " + jdbcDate);
                }
            }
        } else {
            // Reached only when the API returns no exams. The client gets DONE for this group
            // here, and onMessage sends another DONE afterwards.
            sendMessage("No results found for date " + jdbcDate + " -- please try again.");
            sendCmd("DONE");
        }
    }

    /**
     * Builds one ADT^A01 for the exam. initQuickstart fills the MSH type, trigger and processing
     * ID "P". The message and event times are then both set to one yyyyMMddHHmmss value. Primary
     * ("P") and secondary ("S") insurance fill INSURANCE repetitions 0 and 1. Failures are logged
     * and reported here, so the exam loop goes on to the next export.
     */
    private synchronized void export_ADT_01(PatientDateSearchBean bean, Patients patient, ProviderBean provider, FacilityBean facility, ProviderGroupBean radGrp, ReferringBean rphys, ResponsiblePartyBean rparty) throws APIException, IOException {
        try {
            APIHelper api = new APIHelper();
            InsurancePayerSubscriberBean insPrimary = api.getInsurance(patient.getPkPatient(), "P");
            InsurancePayerSubscriberBean insSecondary =api.getInsurance(patient.getPkPatient(), "S");

            ADT_A01 adt = new ADT_A01();
            adt.initQuickstart("ADT", "A01", "P");
            SegmentHelper sh = new SegmentHelper();

            MSH msh = adt.getMSH();
            sh.buildMSH(msh);
            String ts = new Timestamps().getDateTime("yyyyMMddHHmmss");
            msh.getDateTimeOfMessage().getTimeOfAnEvent().setValue(ts);

            EVN evn = adt.getEVN();
            evn.getEventTypeCode().setValue("A01");
            evn.getRecordedDateTime().getTimeOfAnEvent().setValue(ts);

            PID pid = adt.getPID();
            sh.buildPID(pid, patient, facility, provider);

            PV1 pv1 = adt.getPV1();
            sh.buildPV1(pv1, patient, facility, radGrp, rphys);

            GT1 gt1 = adt.getGT1();
            // GT1 is filled only when the patient has a responsible party; otherwise the segment
            // is left as created.
            if (rparty != null) {
                sh.buildGT1(gt1, rparty, provider);
            }

            IN1 in1P = adt.getINSURANCE(0).getIN1();
            IN2 in2P = adt.getINSURANCE(0).getIN2();
            sh.buildIN1P(in1P, in2P, patient, insPrimary, facility);

            IN1 in1S = adt.getINSURANCE(1).getIN1();
            IN2 in2S = adt.getINSURANCE(1).getIN2();
            sh.buildIN1S(in1S, in2S, patient, insSecondary, facility);

            // The file name parts follow one pattern. For group "North Side", exam 42 and
            // app.prefix "ACC", createFileName gives
            // <fileoutput>/north_side/<dos>/adt_a01_<dos>_acc42.hl7.
            String type = "adt_a01";
            String dos = "" + bean.getScheduleServiceDate().getJDBCDate().trim();
            String radGrpName = "" + radGrp.getGroupName().replaceAll("\\s", "_").trim();
            String accession = "" + appProps.getProperty("app.prefix") + String.valueOf(bean.getPkExam());
            writeToFile(createFileName(type, dos, radGrpName, accession, ""), parser.encode(adt));
        } catch(HL7Exception | IOException | APIException ex) {
            logger.severe("Export ADT 01 Error: " + ex.getMessage());
            sendError("Export ADT 01 Error: " + ex.getMessage());
        }
    }

    /**
     * Same steps as export_ADT_01, but with trigger A31 in MSH and EVN and "adt_a31" in the file
     * name.
     */
    private synchronized void export_ADT_31(PatientDateSearchBean bean, Patients patient, ProviderBean provider, FacilityBean facility, ProviderGroupBean radGrp, ReferringBean rphys, ResponsiblePartyBean rparty) {
        try {
            APIHelper api = new APIHelper();
            InsurancePayerSubscriberBean insPrimary = api.getInsurance(patient.getPkPatient(), "P");
            InsurancePayerSubscriberBean insSecondary =api.getInsurance(patient.getPkPatient(), "S");

            ADT_A31 adt = new ADT_A31();
            adt.initQuickstart("ADT", "A31", "P");
            SegmentHelper sh = new SegmentHelper();

            MSH msh = adt.getMSH();
            sh.buildMSH(msh);
            String ts = new Timestamps().getDateTime("yyyyMMddHHmmss");
            msh.getDateTimeOfMessage().getTimeOfAnEvent().setValue(ts);

            EVN evn = adt.getEVN();
            evn.getEventTypeCode().setValue("A31");
            evn.getRecordedDateTime().getTimeOfAnEvent().setValue(ts);

            PID pid = adt.getPID();
            sh.buildPID(pid, patient, facility, provider);

            PV1 pv1 = adt.getPV1();
            sh.buildPV1(pv1, patient, facility, radGrp, rphys);

            GT1 gt1 = adt.getGT1();
            if (rparty != null) {
            sh.buildGT1(gt1, rparty, provider);
            }

            IN1 in1P = adt.getINSURANCE(0).getIN1();
            IN2 in2P = adt.getINSURANCE(0).getIN2();
            sh.buildIN1P(in1P, in2P, patient, insPrimary, facility);

            IN1 in1S = adt.getINSURANCE(1).getIN1();
            IN2 in2S = adt.getINSURANCE(1).getIN2();
            sh.buildIN1S(in1S, in2S, patient, insSecondary, facility);

            String type = "adt_a31";
            String dos = "" + bean.getScheduleServiceDate().getJDBCDate().trim();
            String radGrpName = "" + radGrp.getGroupName().replaceAll("\\s", "_").trim();
            String accession = "" + appProps.getProperty("app.prefix") + String.valueOf(bean.getPkExam());
            writeToFile(createFileName(type, dos, radGrpName, accession, ""), parser.encode(adt));
        } catch(HL7Exception | IOException | APIException ex) {
            logger.severe("Export ADT 31 Error: " + ex.getMessage());
            sendError("Export ADT 31 Error: " + ex.getMessage());
        }
    }

    /**
     * Builds one ORM^O01 per exam. The provider and facility phone numbers are passed to each ORC
     * through a map with the keys "provider" and "facility". Each CPT part parsed from the exam's
     * requested-order text gets its own ORDER repetition x, starting at 0. APIException is not
     * caught here.
     */
    private synchronized void export_ORM(PatientDateSearchBean bean, Patients patient, ProviderBean provider, FacilityBean facility, ProviderGroupBean radGrp, ReferringBean rphys, Exams exam, TechBean tech) {
        try {
            Map<String, String> contact = new HashMap<>();
            contact.put("provider", HL7Utils.noNulls(provider.getPhone()));
            contact.put("facility", HL7Utils.noNulls(facility.getPhone()));

            ORM_O01 orm = new ORM_O01();
            orm.initQuickstart("ORM", "O01", "P");
            SegmentHelper sh = new SegmentHelper();

            MSH msh = orm.getMSH();
            sh.buildMSH(msh);
            String ts = new Timestamps().getDateTime("yyyyMMddHHmmss");
            msh.getDateTimeOfMessage().getTimeOfAnEvent().setValue(ts);

            PID pid = orm.getPATIENT().getPID();
            sh.buildPID(pid, patient, facility, provider);

            PV1 pv1 = orm.getPATIENT().getPATIENT_VISIT().getPV1();
            sh.buildPV1(pv1, patient, facility, radGrp, rphys);

            PV2 pv2 = orm.getPATIENT().getPATIENT_VISIT().getPV2();
            sh.buildPV2(pv2, exam.getReasonOrdered());

            // If no parts are found, the loop adds no ORDER group, and the file is still written
            // with only the patient segments.
            ArrayList<CPTOrderParts> lstCptOrderParts = CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(exam.getExamRequested());
            for (int x=0; x < lstCptOrderParts.size(); x++) {
                CPTOrderParts part = lstCptOrderParts.get(x);

                // Repetition x and the part's index x are kept equal, so the ORC and order detail
                // of a part land in the same ORDER group.
                ORM_O01_ORDER o2 = orm.getORDER(x);
                ORM_O01_ORDER_DETAIL od = o2.getORDER_DETAIL();

                ORC orc = o2.getORC();
                sh.buildORC(orc, exam, tech, contact);
                sh.buildORMOrderDetail(od, exam, tech, part, x);
            }
            String type = "orm_o01";
            String dos = "" + bean.getScheduleServiceDate().getJDBCDate().trim();
            String radGrpName = "" + radGrp.getGroupName().replaceAll("\\s", "_").trim();
            String accession = "" + appProps.getProperty("app.prefix") + String.valueOf(bean.getPkExam());
            writeToFile(createFileName(type, dos, radGrpName, accession, ""), parser.encode(orm));
        } catch(HL7Exception | IOException ex) {
            logger.severe("Export ORM O01 Error: " + ex.getMessage());
            sendError("Export ORM O01 Error: " + ex.getMessage());
        }

    }

    /**
     * Writes one ORU^R01 file per exam document. A single message object is reused, so
     * ORDER_OBSERVATION, OBX and NTE are rebuilt for each document before encoding. The MSH time
     * is the one set by initQuickstart, not reset as in the ADT and ORM builders. An exam with no
     * documents writes no file.
     */
    private synchronized void export_ORU(PatientDateSearchBean bean, Patients patient, ProviderBean provider, FacilityBean facility, ProviderGroupBean radGrp, Exams exam, TechBean tech, ReferringBean rphys) throws APIException {
        try {
            String accession = "" + appProps.getProperty("app.prefix") + String.valueOf(bean.getPkExam());

            Map<String, String> contact = new HashMap<>();
            contact.put("provider", HL7Utils.noNulls(provider.getPhone()));
            contact.put("facility", HL7Utils.noNulls(facility.getPhone()));

            ORU_R01 oru = new ORU_R01();
            oru.initQuickstart("ORU", "R01", "P");
            SegmentHelper sh = new SegmentHelper();
            APIHelper api = new APIHelper();

            MSH msh = oru.getMSH();
            sh.buildMSH(msh);

            PV1 pv1 = oru.getRESPONSE().getPATIENT().getVISIT().getPV1();
            sh.buildPV1(pv1, patient, facility, radGrp, rphys);

            PID pid = oru.getRESPONSE().getPATIENT().getPID();
            sh.buildPID(pid, patient, facility, provider);

            ORC orc = oru.getRESPONSE().getORDER_OBSERVATION().getORC();
            sh.buildORC(orc, exam, tech, contact);

            String type = "oru_r01";
            String dos = "" + bean.getScheduleServiceDate().getJDBCDate().trim();
            String radGrpName = "" + radGrp.getGroupName().replaceAll("\\s", "_").trim();
            // The documents come from the API, and an APIException from this call leaves the
            // method uncaught.
            List<PatientReportsBean> rpts = api.getExamDocuments(String.valueOf(exam.getPkExam()));
            for (int i=0, n=rpts.size(); i<n; i++) {
                PatientReportsBean rpt = rpts.get(i);
                ORU_R01_ORDER_OBSERVATION ob = oru.getRESPONSE().getORDER_OBSERVATION();
                sh.buildORUOrderDetail(ob, exam, tech);

                // start is the 1-based document number: 1 for the first document and 2 for the
                // second. It is passed to buildOBX.
                int start = 1 + i;
                sh.buildOBX(oru, start, exam, patient);
                // The notes of an earlier, longer report must not stay behind in this one.
                while (ob.getOBSERVATION().getNTEReps() > 0) {
                    ob.getOBSERVATION().removeNTE(0);
                }
                sh.buildNTE_Report(ob, rpt, patient, facility, exam);
                // "_rptID_" plus the document key makes each file name distinct, so one document's
                // file does not overwrite another's.
                writeToFile(createFileName(type, dos, radGrpName, accession, "_rptID_" + rpt.getPkExamDocument()), parser.encode(oru));
            }
        } catch(HL7Exception | IOException ex) {
            logger.severe("Export ORU R01 Error: " + ex.getMessage());
            sendError("Export ORU R01 Error: " + ex.getMessage());
        }
    }

    /**
     * Builds <app.setting.fileoutput>/<group name, lower
     * case>/<dos>/<type>_<dos>_<accession><extra>.hl7, with the file name lowercased. An existing
     * file at that path is deleted and missing directories are created. The normalized path is
     * returned, so the later write finds its directory in place.
     */
    private synchronized String createFileName(String type, String dos, String radGrpName, String accession, String extra) {
        String fileLocation = "" + appProps.getProperty("app.setting.fileoutput") + "/" + radGrpName.toLowerCase() + "/" + dos;
        String fileName = (type + "_" + dos + "_" + accession + extra + ".hl7").toLowerCase();
        String dir = GeneralUtils.normalizePath(fileLocation);
        File file = new File(GeneralUtils.normalizePath(fileLocation + "/" + fileName));
        if (file.exists()) {
            file.delete();
        }
        File df = new File(dir);
        if (!df.exists()) {
            df.mkdirs();
        }
        return GeneralUtils.normalizePath(fileLocation + "/" + fileName);
    }

    /**
     * Replaces the file with content encoded in the platform's default charset. The stream is
     * closed in finally even when the write fails, and I/O errors go to the calling export method.
     */
    private synchronized void writeToFile(String fileName, String content) throws FileNotFoundException, IOException {
        OutputStream outputStream = null;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
