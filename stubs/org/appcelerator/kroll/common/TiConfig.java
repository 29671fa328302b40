// Stand-in for Titanium's kroll TiConfig: the debug-log switch.
package org.appcelerator.kroll.common;

public class TiConfig
{
	public static boolean LOGD = false;
}
