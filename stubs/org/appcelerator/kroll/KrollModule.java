// Stand-in for Titanium's KrollModule: a module proxy, and the list of module infos the app registers.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class KrollModule extends KrollProxy
{
	private static final List<KrollModuleInfo> customModuleInfoList = new ArrayList<>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfoList.add(info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfoList()
	{
		return customModuleInfoList;
	}

	public void onDestroy(Activity activity)
	{
	}
}
