/*
 * Holds one facility row for the gateway. SQLResults fills every field by reflection from columns
 * of the same name, so the class needs no setters and the getters only read what the query put
 * there.
 */
package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * A facility, as the web gateway answers it.
 */
public class FacilityBean implements Serializable
{
	/**
	 * Primary key; reads as 0 when the column is NULL, because SQLResults turns NULL into zero for
	 * a primitive field.
	 */
	private long pkFacility;
	private String name;
	private String phone;
	private String addr1;
	private String addr2;
	private String city;
	private String state;
	private String postalCode;
	private String billingEmail;
	private String placeOfServiceCode;

	public String getName()
	{
		return name;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getAddr1()
	{
		return addr1;
	}

	public String getAddr2()
	{
		return addr2;
	}

	public String getCity()
	{
		return city;
	}

	public String getState()
	{
		return state;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getBillingEmail()
	{
		return billingEmail;
	}

	public String getPlaceOfServiceCode()
	{
		return placeOfServiceCode;
	}
}
