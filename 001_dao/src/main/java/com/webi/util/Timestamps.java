package com.webi.util;

import java.sql.Timestamp;
import java.util.Date;
import java.util.TimeZone;

/**
 * A moment in time, shown in its base time zone.
 */
public class Timestamps extends Dates
{
	public Timestamps()
	{
		super();
	}

	public Timestamps(String zoneId)
	{
		super();
		zone = TimeZone.getTimeZone(zoneId);
	}

	public Timestamps(Date date)
	{
		super(date);
	}

	/**
	 * The wall-clock time in the base time zone, for a TIMESTAMP column.
	 */
	public Timestamp getJDBCTimestamp()
	{
		return Timestamp.valueOf(getDateTime("yyyy-MM-dd HH:mm:ss.SSS"));
	}

	/**
	 * The same moment, shown in another zone.
	 */
	@Override
	public void setBaseTimeZone(String zoneId)
	{
		zone = TimeZone.getTimeZone(zoneId);
	}
}
