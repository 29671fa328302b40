/*
 * Exposes push registration to JavaScript and relays receiver callbacks as Titanium events.
 * startWork stores the API key, makes this module the static listener of MyPushMessageReceiver and
 * starts the push service. After that, bind, unbind, arrival and click callbacks come back through
 * the CalbackListener methods, and each fires a matching event carrying one field. launchApp
 * stores a JavaScript function that every click also calls. registerGCM is a separate path: it
 * checks Google Play services and registers with GCM when a senderID is given.
 */
package com.dalvafen.alarmpush;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.talrebex.cda10011.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class AlarmPushModule extends KrollModule implements MyPushMessageReceiver.CalbackListener,  GCMIntentService.GCMLinstener{
	private static final String LCAT = "AlarmPushModule";
	private static final boolean DBG = TiConfig.LOGD;
	private String API_KEY = null;
	private TiApplication context = null;
	private KrollFunction successCallback = null;
	private int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private boolean isSupport = false;
	private String senderID = null;
	private int pushId = 123;
	/**
	 * Read from the manifest meta-data in the constructor and stays null if that read fails.
	 */
	private String SENDERID;
	private ApplicationInfo appInfo;
	
	public AlarmPushModule()
	{
		super();
		
		context = TiApplication.getInstance();
		// Any failure, including absent meta-data, is caught and printed, which leaves appInfo or
		// SENDERID null.
		try {
		     appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		     SENDERID = appInfo.metaData.getString("SENDERID");
		} catch (Exception e) {
		     e.printStackTrace();
		}
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
		// put module init code that needs to run when the application is created
	}

	// Methods
	@Kroll.method(retval = true)
	public String example()
	{
		Log.d(LCAT, "example called");
		return "hello world";
	}

	// Properties
	@Kroll.getProperty
	public String getExampleProp()
	{
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	@Kroll.setProperty
	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

	@Kroll.method(retval = true)
	public boolean registerGCM(@SuppressWarnings("rawtypes") HashMap dict){
		//check whether this phone supports alarmPush
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	    int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
	    // Only SUCCESS counts as support; any other status code, including a recoverable one,
	    // returns false without registering.
	    if(result == ConnectionResult.SUCCESS){
	    	GCMRegistrar.checkDevice(getActivity());
	        GCMRegistrar.checkManifest(getActivity());
	        isSupport = true;
	        // Without a senderID key the device and manifest checks still run and true is
	        // returned, but nothing is registered.
	        if(dict.containsKey("senderID")){
	        	senderID = (String) dict.get("senderID");
	        	
	        	GCMRegistrar.register(getActivity(), senderID);
	        	// The service object receives the manifest SENDERID, not the senderID argument,
	        	// and takes this module as its listener.
	        	GCMIntentService gcmIntentService  = new GCMIntentService(SENDERID);
	        	gcmIntentService.setMyLinstener(this);
	        }
	        
	    }else{
	    	isSupport = false;
	    }
		return isSupport;
	}

	@Override
	public void getMesage(String message) {
		Log.i("Lee", "GCM msg = "+message);
	}

	@Kroll.method
	public void launchApp(@SuppressWarnings("rawtypes") HashMap dict) {
		// Only a KrollFunction is kept, so a missing key or any other value leaves the earlier
		// callback in place.
		if(dict.containsKey("openAlarmPage")){
			Object fn = dict.get("openAlarmPage");
			if (fn instanceof KrollFunction){
				successCallback = (KrollFunction) fn;
			}
		}
	
	}
	/**
	 * Called only from alarmPushOnClicked; the function receives an empty event, and nothing
	 * happens if launchApp never stored one.
	 */
	private void sendCallBack()
	{
		if (successCallback != null){
			
			@SuppressWarnings("rawtypes")
			HashMap event = new HashMap();
			
			successCallback.call(getKrollObject(), event);
		}
	}
	
	@Kroll.method
	public void startWork(@SuppressWarnings("rawtypes") HashMap dict) {
		//set YOUR API KEY
		API_KEY = (String) dict.get("api_key");
		Log.i("Lee", "startWork   api_key set");
		// Set before starting, so a bind result coming back from the receiver finds a listener;
		// the receiver drops bind results while the listener is null.
		MyPushMessageReceiver.setListener(this);
	    PushManager.startWork(context, 0,API_KEY);
	}
	
	@Kroll.method
	public void stopWork() {
		PushManager.stopWork(context);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void alarmPushOnBind(String channelId){
		  HashMap event = new HashMap();
		  event.put("channelId", channelId);
		  fireEvent("alarmPushOnBind", event);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void alarmPushOnUnBind(int errorCode){
		  HashMap event = new HashMap();
		  event.put("errorCode", errorCode);
		  fireEvent("alarmPushOnUnBind", event);
	}

	@Override
	public void onBind(String channelID) {
	   alarmPushOnBind(channelID);
	}

	@Override
	public void onUnBind(int errorCode) {
	     alarmPushOnUnBind(errorCode);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void alarmPushOnClicked(int pushNumber) {
		HashMap event = new HashMap();
		event.put("pushNumber", pushNumber);
		fireEvent("alarmPushOnClicked", event);	
		sendCallBack();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void alarmPushOnArrived(int pushNumber) {
		HashMap event = new HashMap();
		event.put("pushNumber", pushNumber);
		fireEvent("alarmPushOnArrived", event);	
	}
}
