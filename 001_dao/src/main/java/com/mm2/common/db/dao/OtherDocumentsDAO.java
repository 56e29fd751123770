/*
 * Stores and lists extra documents attached to an exam, recording each file's path, description
 * and MIME type.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.base.beans.OtherDocumentsBean;
import com.webi.sqlframework.SQLResults;
import com.webi.util.Timestamps;

import java.sql.SQLException;

public final class OtherDocumentsDAO {

	private OtherDocumentsDAO() {}
	
	public static synchronized int insert(
		MM2DataSource ds,
		long exam_id,
		String description,
		String mimeType,
		String docFilePath)
		throws SQLException
	{
		
		// docTS is taken from the current GMT time at insert; the returned int is whatever
		// updateData reports for the statement.
		return ds.updateData(SQL_OTHER_DOC_INSERT, 
       			 new Object[] {
          		new Long(exam_id),description,mimeType,docFilePath,
				new Timestamps("GMT").getJDBCTimestamp()});
						
	}
	
	/**
	 * The order here must match the five placeholders and the argument array in insert.
	 */
	private static final String OTHER_DOC_FIELDS_I =
			"fkExam,description,mimeType,docFilePath,docTS";

	private static final String SQL_OTHER_DOC_INSERT =
			"INSERT INTO OtherDocuments (" + OTHER_DOC_FIELDS_I + ")" +
			"VALUES(?,?,?,?,?)";			
	
	public static final String SQL_PATIENT_REPORTS_QUERY = 
		"SELECT OtherDocuments.* FROM OtherDocuments "+
		"WHERE fkExam=? "+
		"Order By pkOtherDocument"; 

	
	public static SQLResults getOtherDocumentsByExamID(MM2DataSource mm2DS,long exam_id) throws SQLException
	{
		// Lists every document for the exam, oldest key first, mapped into OtherDocumentsBean.
		return mm2DS.readData(SQL_PATIENT_REPORTS_QUERY, new Object[]{new Long(exam_id)}, OtherDocumentsBean.class.getName());
	}
}
