// Stand-in for the GCM client library's GCMBaseIntentService (not served): hands a registration or
// a message intent to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the GCM library's service, this holds no wake lock, never retries an error and hands
 * deleted-message notices to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra(GCMRegistrar.EXTRA_ERROR)) {
				onError(this, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			} else if (intent.hasExtra(GCMRegistrar.EXTRA_UNREGISTERED)) {
				onUnregistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
			} else {
				onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
			}
		}
	}
}
