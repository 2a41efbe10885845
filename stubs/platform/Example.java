/*
 * Plays the platform's part, which cannot be had here: opens the stand-in database on a data file,
 * hands a completion table of the root ids to the lifecycle extension, then the root ids to the
 * completion procedure, and prints what they return.
 * Arguments: <data file> <action name> <root id>...
 */
package platform;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;
import com.lanvebex.lifecycle.impl.PLMProfile_Lifecycle;
import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.lifecycle.itf.ENOLifecycleExtensionAdapter;
import com.lanvebex.qrcapps.completionservices.EKLProcedure_PLMProfile_Expand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import matrix.db.Context;

public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: <data file> <action name> <root id>...");
			System.exit(2);
		}
		Context context = new Context(args[0]);
		String actionName = args[1];
		List<String> rootIds = Arrays.asList(args).subList(2, args.length);

		Hashtable<String, CompletionData> completionTable = new Hashtable<String, CompletionData>();
		for (String id : rootIds) {
			CompletionData data = new CompletionData();
			data.setObjectOrigin("Input");
			data.setObjectSource(new ArrayList<String>(Arrays.asList(id)));
			data.setObjectType(context.getType(id));
			completionTable.put(id, data);
		}
		CompletionObject completionObject = new CompletionObject(completionTable);

		ENOLifecycleExtensionAdapter extension = new PLMProfile_Lifecycle();
		System.out.println("Preprocess: " + extension.Preprocess(context, actionName, false, completionObject));
		for (String id : new TreeSet<String>(completionTable.keySet())) {
			CompletionData data = completionTable.get(id);
			System.out.println(id + " " + data.getObjectOrigin() + " " + data.getObjectSource() + " " + data.getObjectType());
		}
		System.out.println("Postprocess: " + extension.Postprocess(context, actionName, false, completionObject));

		CompletionJava procedure = new EKLProcedure_PLMProfile_Expand();
		System.out.println("Expanded: " + new TreeSet<String>(procedure.main(context, rootIds, new ArrayList<String>())));
	}
}
