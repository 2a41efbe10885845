/*
 * Checks the profile lifecycle extension against the in-memory database read from the sample data
 * file. Each test puts one entry of origin "Input" in a Hashtable, wraps it in a CompletionObject
 * and calls Preprocess. It then inspects that same table, because Preprocess is expected to add or
 * remove entries in place rather than return them. Answers are JSON strings: success is compared
 * exactly, and failure by its prefix only.
 */
package com.lanvebex.lifecycle.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.lifecycle.itf.ENOLifecycleExtensionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class PLMProfile_LifecycleTest {

	/**
	 * Compared character for character, so the spacing inside the JSON must match what the
	 * extension writes.
	 */
	private static final String SUCCESS = "{\"result\": \"success\"}";

	private final ENOLifecycleExtensionAdapter extension = new PLMProfile_Lifecycle();

	private static CompletionData data(String origin, String source, String type) {
		CompletionData data = new CompletionData();
		data.setObjectOrigin(origin);
		// The source is a mutable ArrayList of one id, because the setter takes an ArrayList.
		data.setObjectSource(new ArrayList<String>(Arrays.asList(source)));
		data.setObjectType(type);
		return data;
	}

	private static void assertEntry(Hashtable<String, CompletionData> table, String id, String origin, String source, String type) {
		CompletionData data = table.get(id);
		// All three fields go into one list, so a mismatch shows them side by side, with the id as
		// the message; List.of throws NullPointerException on a null field instead of failing the
		// assertion.
		assertEquals(List.of(origin, List.of(source), type),
				List.of(data.getObjectOrigin(), data.getObjectSource(), data.getObjectType()), id);
	}

	@Test
	void deleteAddsGroupsTheirStopConditionsAndCheckInstances() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		Hashtable<String, CompletionData> table = new Hashtable<>();
		table.put("P1", data("Input", "P1", "PLMProfile"));
		CompletionObject completionObject = new CompletionObject(table);

		assertEquals(SUCCESS, extension.Preprocess(context, "Delete", false, completionObject));
		assertEquals(Set.of("P1", "G1", "S1", "C1"), table.keySet());
		assertEntry(table, "P1", "Input", "P1", "PLMProfile");
		assertEntry(table, "G1", "Completion", "P1", "PLMProfileProcessingGroup");
		// The stop condition's source is G1, not P1: an entry reached through a group names that
		// group as its source.
		assertEntry(table, "S1", "Completion", "G1", "PLMStopCondition");
		assertEntry(table, "C1", "Completion", "P1", "PLMProfileCheckInstance");
		assertEquals(SUCCESS, extension.Postprocess(context, "Delete", false, completionObject));
	}

	@Test
	void otherActionsOtherTypesAndEmptyIdsAreNotCompleted() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		Hashtable<String, CompletionData> table = new Hashtable<>();
		table.put("P1", data("Input", "P1", "PLMProfile"));
		// Any action other than "Delete" leaves the table with only the input profile.
		assertEquals(SUCCESS, extension.Preprocess(context, "Change Status", false, new CompletionObject(table)));
		assertEquals(Set.of("P1"), table.keySet());

		CompletionData check = data("Input", "H1", "PLMCheck");
		table = new Hashtable<>();
		table.put("H1", check);
		// An entry under the empty key is expected to be dropped by a Delete, while the PLMCheck
		// entry stays.
		table.put("", data("Input", "", "PLMCheck"));
		assertEquals(SUCCESS, extension.Preprocess(context, "Delete", false, new CompletionObject(table)));
		assertEquals(Set.of("H1"), table.keySet());
		// assertSame shows the untouched entry is kept as the same object, not rebuilt.
		assertSame(check, table.get("H1"));
		assertEntry(table, "H1", "Input", "H1", "PLMCheck");

		// A CompletionObject holding a null table must still answer success.
		assertEquals(SUCCESS, extension.Preprocess(context, "Delete", false, new CompletionObject(null)));
	}

	@Test
	void nullActionNameOrAFailedQueryOnAProfileAnswersFailure() throws Exception {
		Context context = new Context("stubs/platform/sample.txt");
		Hashtable<String, CompletionData> table = new Hashtable<>();
		table.put("P1", data("Input", "P1", "PLMProfile"));

		String answer = extension.Preprocess(context, null, false, new CompletionObject(table));
		assertTrue(answer.startsWith("{\"result\": \"failure\", \"message\": \""), answer);
		// On failure nothing is added for P1, so the table keeps only its input.
		assertEquals(Set.of("P1"), table.keySet());

		table.put("P9", data("Input", "P9", "PLMProfile"));
		// The test name relies on P9 making the query fail; the table then keeps exactly its two
		// inputs and gets no completions for P1 either.
		answer = extension.Preprocess(context, "Delete", false, new CompletionObject(table));
		assertTrue(answer.startsWith("{\"result\": \"failure\", \"message\": \""), answer);
		assertEquals(Set.of("P1", "P9"), table.keySet());
	}
}
