/* Stand-in for the platform's API, which cannot be had here: the completion procedure type the platform calls. */
package com.lanvebex.i3dx.completion.procedure;

import java.util.List;

import matrix.db.Context;

public interface CompletionJava {

	List<String> main(Context context, List<String> rootObjects, List<String> args) throws Exception;
}
