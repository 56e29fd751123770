package com.webi.sqlframework;

import com.mm2.common.MM2DataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Runs statements on one connection, inside a transaction when one is started. Parameters bind
 * in order: null and SQLNullPlaceHolder bind NULL, Long and Timestamp their own types, and text
 * (String, Character) binds untyped so the database takes it as the column's type, such as a
 * "yyyy-MM-dd HH:mm:ss" time into a timestamp column.
 */
public class SQLProcessor
{
	private Connection connection;

	public void openConnection(MM2DataSource ds) throws SQLException
	{
		connection = ds.getConnection();
	}

	public void startTransaction() throws SQLException
	{
		connection.setAutoCommit(false);
	}

	public void commitTransaction() throws SQLException
	{
		connection.commit();
	}

	public void rollbackTransaction() throws SQLException
	{
		if (connection != null)
		{
			connection.rollback();
		}
	}

	public void closeConnection() throws SQLException
	{
		if (connection != null)
		{
			connection.close();
			connection = null;
		}
	}

	public int executeDBUpdate(String sql, Object[] params) throws SQLException
	{
		try (PreparedStatement ps = prepare(sql, params))
		{
			return ps.executeUpdate();
		}
	}

	public SQLResults executeQuery(String sql, Object[] params, String className) throws SQLException
	{
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery())
		{
			return new SQLResults(rs, className);
		}
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++)
		{
			Object p = params[i];
			if (p == null)
			{
				ps.setNull(i + 1, Types.NULL);
			}
			else if (p instanceof SQLNullPlaceHolder)
			{
				ps.setNull(i + 1, ((SQLNullPlaceHolder) p).getSqlType());
			}
			else if (p instanceof String || p instanceof Character)
			{
				ps.setObject(i + 1, p.toString(), Types.OTHER);
			}
			else if (p instanceof Timestamp)
			{
				ps.setTimestamp(i + 1, (Timestamp) p);
			}
			else
			{
				ps.setObject(i + 1, p);
			}
		}
		return ps;
	}
}
