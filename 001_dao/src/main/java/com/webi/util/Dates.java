package com.webi.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A calendar date, shown in its base time zone (the JVM's until one is set).
 */
public class Dates implements Serializable
{
	protected Date date;
	protected TimeZone zone = TimeZone.getDefault();

	public Dates()
	{
		this(new Date());
	}

	public Dates(Date date)
	{
		this.date = new Date(date.getTime());
	}

	public String getDateTime(String pattern)
	{
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setTimeZone(zone);
		return fmt.format(date);
	}

	public String getJDBCDate()
	{
		return getDateTime("yyyy-MM-dd");
	}

	public String getUIDate()
	{
		return getDateTime("MM/dd/yyyy");
	}

	/**
	 * A date keeps its day in the new zone: the same wall-clock time is taken there.
	 */
	public void setBaseTimeZone(String zoneId)
	{
		TimeZone tz = TimeZone.getTimeZone(zoneId);
		long wall = date.getTime() + zone.getOffset(date.getTime());
		date = new Date(wall - tz.getOffset(wall));
		zone = tz;
	}
}
