package com.webi.sqlframework;

import com.webi.util.Dates;
import com.webi.util.Timestamps;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query, each one an instance of the class named by className. A column is set
 * into the field of the same name, ignoring case; a column with no such field is skipped. SQL
 * dates become Dates and SQL timestamps and times become Timestamps where the field has that type.
 */
public class SQLResults
{
	private final List<Object> rows = new ArrayList<Object>();

	public SQLResults(ResultSet rs, String className) throws SQLException
	{
		try
		{
			Class<?> clazz = Class.forName(className);
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next())
			{
				Object row = clazz.getDeclaredConstructor().newInstance();
				for (int c = 1; c <= md.getColumnCount(); c++)
				{
					Field field = findField(clazz, md.getColumnLabel(c));
					if (field != null)
					{
						field.setAccessible(true);
						field.set(row, convert(rs.getObject(c), field.getType()));
					}
				}
				rows.add(row);
			}
		}
		catch (ReflectiveOperationException | IllegalArgumentException e)
		{
			throw new SQLException("Cannot read rows into " + className + ": " + e.getMessage(), e);
		}
	}

	private static Field findField(Class<?> clazz, String column)
	{
		for (Class<?> c = clazz; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equalsIgnoreCase(column))
				{
					return f;
				}
			}
		}
		return null;
	}

	private static Object convert(Object value, Class<?> type)
	{
		if (value == null)
		{
			return type.isPrimitive() ? convert(0, type) : null;
		}
		if (value instanceof java.util.Date && Dates.class.isAssignableFrom(type))
		{
			java.util.Date date = (java.util.Date) value;
			return type == Dates.class && value instanceof java.sql.Date ? new Dates(date) : new Timestamps(date);
		}
		if (value instanceof Number)
		{
			Number n = (Number) value;
			if (type == long.class || type == Long.class)
			{
				return n.longValue();
			}
			if (type == int.class || type == Integer.class)
			{
				return n.intValue();
			}
		}
		if (type == String.class)
		{
			return value.toString();
		}
		return value;
	}

	public boolean hasResults()
	{
		return !rows.isEmpty();
	}

	public Object[] array()
	{
		return rows.toArray();
	}

	public List list()
	{
		return rows;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public Object getSingleResultRecord()
	{
		return rows.isEmpty() ? null : rows.get(0);
	}
}
