/*
 * Checks under Robolectric how the alarm push module binds and unbinds with an API key, shows a
 * notification for each push message, counts arrivals and opens the app on a tap, plus the GCM
 * path through registration and the intent service. Each test sets up an activity and a fresh
 * module; broadcasts go only to this app's package, and the main looper is idled after each so
 * receivers have run before anything is asserted.
 */
package com.dalvafen.alarmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.talrebex.cda10011.GCMIntentService;
import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;
import static com.talrebex.haiercam.Events.map;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushModuleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private AlarmPushModule module;

	@Before
	public void start() {
		Robolectric.buildActivity(Activity.class).setup();
		module = new AlarmPushModule();
	}

	/** The receiver that messages register is the process's: stopping the work unregisters it. */
	@After
	public void stop() {
		module.stopWork();
		// Idling lets the unregistering finish before the next test registers again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void push(String action, String extra, String value) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(extra, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		// The most recent notification; this throws if none was posted.
		return all.get(all.size() - 1);
	}

	@Test
	public void startWorkBindsWithAKeyAndStopWorkUnbinds() {
		Events bound = Events.listen(module, "alarmPushOnBind");
		Events unbound = Events.listen(module, "alarmPushOnUnBind");
		// An empty key is expected to bind nothing.
		module.startWork(map("api_key", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bound.calls.size());
		module.startWork(map("api_key", "the-key"));
		String channel = (String) bound.await(1).get("channelId");
		assertFalse(channel.isEmpty());
		module.stopWork();
		// A clean unbind reports error code 0, and binding again gives back the same channel.
		assertEquals(0, unbound.await(1).get("errorCode"));
		module.startWork(map("api_key", "the-key"));
		assertEquals(channel, bound.await(2).get("channelId"));
	}

	@Test
	public void aMessageShowsANotificationAndAnArrivalCounts() {
		module.startWork(map("api_key", "the-key"));
		// The JSON's description becomes the text while the title is a fixed one, not the pushed
		// "t"; a message that is not JSON is shown as it is.
		push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, "{\"title\":\"t\",\"description\":\"Motion detected\"}");
		assertEquals("海尔视界", lastNotification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Motion detected", lastNotification().extras.getString(Notification.EXTRA_TEXT));
		push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, "plain text");
		assertEquals("plain text", lastNotification().extras.getString(Notification.EXTRA_TEXT));

		Events arrived = Events.listen(module, "alarmPushOnArrived");
		push(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, PushMessageReceiver.EXTRA_TITLE, "t");
		push(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, PushMessageReceiver.EXTRA_TITLE, "t");
		// Only the step is checked: each arrival raises pushNumber by one over the one before.
		assertEquals((Integer) arrived.await(1).get("pushNumber") + 1, arrived.await(2).get("pushNumber"));
	}

	@Test
	public void aClickOpensTheAppAndCallsOpenAlarmPage() throws Exception {
		Events openAlarmPage = new Events();
		Events clicked = Events.listen(module, "alarmPushOnClicked");
		module.startWork(map("api_key", "the-key"));
		// An Events object is passed as the openAlarmPage callback so its calls can be counted.
		module.launchApp(map("openAlarmPage", openAlarmPage));
		for (int i = 0; i < 3; i++) {
			push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, "door opened");
		}
		// Cleared so the next started activity can only come from the tap.
		shadowOf(app).clearNextStartedActivities();
		lastNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Three messages, one tap: exactly one activity start, one click event and one callback
		// call, and alarmPush.txt then holds the JSON shown.
		assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(1, clicked.calls.size());
		assertEquals(1, openAlarmPage.calls.size());
		File file = new File(app.getExternalFilesDir(null), "alarmPush.txt");
		assertEquals("{\"larmpush\":1}", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void registerGcmAndAGcmMessageReachTheModuleAndATapOpensTheApp() throws Exception {
		// registerGCM returns true and starts the registration intent aimed at the intent service.
		assertTrue(module.registerGCM(map("senderID", "1234")));
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrar.ACTION_REGISTRATION, registration.getAction());
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		int before = shadowOf(notifications).size();
		Robolectric.buildService(GCMIntentService.class, new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("message", "camera offline"))
				.create().startCommand(0, 1);
		// Polls up to 200 times at 20 ms, about 4 seconds, for the notification count to rise.
		for (int i = 0; i < 200 && shadowOf(notifications).size() == before; i++) {
			Thread.sleep(20);
		}
		assertEquals("camera offline", lastNotification().extras.getString(Notification.EXTRA_TEXT));
		// The notification uses the app's own icon, and its tap opens the activity with the
		// message as an extra.
		assertEquals(app.getApplicationInfo().icon, lastNotification().getSmallIcon().getResId());
		shadowOf(app).clearNextStartedActivities();
		lastNotification().contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
		assertEquals("camera offline", opened.getStringExtra("message"));
		// The service is also expected to log the message it got.
		assertTrue(ShadowLog.getLogsForTag("Lee").stream().anyMatch(log -> log.msg.equals("GCM msg = camera offline")));
	}
}
