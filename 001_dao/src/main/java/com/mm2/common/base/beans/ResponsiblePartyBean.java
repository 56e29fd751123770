/*
 * Holds one guarantor row for the gateway, filled by SQLResults, which matches column labels to
 * field names ignoring case; every value is plain text except the key, and the getters return what
 * the query supplied.
 */
package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * A patient's responsible party (guarantor), as the web gateway answers it.
 */
public class ResponsiblePartyBean implements Serializable
{
	private long pkResponsibleParty;
	private String lastName;
	private String firstName;
	private String middleName;
	private String addr1;
	private String addr2;
	private String city;
	private String state;
	private String postalCode;
	private String phone;
	private String email;
	/**
	 * Matching ignores case, so a column named relationship fills this field despite the capital
	 * S.
	 */
	private String relationShip;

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

	public String getPhone()
	{
		return phone;
	}

	public String getEmail()
	{
		return email;
	}

	public String getRelationShip()
	{
		return relationShip;
	}
}
