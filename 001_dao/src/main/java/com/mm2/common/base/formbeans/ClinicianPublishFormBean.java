/*
 * SQLResults fills both the inherited group fields and these xref fields, since it searches
 * superclasses for a matching field; the Long keys stay null when their column is NULL.
 */
package com.mm2.common.base.formbeans;

import com.mm2.common.dbclasses.ClinicianGroups;

/**
 * A clinician group row joined with its ClinicianPatientXref row.
 */
public class ClinicianPublishFormBean extends ClinicianGroups
{
	private long pkClinicianPatientXref;
	private Long fkClinicianGroup;
	private Long fkPatient;

	public long getPkClinicianPatientXref()
	{
		return pkClinicianPatientXref;
	}

	public Long getFkClinicianGroup()
	{
		return fkClinicianGroup;
	}

	public Long getFkPatient()
	{
		return fkPatient;
	}
}
