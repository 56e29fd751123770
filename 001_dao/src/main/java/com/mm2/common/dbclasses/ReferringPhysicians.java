/*
 * Holds one ReferringPhysicians row, filled by SQLResults from columns matched to fields ignoring
 * case.
 */
package com.mm2.common.dbclasses;

import com.webi.util.Timestamps;

/**
 * A row of ReferringPhysicians.
 */
public class ReferringPhysicians
{
	private long pkReferringPhysician;
	private String lastName;
	private String firstName;
	private String middleName;
	private String suffix;
	private String degree;
	private String physicianID;
	private String statusFlag;
	/**
	 * Long, so an unlinked physician reads as null; the DAO test checks this after a group is
	 * removed.
	 */
	private Long fkClinicianGroup;
	private Timestamps esignLastMailed;
	/**
	 * Non-null after removeGroup unlinks the physician, as the DAO test checks.
	 */
	private Timestamps lastUpdatedTS;

	public long getPkReferringPhysician()
	{
		return pkReferringPhysician;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getDegree()
	{
		return degree;
	}

	public String getPhysicianID()
	{
		return physicianID;
	}

	public String getStatusFlag()
	{
		return statusFlag;
	}

	public Long getFkClinicianGroup()
	{
		return fkClinicianGroup;
	}

	public Timestamps getEsignLastMailed()
	{
		return esignLastMailed;
	}

	public Timestamps getLastUpdatedTS()
	{
		return lastUpdatedTS;
	}
}
