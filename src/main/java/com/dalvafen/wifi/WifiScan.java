/*
 * Wraps the system WifiManager for the script. StartScan registers a receiver once and asks for a
 * scan, and the receiver turns each result batch into SSID names and hands names and full results
 * to the scan listener; EndScan unregisters it. Connecting and disconnecting call WifiManager
 * directly and report to their listeners at once, on the caller's thread.
 */
package com.dalvafen.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描和连接WiFi: scans for networks, joins and leaves one, and opens the system's settings screens.
 */
public class WifiScan {
	/** onWifiConnectResult: the network was added and enabled. */
	public static final int CONNECT_SUCCESS = 0;
	/** onWifiConnectResult: the network could not be added. */
	public static final int CONNECT_ADD_FAILED = 1;
	/** onWifiConnectResult: the network was added but could not be enabled. */
	public static final int CONNECT_ENABLE_FAILED = 2;

	/**
	 * Each batch arrives twice: as SSID strings in scan order, and as the full ScanResult list.
	 */
	public interface WifiScanResultListener {
		void onWifiScanResult(List<String> list);

		void onWifiScanResultList(List<ScanResult> list);
	}

	public interface WifiConnectResultListener {
		void onWifiConnectResult(int result);
	}

	public interface WifiDisConnectResultListener {
		void onWifiDisConnectResult();
	}

	/**
	 * Used to register the receiver and to start settings screens; WifiManager comes from the
	 * application context.
	 */
	private final Context context;
	private final WifiManager wifiManager;
	private WifiScanResultListener scanResultListener;
	private WifiConnectResultListener connectResultListener;
	private WifiDisConnectResultListener disConnectResultListener;
	/**
	 * Non-null exactly while the receiver is registered, which StartScan and EndScan both check.
	 */
	private BroadcastReceiver scanReceiver;

	public WifiScan(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void setWifiScanResultListener(WifiScanResultListener listener) {
		scanResultListener = listener;
	}

	public void setWifiConnectResultListener(WifiConnectResultListener listener) {
		connectResultListener = listener;
	}

	public void setWifiDisConnectResultListener(WifiDisConnectResultListener listener) {
		disConnectResultListener = listener;
	}

	/** Listens for scan results and starts a scan; each batch goes to both scan callbacks. */
	public void StartScan() {
		if (scanReceiver == null) {
			scanReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					List<ScanResult> results = wifiManager.getScanResults();
					List<String> names = new ArrayList<String>();
					for (ScanResult result : results) {
						// Empty and repeated SSIDs are kept, so names lines up with results by
						// index.
						names.add(result.SSID);
					}
					// Batches that arrive with no listener set are dropped.
					if (scanResultListener != null) {
						scanResultListener.onWifiScanResult(names);
						scanResultListener.onWifiScanResultList(results);
					}
				}
			};
			context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		// Runs on every StartScan, so a second call only asks for another scan.
		wifiManager.startScan();
	}

	public void EndScan() {
		if (scanReceiver != null) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
	}

	/** Adds the network (WPA with a password, open without one) and enables it. */
	public void ConnectWifi(String ssid, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		// An empty password means an open network; a null one throws NullPointerException here.
		if (pwd.isEmpty()) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int result;
		// addNetwork returns -1 when the configuration is refused.
		int netId = wifiManager.addNetwork(config);
		if (netId == -1) {
			result = CONNECT_ADD_FAILED;
		} else if (wifiManager.enableNetwork(netId, true)) {
			result = CONNECT_SUCCESS;
		} else {
			result = CONNECT_ENABLE_FAILED;
		}
		if (connectResultListener != null) {
			// Reported before any association happens, so CONNECT_SUCCESS does not mean connected.
			connectResultListener.onWifiConnectResult(result);
		}
	}

	public void DisConnectWifi() {
		wifiManager.disconnect();
		if (disConnectResultListener != null) {
			disConnectResultListener.onWifiDisConnectResult();
		}
	}

	public void JumpToWifi() {
		// FLAG_ACTIVITY_NEW_TASK lets context start an activity even when it isn't an activity
		// itself.
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void JumpToDevolep() {
		context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
