/*
 * Holds one ProcedureTypes row, key and name, filled by SQLResults.
 */
package com.mm2.common.dbclasses;

/**
 * A row of ProcedureTypes.
 */
public class ProcedureTypes
{
	private long pkProcedureType;
	private String name;

	public long getPkProcedureType()
	{
		return pkProcedureType;
	}

	public String getName()
	{
		return name;
	}
}
