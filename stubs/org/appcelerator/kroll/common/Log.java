// Stand-in for Titanium's kroll Log: hands on to Android's log.
package org.appcelerator.kroll.common;

public class Log
{
	public static int d(String tag, String msg)
	{
		return android.util.Log.d(tag, msg);
	}

	public static int i(String tag, String msg)
	{
		return android.util.Log.i(tag, msg);
	}

	public static int e(String tag, String msg)
	{
		return android.util.Log.e(tag, msg);
	}
}
