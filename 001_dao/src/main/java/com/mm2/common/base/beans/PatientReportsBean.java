package com.mm2.common.base.beans;

import com.webi.util.Timestamps;
import java.io.Serializable;

/**
 * A finalized report of an exam, with its radiology group's name, as the web gateway answers it. cptOrderData is in the CPTOrderParts text form.
 */
public class PatientReportsBean implements Serializable
{
	private long pkExamDocument;
	private String cptOrderData;
	private String findings;
	private String conclusions;
	private String groupName;
	private String performingDoctor;
	private Timestamps doctorSignedOn;

	public long getPkExamDocument()
	{
		return pkExamDocument;
	}

	public String getCptOrderData()
	{
		return cptOrderData;
	}

	public String getFindings()
	{
		return findings;
	}

	public String getConclusions()
	{
		return conclusions;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getPerformingDoctor()
	{
		return performingDoctor;
	}

	public Timestamps getDoctorSignedOn()
	{
		return doctorSignedOn;
	}
}
