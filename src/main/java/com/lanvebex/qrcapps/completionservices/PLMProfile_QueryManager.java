/*
 * Builds select lists that follow relationships outward from profile objects, and runs ID-based
 * queries with them. Most getters return a new two-entry list: entry 0 selects the connected
 * object's physicalid, and entry 1 selects either the linking relationship's physicalid or, in the
 * WithMaturity variants, the object's current state. The two generate methods instead build maps
 * of multi-hop paths that start at the profile, so one query can reach the whole tree. Queries go
 * through runQuery, then fetchResult, then close on the iterator; fetch performs those three steps
 * and returns the distinct values.
 */
package com.lanvebex.qrcapps.completionservices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the select statements around a PLMProfile and runs the queries on them.
 */
public class PLMProfile_QueryManager {

	/**
	 * This is a compile-time false constant, so Log prints nothing unless it is changed here.
	 */
	private static final boolean trace_activated = false;

	/**
	 * These two maps are instance state. They are cleared and refilled by each generate call, so
	 * they only hold the entries from the most recent call on this instance.
	 */
	Map<String, String> BOStatements = new HashMap<String, String>();
	Map<String, String> RelStatements = new HashMap<String, String>();

	
	private final static String ATTRIBUTE_PHYSICALID_FROM_PLMPROFILE_TO_PROCESSINGGROUP = "from[PLMProfiletoPLMProfileProcessingGroup].to.physicalid";
	/**
	 * The PPCI getters share this constant, so both keep the same first entry.
	 */
	private final static String ATTRIBUTE_PHYSICALID_FROM_PLMPROFILE_TO_PLMPROFILECHECKINSTANCE = "from[PLMProfiletoPLMProfileCheckInstance].to.physicalid";

	/*************************************************************************
	 * PPM OPEN - Statements
	 *************************************************************************/

	//Business Objects
	// statement to fetch the physical id of the processing groups and of their relationships
	public StringList getPGStatement() {
	
		// A new list is built on each call, so a caller that modifies it does not affect other
		// callers.
		StringList selectStmts = new StringList();

		// Keep this at index 0. PLMProfile_Lifecycle.Completion reads only get(0), so it queries
		// just the target ids and never this relationship id.
		selectStmts.add("from[PLMProfiletoPLMProfileProcessingGroup].to.physicalid");
		selectStmts.add("relationship[PLMProfiletoPLMProfileProcessingGroup].physicalid");

		return selectStmts;
	}

	/**
	 * This swaps the relationship id for the target's current state. fetchResult flattens all
	 * values into one list, so a caller gets ids and states mixed together.
	 */
	public StringList getPGStatementWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfiletoPLMProfileProcessingGroup].to.physicalid");
		selectStmts.add("from[PLMProfiletoPLMProfileProcessingGroup].to.current");
	
		return selectStmts;
		
	}

	// statement to fetch the physical id of the profile check instances and of their relationships

	public StringList getPPCIStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add(ATTRIBUTE_PHYSICALID_FROM_PLMPROFILE_TO_PLMPROFILECHECKINSTANCE);
		selectStmts.add("relationship[PLMProfiletoPLMProfileCheckInstance].physicalid");
	
	
		return selectStmts;
	}

	/**
	 * This has the same target select as getPPCIStatement, with the check instance's current state
	 * in place of the relationship id.
	 */
	public StringList getPPCIStatementtWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add(ATTRIBUTE_PHYSICALID_FROM_PLMPROFILE_TO_PLMPROFILECHECKINSTANCE);
		selectStmts.add("from[PLMProfiletoPLMProfileCheckInstance].to.current");

	
		return selectStmts;
		
	}

	/**
	 * The path starts at a profile check instance, not at a profile, so the ids passed to the
	 * query must be check instance ids.
	 */
	public StringList getPLMCheckStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileCheckInstancetoPLMCheck].to.physicalid");
		selectStmts.add("relationship[PLMProfileCheckInstancetoPLMCheck].physicalid");
	
	
		return selectStmts;
	}

	public StringList getPLMCheckStatementWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileCheckInstancetoPLMCheck].to.physicalid");
		selectStmts.add("from[PLMProfileCheckInstancetoPLMCheck].to.current");

	
		return selectStmts;
		
	}

	public StringList getPCIStatement() {
	
		StringList selectStmts = new StringList();


		selectStmts.add("from[PLMProfileCheckInstancetoPLMCheckInstance].to.physicalid");
		selectStmts.add("relationship[PLMProfileCheckInstancetoPLMCheckInstance].physicalid");
	
	
		return selectStmts;
	}


	/**
	 * The path starts at a processing group. PLMProfile_Lifecycle.Completion calls this once for
	 * each processing group id it found, not for the profile id.
	 */
	public StringList getPLMStopConditionStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileProcessingGrouptoPLMStopCondition].to.physicalid");
		selectStmts.add("relationship[PLMProfileProcessingGrouptoPLMStopCondition].physicalid");
	
		return selectStmts;
	}
	
	public StringList getPLMStopConditionStatementWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileProcessingGrouptoPLMStopCondition].to.physicalid");
		selectStmts.add("from[PLMProfileProcessingGrouptoPLMStopCondition].to.current");

	
		return selectStmts;
		
	}

	public StringList getPLMCheckPreCondStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileProcessingGrouptoPLMPreCondCheck].to.physicalid");
		selectStmts.add("relationship[PLMProfileProcessingGrouptoPLMPreCondCheck].physicalid");
	
		return selectStmts;
	}

	public StringList getPLMCheckPreCondStatementWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileProcessingGrouptoPLMPreCondCheck].to.physicalid");
		selectStmts.add("from[PLMProfileProcessingGrouptoPLMPreCondCheck].to.current");

	
		return selectStmts;
		
	}

	/**
	 * Here the second entry reads physicalid through from[...] rather than relationship[...].
	 */
	public StringList getPLMFilteringCheckStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileCheckInstancetoPLMFilteringCheck].to.physicalid");
		selectStmts.add("from[PLMProfileCheckInstancetoPLMFilteringCheck].physicalid");
	

		return selectStmts;
	}

	public StringList getPLMFilteringCheckStatementWithMaturity(){
		
		StringList selectStmts = new StringList();

		selectStmts.add("from[PLMProfileCheckInstancetoPLMFilteringCheck].to.physicalid");
		selectStmts.add("from[PLMProfileCheckInstancetoPLMFilteringCheck].to.current");

	
		return selectStmts;
		
	}

	/**
	 * ParameterAggregation is selected from whatever object is queried. The generate methods reach
	 * it both from a check instance and from a check.
	 */
	public StringList getPlmParameterStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[ParameterAggregation].to.physicalid");
		selectStmts.add("relationship[ParameterAggregation].physicalid");

		return selectStmts;
	}

	public StringList getPlmParameterStatementWithMaturity(){
	
		StringList selectStmts = new StringList();

		selectStmts.add("from[ParameterAggregation].to.physicalid");
		selectStmts.add("from[ParameterAggregation].to.current");
	

		return selectStmts;
		
	}

	/**
	 * This walks an incoming link using to[...].from. It returns the object on the from side of
	 * PLMCheckInstance relationships that point at the queried object, plus the id of each such
	 * relationship.
	 */
	public StringList getPLMRuleSetStatement() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("to[PLMCheckInstance].from.physicalid");
		selectStmts.add("to[PLMCheckInstance].physicalid");
	

		return selectStmts;
	}

	public StringList getPLMRuleSetStatementWithMaturity() {
	
		StringList selectStmts = new StringList();

		selectStmts.add("to[PLMCheckInstance].from.physicalid");
		selectStmts.add("to[PLMCheckInstance].from.current");
	

		return selectStmts;
	}

	/**
	 * Each value chains hops from the profile, with up to four relationships. For example,
	 * PlmParameterSource goes profile, then check instance, then check, then parameter, so
	 * querying profile ids alone returns the whole tree. The keys are only labels, and
	 * EKLProcedure_PLMProfile_Expand uses only the values. With expandRel set to false, only the
	 * ten object paths are returned.
	 */
	public Map<String, String> generateAllStatements(boolean expandRel) {
		Log("Generating statements ... ");

		// Clearing is needed because the maps outlive the call. Otherwise the relationship paths
		// from an earlier call with true would leak into a later call with false.
		BOStatements.clear();
		RelStatements.clear();

		BOStatements.put("PLMProfileProcessingGroup","from[PLMProfiletoPLMProfileProcessingGroup].to.physicalid");
		BOStatements.put("PLMProfileCheckInstance","from[PLMProfiletoPLMProfileCheckInstance].to.physicalid");
		BOStatements.put("PLMCheckInstance","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheckInstance].to.physicalid");
		BOStatements.put("PLMCheck","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheck].to.physicalid");
		BOStatements.put("StopCondition","from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMStopCondition].to.physicalid");
		BOStatements.put("PLMCheckPreCond","from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMPreCondCheck].to.physicalid");
		BOStatements.put("PLMFilteringCheck","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMFilteringCheck].to.physicalid");
		BOStatements.put("PlmParameterSource","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheck].to.from[ParameterAggregation].to.physicalid");
		BOStatements.put("PlmParameterCopy","from[PLMProfiletoPLMProfileCheckInstance].to.from[ParameterAggregation].to.physicalid");
		BOStatements.put("PLMRuleSet","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheck].to.to[PLMCheckInstance].from.physicalid");

		if(expandRel) {

			// These ten paths return relationship ids rather than object ids. They are added only
			// when expandRel is true, so a completion can include the links along with the
			// objects.
			RelStatements.put("RelPLMCheckPLMRuleSet", "from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheck].to.to[PLMCheckInstance].physicalid");
			RelStatements.put("RelPpciPlmParameter", "from[PLMProfiletoPLMProfileCheckInstance].to.from[ParameterAggregation].physicalid");
			RelStatements.put("RelPLMCheckPlmParameter", "from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheck].to.from[ParameterAggregation].physicalid");
			RelStatements.put("RelPpciPLMFilteringCheck", "from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMFilteringCheck].physicalid");
			RelStatements.put("RelPgPLMCheckPreCond", "from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMPreCondCheck].physicalid");
			RelStatements.put("RelPgPLMStopCondition", "from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMStopCondition].physicalid");
			RelStatements.put("RelPpciPci", "from[PLMProfiletoPLMProfileCheckInstance].to.relationship[PLMProfileCheckInstancetoPLMCheckInstance].physicalid");
			RelStatements.put("RelPpciPLMCheck", "from[PLMProfiletoPLMProfileCheckInstance].to.relationship[PLMProfileCheckInstancetoPLMCheck].physicalid");
			RelStatements.put("RelPLMProfilePpci","relationship[PLMProfiletoPLMProfileCheckInstance].physicalid");
			RelStatements.put("RelPLMProfilePg","relationship[PLMProfiletoPLMProfileProcessingGroup].physicalid");
		}

		// The result is a new map, so a later generate call that clears the fields does not change
		// what an earlier caller holds. No key is shared between the two maps, because every
		// relationship key starts with "Rel", so neither putAll overwrites the other.
		Map<String, String> allSelectables = new HashMap<String, String>();
		allSelectables.putAll(BOStatements);
		allSelectables.putAll(RelStatements);

		return allSelectables;

	}
	/*************************************************************************
	 *  End of PPM Open - Statements
	 *************************************************************************/

	public Map<String, String> generateOnlyERStatements(boolean expandRel) {
		// This is a smaller set: five object paths and, with expandRel, four relationship paths.
		// Its PlmParameter entry uses the same path as PlmParameterCopy in generateAllStatements.
		BOStatements.clear();
		RelStatements.clear();

		BOStatements.put("PLMCheckInstance","from[PLMProfiletoPLMProfileCheckInstance].to.from[PLMProfileCheckInstancetoPLMCheckInstance].to.physicalid");
		BOStatements.put("PLMProfileProcessingGroup","from[PLMProfiletoPLMProfileProcessingGroup].to.physicalid");
		BOStatements.put("PLMProfileCheckInstance","from[PLMProfiletoPLMProfileCheckInstance].to.physicalid");
		BOStatements.put("StopCondition","from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMStopCondition].to.physicalid");
		BOStatements.put("PlmParameter","from[PLMProfiletoPLMProfileCheckInstance].to.from[ParameterAggregation].to.physicalid");

		if(expandRel) {
			RelStatements.put("RelPLMProfilePg","relationship[PLMProfiletoPLMProfileProcessingGroup].physicalid");
			RelStatements.put("RelPLMProfilePpci","relationship[PLMProfiletoPLMProfileCheckInstance].physicalid");
			RelStatements.put("RelPgPLMStopCondition", "from[PLMProfiletoPLMProfileProcessingGroup].to.from[PLMProfileProcessingGrouptoPLMStopCondition].physicalid");
			RelStatements.put("RelPpciPlmParameter", "from[PLMProfiletoPLMProfileCheckInstance].to.from[ParameterAggregation].physicalid");
		}

		Map<String, String> allSelectables = new HashMap<String, String>();
		allSelectables.putAll(BOStatements);
		allSelectables.putAll(RelStatements);

		return allSelectables;
	}

	public static void Log(String logstr) {
		if (trace_activated)
			System.out.println(PLMProfile_QueryManager.class.getName() + ": " + logstr);
	}

	/**
	 * Values are collected row by row and, within a row, in the order of the selectables.
	 * Duplicates are kept. For example, one profile with two processing groups, queried with the
	 * processing group path and the matching relationship path, gives four strings.
	 */
	public List<String> fetchResult(QueryIterator queryIterator, StringList selectables) {
		Log("[I] Fetching result ... ");
		List<String> aResult = new ArrayList<>();

		// A null iterator gives an empty list instead of an exception.
		if (queryIterator == null)
			return aResult;

		// The iterator is consumed here, so a second fetchResult on the same iterator would not
		// see these rows again.
		queryIterator.stream().forEach(currentObject -> {
			for (String selectKey : selectables) {
				StringList resultList = currentObject.getSelectDataList(selectKey);
				// A null list is skipped, so that select adds nothing for that row.
				if (resultList != null) {
					Log(" === ");
					aResult.addAll(resultList);
				}
			}
		});

		return aResult;
	}

	/**
	 * The ids are passed directly to the query. The returned iterator must be closed by the caller
	 * after it has been read.
	 */
	public QueryIterator runQuery(Context context, StringList ids, StringList selectables) {
		Log("[I] Running query ... ");
		QueryIterator results = null;

		try {
			// A MatrixException is rethrown, so callers can tell a failed query from one with no rows.
			results = QueryParams.getParams().setIds(ids).setSelectStatements(selectables).exec(context);

		} catch (MatrixException e) {
			// The MatrixException is wrapped in an unchecked exception that keeps its message and
			// cause, so fetch and its callers need no throws clause.
			throw new RuntimeException(e.getMessage(), e);

		}
		return results;

	}

	/**
	 * The HashSet drops duplicates and ordering. Callers such as PLMProfile_Lifecycle still filter
	 * out null and empty values themselves.
	 */
	public Set<String> fetch(Context ctx, StringList ids, StringList selectables) {
		Log("[I] Fetching ... ");

		QueryIterator results = runQuery(ctx, ids, selectables);
		List<String> idList = fetchResult(results, selectables);
		// The iterator is closed after fetchResult has consumed it. The null check matches the
		// null that runQuery can return when exec yields nothing.
		if (results != null)
			results.close();

		return new HashSet<>(idList);
	}
}
