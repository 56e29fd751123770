package com.mm2.common.dbclasses;

/**
 * A row of Images.
 */
public class Images
{
	private long pkImage;
	private long fkExam;
	private String fileName;
}
