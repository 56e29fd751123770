package com.webi.util;

/**
 * Text forms for HL7 fields.
 */
public final class HL7Utils
{
	private HL7Utils() {}

	public static String noNulls(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * The date as yyyyMMdd, or "" for none.
	 */
	public static String datesHL7Date(Dates date)
	{
		return date == null ? "" : date.getDateTime("yyyyMMdd");
	}

	/**
	 * One line: every run of white space, line breaks included, becomes one space.
	 */
	public static String normalizeText(String text)
	{
		return noNulls(text).replaceAll("\\s+", " ").trim();
	}

	/**
	 * Each line break becomes a space.
	 */
	public static String cleanReturns(String text)
	{
		return noNulls(text).replaceAll("\\r\\n|\\r|\\n", " ");
	}

	/**
	 * Ten digits (after a leading 1 is dropped) give (999)999-9999, seven give 999-9999; other
	 * text is returned as it is.
	 */
	public static String formatPhone(String phone)
	{
		String d = noNulls(phone).replaceAll("\\D", "");
		if (d.length() == 11 && d.startsWith("1"))
		{
			d = d.substring(1);
		}
		if (d.length() == 10)
		{
			return "(" + d.substring(0, 3) + ")" + d.substring(3, 6) + "-" + d.substring(6);
		}
		if (d.length() == 7)
		{
			return d.substring(0, 3) + "-" + d.substring(3);
		}
		return noNulls(phone);
	}

	/**
	 * Nine digits give 999-99-9999; other text is returned as it is.
	 */
	public static String formatSSNum(String ssn)
	{
		String d = noNulls(ssn).replaceAll("\\D", "");
		if (d.length() == 9)
		{
			return d.substring(0, 3) + "-" + d.substring(3, 5) + "-" + d.substring(5);
		}
		return noNulls(ssn);
	}
}
