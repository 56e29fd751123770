/*
 * Builds single HL7 v2.3 segments with SegmentHelper from beans whose private fields are set by
 * reflection, then reads back the mapped fields. It covers the PID and PV1 address and location by
 * place of service code, marital status, the insured party in IN1/IN2, the relationship and plan
 * type codes, GT1, ORC and OBR priority, and the order display code. Each test starts from a fresh
 * ADT_A01 and sets "AB" in the shared application properties; the built IDs start with that
 * prefix, as AB7 for patient 7 and AB5 for exam 5 show.
 */
package webi.hl7;

import static org.junit.Assert.assertEquals;

import ca.uhn.hl7v2.model.v23.message.ADT_A01;
import ca.uhn.hl7v2.model.v23.message.ORM_O01;
import ca.uhn.hl7v2.model.v23.segment.IN1;
import ca.uhn.hl7v2.model.v23.segment.ORC;
import ca.uhn.hl7v2.model.v23.segment.PID;
import ca.uhn.hl7v2.model.v23.segment.PV1;
import ca.uhn.hl7v2.parser.PipeParser;

import com.mm2.common.base.beans.FacilityBean;
import com.mm2.common.base.beans.InsurancePayerSubscriberBean;
import com.mm2.common.base.beans.ProviderBean;
import com.mm2.common.base.beans.ProviderGroupBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.base.beans.ResponsiblePartyBean;
import com.mm2.common.base.beans.TechBean;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.Patients;
import com.webi.tags.CPTOrderParts;

import java.lang.reflect.Field;
import java.util.HashMap;

import obsanor.api.common.ApplicationProperties;

import org.junit.Before;
import org.junit.Test;

public class SegmentHelperTest {

    private final SegmentHelper sh = new SegmentHelper();
    private ADT_A01 adt;
    private Patients patient;
    private FacilityBean facility;

    /**
     * Sets private fields by name, taking names and values in pairs, and returns the same bean so
     * it can be built inline. An odd count throws ArrayIndexOutOfBoundsException on the last name.
     * getDeclaredField finds only fields declared on the bean's own class, not inherited ones, and
     * a value of the wrong type makes Field.set throw IllegalArgumentException.
     */
    static <T> T bean(T bean, Object... namesAndValues) throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field f = bean.getClass().getDeclaredField((String) namesAndValues[i]);
            f.setAccessible(true);
            f.set(bean, namesAndValues[i + 1]);
        }
        return bean;
    }

    @Before
    public void setUp() throws Exception {
        // The IDs built below, such as AB7 and AB42, show this prefix being read at build time, so
        // it has to be set before any build call.
        ApplicationProperties.getApplicationProperties().setProperty("app.prefix", "AB");
        adt = new ADT_A01();
        adt.initQuickstart("ADT", "A01", "P");
        // The lower-case marital status and the bare nine-digit SSN let the tests see the mapping
        // and the formatting done by the helper.
        patient = bean(new Patients(), "pkPatient", 7L, "lastName", "Doe", "firstName", "Ann", "addr1", "1 Home St",
                "maritalStatus", "e", "SSNum", "123456789", "genderCode", "F");
        facility = bean(new FacilityBean(), "name", "Oak Manor", "addr1", "9 Oak Ave", "phone", "(555)123-4567");
    }

    /**
     * Only the place of service code changes between calls. The facility and patient beans and the
     * PID segment are reused, so anything set by an earlier call stays in place unless this build
     * overwrites it.
     */
    private PID pid(String pos) throws Exception {
        bean(facility, "placeOfServiceCode", pos);
        PID pid = adt.getPID();
        sh.buildPID(pid, patient, facility, new ProviderBean());
        return pid;
    }

    private PV1 pv1(String pos) throws Exception {
        bean(facility, "placeOfServiceCode", pos);
        PV1 pv1 = adt.getPV1();
        sh.buildPV1(pv1, patient, facility, new ProviderGroupBean(), new ReferringBean());
        return pv1;
    }

    @Test
    public void placeOfService12GivesPatientsAddressAndHomeLocation() throws Exception {
        // Code 12 is treated as home: PID takes the patient's own address, and PV1 gets a HOME
        // location with a fixed point of care. Other codes use the facility's address and name
        // instead.
        PID pid = pid("12");
        assertEquals("1 Home St", pid.getPatientAddress(0).getStreetAddress().getValue());
        assertEquals("AB7", pid.getPatientIDInternalID(0).getID().getValue());
        assertEquals("Doe", pid.getPatientName(0).getFamilyName().getValue());
        PV1 pv1 = pv1("12");
        assertEquals("HOME", pv1.getAssignedPatientLocation().getLocationType().getValue());
        assertEquals("Home Patient", pv1.getAssignedPatientLocation().getPointOfCare().getValue());
    }

    @Test
    public void otherPlaceOfServiceGivesFacilitysAddressAndItsName() throws Exception {
        assertEquals("9 Oak Ave", pid("31").getPatientAddress(0).getStreetAddress().getValue());
        assertEquals("Skilled Nursing Facility", pv1("31").getAssignedPatientLocation().getLocationType().getValue());
        assertEquals("Oak Manor", pv1("31").getAssignedPatientLocation().getPointOfCare().getValue());
        // A code with no mapped name falls back to the generic FACILITY location type.
        assertEquals("FACILITY", pv1("77").getAssignedPatientLocation().getLocationType().getValue());
    }

    @Test
    public void maritalStatusMap() throws Exception {
        // Each pair is an input and the expected PID code. The match ignores case, E becomes A,
        // and both the unknown X and the empty string become U.
        String[][] cases = {{"M", "M"}, {"s", "S"}, {"W", "W"}, {"E", "A"}, {"D", "D"}, {"O", "O"}, {"X", "U"}, {"", "U"}};
        for (String[] c : cases) {
            bean(patient, "maritalStatus", c[0]);
            // The input is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(c[0], c[1], pid("11").getMaritalStatus(0).getValue());
        }
    }

    private InsurancePayerSubscriberBean insurance(String relationship, String claimFlag) throws Exception {
        // Every insurance bean has payer 42 and a subscriber other than the patient, so the
        // insured fields show whether the helper took the patient or the subscriber.
        return bean(new InsurancePayerSubscriberBean(), "fkPayer", 42L, "payerName", "Acme Health", "relationship2patient", relationship,
                "payerInsClaimIndFlag", claimFlag, "subscriberLastName", "Roe", "subscriberDOB", "19600102",
                "subscriberSSNum", "987654321", "payerPhone", "5557654321");
    }

    @Test
    public void insuredIsThePatientForRelationship18AndTheSubscriberOtherwise() throws Exception {
        bean(facility, "placeOfServiceCode", "12");
        IN1 in1 = adt.getINSURANCE(0).getIN1();
        // Relationship 18 makes the patient the insured. The name, the address and the SSN in IN2
        // therefore come from the patient, even though the bean carries a subscriber.
        sh.buildIN1P(in1, adt.getINSURANCE(0).getIN2(), patient, insurance("18", "MC"), facility);
        assertEquals("Doe", in1.getNameOfInsured().getFamilyName().getValue());
        assertEquals("SEL", in1.getInsuredSRelationshipToPatient().getValue());
        assertEquals("1 Home St", in1.getInsuredSAddress().getStreetAddress().getValue());
        assertEquals("123-45-6789", adt.getINSURANCE(0).getIN2().getInsuredSSocialSecurityNumber().getValue());
        // The company ID is the prefix plus fkPayer, and the ten-digit payer phone is written in
        // the same form as HL7Utils.formatPhone gives.
        assertEquals("AB42", in1.getInsuranceCompanyID().getID().getValue());
        assertEquals("(555)765-4321", in1.getInsuranceCoPhoneNumber(0).get9999999X99999CAnyText().getValue());
        // the primary keeps the claim flag as it is
        assertEquals("MC", in1.getPlanType().getValue());

        IN1 in1s = adt.getINSURANCE(1).getIN1();
        // With relationship 01 the secondary takes the subscriber's name, birth date and SSN.
        // Unlike the primary, it maps the claim flag MC to M.
        sh.buildIN1S(in1s, adt.getINSURANCE(1).getIN2(), patient, insurance("01", "MC"), facility);
        assertEquals("Roe", in1s.getNameOfInsured().getFamilyName().getValue());
        assertEquals("SPO", in1s.getInsuredSRelationshipToPatient().getValue());
        assertEquals("19600102", in1s.getInsuredSDateOfBirth().getTimeOfAnEvent().getValue());
        assertEquals("987-65-4321", adt.getINSURANCE(1).getIN2().getInsuredSSocialSecurityNumber().getValue());
        assertEquals("M", in1s.getPlanType().getValue());
    }

    @Test
    public void relationshipAndPlanTypeMaps() throws Exception {
        // Each row holds the relationship, its expected code, the claim flag and the expected
        // secondary plan type. The plan type match is case sensitive, so lower-case mc falls
        // through to O just as the empty flag does.
        String[][] cases = {{"18", "SEL", "MB", "C"}, {"01", "SPO", "BL", "B"}, {"21", "UNK", "mc", "O"}, {"19", "OTH", "", "O"}};
        for (String[] c : cases) {
            // The same first INSURANCE repetition is rebuilt for every row, and both checked
            // fields are rewritten each time.
            IN1 in1 = adt.getINSURANCE(0).getIN1();
            sh.buildIN1S(in1, adt.getINSURANCE(0).getIN2(), patient, insurance(c[0], c[2]), facility);
            assertEquals(c[0], c[1], in1.getInsuredSRelationshipToPatient().getValue());
            assertEquals(c[2], c[3], in1.getPlanType().getValue());
        }
    }

    @Test
    public void guarantorRelationshipMapAndPhoneFallback() throws Exception {
        // Guarantor relationship text matches regardless of case, and a word outside the listed
        // ones, such as aunt, gives OTH.
        String[][] cases = {{"Self", "SEL"}, {"SPOUSE", "SPO"}, {"child", "CHD"}, {"aunt", "OTH"}};
        for (String[] c : cases) {
            ResponsiblePartyBean rp = bean(new ResponsiblePartyBean(), "lastName", "Roe", "relationShip", c[0]);
            // The responsible party has no phone, so the home phone comes from the provider bean
            // and is formatted.
            sh.buildGT1(adt.getGT1(), rp, bean(new ProviderBean(), "phone", "5550001111"));
            assertEquals(c[1], adt.getGT1().getGuarantorRelationship().getValue());
            assertEquals("(555)000-1111", adt.getGT1().getGuarantorPhNumHome(0).get9999999X99999CAnyText().getValue());
        }
    }

    @Test
    public void guarantorAndInsuranceLeftAloneWithoutLastNameOrPayerName() throws Exception {
        // A responsible party without a last name leaves GT1 unfilled, and insurance beans without
        // a payer name leave IN1 unfilled. The encoded message therefore holds no GT1 or IN1 with
        // a set ID of 1 or 2.
        sh.buildGT1(adt.getGT1(), bean(new ResponsiblePartyBean(), "firstName", "Bo", "relationShip", "self"), new ProviderBean());
        sh.buildIN1P(adt.getINSURANCE(0).getIN1(), adt.getINSURANCE(0).getIN2(), patient, new InsurancePayerSubscriberBean(), facility);
        sh.buildIN1S(adt.getINSURANCE(1).getIN1(), adt.getINSURANCE(1).getIN2(), patient, new InsurancePayerSubscriberBean(), facility);
        String msg = new PipeParser().encode(adt);
        assertEquals(-1, msg.indexOf("GT1|1"));
        assertEquals(-1, msg.indexOf("IN1|1"));
        assertEquals(-1, msg.indexOf("IN1|2"));
    }

    @Test
    public void priorityMapAndOrderDisplay() throws Exception {
        // Service priorities A, B and C map to STAT, ASAP and ROUTINE, and the ORC and the OBR
        // must agree.
        String[][] cases = {{"A", "STAT"}, {"B", "ASAP"}, {"C", "ROUTINE"}};
        for (String[] c : cases) {
            ORM_O01 orm = new ORM_O01();
            Exams exam = bean(new Exams(), "pkExam", 5L, "servicePriority", c[0]);
            ORC orc = orm.getORDER(0).getORC();
            sh.buildORC(orc, exam, new TechBean(), new HashMap<String, String>());
            assertEquals(c[1], orc.getQuantityTiming().getPriority().getValue());
            assertEquals("AB5", orc.getPlacerOrderNumber(0).getEntityIdentifier().getValue());
            sh.buildORMOrderDetail(orm.getORDER(0).getORDER_DETAIL(), exam, new TechBean(), new CPTOrderParts("73560", "LT", "X-RAY KNEE"), 0);
            assertEquals(c[1], orm.getORDER(0).getORDER_DETAIL().getOBR().getPriority().getValue());
        }
        // The display trims the CPT code and appends -(laterality) only when a laterality is set.
        assertEquals("73560-(LT)", sh.buildOrderDisplay(new CPTOrderParts(" 73560 ", "LT", "X")));
        assertEquals("73560", sh.buildOrderDisplay(new CPTOrderParts("73560", null, "X")));
    }
}
