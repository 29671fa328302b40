/*
 * Handles push callbacks from the GCM base service, logging errors and registration changes under
 * the tag "Push". On a message, the "message" extra goes first to one static listener shared by
 * every instance of the service. The same text then becomes the body of a notification whose tap
 * opens the app's launch activity with the incoming extras. setMyLinstener has to run before any
 * message arrives, because onMessage calls the listener without checking it.
 */
package com.talrebex.cda10011;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Static, so the listener set through setMyLinstener stays the same whatever service instance
	 * the system creates; a later call replaces the earlier listener.
	 */
	private static  GCMLinstener mylinstener;
	public GCMIntentService() {
		super();
	}
	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.v("Push", "onError");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The listener receives the raw extra, which may be null if the message had no "message"
		// key.
		mylinstener.getMesage(intent.getStringExtra("message"));
		Log.i("Push", "onMessage 回调");
        String info=intent.getStringExtra("message");
        // FLAG_ONE_SHOT lets the tap intent fire once; it opens the app's launcher activity with
        // the received extras.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName()).putExtras(intent);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is the fixed text "title"; only the body changes from one message to the next.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setContentTitle("title")//设置通知栏标题
                .setContentText(info) //设置通知栏显示内容
                .setAutoCancel(true)
                .setSmallIcon(getApplicationInfo().icon)
                .setSound(defaultSoundUri)//设置通知铃声
                .setContentIntent(pendingIntent);//设置通知栏点击意图
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Id 0 is used for every message, so each new one replaces the notification left by the
        // one before.
        notificationManager.notify(0, notificationBuilder.build());
    }

	@Override
	protected void onRegistered(Context context, String token) {
		Log.v("Push", "onRegistered " + token);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.v("Push", "onUnregistered");
	}
	
	public interface GCMLinstener
	{
		public void getMesage(String message);
	}
	/**
	 * Callers register here once, before messages start, since the field is read unguarded in
	 * onMessage.
	 */
	public static void setMyLinstener(GCMLinstener linstener)
	{
		mylinstener = linstener;
	}
}
