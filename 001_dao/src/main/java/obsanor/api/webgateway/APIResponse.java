package obsanor.api.webgateway;

import java.io.Serializable;

/**
 * The web gateway's answer to one msg_id: its data (a bean, or a List of beans), or the error
 * that the gateway gives. It crosses the wire as a serialized object.
 */
public class APIResponse implements Serializable
{
	private final Object data;
	private final String error;

	public APIResponse(Object data, String error)
	{
		this.data = data;
		this.error = error;
	}

	public Object getData()
	{
		return data;
	}

	/**
	 * The gateway's error message, or null when it answered.
	 */
	public String getError()
	{
		return error;
	}
}
