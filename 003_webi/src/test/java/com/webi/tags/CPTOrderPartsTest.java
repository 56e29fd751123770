/*
 * Checks how CPTOrderParts parses a multi-line order text into parts and rebuilds it, and checks
 * the one-line report form and the laterality wording. All calls are static, so no state is shared
 * between the checks.
 */
package com.webi.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class CPTOrderPartsTest
{
	@Test
	public void readsAndWritesItsFormat()
	{
		// The input mixes a CRLF break with a blank line and still gives two parts. The optional
		// -(LT) after the code becomes the laterality; without it the laterality is null.
		String order = "73560-(LT) X-RAY KNEE 1-2 VIEWS\r\n\n71045 CHEST 1 VIEW";
		ArrayList<CPTOrderParts> parts = CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(order);
		assertEquals(2, parts.size());
		assertEquals("73560", parts.get(0).getCptCode());
		assertEquals("LT", parts.get(0).getLaterality());
		assertEquals("X-RAY KNEE 1-2 VIEWS", parts.get(0).getDescription());
		assertNull(parts.get(1).getLaterality());

		// Rebuilding joins the parts with a single \n, so the CRLF and the blank line of the input
		// are not kept.
		assertEquals("73560-(LT) X-RAY KNEE 1-2 VIEWS\n71045 CHEST 1 VIEW", CPTOrderParts.buildDisplayableOrderRequestFromCPTOrderParts(parts));
		assertTrue(CPTOrderParts.findCPTOrderPartsFromDisplayableOrder(null).isEmpty());
	}

	@Test
	public void reportLineAndLateralityWords()
	{
		assertEquals("X-RAY KNEE - Left (73560); CHEST 1 VIEW (71045)",
			CPTOrderParts.formatDescriptionForReport("73560-(LT) X-RAY KNEE\n71045 CHEST 1 VIEW"));
		assertEquals(" - Right", CPTOrderParts.expandLaterality("RT"));
		assertEquals(" - Bilateral", CPTOrderParts.expandLaterality("bi"));
		// An unknown code is not expanded, but it still gets the dash prefix.
		assertEquals(" - XX", CPTOrderParts.expandLaterality("XX"));
	}
}
