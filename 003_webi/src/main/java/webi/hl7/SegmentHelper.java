/*
 * Fills the segments of HL7 v2.3 order (ORM) and result (ORU) messages built with the HAPI
 * library, using patient, facility, insurance, exam and report beans. Callers create the message
 * structures and pass a segment or group to the matching build method, which writes field values
 * into it and returns nothing, except buildOrderDisplay, which returns text. Shared settings come
 * from the application properties. app.prefix is put in front of database keys to form accession,
 * patient and payer identifiers, and app.timezone, defaulting to UTC, sets the zone for rendered
 * dates. Private lookup methods turn internal codes for marital status, relationships, plan type,
 * priority and place of service into the codes or text written to the segments.
 */
package webi.hl7;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.DataTypeException;
import ca.uhn.hl7v2.model.v23.datatype.ST;
import ca.uhn.hl7v2.model.v23.group.ORM_O01_ORDER_DETAIL;
import ca.uhn.hl7v2.model.v23.group.ORU_R01_ORDER_OBSERVATION;
import ca.uhn.hl7v2.model.v23.group.ORU_R01_RESPONSE;
import ca.uhn.hl7v2.model.v23.message.ORU_R01;
import ca.uhn.hl7v2.model.v23.segment.GT1;
import ca.uhn.hl7v2.model.v23.segment.IN1;
import ca.uhn.hl7v2.model.v23.segment.IN2;
import ca.uhn.hl7v2.model.v23.segment.MSH;
import ca.uhn.hl7v2.model.v23.segment.NTE;
import ca.uhn.hl7v2.model.v23.segment.OBR;
import ca.uhn.hl7v2.model.v23.segment.OBX;
import ca.uhn.hl7v2.model.v23.segment.ORC;
import ca.uhn.hl7v2.model.v23.segment.PID;
import ca.uhn.hl7v2.model.v23.segment.PV1;
import ca.uhn.hl7v2.model.v23.segment.PV2;

import com.mm2.common.base.beans.FacilityBean;
import com.mm2.common.base.beans.InsurancePayerSubscriberBean;
import com.mm2.common.base.beans.PatientReportsBean;
import com.mm2.common.base.beans.ProviderBean;
import com.mm2.common.base.beans.ProviderGroupBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.base.beans.ResponsiblePartyBean;
import com.mm2.common.base.beans.TechBean;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.Patients;
import com.webi.tags.CPTOrderParts;
import com.webi.util.Dates;
import com.webi.util.GeneralUtils;
import com.webi.util.HL7Utils;
import com.webi.util.Timestamps;

import java.util.ArrayList;
import java.util.Map;

import obsanor.api.common.ApplicationProperties;

/**
 * The only field is the property source, so one instance can fill segments for many messages.
 * Every public method is synchronized on the instance, so concurrent calls on a shared helper run
 * one at a time.
 */
public class SegmentHelper {

	/**
	 * Property source read for app.prefix, app.timezone and the sender and receiver names. It is
	 * obtained once, when the helper instance is created.
	 */
	private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
		
	/**
	 * Writes the sending and receiving application and facility identifiers from properties. Both
	 * acknowledgement types are set to NE, the HL7 code for never, so the receiver is asked not to
	 * send accept or application acknowledgements. Message type, control ID and timestamp are not
	 * set by this method.
	 */
	public synchronized void buildMSH(MSH msh) throws HL7Exception {

		msh.getSendingApplication().getNamespaceID().setValue("MediMatrixHL7Export");
		msh.getSendingApplication().getUniversalID().setValue(HL7Utils.noNulls(appProps.getProperty("app.name")));
		msh.getSendingFacility().getNamespaceID().setValue(HL7Utils.noNulls(appProps.getProperty("app.prefix")));
		msh.getSendingFacility().getUniversalID().setValue(HL7Utils.noNulls(appProps.getProperty("app.hl7.name")));
		msh.getReceivingApplication().getNamespaceID().setValue(HL7Utils.noNulls(appProps.getProperty("app.hl7.radGroupAlias")));
		msh.getReceivingFacility().getNamespaceID().setValue(HL7Utils.noNulls(appProps.getProperty("app.hl7.radGroupName")));
	    msh.getAcceptAcknowledgementType().setValue("NE");
	    msh.getApplicationAcknowledgementType().setValue("NE");
	    
	}
		
	/**
	 * Fills patient identity, name, birth date, sex, contact data and marital status. The internal
	 * ID joins app.prefix with the patient's primary key, so prefix AB and key 42 give AB42. The
	 * external ID carries the EMR patient id and the alternate ID the bean's alternate id.
	 */
	public synchronized void buildPID(PID pid, Patients paBean, FacilityBean fcBean, ProviderBean pvBean) throws HL7Exception {
		
		// Set ID is fixed at 1; this method never numbers repeated PID segments.
		pid.getSetIDPatientID().setValue("1");
		pid.getPatientIDExternalID().getID().setValue(HL7Utils.noNulls(paBean.getEmrPatientid()));
		pid.getPatientIDInternalID(0).getID().setValue(HL7Utils.noNulls(appProps.getProperty("app.prefix")+String.valueOf(paBean.getPkPatient())));
		pid.getAlternatePatientID().getID().setValue(HL7Utils.noNulls(paBean.getAltPatientId()));
	
		pid.getPatientName(0).getFamilyName().setValue(HL7Utils.noNulls(paBean.getLastName()));
		pid.getPatientName(0).getGivenName().setValue(HL7Utils.noNulls(paBean.getFirstName()));
		pid.getPatientName(0).getMiddleInitialOrName().setValue(HL7Utils.noNulls(paBean.getMiddleName()));
		pid.getPatientName(0).getSuffixEgJRorIII().setValue(HL7Utils.noNulls(paBean.getSuffix()));
		// The birth date is converted to HL7 date text by HL7Utils.datesHL7Date, and the result
		// then goes through HL7Utils.noNulls before it is stored.
		String str = HL7Utils.noNulls(HL7Utils.datesHL7Date(paBean.getDob()));
		pid.getDateOfBirth().getTimeOfAnEvent().setValue(str);
		pid.getSex().setValue(HL7Utils.noNulls(paBean.getGenderCode()));
		
		// Place-of-service code 12, which getFacilityPOS labels Home Patient, puts the patient's
		// own home phone and address into PID. Any other code puts the facility's phone and
		// address there instead. buildPV1 and the insurance methods branch on the same code, so
		// they must agree on it.
		String pos = HL7Utils.noNulls(fcBean.getPlaceOfServiceCode());
		if(pos.equalsIgnoreCase("12")) {
			pid.getPhoneNumberHome(0).get9999999X99999CAnyText().setValue(HL7Utils.noNulls(paBean.getPhone()));	
			pid.getPatientAddress(0).getStreetAddress().setValue(HL7Utils.noNulls(paBean.getAddr1()));
			pid.getPatientAddress(0).getOtherDesignation().setValue(HL7Utils.noNulls(paBean.getAddr2()));
			pid.getPatientAddress(0).getCity().setValue(HL7Utils.noNulls(paBean.getCity()));
			pid.getPatientAddress(0).getStateOrProvince().setValue(HL7Utils.noNulls(paBean.getState()));
			pid.getPatientAddress(0).getZipOrPostalCode().setValue(HL7Utils.noNulls(paBean.getPostalCode()));
		}
		else {
			pid.getPhoneNumberHome(0).get9999999X99999CAnyText().setValue(HL7Utils.noNulls(fcBean.getPhone()));	
			pid.getPatientAddress(0).getStreetAddress().setValue(HL7Utils.noNulls(fcBean.getAddr1()));
			pid.getPatientAddress(0).getOtherDesignation().setValue(HL7Utils.noNulls(fcBean.getAddr2()));
			pid.getPatientAddress(0).getCity().setValue(HL7Utils.noNulls(fcBean.getCity()));
			pid.getPatientAddress(0).getStateOrProvince().setValue(HL7Utils.noNulls(fcBean.getState()));
			pid.getPatientAddress(0).getZipOrPostalCode().setValue(HL7Utils.noNulls(fcBean.getPostalCode()));
		}
		// Business phone and email always come from the facility, whichever place-of-service
		// branch ran above.
		pid.getPhoneNumberBusiness(0).get9999999X99999CAnyText().setValue(HL7Utils.noNulls(fcBean.getPhone()));	
		pid.getPhoneNumberBusiness(0).getEmailAddress().setValue(HL7Utils.noNulls(fcBean.getBillingEmail()));
		
		// Marital status is translated by getMaritalStatus, so an unrecognized or empty value is
		// sent as U.
		pid.getMaritalStatus(0).setValue(getMaritalStatus(HL7Utils.noNulls(paBean.getMaritalStatus())));		
	 
	}

	/**
	 * Writes an outpatient visit, patient class O, with an assigned location that depends on place
	 * of service. The attending and referring doctor are both filled from the same
	 * referring-physician bean, and the assigning authority namespace is NPI.
	 */
	public synchronized void buildPV1(PV1 pv1, Patients paBean, FacilityBean fcBean, ProviderGroupBean rgBean, ReferringBean rpBean) throws HL7Exception {
		
		// Set ID is fixed at 1, as in PID.
		pv1.getSetIDPatientVisit().setValue("1");
		pv1.getPatientClass().setValue("O");

		String pos = HL7Utils.noNulls(fcBean.getPlaceOfServiceCode());
		// Code 12 gets fixed home labels and the location type HOME. Other codes take the facility
		// name, the patient's room and a location type from getFacilityPOS, which gives FACILITY
		// for codes it does not list.
		if(pos.equalsIgnoreCase("12")) {
			pv1.getAssignedPatientLocation().getPointOfCare().setValue("Home Patient");
			pv1.getAssignedPatientLocation().getRoom().setValue("Patient Home");
			pv1.getAssignedPatientLocation().getFacility().getNamespaceID().setValue(HL7Utils.noNulls("Home Patient"));
	        pv1.getAssignedPatientLocation().getLocationType().setValue("HOME");
		}
		else {
			pv1.getAssignedPatientLocation().getPointOfCare().setValue(HL7Utils.noNulls(fcBean.getName()));
			pv1.getAssignedPatientLocation().getRoom().setValue(HL7Utils.noNulls(paBean.getRoomNum()));
			pv1.getAssignedPatientLocation().getFacility().getNamespaceID().setValue(HL7Utils.noNulls(fcBean.getName()));
			String place = getFacilityPOS(fcBean.getPlaceOfServiceCode());
	        pv1.getAssignedPatientLocation().getLocationType().setValue(place);		
		}
        
		// The attending and referring blocks write identical values, so a change to one block
		// needs the same change in the other to keep them equal.
		pv1.getAttendingDoctor(0).getIDNumber().setValue(rpBean.getPhysicianID());			
		pv1.getAttendingDoctor(0).getFamilyName().setValue(rpBean.getLastName());
		pv1.getAttendingDoctor(0).getGivenName().setValue(rpBean.getFirstName());
		pv1.getAttendingDoctor(0).getMiddleInitialOrName().setValue(rpBean.getMiddleName());
		pv1.getAttendingDoctor(0).getSuffixEgJRorIII().setValue(rpBean.getSuffix());
		pv1.getAttendingDoctor(0).getDegreeEgMD().setValue(rpBean.getDegree());
		pv1.getAttendingDoctor(0).getAssigningAuthority().getNamespaceID().setValue("NPI");
       
		pv1.getReferringDoctor(0).getIDNumber().setValue(rpBean.getPhysicianID());			
		pv1.getReferringDoctor(0).getFamilyName().setValue(rpBean.getLastName());
		pv1.getReferringDoctor(0).getGivenName().setValue(rpBean.getFirstName());
		pv1.getReferringDoctor(0).getMiddleInitialOrName().setValue(rpBean.getMiddleName());
		pv1.getReferringDoctor(0).getSuffixEgJRorIII().setValue(rpBean.getSuffix());
		pv1.getReferringDoctor(0).getDegreeEgMD().setValue(rpBean.getDegree());
		pv1.getReferringDoctor(0).getAssigningAuthority().getNamespaceID().setValue("NPI");
		
	}
	
	
	/**
	 * Puts the indication entered by the user, passed through HL7Utils.normalizeText, into the
	 * admit reason text. No other PV2 field is set.
	 */
	public synchronized void buildPV2(PV2 pv2, String indicatebyUser) throws HL7Exception {
        
        pv2.getAdmitReason().getText().setValue(HL7Utils.normalizeText(indicatebyUser)); 
		

	}

	/**
	 * Writes a guarantor only when the responsible party has a last name. Otherwise it returns
	 * before touching the segment, so GT1 keeps whatever it already held. The provider bean is
	 * used only as a phone fallback.
	 */
	public synchronized void buildGT1(GT1 gt1, ResponsiblePartyBean rpBean, ProviderBean pvBean) throws HL7Exception {

		// The last name goes through HL7Utils.noNulls before GeneralUtils.nullOrEmpty checks it.
		if(GeneralUtils.nullOrEmpty(HL7Utils.noNulls(rpBean.getLastName()))) {
			return;
		}
		
		// Set ID is fixed at 1; only one guarantor is written.
		gt1.getSetIDGuarantor().setValue("1");
		gt1.getGuarantorName(0).getFamilyName().setValue(HL7Utils.noNulls(rpBean.getLastName()));
		gt1.getGuarantorName(0).getGivenName().setValue(HL7Utils.noNulls(rpBean.getFirstName()));
		gt1.getGuarantorName(0).getMiddleInitialOrName().setValue(HL7Utils.noNulls(rpBean.getMiddleName()));
		gt1.getGuarantorAddress(0).getStreetAddress().setValue(HL7Utils.noNulls(rpBean.getAddr1()));
		gt1.getGuarantorAddress(0).getOtherDesignation().setValue(HL7Utils.noNulls(rpBean.getAddr2()));
		gt1.getGuarantorAddress(0).getCity().setValue(HL7Utils.noNulls(rpBean.getCity()));
		gt1.getGuarantorAddress(0).getStateOrProvince().setValue(HL7Utils.noNulls(rpBean.getState()));
		gt1.getGuarantorAddress(0).getZipOrPostalCode().setValue(HL7Utils.noNulls(rpBean.getPostalCode()));
		
		// When the responsible party has no phone, the provider's phone is formatted and used
		// instead. The home phone field is built from one source or the other, never from both.
		if(GeneralUtils.nullOrEmpty(rpBean.getPhone())) {
			gt1.getGuarantorPhNumHome(0).get9999999X99999CAnyText().setValue(HL7Utils.formatPhone(HL7Utils.noNulls(pvBean.getPhone())));
		}
		else {
			gt1.getGuarantorPhNumHome(0).get9999999X99999CAnyText().setValue(HL7Utils.formatPhone(HL7Utils.noNulls(rpBean.getPhone())));	
		}
		gt1.getGuarantorPhNumHome(0).getEmailAddress().setValue(HL7Utils.noNulls(rpBean.getEmail()));	
		// getRelationCodeGT1 lower-cases the text, so Self and SELF both give SEL, spouse gives
		// SPO, child gives CHD, and anything else, empty included, gives OTH.
		gt1.getGuarantorRelationship().setValue(getRelationCodeGT1(HL7Utils.noNulls(rpBean.getRelationShip())));
		
	}
		
	/**
	 * Fills the primary insurance as IN1 set ID 1 and puts the insured's SSN in the IN2 passed
	 * with it. Both are skipped when GeneralUtils.nullOrEmpty reports no payer name. For
	 * relationship code 18 the insured data comes from the patient, with the address chosen by
	 * place of service as in buildPID. For any other code it comes from the subscriber fields of
	 * the payer bean.
	 */
	public synchronized void buildIN1P(IN1 in1, IN2 in2,Patients paBean, InsurancePayerSubscriberBean ipsPBean, FacilityBean fcBean)  throws HL7Exception {
		
		if(GeneralUtils.nullOrEmpty(ipsPBean.getPayerName())) {
			return;
		}
		
		in1.getSetIDInsurance().setValue("1");
		
        // The insurance company ID joins app.prefix and the payer key: prefix AB and payer 7 give
        // AB7. The prefix is not passed through HL7Utils.noNulls here.
        String key = Long.toString(ipsPBean.getFkPayer());
        String value = appProps.getProperty("app.prefix");
        
		String cid = value + key;
		
		in1.getInsuranceCompanyID().getID().setValue(cid);
		in1.getInsuranceCompanyName().getOrganizationName().setValue(HL7Utils.noNulls(ipsPBean.getPayerName()));
		in1.getInsuranceCompanyAddress().getStreetAddress().setValue(HL7Utils.noNulls(ipsPBean.getPayerAddr1()));
		in1.getInsuranceCompanyAddress().getOtherDesignation().setValue(HL7Utils.noNulls(ipsPBean.getPayerAddr2()));
		in1.getInsuranceCompanyAddress().getCity().setValue(HL7Utils.noNulls(ipsPBean.getPayerCity()));
		in1.getInsuranceCompanyAddress().getStateOrProvince().setValue(HL7Utils.noNulls(ipsPBean.getPayerState()));
		in1.getInsuranceCompanyAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(ipsPBean.getPayerPostalCode()));
		// The payer phone is reformatted by HL7Utils.formatPhone only when it has content; a blank
		// value is written as it is.
		value = HL7Utils.noNulls(ipsPBean.getPayerPhone());
		if(GeneralUtils.nullOrEmpty(value)) {
			value = HL7Utils.noNulls(value);
			in1.getInsuranceCoPhoneNumber(0).get9999999X99999CAnyText().setValue(value);	
		}
		else {
			value = HL7Utils.formatPhone(value);
			in1.getInsuranceCoPhoneNumber(0).get9999999X99999CAnyText().setValue(value);
		}
		
		// Effective start and end dates are both converted by HL7Utils.datesHL7Date before being
		// stored as the plan's effective and expiration dates.
		value = HL7Utils.datesHL7Date(ipsPBean.getEffectiveStartDate());
		in1.getPlanEffectiveDate().setValue(value);	
		value = HL7Utils.datesHL7Date(ipsPBean.getEffectiveEndDate());		
		in1.getPlanExpirationDate().setValue(value);	
		
		// The primary plan type is the raw claim-indicator flag. buildIN1S maps the same flag
		// through getPlanType instead.
		value = HL7Utils.noNulls(ipsPBean.getPayerInsClaimIndFlag());
		in1.getPlanType().setValue(value);
		in1.getGroupNumber().setValue(HL7Utils.noNulls(ipsPBean.getGroupNumber()));
		
	    // Code 18 maps to SEL in getInsurdRelationship2Patient, so this branch describes the
	    // patient as their own insured. Name, birth date, address, sex and SSN are all taken from
	    // the patient.
	    if(ipsPBean.getRelationship2patient().equalsIgnoreCase("18")) {
			in1.getNameOfInsured().getFamilyName().setValue(HL7Utils.noNulls(paBean.getLastName()));
			in1.getNameOfInsured().getGivenName().setValue(HL7Utils.noNulls(paBean.getFirstName()));
			in1.getNameOfInsured().getMiddleInitialOrName().setValue(HL7Utils.noNulls(paBean.getMiddleName()));
			in1.getNameOfInsured().getSuffixEgJRorIII().setValue(HL7Utils.noNulls(paBean.getSuffix()));
			value = getInsurdRelationship2Patient(ipsPBean.getRelationship2patient());
			in1.getInsuredSRelationshipToPatient().setValue(value);
			String dob = HL7Utils.datesHL7Date(paBean.getDob());
			in1.getInsuredSDateOfBirth().getTimeOfAnEvent().setValue(dob);
			
			String pos = HL7Utils.noNulls(fcBean.getPlaceOfServiceCode());
			if(pos.equalsIgnoreCase("12")) {
				in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(paBean.getAddr1()));
				in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(paBean.getAddr2()));
				in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(paBean.getCity()));
				in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(paBean.getState()));
				in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(paBean.getPostalCode()));
			}
			else {
				in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(fcBean.getAddr1()));
				in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(fcBean.getAddr2()));
				in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(fcBean.getCity()));
				in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(fcBean.getState()));
				in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(fcBean.getPostalCode()));
			}
			
			in1.getInsuredSSex().setValue(HL7Utils.noNulls(paBean.getGenderCode()));
		    	        
		    // The SSN goes into the IN2 segment, not IN1, after HL7Utils.formatSSNum formats it.
		    value = HL7Utils.noNulls(paBean.getSSNum());
            value = HL7Utils.formatSSNum(value);
            in2.getInsuredSSocialSecurityNumber().setValue(value);
           
		}
		else {
			// Any other relationship code describes a separate subscriber, so every insured field
			// is read from the subscriber fields of the payer bean.
			in1.getNameOfInsured().getFamilyName().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberLastName()));
			in1.getNameOfInsured().getGivenName().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberFirstName()));
			in1.getNameOfInsured().getMiddleInitialOrName().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberMiddleName()));
			in1.getNameOfInsured().getSuffixEgJRorIII().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberSuffix()));
			
			String rcode = getInsurdRelationship2Patient(HL7Utils.noNulls(ipsPBean.getRelationship2patient()));
			in1.getInsuredSRelationshipToPatient().setValue(rcode);
			
			// The subscriber DOB is written as the bean's string, with no date conversion, so it
			// reaches the field in whatever form the bean stores it.
			String dob = ipsPBean.getSubscriberDOB();
			in1.getInsuredSDateOfBirth().getTimeOfAnEvent().setValue(dob);
			
			in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberAddr1()));
			in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberAddr2()));
			in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberCity()));
			in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberState()));
			in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberPostalCode()));
			
			in1.getInsuredSSex().setValue(HL7Utils.noNulls(ipsPBean.getSubscriberGenderCode()));
		    	        
		    value = HL7Utils.noNulls(ipsPBean.getSubscriberSSNum());
            value = HL7Utils.formatSSNum(value);
            in2.getInsuredSSocialSecurityNumber().setValue(value);
		}
    	// The policy number is written after either branch, so it is present whoever the insured
    	// is.
    	in1.getPolicyNumber().setValue(HL7Utils.noNulls(ipsPBean.getInsurancePolicyNumber()));
	}
	 
	/**
	 * Fills the secondary insurance with set ID 2 into the IN1/IN2 pair the caller passes. It
	 * follows buildIN1P step by step, except that the plan name also fills the plan ID text and
	 * the group name, and the plan type is translated by getPlanType. It returns early in the same
	 * way when there is no payer name.
	 */
	public synchronized void buildIN1S(IN1 in1, IN2 in2, Patients paBean, InsurancePayerSubscriberBean ipsSBean, FacilityBean fcBean)  throws HL7Exception {
		
		if(GeneralUtils.nullOrEmpty(ipsSBean.getPayerName())) {
			return;
		}

		in1.getSetIDInsurance().setValue("2");
		
        String key = Long.toString(ipsSBean.getFkPayer());
        String value = appProps.getProperty("app.prefix");
        
		// The carrier ID is built like the primary one: app.prefix followed by the payer key.
		String carrerid = value + key;
			
		in1.getInsurancePlanID().getText().setValue(HL7Utils.noNulls(ipsSBean.getPlanName()));
		in1.getInsuranceCompanyID().getID().setValue(carrerid);
		in1.getInsuranceCompanyName().getOrganizationName().setValue(HL7Utils.noNulls(ipsSBean.getPayerName()));
		in1.getInsuranceCompanyAddress().getStreetAddress().setValue(HL7Utils.noNulls(ipsSBean.getPayerAddr1()));
		in1.getInsuranceCompanyAddress().getOtherDesignation().setValue(HL7Utils.noNulls(ipsSBean.getPayerAddr2()));
		in1.getInsuranceCompanyAddress().getCity().setValue(HL7Utils.noNulls(ipsSBean.getPayerCity()));
		in1.getInsuranceCompanyAddress().getStateOrProvince().setValue(HL7Utils.noNulls(ipsSBean.getPayerState()));
		in1.getInsuranceCompanyAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(ipsSBean.getPayerPostalCode()));
		value = HL7Utils.noNulls(ipsSBean.getPayerPhone());
		if(GeneralUtils.nullOrEmpty(value)) {
			value = HL7Utils.noNulls(value);
			in1.getInsuranceCoPhoneNumber(0).get9999999X99999CAnyText().setValue(value);	
		}
		else {
			value = HL7Utils.formatPhone(value);
			in1.getInsuranceCoPhoneNumber(0).get9999999X99999CAnyText().setValue(value);
		}
		
		value = HL7Utils.datesHL7Date(ipsSBean.getEffectiveStartDate());
		in1.getPlanEffectiveDate().setValue(value);	
		value = HL7Utils.datesHL7Date(ipsSBean.getEffectiveEndDate());		
		in1.getPlanExpirationDate().setValue(value);	
		
		value = HL7Utils.noNulls(ipsSBean.getPayerInsClaimIndFlag());
		// Unlike the primary segment, the claim-indicator flag is translated here rather than
		// copied.
		value = getPlanType(value);
		in1.getPlanType().setValue(value);
		in1.getGroupNumber().setValue(HL7Utils.noNulls(ipsSBean.getGroupNumber()));
		in1.getGroupName().getOrganizationName().setValue(HL7Utils.noNulls(ipsSBean.getPlanName()));
		
		// Same self-versus-subscriber split as in buildIN1P. The two methods copy the same fields,
		// so edits should be made in both.
		if(ipsSBean.getRelationship2patient().equalsIgnoreCase("18")) {
			in1.getNameOfInsured().getFamilyName().setValue(HL7Utils.noNulls(paBean.getLastName()));
			in1.getNameOfInsured().getGivenName().setValue(HL7Utils.noNulls(paBean.getFirstName()));
			in1.getNameOfInsured().getMiddleInitialOrName().setValue(HL7Utils.noNulls(paBean.getMiddleName()));
			in1.getNameOfInsured().getSuffixEgJRorIII().setValue(HL7Utils.noNulls(paBean.getSuffix()));
			value = getInsurdRelationship2Patient(ipsSBean.getRelationship2patient());
			in1.getInsuredSRelationshipToPatient().setValue(value);
			String dob = HL7Utils.datesHL7Date(paBean.getDob());
			in1.getInsuredSDateOfBirth().getTimeOfAnEvent().setValue(dob);
			
			String pos = HL7Utils.noNulls(fcBean.getPlaceOfServiceCode());
			if(pos.equalsIgnoreCase("12")) {
				in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(paBean.getAddr1()));
				in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(paBean.getAddr2()));
				in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(paBean.getCity()));
				in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(paBean.getState()));
				in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(paBean.getPostalCode()));
			}
			else {
				in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(fcBean.getAddr1()));
				in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(fcBean.getAddr2()));
				in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(fcBean.getCity()));
				in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(fcBean.getState()));
				in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(fcBean.getPostalCode()));
			}
			
			in1.getInsuredSSex().setValue(HL7Utils.noNulls(paBean.getGenderCode()));
		    	        
		    value = HL7Utils.noNulls(paBean.getSSNum());
           value = HL7Utils.formatSSNum(value);
           in2.getInsuredSSocialSecurityNumber().setValue(value);
		
		}
		else {
			in1.getNameOfInsured().getFamilyName().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberLastName()));
			in1.getNameOfInsured().getGivenName().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberFirstName()));
			in1.getNameOfInsured().getMiddleInitialOrName().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberMiddleName()));
			in1.getNameOfInsured().getSuffixEgJRorIII().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberSuffix()));
			
			String rcode = getInsurdRelationship2Patient(HL7Utils.noNulls(ipsSBean.getRelationship2patient()));
			in1.getInsuredSRelationshipToPatient().setValue(rcode);
			
			// The subscriber DOB is written unconverted, as in the primary segment.
			String dob = ipsSBean.getSubscriberDOB();
			in1.getInsuredSDateOfBirth().getTimeOfAnEvent().setValue(dob);
			
			in1.getInsuredSAddress().getStreetAddress().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberAddr1()));
			in1.getInsuredSAddress().getOtherDesignation().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberAddr2()));
			in1.getInsuredSAddress().getCity().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberCity()));
			in1.getInsuredSAddress().getStateOrProvince().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberState()));
			in1.getInsuredSAddress().getZipOrPostalCode().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberPostalCode()));
			
			in1.getInsuredSSex().setValue(HL7Utils.noNulls(ipsSBean.getSubscriberGenderCode()));
		    	        
		    value = HL7Utils.noNulls(ipsSBean.getSubscriberSSNum());
           value = HL7Utils.formatSSNum(value);
           in2.getInsuredSSocialSecurityNumber().setValue(value);

		}
    	// The policy number closes the segment for both branches.
    	in1.getPolicyNumber().setValue(HL7Utils.noNulls(ipsSBean.getInsurancePolicyNumber()));

	}
	
	/**
	 * Writes a completed new order, control NW and status CM, for the exam. The order is numbered
	 * with the EMR order id when there is one and with the accession otherwise. Its timing comes
	 * from the schedule and completion timestamps in the configured zone. The contact map supplies
	 * two callback entries under the keys provider and facility.
	 */
	public synchronized void buildORC(ORC orc, Exams exam, TechBean tech, Map<String, String> contact) throws DataTypeException {
		
		String prefix = appProps.getProperty("app.prefix");
		String tz = appProps.getProperty("app.timezone");
		// When app.timezone is missing or empty, dates are rendered in UTC.
		if(GeneralUtils.nullOrEmpty(tz)) {
			tz = "UTC";
		}
				
		// The accession, app.prefix plus the exam key, is always the filler order number. The
		// placer number falls back to it only when the exam has no EMR order id, so the two can be
		// equal.
		String accession = prefix + String.valueOf(exam.getPkExam());
		String placerOrderNbr = "";
		
		if(!GeneralUtils.nullOrEmpty(exam.getEmrOrderid())){
			placerOrderNbr = exam.getEmrOrderid();
		}
		else {
			placerOrderNbr = accession;
		}

		orc.getOrderControl().setValue("NW");
		orc.getPlacerOrderNumber(0).getEntityIdentifier().setValue(HL7Utils.noNulls(placerOrderNbr));
		orc.getFillerOrderNumber().getEntityIdentifier().setValue(HL7Utils.noNulls(accession));
		orc.getOrderStatus().setValue("CM");
		// The scheduled date-time is the HL7 date of the scheduled service date followed by the
		// time as HHmmss. A missing time adds 000000, so with neither date nor time schDate is
		// just 000000.
		String schDate = "";
		if(exam.getScheduleServiceDate()!= null) {
			Dates dt = exam.getScheduleServiceDate();
			// The configured zone is set on the object returned by the getter before it is
			// formatted.
			dt.setBaseTimeZone(tz);
			schDate = HL7Utils.datesHL7Date(dt);
		}
		
		String schTime = "000000";
		if(exam.getScheduleServiceTime()!= null) {
			schTime = exam.getScheduleServiceTime().getDateTime("HHmmss");
		}
		
		schDate = schDate + schTime;
		orc.getQuantityTiming().getStartDateTime().getTimeOfAnEvent().setValue(HL7Utils.noNulls(schDate));
		
		// The scheduled date-time is used when there is no completion timestamp or it formats to
		// an empty string.
		String compTS = schDate;
		// The completion timestamp is rendered as yyyyMMddHHmmss in the configured zone.
		if(exam.getOrderCompleteTS()!= null) {
			Timestamps cts = exam.getOrderCompleteTS();
			cts.setBaseTimeZone(tz);
			compTS = cts.getDateTime("yyyyMMddHHmmss");
			if(GeneralUtils.nullOrEmpty(compTS)) {
				compTS = schDate;
			}
		}
		// This write replaces the scheduled value stored just above, so start and end both hold
		// compTS, which equals the scheduled date-time only when no completion time is available.
		orc.getQuantityTiming().getStartDateTime().getTimeOfAnEvent().setValue(HL7Utils.noNulls(compTS));
		orc.getQuantityTiming().getEndDateTime().getTimeOfAnEvent().setValue(HL7Utils.noNulls(compTS));
		// The quantity/timing priority is the word produced by getPriority.
		orc.getQuantityTiming().getPriority().setValue(HL7Utils.noNulls(getPriority(exam.getServicePriority())));
		
		orc.getEnteredBy().getIDNumber().setValue(HL7Utils.noNulls(exam.getOrderPersonName()));
		// Two repetitions of the callback phone: repetition 0 carries the provider number and
		// repetition 1 the facility number, each behind a fixed label. A key missing from the map
		// still writes the label.
		orc.getCallBackPhoneNumber(0).getAnyText().setValue("Mobile Provider# " + HL7Utils.noNulls(contact.get("provider")) );
		orc.getCallBackPhoneNumber(1).getAnyText().setValue("Nursing Facility# " + HL7Utils.noNulls(contact.get("facility")));
	}
	
	/**
	 * Fills the OBR of one ORM order detail for a single CPT order part. cnt is the zero-based
	 * position of the part, so the set ID is cnt+1 and the caller numbers the parts by passing 0,
	 * 1, 2 in turn. Placer and filler numbers are chosen exactly as in buildORC.
	 */
	public synchronized void buildORMOrderDetail(ORM_O01_ORDER_DETAIL od, Exams exam, TechBean tech, CPTOrderParts part, int cnt) throws DataTypeException {
		
		String prefix = appProps.getProperty("app.prefix");
		String accession = prefix + String.valueOf(exam.getPkExam());
		String placerOrderNbr = "";
	
		if(!GeneralUtils.nullOrEmpty(exam.getEmrOrderid())) {
			placerOrderNbr = exam.getEmrOrderid();
		}
		else {
			placerOrderNbr = accession;
		}
		
		OBR obr = od.getOBR();
		obr.getSetIDObservationRequest().setValue((cnt+1)+"");
		obr.getPlacerOrderNumber(0).getEntityIdentifier().setValue(HL7Utils.noNulls(placerOrderNbr));
		obr.getFillerOrderNumber().getEntityIdentifier().setValue(HL7Utils.noNulls(accession));
		 
		// The service identifier is the CPT code with laterality from buildOrderDisplay. The text
		// is the part's description followed by the expanded laterality.
		obr.getUniversalServiceIdentifier().getIdentifier().setValue(HL7Utils.noNulls(buildOrderDisplay(part)));
		String procedure = HL7Utils.cleanReturns(HL7Utils.noNulls(part.getDescription()));
		if(!GeneralUtils.nullOrEmpty(HL7Utils.noNulls(part.getLaterality()))) {
			procedure = procedure + CPTOrderParts.expandLaterality(part.getLaterality().trim());
		}
		// Any CR, LF or CRLF left after cleanReturns and the laterality append is removed, because
		// in HL7 encoding a carriage return inside a field would end the segment.
		procedure = procedure.replaceAll("\\r\\n|\\r|\\n", "");
		obr.getUniversalServiceIdentifier().getText().setValue(HL7Utils.noNulls(procedure));
		
		// The same priority word goes into the OBR priority and into its quantity/timing
		// component.
		String priority = getPriority(exam.getServicePriority());
		obr.getPriority().setValue(priority); 
		obr.getQuantityTiming().getPriority().setValue(HL7Utils.noNulls(priority));

		// Image views and procedure type go into the two filler fields; image views are written as
		// their String.valueOf text.
		obr.getFillerField1().setValue(HL7Utils.noNulls(String.valueOf(exam.getImageViews())));
		obr.getFillerField2().setValue(HL7Utils.noNulls(HL7Utils.noNulls(exam.getProcedureType())));		
		// Result status is fixed at F.
		obr.getResultStatus().setValue("F");
		
		// The technician carries the fixed ID Technologist with the tech's name. The collector
		// comment holds the normalized tech notes under the label Tech. Notes, with coding system
		// NONE.
		obr.getTechnician(0).getOPName().getIDNumber().setValue("Technologist");
		obr.getTechnician(0).getOPName().getFamilyName().setValue(HL7Utils.noNulls(tech.getLastName()));
		obr.getTechnician(0).getOPName().getGivenName().setValue(HL7Utils.noNulls(tech.getFirstName()));
		obr.getCollectorSComment(0).getIdentifier().setValue("Tech. Notes");
		obr.getCollectorSComment(0).getText().setValue(HL7Utils.normalizeText(exam.getTechComments()));      
		obr.getCollectorSComment(0).getNameOfAlternateCodingSystem().setValue("NONE");
		
	}
	
	
	/**
	 * Writes one OBR per CPT order part parsed from the exam's displayable requested order. Part x
	 * goes into ORDER_OBSERVATION x of the RESPONSE that contains od, and od itself is used only
	 * to reach that parent. Each OBR repeats the same placer, filler, priority, technician and
	 * notes values and differs only in set ID and service identifier.
	 */
	public synchronized void buildORUOrderDetail(ORU_R01_ORDER_OBSERVATION od, Exams exam, TechBean tech) throws DataTypeException {
		
		String prefix = appProps.getProperty("app.prefix");
		String accession = prefix + String.valueOf(exam.getPkExam());
		String placerOrderNbr = "";
		if(!GeneralUtils.nullOrEmpty(exam.getEmrOrderid())) {
			placerOrderNbr = exam.getEmrOrderid();
		}
		else {
			placerOrderNbr = accession;
		}

		// An order that parses to no parts leaves every OBR untouched.
		ArrayList<CPTOrderParts> lstCptOrderParts = CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(exam.getExamRequested());
		for(int x=0; x<lstCptOrderParts.size(); x++) {
			
			CPTOrderParts part = lstCptOrderParts.get(x);

			// Each part gets its own OBR, in the x-th ORDER_OBSERVATION of od's RESPONSE.
			OBR obr = ((ORU_R01_RESPONSE) od.getParent()).getORDER_OBSERVATION(x).getOBR();
			// Set IDs run 1, 2, 3 for parts 0, 1, 2.
			obr.getSetIDObservationRequest().setValue((x+1)+"");
			obr.getPlacerOrderNumber(0).getEntityIdentifier().setValue(HL7Utils.noNulls(placerOrderNbr));
			obr.getFillerOrderNumber().getEntityIdentifier().setValue(HL7Utils.noNulls(accession));
			 
			// Text handling here is the same as in buildORMOrderDetail, so a change to one should
			// be made in the other.
			obr.getUniversalServiceIdentifier().getIdentifier().setValue(HL7Utils.noNulls(buildOrderDisplay(part)));
			String procedure = HL7Utils.cleanReturns(HL7Utils.noNulls(part.getDescription()));
			if(!GeneralUtils.nullOrEmpty(HL7Utils.noNulls(part.getLaterality()))) {
				procedure = procedure + CPTOrderParts.expandLaterality(part.getLaterality().trim());
			}
			procedure = procedure.replaceAll("\\r\\n|\\r|\\n", "");
			obr.getUniversalServiceIdentifier().getText().setValue(HL7Utils.noNulls(procedure));
			
			String priority = getPriority(exam.getServicePriority());
			obr.getPriority().setValue(priority); 
			obr.getQuantityTiming().getPriority().setValue(HL7Utils.noNulls(priority));

			obr.getFillerField1().setValue(HL7Utils.noNulls(String.valueOf(exam.getImageViews())));
			obr.getFillerField2().setValue(HL7Utils.noNulls(HL7Utils.noNulls(exam.getProcedureType())));		
			obr.getResultStatus().setValue("F");
			
			obr.getTechnician(0).getOPName().getIDNumber().setValue("Technologist");
			obr.getTechnician(0).getOPName().getFamilyName().setValue(HL7Utils.noNulls(tech.getLastName()));
			obr.getTechnician(0).getOPName().getGivenName().setValue(HL7Utils.noNulls(tech.getFirstName()));
			obr.getCollectorSComment(0).getIdentifier().setValue("Tech. Notes");
			obr.getCollectorSComment(0).getText().setValue(HL7Utils.normalizeText(exam.getTechComments()));      
			obr.getCollectorSComment(0).getNameOfAlternateCodingSystem().setValue("NONE");
		
		}
		
	}
			
	/**
	 * Fills the single OBX under the first RESPONSE, ORDER_OBSERVATION and OBSERVATION repetitions
	 * of the ORU message as a string result whose value names the patient. index only sets the OBX
	 * set ID; it does not choose which repetition is written.
	 */
	public synchronized void buildOBX(ORU_R01 oru, int index, Exams exam, Patients paBean) throws DataTypeException {
		String accession = "" + appProps.getProperty("app.prefix") + String.valueOf(exam.getPkExam());
		
		OBX obx = oru.getRESPONSE().getORDER_OBSERVATION().getOBSERVATION().getOBX();
		obx.getSetIDOBX().setValue(String.valueOf(index));
		obx.getValueType().setValue("ST");
		// The observation identifier is the accession, app.prefix plus the exam key. The text is
		// the requested order rebuilt from its parsed CPT parts and then normalized.
		obx.getObservationIdentifier().getIdentifier().setValue(accession);
		 
		String procedure = CPTOrderParts.buildDisplayableOrderRequestFromCPTOrderParts(CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(exam.getExamRequested()));
		obx.getObservationIdentifier().getText().setValue(HL7Utils.noNulls(HL7Utils.normalizeText((procedure))));
		
		// The ST value is created against the ORU message, as HAPI datatypes require an owning
		// message. It is then placed as the data of the first observation value.
		ST st = new ST(oru);		      
        // The name reads Last, First Middle; when the middle name is empty a trailing space
        // remains.
        String pName = HL7Utils.noNulls(paBean.getLastName()) + ", " + HL7Utils.noNulls(paBean.getFirstName()) + " " + HL7Utils.noNulls(paBean.getMiddleName());
		st.setValue("Patient Report for: " + pName);
        
        obx.getObservationValue(0).setData(st);
        obx.getObservResultStatus().setValue("F");
	}
	
	/**
	 * Lays out the signed report as consecutive NTE notes under the first OBSERVATION of ob, one
	 * note per text line. The sections are patient header, date of service, clinical information,
	 * procedure, findings, impressions and signature block, each followed by a blank note. The
	 * counter line is the NTE repetition index and is incremented before every write after the
	 * first, so no note is overwritten and set IDs run 1, 2, 3 in order.
	 */
	public synchronized void buildNTE_Report(ORU_R01_ORDER_OBSERVATION ob, PatientReportsBean rpt, Patients paBean, FacilityBean fcBean, Exams exam) throws DataTypeException {
		
		String tz = appProps.getProperty("app.timezone");
		if(GeneralUtils.nullOrEmpty(tz)) {
			tz = "UTC";
		}		
		
		// Notes 0 to 4 are the header (name, DOB, facility, location, blank), 5 is the date of
		// service, 6 is blank, 7 is the clinical information heading and 8 is blank, so the first
		// reason line lands at index 9.
		int line = 0;
		
		buildNTE(ob, line, "Patient Name: " + HL7Utils.noNulls(paBean.getLastName())  + ", "+ HL7Utils.noNulls(paBean.getFirstName()) + " " + HL7Utils.noNulls(paBean.getMiddleName()));
		line++;
		// The DOB is shown as MM/dd/yyyy text, not HL7 format, because this is readable report
		// content.
		buildNTE(ob, line, "Patient DOB: " + HL7Utils.noNulls(paBean.getDob().getDateTime("MM/dd/yyyy")));
		line++;
		buildNTE(ob, line, "Facility: " + HL7Utils.noNulls(fcBean.getName()));
		line++;
		buildNTE(ob, line, "Location: " + HL7Utils.noNulls(paBean.getRoomNum()));
		line++;
		buildNTE(ob, line, "");
		line++;
		
		buildNTE(ob, line, "Date of Service: " + HL7Utils.noNulls(exam.getScheduleServiceDate().getUIDate()));
		line++;
		buildNTE(ob, line, "");
		line++;
		buildNTE(ob, line, "Clinical Information: ");
		line++;
		buildNTE(ob, line, "");
		
		String reason = HL7Utils.noNulls(exam.getReasonOrdered());
		// Multi-line text becomes one note per line. Each line is trimmed, so the CR left by a
		// CRLF line ending is dropped. An empty reason splits into a single empty element and
		// gives one blank note.
		String[] reasons = reason.split("\n");
		int n = reasons.length;
		for (int r=0; r<n; r++) {
			line++;
			buildNTE(ob, line, reasons[r].trim());
		}
		line++;
		buildNTE(ob, line, "");
		
		line++;		
		// The procedure description is formatted from the report's CPT order data and made into
		// one line by removing its line breaks.
		String procedure = CPTOrderParts.formatDescriptionForReport(rpt.getCptOrderData());
		buildNTE(ob, line, "Procedure: " + procedure.replaceAll("\\r\\n|\\r|\\n", ""));
		line++;
		buildNTE(ob, line, "");
		
		line++;
		buildNTE(ob, line, "Findings:");
		line++;
		buildNTE(ob, line, "");
		
		// Findings and impressions use the same split-and-trim pattern as the reasons, so their
		// line counts shift the note index of everything after them.
		String finding = HL7Utils.noNulls(rpt.getFindings());
		String[] findings = finding.split("\n");
		int n1 = findings.length;
		for (int f=0; f<n1; f++) {
			line++;
			buildNTE(ob, line, findings[f].trim());
		}
		line++;
		buildNTE(ob, line, "");

		line++;
		buildNTE(ob, line, "Impressions:");
		line++;
		buildNTE(ob, line, "");
		
		String impression = HL7Utils.noNulls(rpt.getConclusions());
		String[] impressions = impression.split("\n");
		int n2 = impressions.length;
		for (int i=0; i<n2; i++) {
			line++;
			buildNTE(ob, line, impressions[i].trim());
		}
		line++;
		buildNTE(ob, line, "");

		line++;
		buildNTE(ob, line, "Interpreting Radiology Company: " + HL7Utils.noNulls(rpt.getGroupName()));
		line++;
		buildNTE(ob, line, "");
		line++;
		// The interpreting doctor and the electronic signer are both the report's performing
		// doctor.
		buildNTE(ob, line, "Interpreting Doctor: " + HL7Utils.noNulls(rpt.getPerformingDoctor()));
		line++;
		buildNTE(ob, line, "");
		line++;
		buildNTE(ob, line, "Electronically Signed By: " + HL7Utils.noNulls(rpt.getPerformingDoctor()));
		line++;
		buildNTE(ob, line, "");
		
		// Without a sign-on timestamp the line ends after the dash. Otherwise the timestamp is
		// rendered in the configured zone as weekday, month, day, year, time and zone name.
		String signed = "";
		if(rpt.getDoctorSignedOn() != null) {
			Timestamps dt = rpt.getDoctorSignedOn();
			dt.setBaseTimeZone(tz);
			signed = dt.getDateTime("EEE, MMM d, yyyy' 'HH:mm:ss z"); 
		}
		line++;
		buildNTE(ob, line, "Electronically signed on - " + HL7Utils.noNulls(signed));
		line++;
		buildNTE(ob, line, "");
		
	}
	
	public synchronized void buildNTE(ORU_R01_ORDER_OBSERVATION ob, int line, String comment) throws DataTypeException { 

		NTE nte = ob.getOBSERVATION(0).getNTE(line);
		nte.getSetIDNotesAndComments().setValue(String.valueOf(line+1));		  	
		nte.getSourceOfComment().setValue("L");
		nte.getComment(0).setValue(comment);
	}
	
	/**
	 * Returns the trimmed CPT code, followed by the trimmed laterality in -( ) when there is one:
	 * code 12345 with laterality L gives 12345-(L), and with no laterality just 12345.
	 */
	public synchronized String buildOrderDisplay(CPTOrderParts cptOrderPart) {
		
		String ret = "";
		String cpt = cptOrderPart.getCptCode();
		String lat = cptOrderPart.getLaterality();
		ret = cpt.trim();
		if(!GeneralUtils.nullOrEmpty(lat)) {
			ret = ret + "-(" + lat.trim() + ")";
		}
		
		return ret;
	}
	
	/**
	 * Upper-cases the input, then passes M, S, W, D and O through unchanged, turns E into A, and
	 * sends everything else, empty included, to U. Lower-case input such as m therefore still
	 * gives M.
	 */
	private String getMaritalStatus(String value) {
		String ret = "U";
		
		switch(value.toUpperCase()) {
			case "M":
				ret = "M";
				break;
			case "S":
				ret = "S";
				break;
			case "W":
				ret = "W";
				break;
			case "E":
				ret = "A";
				break;
			case "D":
				ret = "D";
				break;
			case "O":
				ret = "O";
				break;
			default:
				ret = "U";
				break;
		}

		return ret;
	}
	
	/**
	 * The starting value SEL is always overwritten by the switch, so the default branch decides
	 * unmatched input.
	 */
	private String getRelationCodeGT1(String mmcode) {
		
		String ret = "SEL";
		
		switch(mmcode.toLowerCase()) {
			case "self":
				ret = "SEL";
				break;
			case "spouse":
				ret = "SPO";
				break;
			case "child":
				ret = "CHD";
				break;
			default:
				ret = "OTH";
				break;
		}
		
		return ret;
	}

	/**
	 * Matches the exact code string: 18 gives SEL, 01 SPO and 21 UNK; any other code, empty
	 * included, gives OTH. 1 does not match 01.
	 */
	private String getInsurdRelationship2Patient(String mmcode) {
		
		String ret = "";
		
		switch(mmcode) {
			case "18":
				ret = "SEL";
				break;
			case "01":
				ret = "SPO";
				break;
			case "21":
				ret = "UNK";
				break;
			default:
				ret = "OTH";
				break;
		}
		
		return ret;
	}
	
	/**
	 * Translates the claim-indicator flag for buildIN1S: MB gives C, MC gives M and BL gives B.
	 * Any other flag, empty included, gives O. Matching is case-sensitive.
	 */
	private String getPlanType(String mmcode) {
		
		String ret = "";
		
		switch(mmcode) {
			case "MB":
				ret = "C";
				break;
			case "MC":
				ret = "M";
				break;
			case "BL":
				ret = "B";
				break;
			default:
				ret = "O";
				break;
		}
			
		return ret;
	}
	
	/**
	 * Maps the exam's service priority code: A gives STAT, B gives ASAP, and any other value gives
	 * ROUTINE. ORC and both OBR builders use it, so they always agree.
	 */
	private String getPriority(String priority) {

		String ret = "ROUTINE";
		
		switch(priority) {
			case "A":
				ret = "STAT";
				break;
			case "B":
				ret = "ASAP";
				break;
			default:
				ret = "ROUTINE";
				break;
		}
		return ret;
	}
	
	/**
	 * Turns a place-of-service code into the location-type text written by buildPV1. Matching is
	 * on the exact two-character string, so 9 does not match 09, and any unlisted code keeps the
	 * starting value FACILITY because the default branch changes nothing. buildPV1 calls it only
	 * when the code is not 12, so the 12 case is not reached from there.
	 */
	private String getFacilityPOS(String pos) {
		
		String ret = "FACILITY";
				
		switch(pos) {
			case "31": // Skilled Nursing Facility
				ret = "Skilled Nursing Facility";
				break;
			case "32": // Nursing Facility
				ret = "Nursing Facility";
				break;
			case "12": // Home
				ret = "Home Patient";
				break;
			case "13": // Assisted Living Facility
				ret = "Assisted Living Facility";
				break;
			case "33": // Custodial Care Facility
				ret = "Custodial Care Facility";
				break;
			case "34": // Hospice
				ret = "Hospice";
				break;
			case "09": // Prison/Correctional Facility
				ret = "Prison Correctional Facility";
				break;
			case "11": // Office
				ret = "Office";
				break;
			case "14": // Group Home
				ret = "Group Home";
				break;
			case "21": // Inpatient Hospital
				ret = "Inpatient Hospital";
				break;
			case "22": // Outpatient Hospital
				ret = "Outpatient Hospital";
				break;
			case "16": // Temporary Lodging
				ret = "Temporary Lodging";
				break;
			case "01": // Pharmacy
				ret = "Pharmacy";
				break;
			case "03": // School
				ret = "School";
				break;
			case "04": // Homeless Shelter
				ret = "Homeless Shelter";
				break;
			case "05": // Indian Health Service Free-standing
				ret = "Indian Health Service Free-standing";
				break;
			case "06": // Indian Health Service Provider-based
				ret = "Indian Health Service Provider-based";
				break;
			case "07": // Tribal 638 Free-standing
				ret = "Tribal 638 Free-standing";
				break;
			case "08": // Tribal 638 Provider-based
				ret = "Tribal 638 Provider-based";
				break;
			case "15": // Mobile Unit
				ret = "Mobile Unit";
				break;
			case "17": // Walk-in Retail Health Clinic
				ret = "Walk-in Retail Health Clinic";
				break;
			case "20": // Urgent Care Facility
				ret = "Urgent Care Facility";
				break;
			case "23": // Emergency Room - Hospital
				ret = "Emergency Room - Hospital";
				break;
			case "24": // Ambulatory Surgical Center
				ret = "Ambulatory Surgical Center";
				break;
			case "25": // Birthing Center
				ret = "Birthing Center";
				break;
			case "26": // Military Treatment Facility
				ret = "Military Treatment Facility";
				break;
			case "41": // Ambulance-Land
				ret = "Ambulance - Land";
				break;
			case "42": // Ambulance-Air or water
				ret = "Ambulance - Air or Water";
				break;
			case "49": // Independent Clinic
				ret = "Independent Clinic";
				break;
			case "50": // Federally Qualified Health Center
				ret = "Federally Qualified Health Center";
				break;
			case "51": // Inpatient Psychiatric Facility
				ret = "Inpatient Psychiatric Facility";
				break;
			case "52": // Psychiatric Facility-Partial Hospitalization
				ret = "Psychiatric Facility-Partial Hospitalization";
				break;
			case "53": // Community Mental Health Center
				ret = "Community Mental Health Center";
				break;
			case "54": // Intermediate Care Facility/Mentally Retarded
				ret = "Intermediate Care Facility/Mentally Retarded";
				break;
			case "55": // Residential Substance Abuse Treatment Facility
				ret = "Residential Substance Abuse Treatment Facility";
				break;
			case "56": // Psychiatric Residential Treatment Center
				ret = "Psychiatric Residential Treatment Center";
				break;
			case "57": // Non-residential Substance Abuse Treatment Facility
				ret = "Non-residential Substance Abuse Treatment Facility";
				break;
			case "60": // Mass Immunization Center
				ret = "Mass Immunization Center";
				break;
			case "61": // Comprehensive Inpatient Rehabilitation Facility
				ret = "Comprehensive Inpatient Rehabilitation Facility";
				break;
			case "62": // Comprehensive Outpatient Rehabilitation Facility
				ret = "Comprehensive Outpatient Rehabilitation Facility";
				break;
			case "65": // End-Stage Renal Disease Treatment Facility
				ret = "End-Stage Renal Disease Treatment Facility";
				break;
			case "71": // Public Health Clinic
				ret = "Public Health Clinic";
				break;
			case "72": // Rural Health Clinic
				ret = "Rural Health Clinic";
				break;
			case "81": // Independent Laboratory
				ret = "Independent Laboratory";
				break;
			case "99": // Other Unlisted Facility
				ret = "Other Unlisted Facility";
				break;
			default:
				break;
		}
	
		return ret;
	}
	
}
