/*
 * Declares a Titanium Kroll module whose only work is writing one debug log line under its tag
 * when the application is created.
 */
package com.dalvafen.EseeRadar;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class EseeRadarModule extends KrollModule
{
	private static final String LCAT = "EseeRadarModule";

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
	}
}
