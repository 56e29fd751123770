package com.webi.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Turns an object into the JSON body of an answer, or a message into an error body:
 * {"success": "false", "error": message}.
 */
public class JSONWebiHelper
{
	private static final Gson GSON = new Gson();

	private Object javaClass;
	private String errorMsg;

	public void setJavaClass(Object javaClass)
	{
		this.javaClass = javaClass;
	}

	public String jsonToString()
	{
		return GSON.toJson(javaClass);
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public String jsonToErrorString()
	{
		JsonObject json = new JsonObject();
		json.addProperty("success", "false");
		json.addProperty("error", errorMsg);
		return GSON.toJson(json);
	}
}
