// Stand-in for Baidu push's PushManager (a push service, not served): binding tells the app's
// receiver of the result at once, through the receiver's own broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager
{
	/** Error code of a bind without an api key. */
	public static final int ERROR_NO_API_KEY = 1;

	public static void startWork(Context context, int loginType, String apiKey)
	{
		Intent intent = PushMessageReceiver.intent(context, PushMessageReceiver.ACTION_METHOD)
			.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		if (apiKey == null || apiKey.isEmpty()) {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
		} else {
			// Unlike Baidu's service, no user id is sent and the channel id is derived from the
			// key.
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
				.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey)
				.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, UUID.nameUUIDFromBytes(apiKey.getBytes()).toString());
		}
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context)
	{
		context.sendBroadcast(PushMessageReceiver.intent(context, PushMessageReceiver.ACTION_METHOD)
			.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_UNBIND)
			.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0));
	}
}
