// Stand-in for Titanium's KrollFunction: a script function that native code calls back.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction
{
	Object call(KrollObject krollObject, HashMap args);
}
