/*
 * Checks the wifi module from a script's point of view. Each test drives WifiScanModule through
 * its public calls and lets Robolectric's wifi shadow or a broadcast play the system's part. It
 * then reads the outcome from the events the module fires to listeners added with Events.listen.
 * Scan results arrive as one JSON string per broadcast, connect and disconnect each report through
 * their own event, and two calls open system settings pages.
 */
package com.dalvafen.wifi;

import static com.talrebex.haiercam.Events.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.talrebex.haiercam.Events;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiScanModuleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@Test
	public void scanResultsFireTheListAsJson() throws Exception {
		WifiScanModule module = new WifiScanModule();
		// Listening before startGetWifiList means no list event can be missed, and await(n) counts
		// every call this listener has seen.
		Events list = Events.listen(module, "getWifiListCallBack");
		// With this set, the shadow gives every network the same fixed fraction of the level range
		// whatever its RSSI, so the 49 expected below follows from this 0.5 and not from -50 dBm.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		module.startGetWifiList();
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK]", -50, 2412),
				ShadowScanResult.newInstance("Office", "00:00:00:00:00:02", "[ESS]", -100, 5180)));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		JSONArray json = new JSONArray((String) list.await(1).get("getWifiListCallBack"));
		assertEquals(2, json.length());
		assertEquals("Home", json.getJSONObject(0).getString("name"));
		assertEquals(49, json.getJSONObject(0).getInt("level"));
		// The test expects 2412 MHz to be reported as "2.4G" and 5180 MHz as "5.0G".
		assertEquals("2.4G", json.getJSONObject(0).getString("frequency"));
		assertEquals("5.0G", json.getJSONObject(1).getString("frequency"));

		shadowOf(wifi).setScanResults(Collections.emptyList());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// An empty scan is expected as the second call, carrying an empty string rather than "[]".
		assertEquals("", list.await(2).get("getWifiListCallBack"));
		module.endGetWifiList();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Thread.sleep(50);
		// The count is still two: after endGetWifiList, a scan broadcast is expected to add no
		// list event.
		assertEquals(2, list.calls.size());
	}

	@Test
	public void connectAndDisconnectReportTheirOutcome() {
		WifiScanModule module = new WifiScanModule();
		Events connected = Events.listen(module, "connectWificallback");
		Events failed = Events.listen(module, "wifiFailCallback");
		Events disconnected = Events.listen(module, "disConnectWifiCallBack");
		HashMap<String, Object> rec = new HashMap<>();
		rec.put("name", "Home");
		rec.put("password", "secret123");
		// A non-empty password is expected to add a configured network whose SSID is wrapped in
		// double quotes and which uses WPA-PSK key management.
		module.connectWifi(rec);
		assertEquals(WifiScan.CONNECT_SUCCESS, connected.await(1).get("connectWificallback"));
		assertEquals("\"Home\"", wifi.getConfiguredNetworks().get(0).SSID);
		assertTrue(wifi.getConfiguredNetworks().get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		// An empty password still connects, but as an open network (KeyMgmt.NONE), added as the
		// second configured network.
		module.connectWifi(map("name", "Cafe", "password", ""));
		assertEquals(WifiScan.CONNECT_SUCCESS, connected.await(2).get("connectWificallback"));
		assertTrue(wifi.getConfiguredNetworks().get(1).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		// With the password key absent, not merely empty, the same map is expected to raise the
		// fail event instead of a success.
		rec.remove("password");
		module.connectWifi(rec);
		failed.await(1);
		module.disConnectWifi();
		disconnected.await(1);
	}

	@Test
	public void settingsPagesOpen() {
		WifiScanModule module = new WifiScanModule();
		module.pushToWIFIList();
		// getNextStartedActivity takes intents off a queue in start order, so these two checks
		// must stay in the order of the calls.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		module.allowScanPage();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
