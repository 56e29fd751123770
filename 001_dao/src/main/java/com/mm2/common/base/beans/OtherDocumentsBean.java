package com.mm2.common.base.beans;

import com.webi.util.Timestamps;

/**
 * A row of OtherDocuments.
 */
public class OtherDocumentsBean
{
	private long pkOtherDocument;
	private long fkExam;
	private String description;
	private String mimeType;
	private String docFilePath;
	private Timestamps docTS;
}
