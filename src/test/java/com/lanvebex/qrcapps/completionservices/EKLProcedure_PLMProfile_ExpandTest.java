/*
 * Checks that the expand procedure, given profiles P1 and P2 and no arguments, returns every
 * object and relationship id reached from them. The roots themselves are not expected in the
 * result.
 */
package com.lanvebex.qrcapps.completionservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;

import java.util.List;
import java.util.TreeSet;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class EKLProcedure_PLMProfile_ExpandTest {

	@Test
	void mainGivesEveryObjectAndRelationshipReachedFromTheProfilesOnce() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		CompletionJava procedure = new EKLProcedure_PLMProfile_Expand();

		List<String> ids = procedure.main(context, List.of("P1", "P2"), List.of());
		assertEquals(new TreeSet<>(List.of("G1", "S1", "K1", "C1", "H1", "U1", "A1", "G2", "C2", "I2", "F2", "A2",
				"R1", "R2", "R3", "R4", "R5", "R6", "R7", "R8", "R9", "R10", "R11", "R12", "R13")), new TreeSet<>(ids));
		// The TreeSet comparison ignores duplicates, so this size check of 25, the count of
		// distinct expected ids, shows each id is returned once.
		assertEquals(25, ids.size());
	}
}
