package com.mm2.common.base.beans;

import com.webi.util.Dates;
import java.io.Serializable;

/**
 * An exam with a finalized report on a date of service, as the web gateway answers it.
 */
public class PatientDateSearchBean implements Serializable
{
	private long pkExam;
	private long pkPatient;
	private long pkFacility;
	private Dates scheduleServiceDate;

	public long getPkExam()
	{
		return pkExam;
	}

	public long getPkPatient()
	{
		return pkPatient;
	}

	public long getPkFacility()
	{
		return pkFacility;
	}

	public Dates getScheduleServiceDate()
	{
		return scheduleServiceDate;
	}
}
