/*
 * Holds one MMeSignXref row, filled by SQLResults from columns matched to fields ignoring case.
 */
package com.mm2.common.dbclasses;

import com.webi.util.Timestamps;

/**
 * A row of MMeSignXref: an exam waiting for, or given, a referring physician's e-signature.
 */
public class MMeSignXref
{
	private long pkMMeSignXref;
	private long fkExam;
	private long fkReferringPhysician;
	private String rejectedFlag;
	/**
	 * Null while the column is NULL; otherwise a Timestamps for the signing moment.
	 */
	private Timestamps timeSigned;
	/**
	 * A column named eSignature or esignature fills this field, since matching ignores case.
	 */
	private String eSignature;
	private String comments;

	public long getPkMMeSignXref()
	{
		return pkMMeSignXref;
	}

	public long getFkExam()
	{
		return fkExam;
	}

	public long getFkReferringPhysician()
	{
		return fkReferringPhysician;
	}

	public String getRejectedFlag()
	{
		return rejectedFlag;
	}

	public Timestamps getTimeSigned()
	{
		return timeSigned;
	}

	public String getESignature()
	{
		return eSignature;
	}

	public String getComments()
	{
		return comments;
	}
}
