// Stand-in for Titanium's util TiConfig: the debug-log switch.
package org.appcelerator.titanium.util;

public class TiConfig
{
	public static boolean LOGD = false;
}
