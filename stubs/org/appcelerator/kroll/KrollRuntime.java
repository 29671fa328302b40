// Stand-in for Titanium's script runtime (the host program that loads these modules): it only keeps
// the runtime the app starts; there is no script engine here.
package org.appcelerator.kroll;

import android.content.Context;

public class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}
}
