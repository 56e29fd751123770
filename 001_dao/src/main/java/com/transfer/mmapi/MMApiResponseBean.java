package com.transfer.mmapi;

import java.io.Serializable;

/**
 * The web gateway's message for a login, logout or ping.
 */
public class MMApiResponseBean implements Serializable
{
	private final String message;

	public MMApiResponseBean(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
