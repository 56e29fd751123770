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
	private Long fkClinicianGroup;
	private Timestamps esignLastMailed;
	private Timestamps lastUpdatedTS;
}
