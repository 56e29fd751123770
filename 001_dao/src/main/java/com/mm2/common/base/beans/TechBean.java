package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * A technologist, as the web gateway answers it.
 */
public class TechBean implements Serializable
{
	private long pkTechnician;
	private String lastName;
	private String firstName;

	public String getLastName()
	{
		return lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}
}
