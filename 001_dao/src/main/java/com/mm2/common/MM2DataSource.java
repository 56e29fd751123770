package com.mm2.common;

import com.webi.sqlframework.SQLProcessor;
import com.webi.sqlframework.SQLResults;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The office database, reached over JDBC. The URL, user and password come from whoever makes
 * it. Each read or update runs on a connection of its own.
 */
public class MM2DataSource
{
	private final String url;
	private final String user;
	private final String password;

	public MM2DataSource(String url, String user, String password)
	{
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(url, user, password);
	}

	public SQLResults readData(String sql, String className) throws SQLException
	{
		return readData(sql, null, className);
	}

	public SQLResults readData(String sql, Object[] params, String className) throws SQLException
	{
		SQLProcessor sproc = new SQLProcessor();
		try
		{
			sproc.openConnection(this);
			return sproc.executeQuery(sql, params, className);
		}
		finally
		{
			sproc.closeConnection();
		}
	}

	public int updateData(String sql, Object[] params) throws SQLException
	{
		SQLProcessor sproc = new SQLProcessor();
		try
		{
			sproc.openConnection(this);
			return sproc.executeDBUpdate(sql, params);
		}
		finally
		{
			sproc.closeConnection();
		}
	}
}
