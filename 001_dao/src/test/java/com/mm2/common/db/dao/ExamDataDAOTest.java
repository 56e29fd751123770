/*
 * Checks the read and insert DAOs behind an exam's reports, images, other documents and procedure
 * types against rows written straight into the fresh schema. Each test builds one patient and
 * exam, inserts the rows a DAO should see, then checks the order, filtering and joined values it
 * returns.
 */
package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm2.common.base.beans.OtherDocumentsBean;
import com.mm2.common.base.formbeans.OrderCompleteFormBean;
import com.mm2.common.dbclasses.ExamDocuments;
import com.mm2.common.dbclasses.ProcedureTypes;
import com.webi.util.DateTime;

import java.util.List;

import org.junit.Test;

/**
 * The small DAOs over an exam's documents, images and procedure types.
 */
public class ExamDataDAOTest extends DbTest
{
	private static final String MINUTE = "yyyy-MM-dd HH:mm";

	@Test
	public void reportsWithGroupNameNewestFirstAndFinalizedOnly() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		long group = id("INSERT INTO Providers (name) VALUES ('North Radiology') RETURNING pkProvider");
		// The older report is final and the newer is not, so the two reads below must differ in
		// both order and content.
		exec("INSERT INTO ExamDocuments (fkExam, fkRadiologyGroup, documentFinal, transcribeTS, findings) VALUES "
			+ "(?, ?, 'Y', '2026-01-01 10:00', 'old'), (?, ?, 'N', '2026-01-02 10:00', 'new')", exam, group, exam, group);

		// Both rows come back, newest transcribeTS first, each carrying its radiology group's
		// name.
		List all = ExamDocumentsDAO.getReportsByExamID(DS, exam).list();
		assertEquals(2, all.size());
		ExamDocuments newest = (ExamDocuments) all.get(0);
		assertEquals("new", newest.getFindings());
		assertEquals("North Radiology", newest.getRadiologyGroupName());

		// Only the row with documentFinal 'Y' is kept.
		List finalized = ExamDocumentsDAO.getFinalizedReportsByExamID(DS, exam).list();
		assertEquals(1, finalized.size());
		assertEquals("old", ((ExamDocuments) finalized.get(0)).getFindings());
	}

	@Test
	public void imageCountAndImages() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		exec("INSERT INTO Images (fkExam, fileName) VALUES (?, 'a.dcm'), (?, 'b.dcm')", exam, exam);

		OrderCompleteFormBean count = (OrderCompleteFormBean) ImagesDAO.getImageCount(DS, exam).getSingleResultRecord();
		assertEquals(2L, count.getImageCount());
		// A key with no images still gives one record whose count is 0.
		assertEquals(0L, ((OrderCompleteFormBean) ImagesDAO.getImageCount(DS, exam + 1).getSingleResultRecord()).getImageCount());
		// This lookup takes the exam key as a string.
		assertEquals(2, ImagesDAO.getImagesByExamID(DS, String.valueOf(exam)).list().size());
	}

	@Test
	public void otherDocumentInsertAndListWithGmtTime() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		// The stored time is checked to the minute, so it must equal the minute read before or
		// after the insert; two bounds cover a minute that rolls over between them.
		String before = DateTime.getTimeStamp(MINUTE, "GMT");
		assertEquals(1, OtherDocumentsDAO.insert(DS, exam, "Consent", "application/pdf", "/docs/consent.pdf"));
		String after = DateTime.getTimeStamp(MINUTE, "GMT");

		OtherDocumentsBean doc = (OtherDocumentsBean) OtherDocumentsDAO.getOtherDocumentsByExamID(DS, exam).getSingleResultRecord();
		assertEquals("/docs/consent.pdf", doc.getDocFilePath());
		// the JVM runs off GMT (see the pom), so a local time would miss both
		String docTS = doc.getDocTS().getDateTime(MINUTE);
		assertTrue(docTS, docTS.equals(before) || docTS.equals(after));
	}

	@Test
	public void procedureTypesByNameAndByKey() throws Exception
	{
		exec("INSERT INTO ProcedureTypes (name) VALUES ('X-Ray'), ('Ultrasound')");
		// list puts Ultrasound first, as alphabetical name order would, while listOrderByPType
		// puts X-Ray first.
		assertEquals("Ultrasound", ((ProcedureTypes) ProcedureTypeDAO.list(DS).array()[0]).getName());
		assertEquals("X-Ray", ((ProcedureTypes) ProcedureTypeDAO.listOrderByPType(DS).array()[0]).getName());
	}
}
