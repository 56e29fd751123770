/*
 * Static read and update helpers for the ReferringPhysicians table. Each method fills a positional
 * parameter array for a fixed SQL string and passes it to MM2DataSource: readData takes a result
 * class name, and updateData is used for writes. SQL_REFER_LIST and SQL_REFER_LIST_STATUS are each
 * shared by two methods that build their LIKE patterns differently. No state is kept between
 * calls, and the private constructor blocks instances.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.dbclasses.ReferringPhysicians;
import com.webi.sqlframework.SQLResults;
import com.webi.util.DateTime;

import java.sql.Timestamp;

public final class ReferringPhysicianDAO {
	
	private ReferringPhysicianDAO(){}
	
	private static final String SQL_REF_PHY_READ = "SELECT * "
		+ "FROM ReferringPhysicians "
		+ "Where pkReferringPhysician=?";
	
	public static SQLResults getReferringPhysician(MM2DataSource ds, long id) throws java.sql.SQLException 
	{		
		// Result rows are mapped to ReferringPhysicians, so callers cannot choose the row class
		// here, unlike most other readers in this class.
		return ds.readData(SQL_REF_PHY_READ, new Object[] {id}, ReferringPhysicians.class.getName());
		
	}
	
	private static final String SQL_REFER_LIST = "SELECT * "
	  	+ "FROM ReferringPhysicians "
		+ "WHERE ReferringPhysicians.lastName LIKE ? AND ReferringPhysicians.firstName LIKE ? "
		+ "ORDER BY lastName, firstName";
	
	public static SQLResults getListByName(MM2DataSource ds, String lastName,String firstName) throws java.sql.SQLException {

		// only the first letter of the first name is matched
		firstName = firstName.substring(0, 1) + "%";
		
		return ds.readData(SQL_REFER_LIST, new Object[] {lastName,firstName}, ReferringPhysicians.class.getName());
		
	}
	
	private static final String SQL_REFER_LIST_WITH_GROUP = "SELECT "
		+"ClinicianGroups.name AS groupName,ReferringPhysicians.* "
		+"FROM ReferringPhysicians,ClinicianGroups "
		+"WHERE ReferringPhysicians.lastName LIKE ? AND ReferringPhysicians.firstName LIKE ? "
		+"AND fkClinicianGroup is NOT NULL AND pkClinicianGroup=fkClinicianGroup "
		+"ORDER BY lastName, firstName";
	
	/**
	 * The comma join with pkClinicianGroup=fkClinicianGroup drops physicians without a group, and
	 * each row gains a groupName column for the given class.
	 */
	public static SQLResults getListByNameWithGroup(MM2DataSource ds,String lastName,String firstName, String className) throws java.sql.SQLException {
		
		Object[] obj = new Object[2];
		// Both names become prefixes: "Sm" and "J" give "Sm%" and "J%"; empty strings give "%",
		// which matches every non-null name.
		obj[0] = lastName + "%";
		obj[1] = firstName + "%";
		return ds.readData(SQL_REFER_LIST_WITH_GROUP, obj, className);
		
	}
	
	
	
	private static final String SQL_REFER_LIST_STATUS = "SELECT * "
		+ "FROM ReferringPhysicians "
		+ "WHERE ReferringPhysicians.lastName LIKE ? AND ReferringPhysicians.firstName LIKE ? "
		+ "AND ReferringPhysicians.statusFlag=? "
		+ "ORDER BY lastName, firstName";
	
	public static SQLResults getListByNameStatus(MM2DataSource ds,String lastName,String firstName, String statusFlag) throws java.sql.SQLException {

		// only the first letter of the first name is matched
		firstName = firstName.substring(0, 1) + "%";
		
		return ds.readData(SQL_REFER_LIST_STATUS, new Object[] {lastName,firstName,statusFlag}, ReferringPhysicians.class.getName());
		
	}
	
	
	
	/**
	 * Reads referring physicians whose last and first names start with the given values.
	 * 
	 * @param ds
	 * @param lastName
	 * @param firstName
	 * @param className
	 * @return the matching rows
	 * @throws java.sql.SQLException
	 */
	public static SQLResults getListByLastNameFirstName(MM2DataSource ds, String lastName,String firstName, String className) throws java.sql.SQLException {
		
		Object[] obj = new Object[2];
		// Unlike getListByName, this appends % to lastName and keeps the whole first name as a
		// prefix, though both run the same SQL.
		obj[0] = lastName + "%";
		obj[1] = firstName + "%";
		return ds.readData(SQL_REFER_LIST, obj, className);
		
	}
	
	public static SQLResults getListByLastNameFirstNameStatus(MM2DataSource ds, String lastName,String firstName,
			String statusFlag, String className) throws java.sql.SQLException {
		
		Object[] obj = new Object[3];
		obj[0] = lastName + "%";
		obj[1] = firstName + "%";
		// The status is bound as given, with no wildcard, so it is an exact match.
		obj[2] = statusFlag;
		return ds.readData(SQL_REFER_LIST_STATUS, obj, className);
		
	}
	
	private static final String SQL_READ_REFER_BY_GRP_ID = "SELECT ReferringPhysicians.* "
		+ "FROM ReferringPhysicians "
		+ "WHERE fkClinicianGroup=? "
		+ "ORDER BY ReferringPhysicians.lastName, ReferringPhysicians.firstName";

	public static SQLResults getReferringPhysicianByGroupID(MM2DataSource mm2DS, Long id, String className)
			throws java.sql.SQLException {
		// Returns every physician in the group regardless of statusFlag, sorted by last then first
		// name.
		return mm2DS.readData(SQL_READ_REFER_BY_GRP_ID, new Object[] { id }, className);
	}
	
	private static final String SQL_READ_REFER_BY_GRP_ID_ACTIVE = "SELECT ReferringPhysicians.* "
		+ "FROM ReferringPhysicians "
		+ "WHERE fkClinicianGroup=? AND ReferringPhysicians.statusFlag='A' "
		+ "ORDER BY ReferringPhysicians.lastName, ReferringPhysicians.firstName";

	public static SQLResults getActiveReferringPhysicianByGroupID(MM2DataSource mm2DS, Long id, String className)
			throws java.sql.SQLException {
		// Differs from getReferringPhysicianByGroupID only by the fixed statusFlag='A' filter in
		// its SQL.
		return mm2DS.readData(SQL_READ_REFER_BY_GRP_ID_ACTIVE, new Object[] { id }, className);
	}
	
	private final static String SQL_LINK_UNLINK_REFERRING_UPDATE = 
		"UPDATE ReferringPhysicians "
		+ "SET fkClinicianGroup=?,lastUpdatedTS=? "
		+ "WHERE pkReferringPhysician=?";
	/**
	 * 
	 * Sets the clinician group of a referring physician; a null group unlinks it.
	 * 
	 * @param mm2DS
	 * @param groupid
	 * @param id
	 * @throws java.sql.SQLException
	 */
	
	public static synchronized void unlinkLinkReferringFromGroup(MM2DataSource mm2DS, Long groupid,Long id)
			throws java.sql.SQLException {
		
		Object[] obj = new Object[3];
		obj[0] = groupid;
		// lastUpdatedTS comes from the JVM clock at call time, so it reflects this server's time,
		// not the database's.
		obj[1] = new Timestamp(System.currentTimeMillis());
		obj[2] = id;
		mm2DS.updateData(SQL_LINK_UNLINK_REFERRING_UPDATE, obj);
	
	}
	
	private static final String SQL_UPDATE_ESIGN_MAILED = "UPDATE ReferringPhysicians set esignLastMailed=?,lastUpdatedTS=? Where pkReferringPhysician=?";
	
	/**
	 * Being static synchronized, this and unlinkLinkReferringFromGroup share the class lock, so
	 * the two updates never run at once within one JVM.
	 */
	public static synchronized void updateEsignMailDate(MM2DataSource mm2DS, long pkReferringPhysician)
			throws java.sql.SQLException {
		
				Object[] obj = new Object[3];
				// esignLastMailed gets a value built by DateTime from the pattern and the GMT
				// zone, while lastUpdatedTS below uses a java.sql.Timestamp.
				obj[0] = DateTime.getTimeStamp("yyyy-MM-dd HH:mm:ss", "GMT");
				obj[1] = new Timestamp(System.currentTimeMillis());
				obj[2] = pkReferringPhysician;
				mm2DS.updateData(SQL_UPDATE_ESIGN_MAILED, obj);

	}
	
}
