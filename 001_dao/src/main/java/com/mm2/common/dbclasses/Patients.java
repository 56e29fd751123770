/*
 * Holds one Patients row, filled by SQLResults and serializable for the gateway; every field is
 * text except the two keys and the birth date, and the getters return values exactly as read.
 */
package com.mm2.common.dbclasses;

import com.webi.util.Dates;
import java.io.Serializable;

/**
 * A row of Patients.
 */
public class Patients implements Serializable
{
	private long pkPatient;
	/**
	 * A NULL facility link reads as 0, because SQLResults turns NULL into zero for primitives.
	 */
	private long fkFacility;
	private String emrPatientid;
	private String altPatientId;
	private String lastName;
	private String firstName;
	private String middleName;
	private String suffix;
	/**
	 * Dates keeps its day when setBaseTimeZone moves it: with the JVM at UTC and a base zone at
	 * UTC-5, a midnight date stays at midnight of the same day there.
	 */
	private Dates dob;
	private String genderCode;
	private String maritalStatus;
	private String SSNum;
	private String phone;
	private String addr1;
	private String addr2;
	private String city;
	private String state;
	private String postalCode;
	private String roomNum;

	public long getPkPatient()
	{
		return pkPatient;
	}

	public long getFkFacility()
	{
		return fkFacility;
	}

	public String getEmrPatientid()
	{
		return emrPatientid;
	}

	public String getAltPatientId()
	{
		return altPatientId;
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

	public Dates getDob()
	{
		return dob;
	}

	public String getGenderCode()
	{
		return genderCode;
	}

	public String getMaritalStatus()
	{
		return maritalStatus;
	}

	public String getSSNum()
	{
		return SSNum;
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

	public String getRoomNum()
	{
		return roomNum;
	}
}
