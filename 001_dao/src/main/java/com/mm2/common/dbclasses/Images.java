/*
 * Holds one Images row, filled by SQLResults; fkExam reads as 0 when the column is NULL.
 */
package com.mm2.common.dbclasses;

/**
 * A row of Images.
 */
public class Images
{
	private long pkImage;
	private long fkExam;
	private String fileName;

	public long getPkImage()
	{
		return pkImage;
	}

	public long getFkExam()
	{
		return fkExam;
	}

	public String getFileName()
	{
		return fileName;
	}
}
