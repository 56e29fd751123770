/*
 * Gives each database test class a shared data source and a fresh, empty schema before every test,
 * plus small helpers that write rows and read keys. The connection comes from the db.url, db.user
 * and db.password system properties, falling back to a local PostgreSQL test database. Subclasses
 * build their data with patient, exam and id, then call the DAOs against the shared source.
 */
package com.mm2.common.db.dao;

import com.mm2.common.MM2DataSource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Before;

/**
 * Tests on the real database: each test starts from the shipped schema, empty.
 */
public abstract class DbTest
{
	/**
	 * Static, so every test class in the JVM shares this one source.
	 */
	protected static final MM2DataSource DS = new MM2DataSource(
		System.getProperty("db.url", "jdbc:postgresql://127.0.0.1:5432/test"),
		System.getProperty("db.user", "postgres"), System.getProperty("db.password", ""));

	@Before
	public void loadSchema() throws Exception
	{
		try (InputStream in = DbTest.class.getResourceAsStream("/schema.sql"))
		{
			// Dropping public with CASCADE removes every table and sequence, so keys restart and
			// no rows leak between tests.
			exec("DROP SCHEMA public CASCADE; CREATE SCHEMA public; "
				+ new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	protected static void exec(String sql, Object... params) throws Exception
	{
		DS.updateData(sql, params);
	}

	/** Runs an INSERT ... RETURNING and gives back the new key. */
	protected static long id(String sql, Object... params) throws Exception
	{
		// Parameters bind 1-based in the order given; the first column of the first row comes back
		// as a long, which also serves count.
		try (Connection c = DS.getConnection(); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
			{
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getLong(1);
		}
	}

	protected static long count(String from) throws Exception
	{
		// The argument goes into the SQL as raw text, so it may carry a WHERE clause.
		return id("SELECT count(*) FROM " + from);
	}

	protected static long patient(String lastName) throws Exception
	{
		// Each call adds its own facility, so two patients never share one.
		long facility = id("INSERT INTO Facilities (name) VALUES ('Oak Manor') RETURNING pkFacility");
		return id("INSERT INTO Patients (fkFacility, lastName, firstName) VALUES (?, ?, 'Ann') RETURNING pkPatient", facility, lastName);
	}

	protected static long exam(long patient, Long physician) throws Exception
	{
		// A null physician is bound as SQL NULL, leaving the exam without a referring physician.
		return id("INSERT INTO Exams (fkPatient, fkReferringPhysician, examRequested) VALUES (?, ?, '71045 CHEST 1 VIEW') RETURNING pkExam", patient, physician);
	}
}
