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
	private Timestamps timeSigned;
	private String eSignature;
	private String comments;
}
