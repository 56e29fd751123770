/*
 * Tracks the electronic sign-off of exams by referring physicians in MMeSignXref. A row is pending
 * while timeSigned is NULL and rejectedFlag is 'N'. sign stamps the time and signature, reject
 * sets the flag to 'Y', and either one takes the row out of the pending queries. Readers list a
 * physician's pending exams with patient, facility and final-document count, or test whether a
 * patient has any pending rows.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.dbclasses.MMeSignXref;
import com.webi.sqlframework.SQLResults;
import com.webi.util.DateTime;

import java.sql.SQLException;
import java.util.List;

public final class MMeSignDAO {

	private MMeSignDAO() {}
	
	public static MMeSignXref read(MM2DataSource mm2DS, Long ref_phy_id, Long exam_id )
	throws SQLException
	{
		Object[] params;
		SQLResults results = null;

			// Unboxing means a null id throws NullPointerException; the exam id comes first to
			// match the WHERE clause order.
			params = new Object[] {exam_id.longValue(),ref_phy_id.longValue()};
			results = mm2DS.readData(SQL_MMESIGN_READ, params,MMeSignXref.class.getName());
		return (MMeSignXref)results.getSingleResultRecord();
	}

	/**
	 * Correlated subquery that counts finalized documents for the outer Exams row and exposes the
	 * count as docCount.
	 */
	private final static String COUNT_DOCUMENTS="(SELECT count(*) As docCount FROM ExamDocuments " +
		"WHERE ExamDocuments.fkExam = Exams.pkExam AND documentFinal='Y') As docCount";

	public static void sign(MM2DataSource mm2DS, Long pkMMeSignXref, String username) throws SQLException
	{
		// timeSigned is a GMT string in yyyy-MM-dd HH:mm:ss form, and rejectedFlag is set to 'N',
		// so a row that was rejected and later signed counts as signed.
		mm2DS.updateData(SQL_MMESIGN_SIGN, new Object[]
                                    {"N", DateTime.getTimeStamp("yyyy-MM-dd HH:mm:ss", "GMT"), username,
				                    new Long(pkMMeSignXref.longValue())});

	}
	private final static String SQL_MMESIGN_SIGN =
			"UPDATE MMeSignXref set " +
			"rejectedFlag=?,timeSigned=?, eSignature=? " +
			"WHERE pkMMeSignXref=?";
	
	private final static String SQL_MMESIGN_REJECT =
		"UPDATE MMeSignXref set " +
		"rejectedFlag=?, comments=? " +
		"WHERE pkMMeSignXref=?";
	
	private final static String SQL_MMESIGN_READ =
		"SELECT * FROM MMeSignXref " +
		"WHERE fkExam=? " +
		"AND fkReferringPhysician=?";


    public static void reject(MM2DataSource mm2DS, Long pkMMeSignXref, String comments) throws SQLException
	{
		// Leaves timeSigned NULL; the 'Y' flag alone removes the row from the pending queries.
		mm2DS.updateData(SQL_MMESIGN_REJECT, new Object[]
                                    {new Character('Y'), comments, new Long(pkMMeSignXref.longValue())});
	}

	public static List getUnsignedRecords(MM2DataSource mm2DS, Long ref_phy_id, String clazz) throws SQLException
	{
		SQLResults documentResults = mm2DS.readData(SQL_PATIENT_EXAM_FACILITY_READ,
			new Object[] {ref_phy_id.longValue()}, clazz);
            
		return documentResults.list();
	}


	/**
	 * Pending means unsigned and not rejected for the given physician; the inner joins leave out
	 * exams whose patient has no matching facility row.
	 */
	private final static String SQL_PATIENT_EXAM_FACILITY_READ =
		"SELECT Exams.examRequested, " +
                "Exams.reasonOrdered, " +
                "Exams.scheduleServiceDate, " +
                "Exams.pkExam, " +
				"Exams.fkReferringPhysician, " +
                "Patients.lastName, " +
                "Patients.firstName, " +
				"Patients.dob, " +
				"Facilities.name AS facilityName, " +
				"+ " + COUNT_DOCUMENTS +

				" FROM Exams, Patients, Facilities "+
		"WHERE Patients.pkPatient = Exams.fkPatient " +
		"AND Patients.fkFacility = Facilities.pkFacility " +
		"AND Exams.pkExam IN (SELECT fkExam FROM MMeSignXref WHERE fkReferringPhysician = ? AND timeSigned is NULL AND rejectedFlag = 'N')";

	public static boolean hasUnsignedRecordsByPatientID(MM2DataSource mm2DS, Long pkPatient, String clazz)
	throws SQLException
	{
		SQLResults documentResults = mm2DS.readData(SQL_PATIENT_HAS_ESIGN,
			new Object[] {pkPatient.longValue()}, clazz);
			
		return documentResults.hasResults();
	}

	/**
	 * Matches pending rows against each exam's own referring physician, so a row for a different
	 * physician on the same exam does not count.
	 */
	private final static String SQL_PATIENT_HAS_ESIGN =
			"SELECT pkExam FROM Exams " +
			"WHERE fkPatient=? " +
			"AND pkExam IN (SELECT fkExam FROM MMeSignXRef WHERE fkReferringPhysician = Exams.fkReferringPhysician AND timeSigned is NULL AND rejectedFlag = 'N')";


	public static boolean hasUnsignedRecords(MM2DataSource mm2DS, Long pkPatient, Long ref_phy_id, String clazz)
	throws SQLException
	{
		SQLResults documentResults = mm2DS.readData(SQL_PATIENT_HAS_ESIGN2,
                                                new Object[] {pkPatient.longValue(), ref_phy_id.longValue()},clazz);
                
		return documentResults.hasResults();
	}

	private final static String SQL_PATIENT_HAS_ESIGN2 =
			"SELECT pkExam FROM Exams " +
			"WHERE fkPatient=? " +
			"AND pkExam IN (SELECT fkExam FROM MMeSignXRef WHERE fkReferringPhysician = ? AND timeSigned is NULL AND rejectedFlag = 'N')";
}
