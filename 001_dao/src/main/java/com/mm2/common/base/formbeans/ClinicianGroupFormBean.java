/*
 * Adds setters so a form can fill a ClinicianGroups row before the DAO writes it; each setter
 * assigns the inherited field directly, and fkEmr has no setter, so a form never changes it.
 */
package com.mm2.common.base.formbeans;

import com.mm2.common.dbclasses.ClinicianGroups;

/**
 * A clinician group as the group form edits it.
 */
public class ClinicianGroupFormBean extends ClinicianGroups
{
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
