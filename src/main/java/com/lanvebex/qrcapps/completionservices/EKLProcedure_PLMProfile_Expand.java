package com.lanvebex.qrcapps.completionservices;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * Completion procedure that returns the distinct physical ids of all objects and relationships
 * reached from the given root profiles, using every statement with relationships expanded.
 */
public class EKLProcedure_PLMProfile_Expand implements CompletionJava {

	Map<String, String> Statements = new HashMap<>();

	private final static String DEBUG_STR_UNIT = "nano second";
	private static final boolean trace_activated = false;

	public EKLProcedure_PLMProfile_Expand() {

	}

	public static void Log(String logstr) {
		if (trace_activated)
			System.out.println(EKLProcedure_PLMProfile_Expand.class.getName() + ": " + logstr);
	}

	public List<String> fetchIds(Context context, StringList ids) {

		Log("fetch Ids ... ");
		PLMProfile_QueryManager qm = new PLMProfile_QueryManager();

		// Passing true adds the relationship selects, so the result holds relationship ids as well
		// as object ids.
		Statements = qm.generateAllStatements(true);
		StringList selects = new StringList();
		selects.addAll(Statements.values());
		
		// A failed query throws, and the procedure's caller gets the exception.
		QueryIterator qi = qm.runQuery(context, ids, selects);
		List<String> idList = qm.fetchResult(qi, selects);
		qi.close();
		// The set removes ids reached by more than one path. The order of the returned list is not
		// defined.
		HashSet<String> idSet = new HashSet<>(idList);

		return new ArrayList<>(idSet);


	}

	/**
	 * Entry point of the completion: returns the distinct ids of the objects
	 * and relationships connected to the given root objects.
	 */
	@Override
	public final List<String> main(Context context, List<String> rootObjects, List<String> args) throws Exception {
		return fetchIds(context, new StringList(rootObjects));
	}
}
