/*
 * Exposes Wi-Fi scanning, connecting and disconnecting to Titanium JavaScript by delegating to a
 * WifiScan helper and turning its listener callbacks into module events. onAppCreate stores the
 * application in a static field, which the constructor then reads to build the helper and register
 * this module as its scan, connect and disconnect listener, so onAppCreate must run first. Each
 * exposed method forwards to the helper and reports any exception as a "wifiFailCallback" event.
 * Scan results are sent to JavaScript as a JSON string of name, signal level and band.
 */
package com.dalvafen.wifi;

import android.annotation.TargetApi;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Kroll.module(name="WifiScan", id="com.dalvafen.wifi")
public class WifiScanModule extends KrollModule implements WifiScan.WifiScanResultListener,WifiScan.WifiConnectResultListener,WifiScan.WifiDisConnectResultListener
{

	// Standard Debugging variables
	
	private static final String LCAT = "ComDalvafenWifiModule";
	private static final boolean DBG = TiConfig.LOGD;

	private WifiScan mWifiScan;
	
	/**
	 * Shared by every instance; it stays null until onAppCreate runs.
	 */
	private static TiApplication apps;
	
	public WifiScanModule()
	{
		super();
		// Passes whatever onAppCreate stored, so a module built before that hands null to the
		// helper.
		init(apps);
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
		apps = app;
	}
	
	private void init(TiApplication apps)
	{
		try {
			// If this throws, mWifiScan stays null, and every later call fails with a
			// NullPointerException that its own catch reports as wifiFailCallback.
			mWifiScan = new WifiScan(apps);
			mWifiScan.setWifiConnectResultListener(this);
			mWifiScan.setWifiScanResultListener(this);
			mWifiScan.setWifiDisConnectResultListener(this);
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			Log.i("Lee", "wifiFailCallback");
			e.printStackTrace();
		}
		

	}
	
	@Kroll.method
	@TargetApi(Build.VERSION_CODES.M)
	public void startGetWifiList() {
		try {
			mWifiScan.StartScan();
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			Log.i("Lee", "wifiFailCallback");
			e.printStackTrace();
		}
	}
	
	@Kroll.method
	public void endGetWifiList() {
		try {
			mWifiScan.EndScan();
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			Log.i("Lee", "wifiFailCallback");
			e.printStackTrace();
		}
	}

	@Kroll.method
	public void connectWifi(HashMap rec) {
		
		String ssid = null;
		String pwd = null;
		
		try {
			
			if (rec.containsKey("name")) {
				ssid = (String)rec.get("name");
			}
			
			if (rec.containsKey("password")) {
				pwd = (String)rec.get("password");
			}
			
			// Both keys must be present with non-null values; a missing key, a null value, or a
			// non-String value (ClassCastException on the casts above) all end in the catch below
			// and fire wifiFailCallback.
			if (ssid != null && pwd != null) {
				mWifiScan.ConnectWifi(ssid, pwd);
				
			}else {
				throw new IllegalArgumentException("this ssid or pwd is null");
			}
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			Log.i("Lee", "wifiFailCallback");
			e.printStackTrace();
		}
	}

	@Kroll.method
	public void pushToWIFIList() {
		try {
			mWifiScan.JumpToWifi();
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			e.printStackTrace();
		}
	}

	@Kroll.method
	public void allowScanPage() {
		try {
			mWifiScan.JumpToDevolep();
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			e.printStackTrace();
		}
	}

	@Kroll.method
	public void disConnectWifi() {
		try {
			mWifiScan.DisConnectWifi();
		} catch (Exception e) {
			fireEvent("wifiFailCallback", null);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWifiScanResult(List<String> list) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			for(int i = 0; i < list.size(); ++i) {
				array.put(list.get(i));
				Log.d("wifiScanModule", "module " + list.get(i));
			}
		} catch (Exception e) {
			fireEvent("onWifiScanResultFailCallback", null);
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onWifiConnectResult(int result) {
		try {
			if (hasListeners("connectWificallback")) {
				HashMap hashMap = new HashMap();
				// The payload key repeats the event name, and the int result is passed through
				// unchanged.
				hashMap.put("connectWificallback", result);
				fireEvent("connectWificallback", hashMap);
			}
		} catch (Exception e) {
			fireEvent("onWifiConnectResultFailCallback", null);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWifiScanResultList(List<ScanResult> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); ++i) {
			
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("name", list.get(i).SSID);
				// With 100 levels, the RSSI in dBm is mapped to a value from 0 to 99.
				int level = WifiManager.calculateSignalLevel(list.get(i).level,100);
				obj.put("level", level);
				// Frequency is in MHz, so 2437 gives "2.4G" and 5180 gives "5.0G".
				if (list.get(i).frequency < 5000) {
					obj.put("frequency", "2.4G");
				}else {
					obj.put("frequency", "5.0G");
				}
				array.put(obj);
			} catch (JSONException e) {
				// Only the failing entry is dropped; the loop goes on with the remaining results.
				fireEvent("onWifiScanResultListFailCallback", null);
				e.printStackTrace();
			}
		}
		
		Log.i("Lee", "wifi = " + array.toString() + "   " + array.length());
		
		// Without a registered JavaScript listener the built array is discarded.
		if (hasListeners("getWifiListCallBack")) {
			HashMap hashMap = new HashMap();
			// An empty scan is reported as an empty string rather than "[]".
			if (array.length() == 0) {
				hashMap.put("getWifiListCallBack", "");
			} else {
				hashMap.put("getWifiListCallBack", array.toString());
			}
			fireEvent("getWifiListCallBack", hashMap);
		}
		
		
	}
	
	@Override
	public void onWifiDisConnectResult() {
		try {
			if (hasListeners("disConnectWifiCallBack")) {
				// The event carries no payload; only its arrival signals the disconnect.
				fireEvent("disConnectWifiCallBack", null);
			}
		} catch (Exception e) {
			fireEvent("onWifiDisConnectResultFailCallback", null);
			e.printStackTrace();
		}
	}
	
    
}
