/*
 * Runs ClinicianGroupDAO against the database behind DS, using the inherited exec, id, count and
 * patient helpers for setup and checks. The tests cover adding, listing, reading and updating
 * groups, the SQLException on an unknown key, removeGroup deleting a group's links as one
 * transaction that is undone whole on failure, and the join queries by patient and by referring
 * physician. Each test counts rows outright, so it assumes it starts with no groups.
 */
package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mm2.common.base.formbeans.ClinicianGroupFormBean;
import com.mm2.common.base.formbeans.ClinicianPublishFormBean;
import com.mm2.common.dbclasses.ClinicianGroups;
import com.mm2.common.dbclasses.ReferringPhysicians;
import com.webi.sqlframework.SQLProcessor;
import com.webi.sqlframework.SQLResults;

import java.sql.SQLException;
import java.util.List;

import org.junit.Test;

public class ClinicianGroupDAOTest extends DbTest
{
	/**
	 * Class name handed to the DAO so that SQLResults builds ClinicianGroups objects for each row.
	 */
	private static final String GROUPS = ClinicianGroups.class.getName();

	/**
	 * Form with fixed EMR values; pass pk 0 when adding.
	 */
	private static ClinicianGroupFormBean form(long pk, String name, String status)
	{
		ClinicianGroupFormBean data = new ClinicianGroupFormBean();
		data.setPkClinicianGroup(pk);
		data.setName(name);
		data.setStatusFlag(status);
		data.setEmrName("Epic");
		data.setEmrStatusFlag("A");
		data.setEmrHoldForReview("N");
		return data;
	}

	@Test
	public void addListReadAndUpdate() throws Exception
	{
		ClinicianGroupDAO.addGroup(DS, form(0, "Westside", "A"));
		ClinicianGroupDAO.addGroup(DS, form(0, "Eastside", "I"));

		// Both groups come back whatever their status, and the test expects the DAO's order to put
		// Eastside first.
		List all = ClinicianGroupDAO.getGroupListAll(DS, GROUPS).list();
		assertEquals(2, all.size());
		ClinicianGroups east = (ClinicianGroups) all.get(0);
		assertEquals("Eastside", east.getName());
		// The form carries no fkEmr, and the test expects the NULL column to read back as null.
		assertNull(east.getFkEmr());
		long pk = east.getPkClinicianGroup();

		List active = ClinicianGroupDAO.getGroupListAllWithStatus(DS, "A", GROUPS).list();
		assertEquals(1, active.size());
		assertEquals("Westside", ((ClinicianGroups) active.get(0)).getName());

		// The EMR link is written with plain SQL because the form has no fkEmr setter; the read
		// below shows that updateGroup leaves it at 7.
		exec("UPDATE ClinicianGroups SET fkEmr = 7 WHERE pkClinicianGroup = ?", pk);
		ClinicianGroupDAO.updateGroup(DS, form(pk, "Eastside North", "A"));
		ClinicianGroups read = (ClinicianGroups) ClinicianGroupDAO.getGroup(DS, pk, GROUPS).getSingleResultRecord();
		assertEquals("Eastside North", read.getName());
		assertEquals(Long.valueOf(7), read.getFkEmr());
		assertEquals("A", ClinicianGroupDAO.getClincianGroupStatus(DS, pk));
		assertEquals("Eastside North", ClinicianGroupDAO.getGroupName(DS, pk));
	}

	@Test
	public void unknownGroupThrowsForStatusAndName() throws Exception
	{
		try
		{
			// 999 matches no row, and both lookups throw instead of returning null.
			ClinicianGroupDAO.getClincianGroupStatus(DS, 999);
			fail();
		}
		catch (SQLException expected)
		{
		}
		try
		{
			ClinicianGroupDAO.getGroupName(DS, 999);
			fail();
		}
		catch (SQLException expected)
		{
		}
	}

	/**
	 * Builds a group with one linked physician, a 'C' and a 'P' temp-user row, one clinician user
	 * and one patient link; returns the group, physician and patient keys in that order.
	 */
	private long[] groupWithLinks() throws Exception
	{
		long group = id("INSERT INTO ClinicianGroups (name, statusFlag) VALUES ('Westside', 'A') RETURNING pkClinicianGroup");
		long phy = id("INSERT INTO ReferringPhysicians (lastName, firstName, fkClinicianGroup) VALUES ('Smith', 'John', ?) RETURNING pkReferringPhysician", group);
		exec("INSERT INTO ClinicianTempUsers (fkMainEntityID, publishingEntity) VALUES (?, 'C'), (?, 'P')", group, group);
		exec("INSERT INTO ClinicianUsers (fkMainEntityID, fkReferringPhysician) VALUES (?, ?)", group, phy);
		long patient = patient("Doe");
		exec("INSERT INTO ClinicianPatientXref (fkClinicianGroup, fkPatient) VALUES (?, ?)", group, patient);
		return new long[] {group, phy, patient};
	}

	@Test
	public void removeGroupClearsItsLinksAndKeepsPhysicians() throws Exception
	{
		long[] keys = groupWithLinks();
		ClinicianGroupDAO.removeGroup(DS, form(keys[0], "Westside", "A"));

		assertEquals(0, count("ClinicianGroups"));
		assertEquals(0, count("ClinicianUsers"));
		assertEquals(0, count("ClinicianPatientXref"));
		// Only the temp-user row marked 'C' goes; the 'P' row with the same key survives, so both
		// counts are 1.
		assertEquals(1, count("ClinicianTempUsers WHERE publishingEntity = 'P'"));
		assertEquals(1, count("ClinicianTempUsers"));
		ReferringPhysicians phy = (ReferringPhysicians) ReferringPhysicianDAO.getReferringPhysician(DS, keys[1]).getSingleResultRecord();
		// The physician survives unlinked, and its lastUpdatedTS is stamped.
		assertNull(phy.getFkClinicianGroup());
		assertNotNull(phy.getLastUpdatedTS());
	}

	@Test
	public void removeGroupRollsBackWholeWhenOneStatementFails() throws Exception
	{
		long[] keys = groupWithLinks();
		// a row that still points at the group makes the last DELETE fail
		exec("CREATE TABLE Blocker (fk BIGINT REFERENCES ClinicianGroups)");
		exec("INSERT INTO Blocker VALUES (?)", keys[0]);
		try
		{
			ClinicianGroupDAO.removeGroup(DS, form(keys[0], "Westside", "A"));
			fail();
		}
		catch (SQLException expected)
		{
		}
		// Every count matches the setup, so the deletes that ran before the failing one were
		// rolled back with it.
		assertEquals(1, count("ClinicianGroups"));
		assertEquals(1, count("ClinicianUsers"));
		assertEquals(1, count("ClinicianPatientXref"));
		assertEquals(2, count("ClinicianTempUsers"));
		ReferringPhysicians phy = (ReferringPhysicians) ReferringPhysicianDAO.getReferringPhysician(DS, keys[1]).getSingleResultRecord();
		assertEquals(Long.valueOf(keys[0]), phy.getFkClinicianGroup());
	}

	@Test
	public void groupsByPatientAndByReferringPhysician() throws Exception
	{
		long[] keys = groupWithLinks();
		long patient = keys[2];

		// Rows come back as ClinicianPublishFormBean, carrying the xref key and the patient beside
		// the group fields.
		List byPatient = ClinicianGroupDAO.getGroupListByPatientID(DS, patient).list();
		assertEquals(1, byPatient.size());
		ClinicianPublishFormBean row = (ClinicianPublishFormBean) byPatient.get(0);
		assertEquals("Westside", row.getName());
		assertEquals(Long.valueOf(patient), row.getFkPatient());
		assertTrue(row.getPkClinicianPatientXref() > 0);

		SQLResults byPhy = ClinicianGroupDAO.getClinicianGroupsByRefPhysicianID(DS, keys[1]);
		assertEquals("Westside", ((ClinicianGroups) byPhy.getSingleResultRecord()).getName());
		// This overload runs on a connection the caller opens and must close; keys[1] + 1 is past
		// the only physician inserted, so nothing matches.
		SQLProcessor sproc = new SQLProcessor();
		sproc.openConnection(DS);
		try
		{
			assertFalse(ClinicianGroupDAO.getClinicianGroupsByRefPhysicianID(sproc, keys[1] + 1).hasResults());
		}
		finally
		{
			sproc.closeConnection();
		}
	}
}
