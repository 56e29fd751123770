/*
 * Checks APIHelper lookups and exam lists against the sample data served by the GatewayStub server
 * from GatewayTestBase. It also checks how RestfulController fails, both when the gateway rejects
 * a message ID and when nothing listens on the port.
 */
package webi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mm2.common.base.beans.PatientDateSearchBean;
import com.mm2.common.base.beans.PatientReportsBean;

import java.io.IOException;
import java.util.List;

import obsanor.api.webgateway.APIException;
import obsanor.api.webgateway.NameValuePairs;
import obsanor.api.webgateway.RestfulController;

import org.junit.Test;

import webi.GatewayTestBase;

public class APIHelperTest extends GatewayTestBase {

    private final APIHelper api = new APIHelper();

    @Test
    public void lookupsGiveTheRowsForTheirKeys() throws Exception {
        assertEquals("Ng", api.getTechnician(1).getLastName());
        assertEquals("1234567890", api.getRefPhys(1).getPhysicianID());
        assertEquals("ORD-1", api.getExam(1).getEmrOrderid());
        assertEquals("2026-12-01", api.getExam(1).getScheduleServiceDate().getJDBCDate());
        assertEquals("Brown", api.getPatient(2).getLastName());
        assertEquals("12", api.getFacility(2).getPlaceOfServiceCode());
        assertEquals("Metro Imaging Associates", api.getDefaultRadGroup().getName());
        assertEquals("North Radiology", api.getRadGroup("2").getGroupName());
        // The group key "-1" gives the same group that getDefaultRadGroup returns.
        assertEquals("Metro Imaging Associates", api.getRadGroupName("-1"));
        assertEquals("South Radiology Group", api.getRadGroupName("3"));
        assertEquals(2, api.getRadGroupList().size());

        // The second argument picks the coverage, so "S" and "P" give different payers for one
        // patient. A patient with no coverage under "P" still gets a bean, only with no payer
        // name, while a missing responsible party comes back as null.
        assertEquals("Blue Shield", api.getInsurance(1, "S").getPayerName());
        assertEquals("Medicare Part B", api.getInsurance(1, "P").getPayerName());
        assertNull(api.getInsurance(2, "P").getPayerName());
        assertEquals("Spouse", api.getRP(1).getRelationShip());
        assertNull(api.getRP(2));
        assertEquals(1, api.getRPList(1).size());

        // Documents are looked up by the exam key as a string. The first report carries its group
        // name and performing doctor, and an exam with no documents gives an empty list rather
        // than null.
        List<PatientReportsBean> reports = api.getExamDocuments("4");
        assertEquals(2, reports.size());
        assertEquals("South Radiology Group", reports.get(0).getGroupName());
        assertEquals("Dr. Cy Hale", reports.get(0).getPerformingDoctor());
        assertEquals(0, api.getExamDocuments("3").size());
    }

    @Test
    public void examListsByDateAndGroup() throws Exception {
        // With no group given, both of the day's exams come back, the first being exam 1 at
        // facility 1. With a group key only that group's exams are returned; group 3 has none that
        // day but has one on the next day.
        List<PatientDateSearchBean> all = api.getPatientExamList("2026-12-01");
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getPkExam());
        assertEquals(1, all.get(0).getPkFacility());
        assertEquals(2, api.getPatientExamList("2026-12-01", "-1").get(0).getPkExam());
        assertEquals(1, api.getPatientExamList("2026-12-01", "2").get(0).getPkExam());
        assertEquals(0, api.getPatientExamList("2026-12-01", "3").size());
        assertEquals(1, api.getPatientExamList("2026-12-02", "3").size());
    }

    @Test
    public void gatewayErrorsAndNoAnswer() throws Exception {
        NameValuePairs np = new NameValuePairs();
        // The gateway answers an unknown msg_id, but executeAPI ends in APIException rather than
        // returning a result.
        np.addPair("msg_id", "api_bogus");
        try {
            new RestfulController("http://127.0.0.1:" + gateway.getAddress().getPort() + "/api", 2000, 2000).executeAPI(np);
            fail();
        } catch (APIException expected) {
        }
        // Binding port 0 and then closing the socket gives a port with nothing listening. The
        // connection is refused there, and executeAPI throws IOException rather than APIException.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        try {
            new RestfulController("http://127.0.0.1:" + port + "/api", 2000, 2000).executeAPI(np);
            fail();
        } catch (IOException expected) {
        }
    }
}
