/*
 * Reads report documents for one exam, either all of them with the radiology group's provider name
 * or only finalized ones, and maps rows into ExamDocuments.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.dbclasses.ExamDocuments;
import com.webi.sqlframework.SQLResults;

import java.sql.SQLException;

public final class ExamDocumentsDAO {

	private ExamDocumentsDAO() {}
	
	/**
	 * Only rows with documentFinal 'Y', oldest key first.
	 */
	public static final String SQL_PATIENT_REPORTS_QUERY = 
		"SELECT ExamDocuments.* FROM ExamDocuments "+
		"WHERE fkExam=? AND documentFinal='Y' "+
		"Order By pkExamDocument"; 

	/**
	 * Inner join on Providers, so a document whose fkRadiologyGroup matches no provider row is
	 * left out; the newest transcription comes first.
	 */
	public static final String SQL_DOCUMENTS_READ=
		"SELECT Examdocuments.*,Providers.name as RadiologyGroupName "
		+ "FROM ExamDocuments,Providers "
		+ "WHERE ExamDocuments.fkExam = ? "
		+ "AND Providers.pkProvider=ExamDocuments.fkRadiologyGroup "
		+ "ORDER BY transcribeTS DESC";

	public static SQLResults getReportsByExamID(MM2DataSource mm2DS,long exam_id) throws SQLException
	{
		return mm2DS.readData(SQL_DOCUMENTS_READ, new Object[]{new Long(exam_id)}, ExamDocuments.class.getName());
	}

	public static SQLResults getFinalizedReportsByExamID(MM2DataSource mm2DS,long exam_id) throws SQLException
	{
		return mm2DS.readData(SQL_PATIENT_REPORTS_QUERY, new Object[]{new Long(exam_id)}, ExamDocuments.class.getName());
	}
}
