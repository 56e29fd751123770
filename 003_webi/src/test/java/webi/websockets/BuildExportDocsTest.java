/*
 * Drives the BuildExportDocs websocket endpoint through a proxy session that records every text it
 * sends, runs exports against the sample data, and parses the HL7 files written under the output
 * folder. Commands are sent as CMD:: and exports as EXPRT:: followed by a query string of options.
 * Replies start with MSG::, ERR:: or CMD::, and a successful export ends with CMD::DONE. Files go
 * into a folder per group name, in lower case with underscores, then a folder per date.
 */
package webi.websockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v23.message.ADT_A01;
import ca.uhn.hl7v2.model.v23.message.ADT_A31;
import ca.uhn.hl7v2.model.v23.message.ORM_O01;
import ca.uhn.hl7v2.model.v23.message.ORU_R01;
import ca.uhn.hl7v2.parser.PipeParser;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;

import org.junit.Test;

import webi.GatewayTestBase;

public class BuildExportDocsTest extends GatewayTestBase {

    /**
     * Every text the endpoint sends, in order. The list is new for each test because JUnit makes a
     * new instance per test.
     */
    private final List<String> sent = new ArrayList<>();

    /**
     * Each call opens a new endpoint on a new session with ID s1. All replies go through
     * getBasicRemote, and the proxy records only sendText.
     */
    private BuildExportDocs endpoint() {
        RemoteEndpoint.Basic remote = (RemoteEndpoint.Basic) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RemoteEndpoint.Basic.class}, (p, m, args) -> {
                    if (m.getName().equals("sendText")) {
                        sent.add((String) args[0]);
                    }
                    return null;
                });
        Session session = (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Session.class},
                (p, m, args) -> m.getName().equals("getBasicRemote") ? remote : m.getName().equals("getId") ? "s1" : null);
        BuildExportDocs endpoint = new BuildExportDocs();
        endpoint.onOpen(session);
        return endpoint;
    }

    /**
     * The date is sent as month/day/year. The facility option carries the group key, with 0 for
     * all groups and -1 for the default provider, and adt_option picks the ADT event, 01 giving
     * A01 and 31 giving A31.
     */
    private void export(String date, String group, String adtOption) throws Exception {
        endpoint().onMessage("EXPRT::dosDate=" + date + "&facility=" + group + "&adt=true&adt_option=" + adtOption
                + "&rpts=true&orders=true", null);
    }

    /**
     * Fails with the path as its message when the file is missing, then parses the whole file with
     * PipeParser; new String decodes the bytes in the platform's default charset.
     */
    private static Message read(String path) throws Exception {
        File file = new File(dir, "out/" + path);
        assertTrue(path, file.isFile());
        return new PipeParser().parse(new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void pingAnswersPong() throws Exception {
        // PING gets exactly one reply, which is PONG.
        endpoint().onMessage("CMD::PING", null);
        assertEquals(List.of("CMD::PONG"), sent);
    }

    @Test
    public void exportAllGroupsWritesValidMessagesForTheDay() throws Exception {
        export("12/01/2026", "0", "01");
        // The progress lines give the count and date found and then each exam with its facility
        // and patient keys, and no ERR:: line may appear.
        assertTrue(sent.toString(), sent.contains("MSG::Found 1 records on 2026-12-01"));
        assertTrue(sent.contains("MSG::Processing Exam ID: 1 Facility ID: 1 Patient ID: 1"));
        assertEquals("CMD::DONE", sent.get(sent.size() - 1));
        assertTrue(sent.toString(), sent.stream().noneMatch(s -> s.startsWith("ERR::")));

        // File names hold the message type, the date and the prefixed exam ID in lower case;
        // report files also end with rptid_ and the report ID.
        ADT_A01 adt = (ADT_A01) read("north_radiology/2026-12-01/adt_a01_2026-12-01_ab1.hl7");
        assertEquals("Doe", adt.getPID().getPatientName(0).getFamilyName().getValue());
        assertEquals("19400506", adt.getPID().getDateOfBirth().getTimeOfAnEvent().getValue());
        assertEquals("Skilled Nursing Facility", adt.getPV1().getAssignedPatientLocation().getLocationType().getValue());
        assertEquals("Smith", adt.getPV1().getReferringDoctor(0).getFamilyName().getValue());
        assertEquals("Medicare Part B", adt.getINSURANCE(0).getIN1().getInsuranceCompanyName().getOrganizationName().getValue());
        assertEquals("Blue Shield", adt.getINSURANCE(1).getIN1().getInsuranceCompanyName().getOrganizationName().getValue());
        assertEquals("Richard", adt.getINSURANCE(1).getIN1().getNameOfInsured().getGivenName().getValue());
        assertEquals("SPO", adt.getGT1().getGuarantorRelationship().getValue());
        // With all groups the receiving facility is ALL, while a single group puts its own name
        // there, as the next test shows.
        assertEquals("ALL", adt.getMSH().getReceivingFacility().getNamespaceID().getValue());

        ORM_O01 orm = (ORM_O01) read("north_radiology/2026-12-01/orm_o01_2026-12-01_ab1.hl7");
        // There is one ORDER per CPT line of the exam's order text, so two here. The first carries
        // the laterality code, and its text has the expanded laterality.
        assertEquals(2, orm.getORDERReps());
        assertEquals("73560-(LT)", orm.getORDER(0).getORDER_DETAIL().getOBR().getUniversalServiceIdentifier().getIdentifier().getValue());
        assertEquals("X-RAY KNEE 1-2 VIEWS - Left", orm.getORDER(0).getORDER_DETAIL().getOBR().getUniversalServiceIdentifier().getText().getValue());
        assertEquals("STAT", orm.getORDER(0).getORC().getQuantityTiming().getPriority().getValue());
        assertEquals("ORD-1", orm.getORDER(1).getORC().getPlacerOrderNumber(0).getEntityIdentifier().getValue());
        assertEquals("Sam", orm.getORDER(0).getORDER_DETAIL().getOBR().getTechnician(0).getOPName().getGivenName().getValue());

        ORU_R01 oru = (ORU_R01) read("north_radiology/2026-12-01/oru_r01_2026-12-01_ab1_rptid_1.hl7");
        assertEquals("73560-(LT)", oru.getRESPONSE().getORDER_OBSERVATION(0).getOBR().getUniversalServiceIdentifier().getIdentifier().getValue());
        assertEquals("71045", oru.getRESPONSE().getORDER_OBSERVATION(1).getOBR().getUniversalServiceIdentifier().getIdentifier().getValue());
        String notes = new PipeParser().encode(oru);
        assertTrue(notes, notes.contains("Lungs are clear."));
        // The procedure note uses the same one-line form that
        // CPTOrderParts.formatDescriptionForReport gives.
        assertTrue(notes, notes.contains("Procedure: X-RAY KNEE 1-2 VIEWS - Left (73560); CHEST 1 VIEW (71045)"));
        assertTrue(notes, notes.contains("Interpreting Radiology Company: North Radiology"));
        assertTrue(notes, notes.contains("Electronically Signed By: Dr. Alan Reed"));
        // One finalized report for the exam gives exactly one report file in the day's folder.
        assertEquals(1, new File(dir, "out/north_radiology/2026-12-01").list((d, n) -> n.startsWith("oru")).length);
    }

    @Test
    public void exportDefaultProviderAndOneGroup() throws Exception {
        // The HOME location goes with the patient's own address in PID, and the receiving facility
        // names the single group.
        export("12/01/2026", "-1", "31");
        ADT_A31 adt = (ADT_A31) read("metro_imaging_associates/2026-12-01/adt_a31_2026-12-01_ab2.hl7");
        assertEquals("HOME", adt.getPV1().getAssignedPatientLocation().getLocationType().getValue());
        assertEquals("9 Birch Rd", adt.getPID().getPatientAddress(0).getStreetAddress().getValue());
        assertEquals("Metro Imaging Associates", adt.getMSH().getReceivingFacility().getNamespaceID().getValue());
        read("metro_imaging_associates/2026-12-01/oru_r01_2026-12-01_ab2_rptid_3.hl7");

        // a second finalized report of one exam writes a second file
        export("12/02/2026", "3", "01");
        // Exam 4's two reports each get their own file, told apart only by the report ID in the
        // name.
        read("south_radiology_group/2026-12-02/oru_r01_2026-12-02_ab4_rptid_5.hl7");
        ORU_R01 addendum = (ORU_R01) read("south_radiology_group/2026-12-02/oru_r01_2026-12-02_ab4_rptid_6.hl7");
        assertTrue(new PipeParser().encode(addendum).contains("Addendum: no change."));
        // the first report's extra findings line leaves no note behind in the shorter addendum
        assertEquals(29, addendum.getRESPONSE().getORDER_OBSERVATION().getOBSERVATION().getNTEReps());
    }

    @Test
    public void badDateAnswersError() throws Exception {
        // A year-month-day date is rejected before any export work. The only reply is one ERR::
        // line, and no CMD::DONE follows.
        export("2026-12-01", "0", "01");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("ERR::Error parsing the date passed in"));
    }
}
