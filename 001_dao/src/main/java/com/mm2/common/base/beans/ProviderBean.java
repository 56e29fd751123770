package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * The default provider, the office's own radiology company, as the web gateway answers it.
 */
public class ProviderBean implements Serializable
{
	private long pkProvider;
	private String name;
	private String phone;
	private String contact;
	private String contactEmail;
	private String fax;

	public long getPkProvider()
	{
		return pkProvider;
	}

	public String getName()
	{
		return name;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getContact()
	{
		return contact;
	}

	public String getContactEmail()
	{
		return contactEmail;
	}

	public String getFax()
	{
		return fax;
	}
}
