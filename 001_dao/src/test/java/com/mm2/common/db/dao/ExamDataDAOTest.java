package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mm2.common.base.beans.OtherDocumentsBean;
import com.mm2.common.base.formbeans.OrderCompleteFormBean;
import com.mm2.common.dbclasses.ExamDocuments;
import com.mm2.common.dbclasses.ProcedureTypes;

import java.util.List;

import org.junit.Test;

/**
 * The small DAOs over an exam's documents, images and procedure types.
 */
public class ExamDataDAOTest extends DbTest
{
	@Test
	public void reportsWithGroupNameNewestFirstAndFinalizedOnly() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		long group = id("INSERT INTO Providers (name) VALUES ('North Radiology') RETURNING pkProvider");
		exec("INSERT INTO ExamDocuments (fkExam, fkRadiologyGroup, documentFinal, transcribeTS, findings) VALUES "
			+ "(" + exam + ", " + group + ", 'Y', '2026-01-01 10:00', 'old'), "
			+ "(" + exam + ", " + group + ", 'N', '2026-01-02 10:00', 'new')");

		List all = ExamDocumentsDAO.getReportsByExamID(DS, exam).list();
		assertEquals(2, all.size());
		assertEquals("new", field(all.get(0), "findings"));
		assertEquals("North Radiology", field(all.get(0), "radiologyGroupName"));

		List finalized = ExamDocumentsDAO.getFinalizedReportsByExamID(DS, exam).list();
		assertEquals(1, finalized.size());
		assertEquals("old", field((ExamDocuments) finalized.get(0), "findings"));
	}

	@Test
	public void imageCountAndImages() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		exec("INSERT INTO Images (fkExam, fileName) VALUES (" + exam + ", 'a.dcm'), (" + exam + ", 'b.dcm')");

		OrderCompleteFormBean count = (OrderCompleteFormBean) ImagesDAO.getImageCount(DS, exam).getSingleResultRecord();
		assertEquals(2L, field(count, "imageCount"));
		assertEquals(0L, field(ImagesDAO.getImageCount(DS, exam + 1).getSingleResultRecord(), "imageCount"));
		assertEquals(2, ImagesDAO.getImagesByExamID(DS, String.valueOf(exam)).list().size());
	}

	@Test
	public void otherDocumentInsertAndList() throws Exception
	{
		long exam = exam(patient("Doe"), null);
		assertEquals(1, OtherDocumentsDAO.insert(DS, exam, "Consent", "application/pdf", "/docs/consent.pdf"));

		OtherDocumentsBean doc = (OtherDocumentsBean) OtherDocumentsDAO.getOtherDocumentsByExamID(DS, exam).getSingleResultRecord();
		assertEquals("/docs/consent.pdf", field(doc, "docFilePath"));
		assertNotNull(field(doc, "docTS"));
	}

	@Test
	public void procedureTypesByNameAndByKey() throws Exception
	{
		exec("INSERT INTO ProcedureTypes (name) VALUES ('X-Ray'), ('Ultrasound')");
		assertEquals("Ultrasound", field((ProcedureTypes) ProcedureTypeDAO.list(DS).array()[0], "name"));
		assertEquals("X-Ray", field(ProcedureTypeDAO.listOrderByPType(DS).array()[0], "name"));
	}
}
