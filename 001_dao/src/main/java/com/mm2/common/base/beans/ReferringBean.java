/*
 * Holds one referring physician for the gateway, filled by SQLResults from columns matched to
 * fields ignoring case; name parts and degree are text exactly as stored, with no trimming or
 * joining.
 */
package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * A referring physician, as the web gateway answers it; physicianID is the NPI.
 */
public class ReferringBean implements Serializable
{
	private long pkReferringPhysician;
	private String physicianID;
	private String lastName;
	private String firstName;
	private String middleName;
	private String suffix;
	private String degree;

	public String getPhysicianID()
	{
		return physicianID;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getDegree()
	{
		return degree;
	}
}
