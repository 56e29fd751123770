/*
 * Holds one ClinicianGroups row filled by SQLResults; the fields are protected so form subclasses
 * can set them.
 */
package com.mm2.common.dbclasses;

/**
 * A row of ClinicianGroups.
 */
public class ClinicianGroups
{
	protected long pkClinicianGroup;
	protected String name;
	protected String statusFlag;
	/**
	 * Long rather than long, so a NULL EMR link reads back as null, not 0.
	 */
	protected Long fkEmr;
	protected String emrName;
	protected String emrStatusFlag;
	protected String emrHoldForReview;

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
