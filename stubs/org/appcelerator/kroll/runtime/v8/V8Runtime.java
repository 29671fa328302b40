// Stand-in for Titanium's V8 runtime: records each external module's bootstrap class under its id.
// Nothing calls the native bootstrap, since there is no V8 here.
package org.appcelerator.kroll.runtime.v8;

import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollRuntime;

public class V8Runtime extends KrollRuntime
{
	public final Map<String, Class<? extends KrollExternalModule>> externalModules = new LinkedHashMap<>();

	public void addExternalModule(String id, Class<? extends KrollExternalModule> bootstrapClass)
	{
		externalModules.put(id, bootstrapClass);
	}
}
