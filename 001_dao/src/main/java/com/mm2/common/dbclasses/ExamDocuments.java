package com.mm2.common.dbclasses;

import com.webi.util.Timestamps;

/**
 * A row of ExamDocuments, with the name of its radiology group where the query joins it.
 */
public class ExamDocuments
{
	private long pkExamDocument;
	private long fkExam;
	private Long fkRadiologyGroup;
	private String documentFinal;
	private Timestamps transcribeTS;
	private String cptOrderData;
	private String findings;
	private String conclusions;
	private String performingDoctor;
	private Timestamps doctorSignedOn;
	private String radiologyGroupName;
}
