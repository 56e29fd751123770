/*
 * Reads image data for one exam: either a count row mapped into OrderCompleteFormBean or the
 * Images rows themselves.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;
import com.mm2.common.base.formbeans.OrderCompleteFormBean;
import com.mm2.common.dbclasses.Images;
import com.webi.sqlframework.SQLResults;

import java.sql.SQLException;

public final class ImagesDAO {

	private ImagesDAO() {}
	
	public static SQLResults getImageCount(MM2DataSource ds, long exam_id)
		throws SQLException
	{
		return ds.readData(SQL_IMAGE_COUNT, new Object[]{new Long(exam_id)}, OrderCompleteFormBean.class.getName());
	}
	
	/**
	 * count(*) yields one row, with imageCount 0 when the exam has no images.
	 */
	private static final String SQL_IMAGE_COUNT = 
		"SELECT count(*) as imageCount FROM images WHERE fkExam=?";

	public static SQLResults getImagesByExamID(MM2DataSource mm2DS, String exam_id) throws SQLException
	{
		// The exam id arrives as a String and is parsed by new Long, which throws
		// NumberFormatException for non-numeric text before any query runs.
		return mm2DS.readData(SQL_IMAGES_REQUEST, new Object[] {new Long(exam_id)}, Images.class.getName());
	}	
	private final static String SQL_IMAGES_REQUEST = 
		"SELECT Images.* FROM Images " +
		"WHERE fkExam = ?";

}
