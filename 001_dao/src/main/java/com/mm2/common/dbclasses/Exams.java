/*
 * Holds one Exams row, filled by SQLResults and serializable for the gateway. The key fields are
 * primitive long, so a NULL link reads as 0 rather than null; date and time columns become Dates
 * and Timestamps.
 */
package com.mm2.common.dbclasses;

import com.webi.util.Dates;
import com.webi.util.Timestamps;
import java.io.Serializable;

/**
 * A row of Exams. examRequested is in the CPTOrderParts text form.
 */
public class Exams implements Serializable
{
	private long pkExam;
	private long fkPatient;
	private long fkReferringPhysician;
	private long fkTechnician;
	private String examRequested;
	private String reasonOrdered;
	/**
	 * A Dates keeps its wall-clock day when its base zone changes, unlike Timestamps, which keeps
	 * the moment and shifts the hour shown.
	 */
	private Dates scheduleServiceDate;
	private Timestamps scheduleServiceTime;
	private String emrOrderid;
	private Timestamps orderCompleteTS;
	private String servicePriority;
	private String orderPersonName;
	/**
	 * Any numeric column is narrowed with intValue, so a BIGINT holding 12 becomes 12.
	 */
	private int imageViews;
	private String procedureType;
	private String techComments;

	public long getPkExam()
	{
		return pkExam;
	}

	public long getFkReferringPhysician()
	{
		return fkReferringPhysician;
	}

	public long getFkTechnician()
	{
		return fkTechnician;
	}

	public String getExamRequested()
	{
		return examRequested;
	}

	public String getReasonOrdered()
	{
		return reasonOrdered;
	}

	public Dates getScheduleServiceDate()
	{
		return scheduleServiceDate;
	}

	public Timestamps getScheduleServiceTime()
	{
		return scheduleServiceTime;
	}

	public String getEmrOrderid()
	{
		return emrOrderid;
	}

	public Timestamps getOrderCompleteTS()
	{
		return orderCompleteTS;
	}

	public String getServicePriority()
	{
		return servicePriority;
	}

	public String getOrderPersonName()
	{
		return orderPersonName;
	}

	public int getImageViews()
	{
		return imageViews;
	}

	public String getProcedureType()
	{
		return procedureType;
	}

	public String getTechComments()
	{
		return techComments;
	}
}
