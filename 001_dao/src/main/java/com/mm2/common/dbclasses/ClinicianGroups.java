package com.mm2.common.dbclasses;

/**
 * A row of ClinicianGroups.
 */
public class ClinicianGroups
{
	private long pkClinicianGroup;
	private String name;
	private String statusFlag;
	private Long fkEmr;
	private String emrName;
	private String emrStatusFlag;
	private String emrHoldForReview;

	public String getName()
	{
		return name;
	}

	public String getStatusFlag()
	{
		return statusFlag;
	}

	public long getPkClinicianGroup()
	{
		return pkClinicianGroup;
	}

	public Long getFkEmr()
	{
		return fkEmr;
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
