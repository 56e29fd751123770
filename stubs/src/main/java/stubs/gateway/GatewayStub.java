package stubs.gateway;

import com.mm2.common.MM2DataSource;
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.transfer.mmapi.MMApiResponseBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import obsanor.api.webgateway.APIResponse;

/**
 * Stand-in for the web gateway API server, which can't be had here. It answers the msg_ids that
 * the web app sends, posted as form pairs to /api, with a serialized APIResponse read from the
 * office database through the project's own MM2DataSource and beans. Its port, database and the
 * one login it accepts come from its settings file (stubs/gateway.properties).
 */
public class GatewayStub {

    private static final String GROUP_COLUMNS = "SELECT pkProvider, name AS groupName, phone AS groupPhone, "
            + "contact AS groupContact, contactEmail AS groupContactEmail, fax AS groupFax FROM Providers ";

    private static final String EXAMS_WITH_REPORTS = "SELECT Exams.pkExam, Exams.fkPatient AS pkPatient, "
            + "Patients.fkFacility AS pkFacility, Exams.scheduleServiceDate FROM Exams, Patients "
            + "WHERE Patients.pkPatient = Exams.fkPatient "
            + "AND Exams.scheduleServiceDate BETWEEN CAST(? AS DATE) AND CAST(? AS DATE) "
            + "AND EXISTS (SELECT 1 FROM ExamDocuments WHERE ExamDocuments.fkExam = Exams.pkExam "
            + "AND ExamDocuments.documentFinal = 'Y' %s) ORDER BY Exams.pkExam";

    private final MM2DataSource ds;
    private final Properties settings;

    public GatewayStub(Properties settings) {
        this.settings = settings;
        this.ds = new MM2DataSource(settings.getProperty("db.url"), settings.getProperty("db.user"),
                settings.getProperty("db.password"));
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/gateway.properties")) {
            settings.load(in);
        }
        HttpServer server = start(settings);
        System.out.println("gateway stand-in answering at http://" + settings.getProperty("host") + ":"
                + server.getAddress().getPort() + "/api");
    }

    /**
     * Starts the server on the settings' host and port (0 takes a free port).
     */
    public static HttpServer start(Properties settings) throws IOException {
        GatewayStub stub = new GatewayStub(settings);
        HttpServer server = HttpServer.create(new InetSocketAddress(settings.getProperty("host"),
                Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext("/api", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> pairs = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nv = pair.split("=", 2);
            pairs.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
                    nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
        APIResponse response;
        try {
            response = new APIResponse(answer(pairs), null);
        } catch (Exception ex) {
            response = new APIResponse(null, ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName());
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody(); ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(response);
        }
    }

    Object answer(Map<String, String> p) throws Exception {
        String msgId = String.valueOf(p.get("msg_id"));
        switch (msgId) {
            case "api_login":
                if (settings.getProperty("login.user").equals(p.get("user"))
                        && settings.getProperty("login.password").equals(p.get("password"))
                        && settings.getProperty("login.pin").equals(p.get("pin"))) {
                    return new MMApiResponseBean("Logged in as " + p.get("user"));
                }
                throw new Exception("Login refused: wrong user, password or pin");
            case "api_logout":
                return new MMApiResponseBean("Logged out");
            case "api_ping":
                return new MMApiResponseBean("Gateway is up");
            case "api_tech_id":
                return row("SELECT * FROM Technicians WHERE pkTechnician = ?", key(p, "pkTechnician"), TechBean.class);
            case "api_referring_id":
                return row("SELECT * FROM ReferringPhysicians WHERE pkReferringPhysician = ?", key(p, "pkReferringPhysician"), ReferringBean.class);
            case "api_exam_id":
                return row("SELECT * FROM Exams WHERE pkExam = ?", key(p, "pkExam"), Exams.class);
            case "api_patient_id":
                return row("SELECT * FROM Patients WHERE pkPatient = ?", key(p, "pkPatient"), Patients.class);
            case "api_facility_id":
                return row("SELECT * FROM Facilities WHERE pkFacility = ?", key(p, "pkFacility"), FacilityBean.class);
            case "api_provider":
                return defaultProvider();
            case "api_radiology_group_id":
                return row(GROUP_COLUMNS + "WHERE pkProvider = ?", key(p, "pkProvider"), ProviderGroupBean.class);
            case "api_radiology_active_groups":
                return ds.readData(GROUP_COLUMNS + "WHERE statusFlag = 'A' AND defaultFlag = 'N' ORDER BY name",
                        ProviderGroupBean.class.getName()).list();
            case "api_exams_with_reports_patient_date_range":
                return ds.readData(String.format(EXAMS_WITH_REPORTS, ""),
                        new Object[]{p.get("startDate"), p.get("endDate")}, PatientDateSearchBean.class.getName()).list();
            case "api_exams_with_reports_patient_date_range_group":
                // -1 is the default provider
                long group = "-1".equals(p.get("fkRadiologyGroup")) ? defaultProvider().getPkProvider() : key(p, "fkRadiologyGroup");
                return ds.readData(String.format(EXAMS_WITH_REPORTS, "AND ExamDocuments.fkRadiologyGroup = ?"),
                        new Object[]{p.get("startDate"), p.get("endDate"), group}, PatientDateSearchBean.class.getName()).list();
            case "api_patient_insurance":
                return row("SELECT PatientInsurance.*, Payers.name AS payerName, Payers.addr1 AS payerAddr1, "
                        + "Payers.addr2 AS payerAddr2, Payers.city AS payerCity, Payers.state AS payerState, "
                        + "Payers.postalCode AS payerPostalCode, Payers.phone AS payerPhone, "
                        + "Payers.insClaimIndFlag AS payerInsClaimIndFlag FROM PatientInsurance, Payers "
                        + "WHERE Payers.pkPayer = PatientInsurance.fkPayer AND PatientInsurance.fkPatient = ? "
                        + "AND PatientInsurance.payerResponsibilityCode = ?",
                        new Object[]{key(p, "pkPatient"), p.get("PayerResponsibilityCode")}, InsurancePayerSubscriberBean.class);
            case "api_patient_insurance_responsible_party":
                return ds.readData("SELECT * FROM ResponsibleParties WHERE fkPatient = ? ORDER BY pkResponsibleParty",
                        new Object[]{key(p, "pkPatient")}, ResponsiblePartyBean.class.getName()).list();
            case "api_patient_reports_exam_id":
                return ds.readData("SELECT ExamDocuments.*, Providers.name AS groupName FROM ExamDocuments, Providers "
                        + "WHERE Providers.pkProvider = ExamDocuments.fkRadiologyGroup AND ExamDocuments.fkExam = ? "
                        + "AND ExamDocuments.documentFinal = 'Y' ORDER BY pkExamDocument",
                        new Object[]{key(p, "fkExam")}, PatientReportsBean.class.getName()).list();
            default:
                throw new Exception("No such msg_id: " + msgId);
        }
    }

    private static long key(Map<String, String> p, String name) {
        return Long.parseLong(p.get(name));
    }

    private ProviderBean defaultProvider() throws Exception {
        return row("SELECT * FROM Providers WHERE defaultFlag = 'Y' ORDER BY pkProvider", new Object[0], ProviderBean.class);
    }

    private <T> T row(String sql, long key, Class<T> clazz) throws Exception {
        return row(sql, new Object[]{key}, clazz);
    }

    /**
     * The first row, or an empty bean of its type when there is none.
     */
    private <T> T row(String sql, Object[] params, Class<T> clazz) throws Exception {
        Object row = ds.readData(sql, params, clazz.getName()).getSingleResultRecord();
        return clazz.cast(row != null ? row : clazz.getDeclaredConstructor().newInstance());
    }
}
