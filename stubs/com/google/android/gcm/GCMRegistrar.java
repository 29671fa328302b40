// Stand-in for the GCM client library's GCMRegistrar (not served). There is no GCM server: register
// hands the app's own GCM service a registration id made from the sender ids, as the server's
// answer would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws unless the app declares a service for both GCM actions. */
	public static void checkManifest(Context context)
	{
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE }) {
			if (services(context, action).isEmpty()) {
				throw new IllegalStateException("No service of " + context.getPackageName() + " handles " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds)
	{
		String id = UUID.nameUUIDFromBytes(String.join(",", senderIds).getBytes()).toString();
		for (ResolveInfo info : services(context, ACTION_REGISTRATION)) {
			context.startService(new Intent(ACTION_REGISTRATION)
				.setClassName(context.getPackageName(), info.serviceInfo.name)
				.putExtra(EXTRA_REGISTRATION_ID, id));
		}
	}

	private static List<ResolveInfo> services(Context context, String action)
	{
		return context.getPackageManager().queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0);
	}
}
