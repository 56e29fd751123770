/*
 * Carries one coverage row, with payer and subscriber fields flattened together. SQLResults fills
 * it by matching each column label to a field name regardless of case, and it is serialized when
 * the gateway returns it. The getters only read, and nothing here changes a value after the row is
 * built.
 */
package com.mm2.common.base.beans;

import com.webi.util.Dates;
import java.io.Serializable;

/**
 * A patient's coverage joined with its payer and subscriber, as the web gateway answers it. subscriberDOB is text, already in HL7 form (yyyyMMdd).
 */
public class InsurancePayerSubscriberBean implements Serializable
{
	/**
	 * A NULL payer key reads as 0, since SQLResults turns NULL into zero for a primitive field.
	 */
	private long fkPayer;
	private String payerName;
	private String payerAddr1;
	private String payerAddr2;
	private String payerCity;
	private String payerState;
	private String payerPostalCode;
	private String payerPhone;
	/**
	 * Flag text as stored; a non-text column would still arrive through toString, because the
	 * field is a String.
	 */
	private String payerInsClaimIndFlag;
	private String planName;
	private String groupNumber;
	private String insurancePolicyNumber;
	/**
	 * A SQL DATE column becomes Dates here, and a TIMESTAMP column becomes Timestamps, which also
	 * fits this field; a NULL column stays null.
	 */
	private Dates effectiveStartDate;
	private Dates effectiveEndDate;
	private String relationship2patient;
	private String subscriberLastName;
	private String subscriberFirstName;
	private String subscriberMiddleName;
	private String subscriberSuffix;
	/**
	 * Because the field is a String, SQLResults stores the column's text through toString, so the
	 * query must already give yyyyMMdd; no Dates conversion happens.
	 */
	private String subscriberDOB;
	private String subscriberAddr1;
	private String subscriberAddr2;
	private String subscriberCity;
	private String subscriberState;
	private String subscriberPostalCode;
	private String subscriberGenderCode;
	private String subscriberSSNum;

	public long getFkPayer()
	{
		return fkPayer;
	}

	public String getPayerName()
	{
		return payerName;
	}

	public String getPayerAddr1()
	{
		return payerAddr1;
	}

	public String getPayerAddr2()
	{
		return payerAddr2;
	}

	public String getPayerCity()
	{
		return payerCity;
	}

	public String getPayerState()
	{
		return payerState;
	}

	public String getPayerPostalCode()
	{
		return payerPostalCode;
	}

	public String getPayerPhone()
	{
		return payerPhone;
	}

	public String getPayerInsClaimIndFlag()
	{
		return payerInsClaimIndFlag;
	}

	public String getPlanName()
	{
		return planName;
	}

	public String getGroupNumber()
	{
		return groupNumber;
	}

	public String getInsurancePolicyNumber()
	{
		return insurancePolicyNumber;
	}

	public Dates getEffectiveStartDate()
	{
		return effectiveStartDate;
	}

	public Dates getEffectiveEndDate()
	{
		return effectiveEndDate;
	}

	public String getRelationship2patient()
	{
		return relationship2patient;
	}

	public String getSubscriberLastName()
	{
		return subscriberLastName;
	}

	public String getSubscriberFirstName()
	{
		return subscriberFirstName;
	}

	public String getSubscriberMiddleName()
	{
		return subscriberMiddleName;
	}

	public String getSubscriberSuffix()
	{
		return subscriberSuffix;
	}

	public String getSubscriberDOB()
	{
		return subscriberDOB;
	}

	public String getSubscriberAddr1()
	{
		return subscriberAddr1;
	}

	public String getSubscriberAddr2()
	{
		return subscriberAddr2;
	}

	public String getSubscriberCity()
	{
		return subscriberCity;
	}

	public String getSubscriberState()
	{
		return subscriberState;
	}

	public String getSubscriberPostalCode()
	{
		return subscriberPostalCode;
	}

	public String getSubscriberGenderCode()
	{
		return subscriberGenderCode;
	}

	public String getSubscriberSSNum()
	{
		return subscriberSSNum;
	}
}
