// Stand-in for Titanium's TiBaseActivity: routes the answer to a permission request to the script
// callback registered for its request code.
package org.appcelerator.titanium;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollObject;

public class TiBaseActivity extends Activity
{
	private static final Map<Integer, KrollFunction> permissionCallbacks = new HashMap<>();
	private static final Map<Integer, KrollObject> permissionContexts = new HashMap<>();

	public static void registerPermissionRequestCallback(int requestCode, KrollFunction callback, KrollObject context)
	{
		permissionCallbacks.put(requestCode, callback);
		permissionContexts.put(requestCode, context);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		KrollFunction callback = permissionCallbacks.remove(requestCode);
		KrollObject context = permissionContexts.remove(requestCode);
		if (callback == null) {
			return;
		}
		boolean granted = true;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		// Unlike Titanium, where the event passed to the permission callback also carries an error
		// message when a permission is denied, this stub's event holds only code (the request
		// code) and success.
		HashMap<String, Object> event = new HashMap<>();
		event.put("code", requestCode);
		event.put("success", granted);
		callback.call(context, event);
	}
}
