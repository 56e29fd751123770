/*
 * Sends one request per call through the gateway controller and casts whatever comes back to the
 * bean or list type the caller expects. Each method builds a NameValuePairs whose "msg_id" names
 * the gateway operation, adds its key values as strings, calls executeAPI once and returns
 * response.getData() cast to its return type. The controller is read from the application
 * properties under "apiconnect" when the helper is built, so all calls on one instance share it.
 * Gateway and I/O failures reach the caller as APIException or IOException, since no method here
 * catches them.
 */
package webi.api;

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

import java.io.IOException;
import java.util.List;

import obsanor.api.common.ApplicationProperties;
import obsanor.api.webgateway.APIException;
import obsanor.api.webgateway.APIResponse;
import obsanor.api.webgateway.NameValuePairs;
import obsanor.api.webgateway.RestfulController;

/**
 * Wraps individual web gateway API calls, such as looking up facilities,
 * technicians, referring physicians, patients, exams and radiology groups.
 */
public class APIHelper
{

    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    /**
     * Read once per instance; if the "apiconnect" property holds another type, constructing the
     * helper throws ClassCastException.
     */
    private final RestfulController controller = (RestfulController) appProps.get("apiconnect");

    public APIHelper()
    {
    }

    public TechBean getTechnician(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_tech_id");
        np.addPair("pkTechnician", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        // The cast is checked only at runtime, so a payload of another type shows up here as
        // ClassCastException; the other single-bean getters behave the same way.
        return (TechBean) response.getData();
    }

    public ReferringBean getRefPhys(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_referring_id");
        np.addPair("pkReferringPhysician", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        return (ReferringBean) response.getData();
    }

    public Exams getExam(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_exam_id");
        np.addPair("pkExam", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        return (Exams) response.getData();
    }

    public Patients getPatient(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_patient_id");
        np.addPair("pkPatient", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        return (Patients) response.getData();
    }

    public List<PatientDateSearchBean> getPatientExamList(String dosDate) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        // The one date is sent as both startDate and endDate, so the range covers a single day:
        // passing "X" sends startDate=X and endDate=X. The date string goes through unchanged,
        // with no parsing or checks here.
        np.addPair("msg_id", "api_exams_with_reports_patient_date_range");
        np.addPair("startDate", dosDate);
        np.addPair("endDate", dosDate);
        APIResponse response = controller.executeAPI(np);
        // The generic cast is unchecked, so a wrong element type appears only when the caller
        // reads an element.
        return (List<PatientDateSearchBean>) response.getData();
    }
    
    public List<PatientDateSearchBean> getPatientExamList(String dosDate, String id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        // Same one-day range as the single-argument overload, but under a different msg_id, with
        // id added as fkRadiologyGroup.
        np.addPair("msg_id", "api_exams_with_reports_patient_date_range_group");
        np.addPair("startDate", dosDate);
        np.addPair("endDate", dosDate);
        np.addPair("fkRadiologyGroup", id);
        APIResponse response = controller.executeAPI(np);
        return (List<PatientDateSearchBean>) response.getData();
    }
    
    public InsurancePayerSubscriberBean getInsurance(long id, String payTypeCode) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_patient_insurance");
        np.addPair("pkPatient", String.valueOf(id));
        // payTypeCode is sent unchanged as PayerResponsibilityCode, together with the patient key.
        np.addPair("PayerResponsibilityCode", payTypeCode);
        APIResponse response = controller.executeAPI(np);
        return (InsurancePayerSubscriberBean) response.getData();        
    }

    /**
     * Shares its msg_id with getRPList but keeps only the first party. It returns null when the
     * gateway sends an empty list.
     */
    public ResponsiblePartyBean getRP(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        ResponsiblePartyBean rpbean = null;
        np.addPair("msg_id", "api_patient_insurance_responsible_party");
        np.addPair("pkPatient", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        // Raw list; only the element at index 0 is cast to ResponsiblePartyBean.
        List lst = (List)response.getData();
        if(!lst.isEmpty())
            rpbean = (ResponsiblePartyBean)lst.get(0);
        return rpbean;     
    }
    
    public List<ResponsiblePartyBean> getRPList(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_patient_insurance_responsible_party");
        np.addPair("pkPatient", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        // The whole list comes back through a raw cast, so element types are not checked here.
        return (List)response.getData();    
    }
    
    public FacilityBean getFacility(long id) throws APIException, IOException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_facility_id");
        np.addPair("pkFacility", String.valueOf(id));
        APIResponse response = controller.executeAPI(np);
        return (FacilityBean) response.getData();
    }

    /**
     * Picks the lookup by id: "-1", compared case-insensitively, returns the name of
     * getDefaultRadGroup()'s ProviderBean, while any other value, such as "12", calls
     * getRadGroup("12") and returns its group name. id must not be null.
     */
    public String getRadGroupName(String id) throws IOException, APIException
    {
        String ret = "";
        if (id.equalsIgnoreCase("-1"))
        {
            ProviderBean bean = getDefaultRadGroup();
            ret = bean.getName();
        } else
        {
            ProviderGroupBean bean = getRadGroup(id);
            ret = bean.getGroupName();
        }
        return ret;
    }

    public ProviderBean getDefaultRadGroup() throws IOException, APIException
    {
        NameValuePairs np = new NameValuePairs();
        // Only the msg_id is sent; no key selects which provider comes back.
        np.addPair("msg_id", "api_provider");
        APIResponse resp = controller.executeAPI(np);
        return (ProviderBean) resp.getData();
    }

    public ProviderGroupBean getRadGroup(String id) throws IOException, APIException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_radiology_group_id");
        // The id string goes through unchanged as pkProvider; it is not parsed as a number.
        np.addPair("pkProvider", id);
        APIResponse resp = controller.executeAPI(np);
        return (ProviderGroupBean) resp.getData();
    }
    
    public List<ProviderGroupBean> getRadGroupList() throws IOException, APIException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_radiology_active_groups");
        APIResponse resp = controller.executeAPI(np);
        return (List<ProviderGroupBean>) resp.getData();
    }
    
    public List<PatientReportsBean> getExamDocuments(String id) throws IOException, APIException
    {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_patient_reports_exam_id");
        // The exam key is sent as the string given, under fkExam.
        np.addPair("fkExam", id);
        APIResponse resp = controller.executeAPI(np);
        return (List<PatientReportsBean>)resp.getData();
    }
    
}
