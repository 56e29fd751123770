/*
 * Lists all procedure types, mapped into ProcedureTypes, in one of two orders.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.dbclasses.ProcedureTypes;
import com.webi.sqlframework.SQLResults;

import java.sql.SQLException;

public final class ProcedureTypeDAO {

	private ProcedureTypeDAO() {}
	
	public static SQLResults list(MM2DataSource mm2DS) throws SQLException
	{
		// No parameters are bound, so null is passed for the array; rows are sorted by name.
		return mm2DS.readData(SQL_LIST, null, ProcedureTypes.class.getName());
	}
	
	private final static String SQL_LIST = 
		"SELECT * FROM ProcedureTypes " +
		"ORDER BY name";

	public static SQLResults listOrderByPType(MM2DataSource mm2DS) throws SQLException
	{
		// Same rows, sorted by primary key instead.
		return mm2DS.readData(SQL_LIST2, null, ProcedureTypes.class.getName());
	}
	
	private final static String SQL_LIST2 = 
		"SELECT * FROM ProcedureTypes " +
		"ORDER BY pkProcedureType";

}
