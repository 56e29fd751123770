/*
 * Checks the referring physician DAO's name searches, group reads, group linking and e-sign mail
 * stamp. Every test first calls physicians, which adds three physicians, two of them sharing one
 * group, so prefix, first-name, status and group filters each split them differently. names turns
 * result rows into "last first" strings, so one list comparison checks both membership and order.
 */
package com.mm2.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mm2.common.dbclasses.ReferringPhysicians;

import java.util.List;

import org.junit.Test;

public class ReferringPhysicianDAOTest extends DbTest
{
	private static final String PHYS = ReferringPhysicians.class.getName();

	/**
	 * Set by physicians, which every test must call first.
	 */
	private long group;
	private long smith;

	private void physicians() throws Exception
	{
		// Smith John is active in the group, Smithers Jane inactive in it, and Smith Karl active
		// with no group.
		group = id("INSERT INTO ClinicianGroups (name) VALUES ('Westside') RETURNING pkClinicianGroup");
		smith = id("INSERT INTO ReferringPhysicians (lastName, firstName, statusFlag, fkClinicianGroup) VALUES ('Smith', 'John', 'A', ?) RETURNING pkReferringPhysician", group);
		id("INSERT INTO ReferringPhysicians (lastName, firstName, statusFlag, fkClinicianGroup) VALUES ('Smithers', 'Jane', 'I', ?) RETURNING pkReferringPhysician", group);
		id("INSERT INTO ReferringPhysicians (lastName, firstName, statusFlag) VALUES ('Smith', 'Karl', 'A') RETURNING pkReferringPhysician");
	}

	private static List<String> names(List rows)
	{
		List<String> names = new java.util.ArrayList<String>();
		for (Object row : rows)
		{
			names.add(((ReferringPhysicians) row).getLastName() + " " + ((ReferringPhysicians) row).getFirstName());
		}
		return names;
	}

	private static ReferringPhysicians read(long id) throws Exception
	{
		return (ReferringPhysicians) ReferringPhysicianDAO.getReferringPhysician(DS, id).getSingleResultRecord();
	}

	@Test
	public void readAndNameSearches() throws Exception
	{
		physicians();
		assertEquals("John", read(smith).getFirstName());

		// Prefix Smi with first name J takes both J names whatever their status and leaves out
		// Karl.
		assertEquals(List.of("Smith John", "Smithers Jane"), names(ReferringPhysicianDAO.getListByLastNameFirstName(DS, "Smi", "J", PHYS).list()));
		// Status A drops the inactive Jane.
		assertEquals(List.of("Smith John"), names(ReferringPhysicianDAO.getListByLastNameFirstNameStatus(DS, "Smi", "J", "A", PHYS).list()));
		// An empty first name still leaves out Karl, who is the only one without a group.
		assertEquals(List.of("Smith John", "Smithers Jane"), names(ReferringPhysicianDAO.getListByNameWithGroup(DS, "Smi", "", PHYS).list()));
		// Here the caller supplies the %, and Jx still matches John, so the first name is not
		// matched in full.
		assertEquals(List.of("Smith John"), names(ReferringPhysicianDAO.getListByNameStatus(DS, "Smith%", "Jx", "A").list()));
	}

	@Test
	public void getListByNameMatchesFirstNameOnItsFirstLetterOnly() throws Exception
	{
		physicians();
		// "Jxyz" keeps only its J; the last name is bound as given, with no % added
		assertEquals(List.of("Smith John"), names(ReferringPhysicianDAO.getListByName(DS, "Smith", "Jxyz").list()));
		// With the % given, Smithers matches too.
		assertEquals(List.of("Smith John", "Smithers Jane"), names(ReferringPhysicianDAO.getListByName(DS, "Smith%", "J").list()));
	}

	@Test
	public void byGroupLinkUnlinkAndEsignMailed() throws Exception
	{
		physicians();
		// The group read ignores status; the active read keeps only John.
		assertEquals(2, ReferringPhysicianDAO.getReferringPhysicianByGroupID(DS, group, PHYS).list().size());
		assertEquals(List.of("Smith John"), names(ReferringPhysicianDAO.getActiveReferringPhysicianByGroupID(DS, group, PHYS).list()));

		// A null group unlinks him and stamps lastUpdatedTS.
		ReferringPhysicianDAO.unlinkLinkReferringFromGroup(DS, null, smith);
		ReferringPhysicians phy = read(smith);
		assertNull(phy.getFkClinicianGroup());
		assertNotNull(phy.getLastUpdatedTS());
		// Relinking brings the group back to both members.
		ReferringPhysicianDAO.unlinkLinkReferringFromGroup(DS, group, smith);
		assertEquals(2, ReferringPhysicianDAO.getReferringPhysicianByGroupID(DS, group, PHYS).list().size());

		ReferringPhysicianDAO.updateEsignMailDate(DS, smith);
		assertNotNull(read(smith).getEsignLastMailed());
	}
}
