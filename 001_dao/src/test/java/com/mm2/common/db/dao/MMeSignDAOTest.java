/*
 * Checks the e-sign DAO through one cross-reference row's life: pending, then signed or rejected.
 * Helpers add a referring physician and an MMeSignXref row linking an exam to a physician. Each
 * test reads the pending list and the has-unsigned checks before and after the change and expects
 * them to flip.
 */
package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.MMeSignXref;

import java.util.List;

import org.junit.Test;

public class MMeSignDAOTest extends DbTest
{
	/** The row that a caller of the pending list reads it into. */
	public static class PendingRow
	{
		/**
		 * Filled from same-named result columns; docCount holds the number of the exam's final
		 * documents.
		 */
		private long pkExam;
		private String lastName;
		private String facilityName;
		private long docCount;
	}

	/**
	 * The row type handed to the has-unsigned checks.
	 */
	private static final String EXAMS = Exams.class.getName();

	private long phy(String lastName) throws Exception
	{
		return id("INSERT INTO ReferringPhysicians (lastName, firstName) VALUES (?, 'Jo') RETURNING pkReferringPhysician", lastName);
	}

	private long esign(long exam, long phy) throws Exception
	{
		return id("INSERT INTO MMeSignXref (fkExam, fkReferringPhysician) VALUES (?, ?) RETURNING pkMMeSignXref", exam, phy);
	}

	@Test
	public void readPendingListThenSign() throws Exception
	{
		long phy = phy("Smith");
		long patient = patient("Doe");
		long exam = exam(patient, phy);
		// Two of the three documents are final, so the pending row must count 2.
		exec("INSERT INTO ExamDocuments (fkExam, documentFinal) VALUES (?, 'Y'), (?, 'Y'), (?, 'N')", exam, exam, exam);
		long pk = esign(exam, phy);

		MMeSignXref read = MMeSignDAO.read(DS, phy, exam);
		assertEquals(pk, read.getPkMMeSignXref());
		// The lookup needs both keys to match, so another physician finds nothing.
		assertNull(MMeSignDAO.read(DS, phy + 1, exam));

		List pending = MMeSignDAO.getUnsignedRecords(DS, phy, PendingRow.class.getName());
		assertEquals(1, pending.size());
		PendingRow row = (PendingRow) pending.get(0);
		assertEquals(exam, row.pkExam);
		assertEquals("Doe", row.lastName);
		assertEquals("Oak Manor", row.facilityName);
		assertEquals(2, row.docCount);
		assertTrue(MMeSignDAO.hasUnsignedRecordsByPatientID(DS, patient, EXAMS));
		assertTrue(MMeSignDAO.hasUnsignedRecords(DS, patient, phy, EXAMS));

		// Signing sets rejectedFlag to N, the signature and the time, and removes the row from
		// every pending read.
		MMeSignDAO.sign(DS, pk, "jsmith");
		read = MMeSignDAO.read(DS, phy, exam);
		assertEquals("N", read.getRejectedFlag());
		assertEquals("jsmith", read.getESignature());
		assertNotNull(read.getTimeSigned());
		assertTrue(MMeSignDAO.getUnsignedRecords(DS, phy, PendingRow.class.getName()).isEmpty());
		assertFalse(MMeSignDAO.hasUnsignedRecordsByPatientID(DS, patient, EXAMS));
		assertFalse(MMeSignDAO.hasUnsignedRecords(DS, patient, phy, EXAMS));
	}

	@Test
	public void rejectedIsNoLongerPending() throws Exception
	{
		long phy = phy("Smith");
		long patient = patient("Doe");
		long exam = exam(patient, phy);
		long pk = esign(exam, phy);

		// Rejecting sets the flag to Y and stores the comment but no signing time; the row stops
		// counting as unsigned.
		MMeSignDAO.reject(DS, pk, "wrong patient");
		MMeSignXref read = MMeSignDAO.read(DS, phy, exam);
		assertEquals("Y", read.getRejectedFlag());
		assertEquals("wrong patient", read.getComments());
		assertNull(read.getTimeSigned());
		assertFalse(MMeSignDAO.hasUnsignedRecords(DS, patient, phy, EXAMS));
	}

	@Test
	public void anotherPhysiciansRecordDoesNotCountForTheExamsOwn() throws Exception
	{
		long own = phy("Smith");
		long other = phy("Jones");
		long patient = patient("Doe");
		// The record names Jones while the exam's referring physician is Smith.
		esign(exam(patient, own), other);

		// The per-patient check counts only records for the exam's own referring physician, while
		// the per-physician check goes by the record's physician.
		assertFalse(MMeSignDAO.hasUnsignedRecordsByPatientID(DS, patient, EXAMS));
		assertTrue(MMeSignDAO.hasUnsignedRecords(DS, patient, other, EXAMS));
		assertFalse(MMeSignDAO.hasUnsignedRecords(DS, patient, own, EXAMS));
	}
}
