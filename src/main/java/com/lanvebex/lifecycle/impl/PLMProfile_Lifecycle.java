package com.lanvebex.lifecycle.impl;

import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.lifecycle.itf.ENOLifecycleExtensionAdapter;
import com.lanvebex.qrcapps.completionservices.PLMProfile_QueryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Lifecycle extension for PLMProfile objects that, before Delete, Duplicate or Revise, adds each
 * profile's processing groups, stop conditions and profile check instances to the completion
 * table.
 */
public class PLMProfile_Lifecycle extends ENOLifecycleExtensionAdapter {

	private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMProfile_Lifecycle.class);
	
	private static void dumpCompletionTable(Hashtable<String, CompletionData> completionTable) {
		LOGGER.info("============================================================================================");
		LOGGER.info("| Id                    | Origin       | sources                   | type                  |");
		LOGGER.info("============================================================================================");
		
        Iterator<Map.Entry<String, CompletionData>> it = completionTable.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry<String, CompletionData> pair = it.next();  
        	String id = pair.getKey();
        	CompletionData data = pair.getValue();
        	String origin = data.getObjectOrigin();
        	ArrayList<String> sources = data.getObjectSource();
        	String type = data.getObjectType();
        	LOGGER.info("|" + id + "   | " + origin + " | " + sources.toString() + " | " + type + " |");
        }
		
	}
	
	
	/**constant string definitions**/
	private static final String SUCCESS_MESSAGE = "{\"result\": \"success\"}";

    /**
     * Completes the input PLMProfiles with their connected objects before a Delete, Duplicate or Revise operation.
     * @param context: the v6 context
     * @param actionName : It could be a Connect operation, Delete operation... 
     * @param ripplePropagationAction:Set to true if the operation (delete/connect) is part of a ripple propagated action otherwise false
     * @param completionObject : object holding the completion table to complete
     * @return a JSON success or failure message
     */
	
	public String Preprocess(Context context,
			String actionName,
			boolean ripplePropagationAction,
			CompletionObject completionObject)
	{

		// A null table from the completion object is replaced by a local empty table, so the run
		// succeeds but the caller never sees any additions.
		Hashtable<String, CompletionData> completionTable = (completionObject.getCompletionTable() != null)
				? completionObject.getCompletionTable() 
						: new Hashtable<String, CompletionData>();
		

		// Results are collected in a separate table and merged only after the loop, because
		// putting into completionTable while iterating its entry set would make the iterator fail.
		Hashtable<String, CompletionData> outputObjectNew = new Hashtable<String, CompletionData>();

		try {
			Iterator<Map.Entry<String, CompletionData>> it=completionTable.entrySet().iterator();
			while (it.hasNext()) {
				
				Map.Entry<String, CompletionData> pair = it.next();    
				String id = pair.getKey();
				
				// Only entries typed PLMProfile are expanded; every other entry is left as it
				// came.
				if(isValidType(context, pair.getValue().getObjectType())) {
					try {
						if (actionName.equals("Change Status")) {
						}
						if(actionName.equals("Delete") || actionName.equals("Duplicate") || actionName.equals("Revise")) {
							// Ids already in the output are overwritten by later profiles, so an
							// object shared by two profiles keeps the source of the last profile
							// processed.
							outputObjectNew.putAll(Completion(context, id));
						} 						
						
					} 
					catch (Exception e) {
						e.printStackTrace();
						// The first failing profile stops the whole run, and nothing from earlier
						// profiles is merged into the table.
						return Failure(e.getMessage());
					}
				}
			}

			// Merging overwrites input entries with the same id, so an input profile that is also
			// found by completion from another profile gets origin Completion.
			completionTable.putAll(outputObjectNew);
			// Drops any entry keyed by the empty string, whether it came from the input or from
			// the merge.
			if(completionTable.containsKey("")) {
				completionTable.remove("");
			}
		} catch (Exception e) {
			// The table is logged before the merge, because only the outer catch reaches this
			// point.
			dumpCompletionTable(completionTable);
			return Failure(e.getMessage());
		}
		
        return SUCCESS_MESSAGE;
		
	}

    /**
     * Builds the completion table of a single PLMProfile.
     * @param context: the v6 context
     * @param objectId
     * @return A hashtable containing the PLMProfile and its processing groups, stop conditions and profile check instances, keyed by id
     */
	
	private Hashtable<String, CompletionData> Completion(Context context, String objectId)  {
		
		return Completion( context, objectId, false);

	}

	/**
	 * Builds the table in three steps: the root profile, then its processing groups and each
	 * group's stop conditions, then its check instances. The expand flag is not read.
	 */
	private Hashtable<String, CompletionData> Completion(Context context, String objectId, boolean expand)  {


		Hashtable<String, CompletionData> singlePLMProfileCompletionTable = new Hashtable<String, CompletionData>();

		CompletionData rootProfileCD = new CompletionData();
		rootProfileCD.setObjectOrigin("Input");
		rootProfileCD.setObjectSource(new ArrayList<String>(Arrays.asList(objectId)));
		rootProfileCD.setObjectType("PLMProfile");

		// The root is keyed by its own id with itself as source, so it always appears in the
		// result even when no queries return rows.
		singlePLMProfileCompletionTable.put(objectId, rootProfileCD);

		PLMProfile_QueryManager qm = new PLMProfile_QueryManager();
		StringList selects;


		// Only the first select is used, the target physical id, so relationship ids are never
		// added here.
		selects = new StringList(qm.getPGStatement().get(0));

		for (String id :  qm.fetch(context, new StringList(objectId), selects)) {
			// Null and empty ids from rows without the relationship are skipped.
			if ((id != null) && !id.equals("")) {
				CompletionData processingGroupCD = new CompletionData();
				processingGroupCD.setObjectOrigin("Completion");
				processingGroupCD.setObjectSource(new ArrayList<String>(Arrays.asList(objectId)));
				processingGroupCD.setObjectType("PLMProfileProcessingGroup");

				singlePLMProfileCompletionTable.put(id, processingGroupCD);
				
				// Stop conditions are queried once per processing group, so their source is the
				// group and not the profile.
				selects = new StringList(qm.getPLMStopConditionStatement().get(0));

				for (String id2 :  qm.fetch(context, new StringList(id), selects)) {
					if ((id2 != null) && !id2.equals("")) {
						CompletionData stopConditionCD = new CompletionData();
						stopConditionCD.setObjectOrigin("Completion");
						stopConditionCD.setObjectSource(new ArrayList<String>(Arrays.asList(id)));
						stopConditionCD.setObjectType("PLMStopCondition");

						singlePLMProfileCompletionTable.put(id2, stopConditionCD);
						
					}
				}
				
			}
		}

		selects = new StringList(qm.getPPCIStatement().get(0));

		// The fetch returns a set, so an id that appears several times is added only once.
		for (String id :  qm.fetch(context, new StringList(objectId), selects)) {
			if ((id != null) && !id.equals("")) {
				CompletionData ppciCD = new CompletionData();
				ppciCD.setObjectOrigin("Completion");
				ppciCD.setObjectSource(new ArrayList<String>(Arrays.asList(objectId)));
				ppciCD.setObjectType("PLMProfileCheckInstance");

				singlePLMProfileCompletionTable.put(id, ppciCD);
			}
		}

		return singlePLMProfileCompletionTable;

	}

	/**
	 * Validate if the object type is valid for this completion definition
	 * @param context
	 * @param objectType
	 * @return true if the object type is valid
	 */


	public boolean isValidType(Context context, String objectType)
	{
	  boolean bReturnFlag = false;

	  List<String> acceptableTypes = new ArrayList<String>();

	  acceptableTypes.add("PLMProfile");

	  // PLMProfile is the only accepted type; a null objectType returns false.
	  if (acceptableTypes.contains(objectType)) {
	    bReturnFlag = true;
	  }

	  return bReturnFlag;

	}

	/**
	 * Nothing is done after the operation.
	 * @param context : the v6 Context
	 * @param actionName
	 * @param ripplePropagationAction
	 * @param completionObject
	 * @return the JSON success message
	 */
	@Override
	public String Postprocess(Context context, String actionName, boolean ripplePropagationAction, CompletionObject completionObject)
	{
		return SUCCESS_MESSAGE;
	}

	/**
	 * Builds the JSON failure message
	 * @param message: Exception message
	 * @return the JSON failure message
	 */
	private String Failure(String message) {
		// escape the message so that the JSON stays valid
		String escapedMessage = (message == null) ? null
				: message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
		// A null message gives the literal text null inside the quotes.
		return "{\"result\": \"failure\", \"message\": \"" + escapedMessage + "\"}";
	}
	

    
}
