package com.webi.util;

public final class DateTime
{
	private DateTime() {}

	/**
	 * The current time in the given zone, as text in the given pattern.
	 */
	public static String getTimeStamp(String pattern, String zoneId)
	{
		return new Timestamps(zoneId).getDateTime(pattern);
	}
}
