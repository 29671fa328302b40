/*
 * Receives push-service callbacks, shows a notification for each message, and reports bind,
 * unbind, arrival and click events to a listener set through setListener. State shared across
 * instances is static: the listener, the pushNumber counter and a single OpenAppReceiver
 * registered on the application context. A tap on a notification built by onMessage broadcasts the
 * FILE_NOTIFICATION action. OpenAppReceiver catches that broadcast and runs the same click
 * handling as onNotificationClicked, which launches the app, informs the listener and rewrites
 * alarmPush.txt with a JSON flag. onUnbind removes the receiver again.
 */
package com.dalvafen.alarmpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Static, so setListener reaches every receiver instance the system creates; it is null until
	 * startWork sets it.
	 */
	private static CalbackListener listener;
	private NotificationManager nm;
	private AlarmManager am;
	private int appIcon;
	private String appName = null;
	private Context context;
	/**
	 * Shared by all instances: incremented on each message and each arrival, decremented on each
	 * click, and its current value is passed to the listener.
	 */
	private static int pushNumber = 0;
	/**
	 * Serves as the broadcast action for both the notification's PendingIntent and the
	 * OpenAppReceiver filter, so the two match.
	 */
	private String FILE_NOTIFICATION = "name";
	/**
	 * One for the process, registered on the application context, so that one click opens the app
	 * once.
	 */
	private static OpenAppReceiver openAppReceiver;

	public static void setListener(CalbackListener calbackListener) {
		listener = calbackListener;

	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Only a successful bind, errorCode 0, reaches the listener; failed binds are dropped.
		if (listener != null && errorCode == 0) {
			listener.onBind(channelId);
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// The receiver is unregistered only when a listener is set.
		if (listener != null) {
			listener.onUnBind(errorCode);
			unregisterReceiver(context);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		pushNumber++;
		// Fills appName and appIcon before the notification builder uses them.
		getApplicationInfo(context);
		// The first message registers the process's OpenAppReceiver, so clicking the notification
		// broadcasts FILE_NOTIFICATION to it.
		registerReceiver(context);
		try {
			JSONObject object = new JSONObject(message);
			// A JSON object with a description shows only that text. Plain text such as hello
			// fails to parse and is shown as is, and a JSON object without description shows its
			// whole string.
			if (object.has("description")) {
				message = (String) object.get("description");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
		final Intent intent = new Intent(FILE_NOTIFICATION);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(appName).setContentIntent(contentIntent)
				/* 设置通知(notification)将要显示的文本。 */
				.setContentText(message)
				/* 设置当用户点击后，通知自动消失，是进行删除通知操作 */
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				/* 设置小图标 */
				.setSmallIcon(appIcon);
		Notification notification = mBuilder.build();
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/**
		 * 参数一使用此编号区别不同的通知。如果两次编号相同，那么不会有两个通知发出。
		 */
		nm.notify(2, notification);
	}

	private void registerReceiver(Context context) {
		// The static check keeps registration to one per process; unregisterReceiver clears the
		// field, so a later message registers again.
		if (openAppReceiver != null) {
			return;
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(FILE_NOTIFICATION);
		openAppReceiver = new OpenAppReceiver();
		context.getApplicationContext().registerReceiver(openAppReceiver, mFilter);
	}

	private void unregisterReceiver(Context context) {
		if (openAppReceiver != null) {
			context.getApplicationContext().unregisterReceiver(openAppReceiver);
			openAppReceiver = null;
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Log.i("Lee", "onNotificationClicked..................");
		// Delegates to the private overload, the same path a tap on this class's own notification
		// takes through OpenAppReceiver.
		onNotificationClicked(context);
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		Log.i("Lee", "onNotificationArrived..............");
		pushNumber++;
		if (listener != null) {
			listener.alarmPushOnArrived(pushNumber);
		}
	}

	/**
	 * Implemented by AlarmPushModule; each method forwards one receiver event.
	 */
	public interface CalbackListener {
		public void alarmPushOnArrived(int pushNumber);

		public void alarmPushOnClicked(int pushNumber);

		public void onBind(String cid);

		public void onUnBind(int errorCode);

	}

	private void openApp(Context context) {
		try {
			String packName = context.getPackageName();
			Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
			intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
			intentToResolve.setPackage(packName);

			List<ResolveInfo> ris = context.getPackageManager()
					.queryIntentActivities(intentToResolve, 0);

			// Takes the first launcher activity of this package. An empty list throws here, the
			// catch below logs it, and no activity is started.
			ResolveInfo ri = ris.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK is needed because startActivity is called from a receiver context
				// rather than an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(packName, className);

				intent.setComponent(cn);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getApplicationInfo(Context context) {
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		appName = (String) pm.getApplicationLabel(applicationInfo);
		// appIcon is the drawable named appicon in this package; getIdentifier returns 0 when
		// there is none.
		appIcon = context.getResources().getIdentifier("appicon", "drawable",
				context.getPackageName()); // 通知的图标
	}

	/**
	 * As an inner class, onReceive runs the enclosing receiver's click handling and shares the
	 * static counter and listener.
	 */
	class OpenAppReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onNotificationClicked(context);
		}

	}

	private void onNotificationClicked(Context context) {
		pushNumber--;
		openApp(context);
		// The file is deleted and recreated on each click, so it holds just the latest flag.
		File destFile = new File(context.getExternalFilesDir(null)
				+ "/alarmPush.txt");
		if (!destFile.exists()) {
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			destFile.delete();
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		RandomAccessFile randomFile;
		try {
			// rwd mode writes content and metadata synchronously to the storage device.
			randomFile = new RandomAccessFile(destFile, "rwd");
			JSONObject jsonObject = new JSONObject();

			try {
				// The listener is told of the click before the file is written; larmpush is 1 when
				// a listener was set and 0 when it was not.
				if (listener != null) {
					listener.alarmPushOnClicked(pushNumber);
					jsonObject.put("larmpush", 1);
				} else {
					jsonObject.put("larmpush", 0);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			randomFile.write(jsonObject.toString().getBytes());
			randomFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
