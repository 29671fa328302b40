/*
 * Checks PermissionManagerModule against a Robolectric activity: permission lists given as JSON
 * reach the activity, the answer returns through the callback's success flag, the rationale check
 * looks at the first requested permission, and the settings calls open the app's details page.
 */
package com.dalvafen.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerModuleTest {
	@Test
	public void requestPermissionsAsksTheActivityAndTheCallbackHearsTheAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionManagerModule module = new PermissionManagerModule();
		assertEquals(1, module.getSDKVersionNumber());
		Events callback = new Events();
		module.requestPermissions("camera", callback);
		// A string that is not the JSON form requests nothing from the activity.
		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
		module.requestPermissions("{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}", callback);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, request.requestedPermissions);
		// One grant and one denial give success false; success is true only when every listed
		// permission is granted, as the second round shows.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals(false, callback.await(1).get("success"));

		module.requestPermissions("{\"permissions\":[\"android.permission.CAMERA\"]}", callback);
		request = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(true, callback.await(2).get("success"));
	}

	@Test
	public void rationaleChecksTheFirstPermission() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionManagerModule module = new PermissionManagerModule();
		module.requestPermissions("{\"permissions\":[\"android.permission.CAMERA\"]}", new Events());
		// 1 when the first permission needs no rationale, 0 once the package manager says one
		// should be shown, and -1 when the latest request listed no permissions.
		assertEquals(1, module.showRequsetRationale());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		assertEquals(0, module.showRequsetRationale());
		module.requestPermissions("{\"permissions\":[]}", new Events());
		assertEquals(-1, module.showRequsetRationale());
	}

	@Test
	public void settingsCallsOpenTheAppsDetailsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionManagerModule module = new PermissionManagerModule();
		module.startAppSetting();
		module.getWhichPhone();
		// startAppSetting and getWhichPhone each start one intent, so two started activities are
		// read back in turn, both for the package:com.talrebex.haiercam URI.
		for (int i = 0; i < 2; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
			assertEquals(Uri.parse("package:com.talrebex.haiercam"), intent.getData());
		}
	}
}
