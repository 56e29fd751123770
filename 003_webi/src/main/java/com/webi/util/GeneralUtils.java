package com.webi.util;

public final class GeneralUtils
{
	private GeneralUtils() {}

	public static boolean nullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	/**
	 * Forward slashes only, no doubled or trailing slash: "C:\out\\x\" gives "C:/out/x".
	 */
	public static String normalizePath(String path)
	{
		String ret = path.replace('\\', '/').replaceAll("/+", "/");
		return ret.length() > 1 && ret.endsWith("/") ? ret.substring(0, ret.length() - 1) : ret;
	}
}
