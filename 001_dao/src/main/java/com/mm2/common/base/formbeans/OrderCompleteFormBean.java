package com.mm2.common.base.formbeans;

/**
 * The image count of a completed order.
 */
public class OrderCompleteFormBean
{
	private long imageCount;

	public long getImageCount()
	{
		return imageCount;
	}
}
