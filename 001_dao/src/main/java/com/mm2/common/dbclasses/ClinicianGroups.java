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
}
