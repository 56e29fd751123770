package com.mm2.common.base.formbeans;

/**
 * A clinician group as the group form edits it.
 */
public class ClinicianGroupFormBean
{
	private long pkClinicianGroup;
	private String name;
	private String statusFlag;
	private Long fkEmr;
	private String emrName;
	private String emrStatusFlag;
	private String emrHoldForReview;

	public long getPkClinicianGroup()
	{
		return pkClinicianGroup;
	}

	public String getName()
	{
		return name;
	}

	public String getStatusFlag()
	{
		return statusFlag;
	}

	public String getEmrName()
	{
		return emrName;
	}

	public String getEmrStatusFlag()
	{
		return emrStatusFlag;
	}

	public String getEmrHoldForReview()
	{
		return emrHoldForReview;
	}
}
