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

	public void setPkClinicianGroup(long pkClinicianGroup)
	{
		this.pkClinicianGroup = pkClinicianGroup;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setStatusFlag(String statusFlag)
	{
		this.statusFlag = statusFlag;
	}

	public void setEmrName(String emrName)
	{
		this.emrName = emrName;
	}

	public void setEmrStatusFlag(String emrStatusFlag)
	{
		this.emrStatusFlag = emrStatusFlag;
	}

	public void setEmrHoldForReview(String emrHoldForReview)
	{
		this.emrHoldForReview = emrHoldForReview;
	}
}
