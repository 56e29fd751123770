package com.webi.tags;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ordered procedure: its CPT code, its laterality and its description.
 *
 * An order's displayable text (Exams.examRequested, PatientReportsBean.cptOrderData) holds one
 * part a line: the CPT code, with its laterality in brackets after a dash where it has one, a
 * space, then the description. For example:
 *
 *   73560-(LT) X-RAY KNEE 1-2 VIEWS
 *   71045 CHEST 1 VIEW
 */
public class CPTOrderParts
{
	private static final Pattern CODE_LATERALITY = Pattern.compile("(.+)-\\((.*)\\)");

	private final String cptCode;
	private final String laterality;
	private final String description;

	public CPTOrderParts(String cptCode, String laterality, String description)
	{
		this.cptCode = cptCode;
		this.laterality = laterality;
		this.description = description;
	}

	public String getCptCode()
	{
		return cptCode;
	}

	public String getLaterality()
	{
		return laterality;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * The parts of an order's displayable text; none for null or blank text.
	 */
	public static ArrayList<CPTOrderParts> findCPTOrderPartsFromDisplayableOrder(String order)
	{
		ArrayList<CPTOrderParts> parts = new ArrayList<CPTOrderParts>();
		if (order == null)
		{
			return parts;
		}
		for (String line : order.split("\\r?\\n|\\r"))
		{
			line = line.trim();
			if (line.isEmpty())
			{
				continue;
			}
			String[] codeAndText = line.split("\\s+", 2);
			String description = codeAndText.length > 1 ? codeAndText[1] : "";
			Matcher m = CODE_LATERALITY.matcher(codeAndText[0]);
			if (m.matches())
			{
				parts.add(new CPTOrderParts(m.group(1), m.group(2), description));
			}
			else
			{
				parts.add(new CPTOrderParts(codeAndText[0], null, description));
			}
		}
		return parts;
	}

	/**
	 * The displayable text of the parts, the inverse of findCPTOrderPartsFromDisplayableOrder.
	 */
	public static String buildDisplayableOrderRequestFromCPTOrderParts(List<CPTOrderParts> parts)
	{
		StringBuilder sb = new StringBuilder();
		for (CPTOrderParts part : parts)
		{
			if (sb.length() > 0)
			{
				sb.append('\n');
			}
			sb.append(part.getCptCode());
			if (part.getLaterality() != null && !part.getLaterality().isEmpty())
			{
				sb.append("-(").append(part.getLaterality()).append(')');
			}
			sb.append(' ').append(part.getDescription());
		}
		return sb.toString();
	}

	/**
	 * The words appended to a procedure for its laterality: LT gives " - Left", RT " - Right",
	 * BI " - Bilateral"; another code is appended as it is.
	 */
	public static String expandLaterality(String code)
	{
		switch (code.toUpperCase())
		{
			case "LT":
			case "L":
				return " - Left";
			case "RT":
			case "R":
				return " - Right";
			case "BI":
			case "B":
				return " - Bilateral";
			default:
				return " - " + code;
		}
	}

	/**
	 * A report's procedure line: each part's description with its laterality and, in brackets,
	 * its code; parts are joined with "; ".
	 */
	public static String formatDescriptionForReport(String cptOrderData)
	{
		StringBuilder sb = new StringBuilder();
		for (CPTOrderParts part : findCPTOrderPartsFromDisplayableOrder(cptOrderData))
		{
			if (sb.length() > 0)
			{
				sb.append("; ");
			}
			sb.append(part.getDescription());
			if (part.getLaterality() != null && !part.getLaterality().isEmpty())
			{
				sb.append(expandLaterality(part.getLaterality()));
			}
			sb.append(" (").append(part.getCptCode()).append(')');
		}
		return sb.toString();
	}
}
