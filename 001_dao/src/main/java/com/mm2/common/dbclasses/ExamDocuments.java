/*
 * Holds one ExamDocuments row filled by SQLResults; a column the query does not return leaves its
 * field at the default, so radiologyGroupName stays null unless the group is joined in.
 */
package com.mm2.common.dbclasses;

import com.webi.util.Timestamps;

/**
 * A row of ExamDocuments, with the name of its radiology group where the query joins it.
 */
public class ExamDocuments
{
	private long pkExamDocument;
	private long fkExam;
	/**
	 * Long keeps a NULL group link as null.
	 */
	private Long fkRadiologyGroup;
	private String documentFinal;
	/**
	 * Both time fields arrive as Timestamps, keeping the moment; a NULL column stays null.
	 */
	private Timestamps transcribeTS;
	private String cptOrderData;
	private String findings;
	private String conclusions;
	private String performingDoctor;
	private Timestamps doctorSignedOn;
	private String radiologyGroupName;

	public long getPkExamDocument()
	{
		return pkExamDocument;
	}

	public long getFkExam()
	{
		return fkExam;
	}

	public Long getFkRadiologyGroup()
	{
		return fkRadiologyGroup;
	}

	public String getDocumentFinal()
	{
		return documentFinal;
	}

	public Timestamps getTranscribeTS()
	{
		return transcribeTS;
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

	public String getPerformingDoctor()
	{
		return performingDoctor;
	}

	public Timestamps getDoctorSignedOn()
	{
		return doctorSignedOn;
	}

	public String getRadiologyGroupName()
	{
		return radiologyGroupName;
	}
}
