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

	public Timestamp getJDBCTimestamp()
	{
		return new Timestamp(date.getTime());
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
