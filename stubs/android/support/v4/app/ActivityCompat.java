// Stand-in for the newer support library's ActivityCompat (r7's has no
// shouldShowRequestPermissionRationale): handed on to the activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat
{
	/**
	 * Unlike the support library, there is no API 23 check, so the activity is always asked.
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission)
	{
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
