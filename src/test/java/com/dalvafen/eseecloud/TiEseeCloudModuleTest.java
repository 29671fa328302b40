/*
 * Checks under Robolectric that the module passes script calls to the camera connection object and
 * turns its callbacks into script events, and that its LAN search, Wi-Fi, file, time zone, UDP
 * messaging, smart-link and doorbell calls behave as the tests expect. Each test sets up an
 * activity and a fresh module; the system properties some tests set to aim traffic at loopback
 * peers are cleared afterwards. Events.listen collects the events a module fires, and await(n)
 * gives the data of the n-th.
 */
package com.dalvafen.eseecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.dalvafen.video.GLVideoConnect;
import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;
import static com.talrebex.haiercam.Events.map;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class TiEseeCloudModuleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TiEseeCloudModule module;

	@Before
	public void start() {
		Robolectric.buildActivity(Activity.class).setup();
		// Clears the camera instance left by an earlier test before this test gets one.
		GLVideoConnect.destroyInstance();
		module = new TiEseeCloudModule();
	}

	@After
	public void clearSettings() {
		// These properties point datagram traffic at loopback peers; clearing them keeps them from
		// reaching later tests.
		for (String key : new String[] { "eseecloud.broadcastAddress", "eseecloud.multicastGroup", "smartlink.host", "smartlink.port" }) {
			System.clearProperty(key);
		}
	}


	/**
	 * camera.calls records each call as its name then its arguments, so a list built here compares
	 * equal to one entry.
	 */
	private static List<Object> call(Object... call) {
		return Arrays.asList(call);
	}

	@Test
	public void theCameraConnectionReachesTheCameraAndItsCallbacksReachTheScript() {
		module.setBundleid("com.talrebex.haiercam");
		GLVideoConnect camera = GLVideoConnect.getInstance();
		module.checkDevState(map("devId", "ESEE123", "devIp", "", "port", 0, "user", "admin", "pwd", "pw", "verify", "v1",
				"markingCode", 3, "msg", "m"));
		// With no device id the address is ip:port, and when verify is empty or absent user:pwd is
		// sent in its place, as the next call shows too.
		module.checkDevState(map("devId", "", "devIp", "127.0.0.1", "port", 34567, "user", "admin", "pwd", "pw", "verify", "",
				"markingCode", 4, "msg", "n"));
		assertEquals(call("Connect", "m", "ESEE123", "v1", 3), camera.calls.get(0));
		assertEquals(call("Connect", "n", "127.0.0.1:34567", "admin:pw", 4), camera.calls.get(1));
		module.checkDevState(map("devId", "ESEE124", "devIp", "", "port", 0, "user", "admin", "pwd", "pw", "markingCode", 5, "msg", "o"));
		assertEquals(call("Connect", "o", "ESEE124", "admin:pw", 5), camera.calls.get(2));
		assertEquals("127.0.0.1:34567", module.getConnect("n"));

		Events state = Events.listen(module, "checkDevStatecallback");
		// The status callback becomes a checkDevStatecallback event carrying state, markingCode
		// and msg.
		camera.mOnStatusListener.OnStatus(1L, 2, 0, 3, "m");
		assertEquals(map("state", 2, "markingCode", 3, "msg", "m"), state.await(1));

		Events channel = Events.listen(module, "openChannelCallback");
		String[] descriptions = { "P4_720", "P1", "P6", "C2", "CAM", "X9" };
		// Expected device type for each channel description, checked in order; CAM and X9 both
		// give 0.
		int[] types = { 4, 2, 3, 1, 0, 0 };
		for (int i = 0; i < descriptions.length; i++) {
			camera.mOnOpenChannelSuccessLinstener.OpenChannelSuccessListener(0, 1, descriptions[i]);
			// The description is the assertion message, so a failure names the case.
			assertEquals(descriptions[i], types[i], channel.await(i + 1).get("mDeviceType"));
		}

		Events reply = Events.listen(module, "reqInfoCallback");
		module.sendMessage(map("message", "{\"cmd\":1}", "markingCode", 3, "msg", "m"));
		assertEquals(call("SendData", "m", "{\"cmd\":1}", 3), camera.calls.get(camera.calls.size() - 1));
		// The reply bytes reach the script as text with their device and marking code.
		camera.mOnVconDataListener.OnVconData(3, "{\"ok\":true}".getBytes(), "dev");
		assertEquals(map("info", "{\"ok\":true}", "dev", "dev", "markingCode", 3), reply.await(1));

		module.closeDevState(map("markingCode", 3, "msg", "m"));
		assertEquals("0", module.CheckTutkDevOnline(map("msg", "m", "tutkid", "T1", "timeout", 5)));
		assertEquals(0, module.setAddr("pas.invalid", 7000));
		// containsAll checks only that these calls were made, not where they sit in the log.
		assertTrue(camera.calls.containsAll(Arrays.asList(call("DisConnect", "m", 3), call("DoCheckTutkOnline", "m", "T1", 5),
				call("setAddr", "pas.invalid", 7000))));
		Events online = Events.listen(module, "OnCheckTutkDevOnline");
		camera.mOnCheckTUTKDevOnlineListener.OnCheckTutkDevOnline(1, "m");
		assertEquals(map("state", 1, "msg", "m"), online.await(1));

		Events alarms = Events.listen(module, "OnPullAlarmmsg");
		module.pullAlarmmsg(map("msg", "m", "channel", 2));
		assertEquals(call("PullAlarmmsg", "m", 2), camera.calls.get(camera.calls.size() - 1));
		// Of the alarm's many fields, only status, timestamp, event, height and image size are
		// compared.
		camera.mOnPullAlarmmsgListener.OnPullAlarmmsg(1, 0, 1700000000L, "2023-11-14 22:13:20", "motion", 0, 1280, 720, 15, 0,
				10, 2.5f, 1, 1280, new byte[] { 7 });
		HashMap alarm = alarms.await(1);
		assertEquals(call(1, 1700000000L, "motion", 720, 2.5f), call(alarm.get("status"), alarm.get("timestamp"),
				alarm.get("event"), alarm.get("height"), alarm.get("imagesize")));

		module.destoryConnect();
		// The wait allows up to 5 seconds for destroyInstance to appear in the log.
		long end = System.currentTimeMillis() + 5000;
		while (!camera.calls.contains(call("destroyInstance")) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertTrue(camera.calls.contains(call("destroyInstance")));
	}

	@Test
	public void lanSearchFiresEachDeviceThenAClosingEvent() throws Exception {
		module.setBundleid("com.talrebex.haiercam");
		// One device preloaded for the search; its id and channel count show up in the event's
		// JSON.
		GLVideoConnect.getInstance().lanDevices.add(new Object[] { "ESEE1", "127.0.0.1", 34567, 4, "NVR" });
		Events found = Events.listen(module, "lanSearchAllDev");
		module.lanSearchAllDev();
		JSONObject device = new JSONObject((String) found.await(1).get("deviceInfo"));
		assertEquals("ESEE1", device.getString("id"));
		assertEquals(4, device.getInt("maxChlCount"));
		// The search ends with a closing event with empty deviceInfo, and a second search reports
		// the device again before its own closing event.
		assertEquals(map("searchEnding", true, "deviceInfo", ""), found.await(2));
		module.lanSearchAllDev();
		assertEquals(false, found.await(3).get("searchEnding"));
		assertEquals(map("searchEnding", true, "deviceInfo", ""), found.await(4));
	}

	@Test
	public void theDeviceAndFileCallsWorkOnTheirTargets() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("Home", module.getSSID(new Object[0]));
		wifi.setWifiEnabled(false);
		// With Wi-Fi off the SSID is the text NOT FOUND.
		assertEquals("NOT FOUND", module.getSSID(new Object[0]));

		assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath(), module.getExternalFilesDir());
		assertEquals(Environment.getExternalStorageDirectory().toString(), module.getSDCarePath());
		File dir = new File(tmp.getRoot(), "album");
		assertTrue(module.mkdir(map("dir", dir.getPath())));
		// mkdir and createNewFile return false when the target already exists.
		assertFalse(module.mkdir(map("dir", dir.getPath())));
		File file = new File(dir, "a.jpg");
		assertTrue(module.createNewFile(map("fileName", file.getPath())));
		assertFalse(module.createNewFile(map("fileName", file.getPath())));
		assertTrue(module.scanFile(map("fileScan", file.getPath())));
		File moved = new File(tmp.getRoot(), "b.jpg");
		assertTrue(module.moveFile(map("fileName", file.getPath(), "moveName", moved.getPath())));
		// After the move scanFile fails on the old path, and a second move fails since the source
		// is gone.
		assertFalse(module.scanFile(map("fileScan", file.getPath())));
		assertTrue(moved.exists());
		assertFalse(module.moveFile(map("fileName", file.getPath(), "moveName", moved.getPath())));

		TimeZone zone = TimeZone.getDefault();
		// Switches the default to a zone that differs from the starting one; setTimeZone is
		// expected to put the starting zone back.
		TimeZone.setDefault(TimeZone.getTimeZone(zone.getID().equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo"));
		module.setTimeZone();
		assertEquals(zone.getID(), TimeZone.getDefault().getID());
	}

	@Test
	public void postMessageSendsTheTextAndFiresEachReply() throws Exception {
		System.setProperty("eseecloud.broadcastAddress", "127.0.0.1");
		// Broadcast and multicast both go to loopback so the peer receives the datagram.
		System.setProperty("eseecloud.multicastGroup", "127.0.0.1");
		// A 5 second timeout turns a missing datagram into a failure rather than a hang.
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			peer.setSoTimeout(5000);
			Events replies = Events.listen(module, "postMessage");
			// The message text, a second value and the peer's port as a string.
			module.postMessage(new Object[] { new Object[] { "who is there", "x", String.valueOf(peer.getLocalPort()) } });
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			peer.receive(packet);
			assertEquals("who is there", new String(packet.getData(), 0, packet.getLength()));
			for (String answer : new String[] { "camera 1", "camera 2" }) {
				// Each reply goes back to the sender's address and fires its own postMessage
				// event, in order.
				peer.send(new DatagramPacket(answer.getBytes(), answer.length(), packet.getSocketAddress()));
			}
			assertEquals("camera 1", replies.await(1).get("data"));
			assertEquals("camera 2", replies.await(2).get("data"));
		}
	}

	@Test
	public void smartLinkSendsUntilEndedAndReportsAFailedSend() throws Exception {
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			peer.setSoTimeout(5000);
			System.setProperty("smartlink.host", "127.0.0.1");
			System.setProperty("smartlink.port", String.valueOf(peer.getLocalPort()));
			Events failed = Events.listen(module, "smartLinkCallBack");
			module.startSmartLink(map("smartLinkMsg", "Home:secret", "smartLinkTime", 10));
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			// Two receipts show the message is sent more than once.
			for (int i = 0; i < 2; i++) {
				peer.receive(packet);
				assertEquals("Home:secret", new String(packet.getData(), 0, packet.getLength()));
			}
			module.endSmartLink();
			Thread.sleep(300);
			peer.setSoTimeout(300);
			try {
				// After ending, the drain stops only once 300 ms pass with no datagram, so the
				// sending must have stopped.
				while (true) {
					peer.receive(packet);
				}
			} catch (java.net.SocketTimeoutException e) {
				// no more sends
			}
			assertEquals(0, failed.calls.size());

			// Port 0 makes the send fail, which is expected to report -1.
			System.setProperty("smartlink.port", "0");
			module.startSmartLink(map("smartLinkMsg", "Home:secret", "smartLinkTime", 10));
			assertEquals(-1, failed.await(1).get("smartLinkCallBack"));
			module.endSmartLink();
		}
	}

	@Test
	public void theDoorbellReportsItsBytesAndKeepsAHeartbeat() throws Exception {
		// Backlog 1 on loopback; each connect is taken by one accept.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Events connected = Events.listen(module, "doorbellConnected");
			Events alert = Events.listen(module, "doorbellAlert");
			Events near = Events.listen(module, "doorbellNear");
			Events disconnected = Events.listen(module, "doorbellDisconnect");
			module.connectDoorbell("127.0.0.1", server.getLocalPort());
			Socket doorbell = server.accept();
			doorbell.setSoTimeout(5000);
			connected.await(1);
			// Byte 0x82 is expected to fire doorbellAlert and 0x81 doorbellNear.
			doorbell.getOutputStream().write(0x82);
			alert.await(1);
			doorbell.getOutputStream().write(0x81);
			near.await(1);

			// The sleep lets the module read the bytes first; then 4.9 s of looper time bring no
			// heartbeat, while the next 0.1 s bring a 0x80 byte.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
			assertEquals(0, doorbell.getInputStream().available());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(0x80, doorbell.getInputStream().read());
			// After answering with 0x80, another 5 s of looper time brings the next heartbeat.
			doorbell.getOutputStream().write(0x80);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(0x80, doorbell.getInputStream().read());

			module.disconnectDoorbell();
			disconnected.await(1);

			// A second module sees a disconnect when the server closes at once, then can connect
			// again and still gets alerts.
			TiEseeCloudModule other = new TiEseeCloudModule();
			Events lost = Events.listen(other, "doorbellDisconnect");
			other.connectDoorbell("127.0.0.1", server.getLocalPort());
			server.accept().close();
			lost.await(1);
			Events again = Events.listen(other, "doorbellAlert");
			other.connectDoorbell("127.0.0.1", server.getLocalPort());
			try (Socket doorbell2 = server.accept()) {
				doorbell2.getOutputStream().write(0x82);
				again.await(1);
			}
		}
	}
}
