/*
 * Checks the HL7Utils text formatters on sample inputs, and checks that an HL7 date keeps its
 * calendar day when the base zone of a Dates value changes.
 */
package com.webi.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class HL7UtilsTest
{
	@Test
	public void formats()
	{
		assertEquals("(555)123-4567", HL7Utils.formatPhone("555.123.4567"));
		// A leading 1 is dropped, seven digits get no area code, and text that is not a number
		// comes back as given.
		assertEquals("(555)123-4567", HL7Utils.formatPhone("1-555-123-4567"));
		assertEquals("123-4567", HL7Utils.formatPhone("1234567"));
		assertEquals("ext 12", HL7Utils.formatPhone("ext 12"));
		assertEquals("123-45-6789", HL7Utils.formatSSNum("123456789"));
		assertEquals("", HL7Utils.formatSSNum(""));
		assertEquals("", HL7Utils.noNulls(null));
		assertEquals("", HL7Utils.datesHL7Date(null));
		assertEquals("a b", HL7Utils.normalizeText(" a\r\n  b\n"));
		assertEquals("a b", HL7Utils.cleanReturns("a\r\nb"));
	}

	@Test
	public void aDateKeepsItsDayInAnotherZone()
	{
		// The two zones lie far east and far west of UTC, so a day that shifted with the zone
		// would fail one of the checks.
		Dates d = new Dates(new Date(java.sql.Date.valueOf("2026-03-04").getTime()));
		d.setBaseTimeZone("Pacific/Kiritimati");
		assertEquals("20260304", HL7Utils.datesHL7Date(d));
		d.setBaseTimeZone("Pacific/Pago_Pago");
		assertEquals("20260304", HL7Utils.datesHL7Date(d));
	}
}
