/*
 * Holds one radiology group, either filled by SQLResults from columns of the same name or built by
 * hand through its setters, which write the fields directly without checks.
 */
package com.mm2.common.base.beans;

import java.io.Serializable;

/**
 * A radiology group, as the web gateway answers it.
 */
public class ProviderGroupBean implements Serializable
{
	/**
	 * Only the key and the group name can be read back; the phone, contact, email and fax have
	 * setters but no getters here.
	 */
	private long pkProvider;
	private String groupName;
	private String groupPhone;
	private String groupContact;
	private String groupContactEmail;
	private String groupFax;

	public long getPkProvider()
	{
		return pkProvider;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setPkProvider(long pkProvider)
	{
		this.pkProvider = pkProvider;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setGroupPhone(String groupPhone)
	{
		this.groupPhone = groupPhone;
	}

	public void setGroupContact(String groupContact)
	{
		this.groupContact = groupContact;
	}

	public void setGroupContactEmail(String groupContactEmail)
	{
		this.groupContactEmail = groupContactEmail;
	}

	public void setGroupFax(String groupFax)
	{
		this.groupFax = groupFax;
	}
}
