/* Stand-in for the platform's API, which cannot be had here: the lifecycle extension type the platform calls. */
package com.lanvebex.lifecycle.itf;

import matrix.db.Context;

public abstract class ENOLifecycleExtensionAdapter {

	public abstract String Preprocess(Context context, String actionName, boolean ripplePropagationAction,
			CompletionObject completionObject);

	public abstract String Postprocess(Context context, String actionName, boolean ripplePropagationAction,
			CompletionObject completionObject);
}
