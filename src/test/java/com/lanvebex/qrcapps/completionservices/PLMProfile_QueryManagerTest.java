/*
 * Tests the query manager's fetch, which runs a list of selects on the given ids and collects
 * everything they reach into one set. Connection ids such as R1 appear alongside object ids.
 */
package com.lanvebex.qrcapps.completionservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

class PLMProfile_QueryManagerTest {

	private final PLMProfile_QueryManager qm = new PLMProfile_QueryManager();

	@Test
	void fetchGivesWhatTheStatementReachesAndFailsForAnUnknownId() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		assertEquals(Set.of("G1", "R1"), qm.fetch(context, new StringList("P1"), qm.getPGStatement()));
		assertThrows(RuntimeException.class, () -> qm.fetch(context, new StringList("NOPE"), qm.getPGStatement()));
	}

	@Test
	void onlyERStatementsReachCheckInstancesUnderCheckInstances() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		// The values of the map from generateOnlyERStatements(true) serve as the select list.
		StringList selects = new StringList(qm.generateOnlyERStatements(true).values());
		StringList profiles = new StringList("P1");
		profiles.add("P2");
		assertEquals(Set.of("G1", "C1", "S1", "R1", "R2", "R4", "G2", "C2", "I2", "A2", "R8", "R9", "R12"),
				qm.fetch(context, profiles, selects));
	}

	@Test
	void ruleSetMaturityIsTheRuleSetsState() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		// The maturity statement yields the rule set U1 and its current state in one set, so an id
		// and a state value sit side by side.
		assertEquals(Set.of("U1", "RELEASED"),
				qm.fetch(context, new StringList("H1"), qm.getPLMRuleSetStatementWithMaturity()));
	}
}
