/*
 * Holds one OtherDocuments row, filled by SQLResults from columns of the same name; docFilePath
 * and mimeType are plain text as stored, and docTS arrives as Timestamps, or null when the column
 * is NULL.
 */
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

	public long getPkOtherDocument()
	{
		return pkOtherDocument;
	}

	public long getFkExam()
	{
		return fkExam;
	}

	public String getDescription()
	{
		return description;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public String getDocFilePath()
	{
		return docFilePath;
	}

	public Timestamps getDocTS()
	{
		return docTS;
	}
}
