/*
 * Reads and writes clinician groups through static methods, each passing a fixed SQL string and a
 * parameter array in placeholder order to MM2DataSource, which maps result rows into the named
 * class. Single statements go through readData or updateData. removeGroup and the data-source
 * lookup by referring physician open their own SQLProcessor connection and transaction, roll back
 * on SQLException and close in finally. Writes are synchronized on the class, so adds, updates and
 * removals in one JVM run one at a time.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.base.formbeans.ClinicianGroupFormBean;
import com.mm2.common.base.formbeans.ClinicianPublishFormBean;
import com.mm2.common.dbclasses.ClinicianGroups;
import com.webi.sqlframework.SQLNullPlaceHolder;
import com.webi.sqlframework.SQLProcessor;
import com.webi.sqlframework.SQLResults;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Data Access Object for the ClinicianGroup/ClinicianGroups table.
 */
public final class ClinicianGroupDAO
{
	private ClinicianGroupDAO() {}

	/**
	 * Returns every group, sorted by name, mapped into the class whose name the caller passes.
	 */
	public static SQLResults getGroupListAll(MM2DataSource mm2DS, String className) throws SQLException
	{
		return mm2DS.readData(SQL_READ_CLINICIAN_GROUPS, className);
	}
	private final static String SQL_READ_CLINICIAN_GROUPS =
		"SELECT * FROM ClinicianGroups " +
		" ORDER BY name";

	/**
	 * Same listing, limited to groups whose statusFlag equals the given flag; a flag that matches
	 * nothing gives no rows rather than an error.
	 */
	public static SQLResults getGroupListAllWithStatus(MM2DataSource mm2DS, String statusFlag, String className) throws SQLException
	{
		return mm2DS.readData(SQL_READ_CLINICIAN_GROUPS_WITH_STATUS,new Object[]{statusFlag},className);
	}
	private final static String SQL_READ_CLINICIAN_GROUPS_WITH_STATUS =
		"SELECT * FROM ClinicianGroups " +
		"WHERE statusFlag=? " +
		"ORDER BY name";

	public static SQLResults getGroup(MM2DataSource mm2DS, long group_id, String className) throws SQLException
	{
		return mm2DS.readData(SQL_READ_CLINICIAN_GROUP, new Object[] {new Long(group_id)}, className);
	}
	private final static String SQL_READ_CLINICIAN_GROUP =
		"SELECT * FROM ClinicianGroups " +
		"WHERE pkClinicianGroup=?";

	public static synchronized void addGroup(MM2DataSource mm2DS, ClinicianGroupFormBean data) throws SQLException
	{

	    // fkEmr is always written as a typed SQL NULL, so a new group starts with no EMR link; the
	    // six values follow the column list in SQL_INSERT_CLINICIAN_GROUP.
	    mm2DS.updateData(SQL_INSERT_CLINICIAN_GROUP, new Object[] { 
					data.getName(),
					data.getStatusFlag(),
					new SQLNullPlaceHolder(java.sql.Types.BIGINT),
					data.getEmrName(),
					data.getEmrStatusFlag(),
					data.getEmrHoldForReview()});
	}

	private final static String SQL_INSERT_CLINICIAN_GROUP =
		"INSERT INTO ClinicianGroups " + 
		"(name,statusFlag,fkEmr,emrName,emrStatusFlag,emrHoldForReview) " +
		"VALUES (?,?,?,?,?,?)";

	/**
	 * Joins through ClinicianUsers rows whose fkMainEntityID is the group key, so a group with
	 * several such rows for one physician comes back once per row.
	 */
	private final static String SQL_READ_BY_REF_PHY =
		"SELECT ClinicianGroups.* " +
		"FROM ClinicianGroups,ClinicianUsers " +
		"WHERE fkReferringPhysician=? " +
		"AND pkClinicianGroup = fkMainEntityID";


	public static synchronized void removeGroup(MM2DataSource mm2DS, ClinicianGroupFormBean data) throws SQLException
	{
		SQLProcessor sqlProcessor = new SQLProcessor();
		String sql="";
		Object[] params;

		try
		{
			sqlProcessor.openConnection(mm2DS);
			// All five statements share one transaction, so a failure part way leaves users,
			// patient links and physicians as they were.
			sqlProcessor.startTransaction();

			long group = data.getPkClinicianGroup();
			//Remove existing items requiring publishing

			params = new Object[1];
			params[0] = group;

			// Only temp users with publishingEntity 'C' are deleted here, while the next statement
			// removes every ClinicianUsers row for the key.
			sql = "DELETE FROM ClinicianTempUsers WHERE fkMainEntityID=? AND publishingEntity ='C'";
			sqlProcessor.executeDBUpdate(sql,params);

			sql = "DELETE FROM ClinicianUsers WHERE fkMainEntityID=?";
			sqlProcessor.executeDBUpdate(sql,params);

			//remove patient/group relationship
			sql = "DELETE FROM ClinicianPatientXref WHERE fkClinicianGroup=?";
			sqlProcessor.executeDBUpdate(sql,params);

			//remove the group on provider(s) that had this group
			params = new Object[2];
			// Physicians keep their rows; only their group link is cleared, and lastUpdatedTS is
			// stamped with the current JVM time.
			params[0] = new Timestamp(System.currentTimeMillis());
			params[1] = group;
			sql ="UPDATE ReferringPhysicians set fkClinicianGroup=NULL, lastUpdatedTS=? WHERE fkClinicianGroup = ?";
			sqlProcessor.executeDBUpdate(sql,params);

			//remove the group by itself
			params = new Object[1];
			params[0] = group;
			// The group row goes last, after every row here that refers to its key has been
			// deleted or cleared.
			sql = "DELETE FROM ClinicianGroups WHERE pkClinicianGroup=?";
			sqlProcessor.executeDBUpdate(sql,params);

			sqlProcessor.commitTransaction();
		}
		catch(SQLException e)
		{
			// Rollback failures are swallowed so the caller sees the original SQLException.
			try{sqlProcessor.rollbackTransaction();}
			catch(SQLException e1){}
			throw e;
		}
		finally
		{
			try{sqlProcessor.closeConnection();}
			catch(SQLException e){}
		}
	}

	private final static String SQL_UPDATE_CLINICIAN_GROUP =
		"UPDATE ClinicianGroups " + 
		"SET name=?, statusFlag=?,emrName=?,emrStatusFlag=?,emrHoldForReview=? " +
		"WHERE pkClinicianGroup=?";


	public static synchronized void updateGroup(MM2DataSource mm2DS, ClinicianGroupFormBean data) throws SQLException
	{


		// Rewrites the five editable columns and leaves fkEmr untouched; the key comes last to
		// match the WHERE placeholder.
		mm2DS.updateData(SQL_UPDATE_CLINICIAN_GROUP , new Object[] { 
				data.getName(),
				data.getStatusFlag(),
				data.getEmrName(),
				data.getEmrStatusFlag(),
				data.getEmrHoldForReview(),
				data.getPkClinicianGroup()
				});
	}

	public static SQLResults getGroupListByPatientID(MM2DataSource mm2DS, long patient_id) throws SQLException
	{
		// Each row carries both group and cross-reference columns, so it maps into
		// ClinicianPublishFormBean rather than ClinicianGroups.
		return mm2DS.readData(SQL_GROUP_LIST_PATIENTS, new Object[]{new Long(patient_id)}, ClinicianPublishFormBean.class.getName());
	}

	private final static String SQL_GROUP_LIST_PATIENTS =
		"Select ClinicianGroups.*,ClinicianPatientXref.* FROM ClinicianGroups,ClinicianPatientXref " +
		"WHERE ClinicianPatientXref.fkPatient=? " +
		"AND ClinicianGroups.pkClinicianGroup=ClinicianPatientXref.fkClinicianGroup "+
		"ORDER BY ClinicianGroups.name";

	public static String getClincianGroupStatus(MM2DataSource mm2DS, long cgid) throws SQLException
	{

		Object[] params = new Object[1];
		params[0] = new Long(cgid);
		SQLResults results = null;
		ClinicianGroups clinicianGroup = null;
		// Only statusFlag is selected, so other fields of the mapped ClinicianGroups are not
		// filled by this query; the first row's flag is returned.
		results = mm2DS.readData(SQL_CLINICIAN, params, ClinicianGroups.class.getName());

		if(results.hasResults())
		{

			params = results.array();
			clinicianGroup = (ClinicianGroups)params[0];
			return clinicianGroup.getStatusFlag();

		}
		else
		{
			// A group with no row is reported as SQLException rather than as a null value.
			throw new SQLException("Could not get group status name at login");

		}
	}

	public static String getGroupName(MM2DataSource mm2DS, long cgid) throws SQLException
	{

		Object[] params = new Object[1];
		params[0] = new Long(cgid);
		SQLResults results = null;
		ClinicianGroups clinicianGroup = null;
		// Same pattern as getClincianGroupStatus, but it selects only the name column.
		results = mm2DS.readData(SQL_CG, params, ClinicianGroups.class.getName());

		if(results.hasResults())
		{

			params = results.array();
			clinicianGroup = (ClinicianGroups)params[0];
			return clinicianGroup.getName();

		}
		else
		{
			throw new SQLException("Could not get clinician group name at login");

		}
	}
	private static final String SQL_CLINICIAN = "SELECT statusFlag FROM ClinicianGroups WHERE pkClinicianGroup=?";

	private static final String SQL_CG = "SELECT name FROM ClinicianGroups WHERE pkClinicianGroup=?";

	/**
	 * Wraps the SQLProcessor overload in its own connection and transaction for callers that have
	 * none; rollback and close failures are swallowed as in removeGroup.
	 */
	public static SQLResults getClinicianGroupsByRefPhysicianID(MM2DataSource mm2DS, long id) throws SQLException
	{
		SQLResults results = null;
		SQLProcessor sproc = new SQLProcessor();
		try {
			sproc.openConnection(mm2DS);
			sproc.startTransaction();
			results = getClinicianGroupsByRefPhysicianID(sproc, id);
			sproc.commitTransaction();
		}
		catch(SQLException e)
		{
			try{sproc.rollbackTransaction();}
			catch(SQLException e1){}
			throw e;
		}
		finally
		{
			try{sproc.closeConnection();}
			catch(SQLException e){}
		}

		return results;
	}

	public static SQLResults getClinicianGroupsByRefPhysicianID(SQLProcessor sproc, long id) throws SQLException
	{
		// Runs on the caller's open processor, so it joins whatever transaction the caller has
		// started.
		return sproc.executeQuery(SQL_READ_BY_REF_PHY, new Object[]{new Long(id)}, ClinicianGroups.class.getName());
	}
}
