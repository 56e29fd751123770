package com.webi.sqlframework;

/**
 * A parameter that binds SQL NULL of the given java.sql.Types type.
 */
public class SQLNullPlaceHolder
{
	private final int sqlType;

	public SQLNullPlaceHolder(int sqlType)
	{
		this.sqlType = sqlType;
	}

	public int getSqlType()
	{
		return sqlType;
	}
}
