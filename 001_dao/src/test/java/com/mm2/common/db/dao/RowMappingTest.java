/*
 * Pins down how query results map onto a bean through DS.readData, by selecting literal columns
 * into an Exams. Column names match fields without regard to case, unknown columns are skipped,
 * NULL leaves a field null, and SQL dates, timestamps and times become the library's Dates and
 * Timestamps types.
 */
package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm2.common.dbclasses.Exams;
import com.webi.util.Dates;
import com.webi.util.Timestamps;

import org.junit.Test;

/**
 * The rules of SQLResults, which every DAO read rests on.
 */
public class RowMappingTest extends DbTest
{
	@Test
	public void mappingIgnoresCaseSkipsUnknownColumnsAndConvertsDates() throws Exception
	{
		// PKEXAM is upper case and noSuchField has no field; both must pass without error.
		Exams exam = (Exams) DS.readData("SELECT 5 AS PKEXAM, 'x' AS noSuchField, DATE '2026-03-04' AS scheduleServiceDate, "
			+ "TIMESTAMP '2026-03-04 13:14:15' AS orderCompleteTS, TIME '08:30:00' AS scheduleServiceTime, "
			+ "NULL AS emrOrderid, 2 AS imageViews", Exams.class.getName()).getSingleResultRecord();

		assertEquals(5L, exam.getPkExam());
		assertEquals(2, exam.getImageViews());
		assertNull(exam.getEmrOrderid());
		assertEquals(Dates.class, exam.getScheduleServiceDate().getClass());
		// Read back in month/day/year form.
		assertEquals("03/04/2026", exam.getScheduleServiceDate().getUIDate());
		assertEquals("2026-03-04 13:14:15", exam.getOrderCompleteTS().getDateTime("yyyy-MM-dd HH:mm:ss"));
		assertEquals(Timestamps.class, exam.getScheduleServiceTime().getClass());
		assertEquals("083000", exam.getScheduleServiceTime().getDateTime("HHmmss"));
		// An empty result gives a null single record, not an error.
		assertNull(DS.readData("SELECT 1 AS pkExam WHERE false", Exams.class.getName()).getSingleResultRecord());
	}
}
