/*
 * Bridges a JavaScript runtime to native features: QR codes, Wi-Fi details, file helpers, device
 * connections, LAN search, alarm pulls, a doorbell socket and UDP discovery. Script calls arrive
 * as Kroll methods, and results go back as named events that are fired only when the script has a
 * listener for that name. Device work goes through GLVideoConnect: setBundleid must run first
 * because it registers this module as four of its listeners, and sendMessage, pullAlarmmsg and
 * lanSearchAllDev each register their own listener when called. Background threads share state
 * with later script calls through the isSmartLink, searchEnding and isReadStart flags and the
 * doorbellHandle timer.
 */
package com.dalvafen.eseecloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dalvafen.networkCallback.OnCheckTUTKDevOnlineListener;
import com.dalvafen.networkCallback.OnDeviceInfoListener;
import com.dalvafen.networkCallback.OnOpenChannelSuccessLinstener;
import com.dalvafen.networkCallback.OnPullAlarmmsgListener;
import com.dalvafen.networkCallback.OnSearchDeviceListener;
import com.dalvafen.networkCallback.OnStatusListener;
import com.dalvafen.networkCallback.OnVconDataListener;
import com.dalvafen.qr.BarCodeActivity;
import com.dalvafen.qr.BarCodeResultHandler;
import com.dalvafen.qr.BarCodeResultListener;
import com.dalvafen.qr.EncodingUtil;
import com.dalvafen.smartlink.SmartLink;
import com.dalvafen.video.GLVideoConnect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.TimeZone;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.json.JSONException;
import org.json.JSONObject;

@Kroll.module(name = "TiEseeCloud", id = "com.dalvafen.eseecloud")
public class TiEseeCloudModule extends KrollModule implements BarCodeResultListener,
        OnStatusListener,OnVconDataListener,OnSearchDeviceListener,OnOpenChannelSuccessLinstener,
        OnDeviceInfoListener,OnCheckTUTKDevOnlineListener,OnPullAlarmmsgListener{
	private static String version = "Module 0.0.10  添加时区设置函数";
	/**
	 * Set only by onAppCreate, so getExternalFilesDir depends on that hook having run first.
	 */
	private static TiApplication m_app;
    /**
     * Volatile so the smart link worker thread sees the false written by endSmartLink and leaves
     * its loop.
     */
    private volatile boolean isSmartLink = false;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * module, and the delayed heartbeat messages are delivered there.
     */
    private DoorbellHandle doorbellHandle = new DoorbellHandle();
    //各设备类型与webview返回值
    private int GLVideoViewDeviceType_UNKNOWN = 0;
    private int GLVideoViewDeviceType_NORMAL = 1;
    private int GLVideoViewDeviceType_180 = 2;
    private int GLVideoViewDeviceType_360 = 3;
    private int GLVideoViewDeviceType_720 = 4;
    /**
     * Strings compared against camDes in OpenChannelSuccessListener, where each one maps to one of
     * the integer view types above.
     */
    private String JADEVICETYPE_UNKNOWN = "CAM";
    private String JADEVICETYPE_P1 = "P1";
    private String JADEVICETYPE_P2 = "P2";
    private String JADEVICETYPE_P2_720 = "P2_720";
    private String JADEVICETYPE_P3 = "P3";
    private String JADEVICETYPE_P4 = "P4";
    private String JADEVICETYPE_P4_720 = "P4_720";
    private String JADEVICETYPE_P6 = "P6";
    private String JADEVICETYPE_C1 ="C1";
    private String JADEVICETYPE_C2 ="C2";
	private Activity activity;

	/**
	 * Static hook that receives the application object and keeps it for later use by
	 * getExternalFilesDir.
	 */
	public static void onAppCreate(TiApplication app) {
		m_app = app;
        Log.i("EseeDebug","EseeCloud Version = "+version);
	}

	@Override
	public void result(String result) {
		// replaceAll takes a regex, but "%%" has no special characters, so each pair of percent
		// signs becomes one, as in "50%%" to "50%".
		result = result.replaceAll("%%", "%");
		if (hasListeners("ScanBarcode")) {
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("text", result);
	        Log.d("scanResult", "find js callback: " + result);
			fireEvent("ScanBarcode", event);
		}
	}

    /*点对点链接状态回调
   * markingCode  标记码*/
    @Override
    public void OnStatus(long handle, int status_code, int content_code, int index, String msg) {
        // Forwards the status code, the index given to Connect as markingCode, and msg. The handle
        // and content_code are not passed on.
        if (hasListeners("checkDevStatecallback")) {
            HashMap event = new HashMap();
            event.put("state", status_code);
            event.put("markingCode", index);
            event.put("msg",msg);
            fireEvent("checkDevStatecallback", event);
        }
    }

    /*打开P2P通道
    mDeviceType	设备类型	CAM, P1, P2, P2_720, P3, P4, P4_720, P6, C1, C2
    mChannelId  序号	反馈通道索引*/
    @Override
    public void OpenChannelSuccessListener(int mChannelId, int nStreamId,String camDes){
        if (hasListeners("openChannelCallback")) {
            // Starts at UNKNOWN (0), which stays for "CAM" and for any camDes not listed. For
            // example, "P4_720" maps to 4 and "C1" maps to 1. A null camDes throws
            // NullPointerException at the first equals.
            int GLVideoDeviceTypeResult = GLVideoViewDeviceType_UNKNOWN;
            if (camDes.equals(JADEVICETYPE_UNKNOWN)) {
                GLVideoDeviceTypeResult = GLVideoViewDeviceType_UNKNOWN;
            } else if (camDes.equals(JADEVICETYPE_P1) || camDes.equals(JADEVICETYPE_P3)) {
                GLVideoDeviceTypeResult = GLVideoViewDeviceType_180;
            } else if (camDes.equals(JADEVICETYPE_P2) || camDes.equals(JADEVICETYPE_P4) || camDes.equals(JADEVICETYPE_P6)) {
                GLVideoDeviceTypeResult = GLVideoViewDeviceType_360;
            } else if (camDes.equals(JADEVICETYPE_P2_720) || camDes.equals(JADEVICETYPE_P4_720)) {
                GLVideoDeviceTypeResult = GLVideoViewDeviceType_720;
            } else if (camDes.equals(JADEVICETYPE_C1) || camDes.equals(JADEVICETYPE_C2)) {
                GLVideoDeviceTypeResult = GLVideoViewDeviceType_NORMAL;
            }
            HashMap event = new HashMap();
            event.put("mChannelId", mChannelId);
            event.put("mStreamId", nStreamId);
            event.put("camDes", camDes);
            event.put("mDeviceType",GLVideoDeviceTypeResult);
            fireEvent("openChannelCallback", event);
            Log.i("EseeDebug","TiSeeCloudModule.OpenChannelSuccessListener 发送成功   camDes = "+camDes+"   mDeviceType = "+GLVideoDeviceTypeResult);
        }
    }

    @Override
    public void OnDeviceInfo(boolean isP720) {
        // Passes the single flag from GLVideoConnect on to script without change.
        if(hasListeners("onDeviceInfoListener")){
            HashMap event = new HashMap();
            event.put("isP720",isP720);
            fireEvent("onDeviceInfoListener", event);
        }
    }
    @Override
    public void onDestroy(Activity activity) {
        // Only defers to KrollModule and does not release sockets, threads or connections.
        super.onDestroy(activity);
    }

   /* 点对点接收数据*/
    @Override
    public void OnVconData(int index, byte[] vconBuffer, String dev) {
        // Decoding runs even when no listener is registered. If it fails, json stays null and the
        // event carries a null info.
        String json = null;
        try {
            json = new String(vconBuffer,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(hasListeners("reqInfoCallback")){
        	HashMap event = new HashMap();
        	event.put("info", json);
        	event.put("dev", dev);
            event.put("markingCode",index);
        	fireEvent("reqInfoCallback", event);
		}
    }

	/*生成二维码*/
	@Kroll.method
	public void createBarcode(Object[] args) {
		// args[0] must be a String. The QR image is generated and written to a file before the
		// listener check, so the file exists even when no CreateBarcode event is fired.
		String text = (String)args[0];
		Bitmap bitmap = EncodingUtil.createQRCodeImage(text);
		String fileName = EncodingUtil.createQRCodeFile(bitmap);
		if (hasListeners("CreateBarcode")) {
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("file", fileName);
			event.put("format", "QRCode");
			fireEvent("CreateBarcode", event);
		}
	}
	
	/*启动二维码扫描*/
	@Kroll.method
	public void scanBarcode( HashMap rec ) {
        String barHint = (String)rec.get("barHint");
        // barSize must arrive as an Integer to pass this cast, which then widens it to float for
        // the bundle. A missing key throws NullPointerException during unboxing.
        float barSize = (Integer) rec.get("barSize");

		// Registers this module so that the scanner activity's result comes back through result().
		BarCodeResultHandler.getInstance().setListener(this);
		Activity activity = TiApplication.getAppCurrentActivity();
		Intent intent = new Intent(activity, BarCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("barHint", barHint);
        bundle.putFloat("barSize", barSize);
        intent.putExtras(bundle);
		activity.startActivity(intent);
	}

    /**
     * 获取当前连接到的WiFi名称
     * @return 当前wifi名称
     */
    @Kroll.method
    public String getSSID(Object[] args) {
        WifiManager wifiManager = (WifiManager) TiApplication
                .getAppRootOrCurrentActivity().getSystemService(Context.WIFI_SERVICE);
        String ssid;
        // When Wi-Fi is turned off, the literal "NOT FOUND" is returned in place of a network
        // name.
        if (wifiManager.isWifiEnabled()) {
            ssid = wifiManager.getConnectionInfo().getSSID();
            // The platform reports a known SSID wrapped in double quotes, so this strips the first
            // and last characters. For example, "\"Home\"" becomes "Home".
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        } else {
            ssid = "NOT FOUND";
        }
        return ssid;
    }
	/*启动组播*/
	  @Kroll.method
	  public void postMessage(Object[] args)
	  {
		  // args[0] must hold three strings: the payload, a second string, and the port as decimal
		  // text. parseInt throws NumberFormatException if the port text is not numeric.
		  Object[] list = (Object[]) args[0];
		  // Stored in a field because MulticastThread creates its multicast locks from it. It must
		  // therefore be set before the thread starts, and every postMessage call replaces it.
		  this.wifiManager = (WifiManager)TiApplication.getAppRootOrCurrentActivity().getSystemService(Context.WIFI_SERVICE);
		  Log.d("组播", "启动组播线程");
		  new Thread(new MulticastThread((String)list[0],(String)list[1],Integer.parseInt((String)list[2]))).start();
	  }
	  
	  @Kroll.method
	  public String getExternalFilesDir() {
	      // The return value of mkdirs is ignored, so the path is returned whether or not the
	      // directory could be created.
	      File dir = m_app.getExternalFilesDir(null);
	      if( !dir.exists()) {
	    	  dir.mkdirs();
	      }
		  return dir.getAbsolutePath();
	  }

      @Kroll.method
      public void startSmartLink( HashMap rec ) {
          final String message = (String)rec.get("smartLinkMsg");
          final int waitSecond = (Integer) rec.get("smartLinkTime");
          // Each call builds its own SmartLink instance, and the worker thread captures it.
          final SmartLink smartLink=new SmartLink();
          // The flag is set before the thread starts, so an endSmartLink call made at any time
          // after this stops the loop.
          isSmartLink = true;
          new Thread(new Runnable() {
              public void run() {
                  int sendRet;
                  // Sends one message after another with no pause until endSmartLink clears the
                  // flag. Calling startSmartLink twice starts two loops, and a single endSmartLink
                  // stops both because they read the same field.
                  while(isSmartLink){
                      sendRet = smartLink.smartLink(message);
                      //非0表示发送失败
                      if (sendRet != 0 && hasListeners("smartLinkCallBack")) {
                          HashMap event = new HashMap();
                          event.put("smartLinkCallBack", sendRet);
                          fireEvent("smartLinkCallBack", event);
                      }
                  }
              }
          } ).start();
      }
      @Kroll.method
      public void endSmartLink(){
          // Only clears the flag. The worker stops after its current smartLink call returns.
          isSmartLink = false;
      }

    @Kroll.method
      public String getSDCarePath() {
          return Environment.getExternalStorageDirectory().toString();
      }

    @Kroll.method
      public boolean mkdir( HashMap rec ) {
          String dir = (String)rec.get("dir");
          boolean result = false;
          File file = new File(dir);
          if(!file.exists()){
              // mkdir creates only the last path element. It returns false when the directory
              // already exists or its parent is missing, so "/a/b/c" without "/a/b" gives false.
              result=file.mkdir();
          }
          return result;
      }

    @Kroll.method
      public boolean createNewFile( HashMap rec ) {
          String fileName = (String)rec.get("fileName");
          boolean result = false;
          File file = new File(fileName);
          if(!file.exists()){
              try {
                  // result is set to true whenever this call returns without throwing. It stays
                  // false for a file that already exists or when an IOException occurs.
                  file.createNewFile();
                  result = true;
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          return result;
      }

      @Kroll.method
      public boolean scanFile( HashMap rec ) {
          String scanFile = (String)rec.get("fileScan");
          File file = new File(scanFile);
          // Reports only whether the path exists, whether it is a file or a directory.
          return file.exists();
      }

    @Kroll.method
      public boolean moveFile( HashMap rec ) {
          boolean result = false;
          String fileName = (String)rec.get("fileName");
          String moveName = (String)rec.get("moveName");
          File fileFrom = new File(fileName);
          File fileTo = new File(moveName);
          if(fileFrom.exists()){
              // Returns false when the source is missing or when renameTo reports failure.
              result = fileFrom.renameTo(fileTo);
          }
          return result;
      }

    //设置bundleid
    @Kroll.method
    public void setBundleid(String bundleid){
        // Calls getInstance with the bundle id first. It then sets four listener fields on the
        // object returned by getInstance(), so status, channel-open, device-info and online-check
        // callbacks reach this module.
        GLVideoConnect.getInstance(bundleid);
    	GLVideoConnect.getInstance().mOnStatusListener = this;
    	GLVideoConnect.getInstance().mOnOpenChannelSuccessLinstener = this;
    	GLVideoConnect.getInstance().mOnDeviceInfoListener = this;
    	GLVideoConnect.getInstance().mOnCheckTUTKDevOnlineListener = this;
    }

    //设定PAS地址
    @Kroll.method
    public int setAddr(String addr, int port){
        // Returns the integer result of GLVideoConnect.setAddr unchanged.
        return GLVideoConnect.getInstance().setAddr(addr,port);
    }

    @Kroll.method
    public String getConnect(String msg){
        Log.i("EseeDebug","TiEseeCloudModule.getConnect  msg = "+msg);
        // Logs msg and then returns the string from GLVideoConnect.GetConnect unchanged.
        return GLVideoConnect.getInstance().GetConnect(msg);
    }
    /*打开/获取点对点通道状态
    markingCode 标记码*/
    @Kroll.method
    public void checkDevState( HashMap rec ) {
    	// These defaults apply when the devId key is absent: empty strings, port 0 and markingCode
    	// -1. In that case Connect receives ":0" as the address and ":" as the credentials.
    	String devId = "";
        String devIp = "";
        int port = 0;
        String user = "";
        String pwd = "";
        String verify = "";
        int markingCode = -1;
        String msg = "";
    	// When devId is present, port and markingCode must also be present as Integers, because a
    	// missing value throws NullPointerException during unboxing.
    	if (rec.containsKey("devId")) {
    		devId = (String)rec.get("devId");
            devIp = (String)rec.get("devIp");
            port = (Integer)rec.get("port");
            user = (String)rec.get("user");
            pwd = (String)rec.get("pwd");
            verify = (String)rec.getOrDefault("verify", "");
            markingCode = (Integer)rec.get("markingCode");
            msg = (String)rec.get("msg");
    	}
        if(verify.length() > 0) {
            if(devId.length() > 0) {
                GLVideoConnect.getInstance().Connect(msg,devId,verify,markingCode);
            } else {
                GLVideoConnect.getInstance().Connect(msg,devIp + ":" + port,verify,markingCode);
            }
        } else {
            if(devId.length() > 0) {
                GLVideoConnect.getInstance().Connect(msg,devId,user + ":" + pwd,markingCode);
            } else {
                GLVideoConnect.getInstance().Connect(msg,devIp + ":" + port,user + ":" + pwd,markingCode);
            }

        }
    }
    @Kroll.method
    public void closeDevState( HashMap rec) {
        // If markingCode is absent, DisConnect is called with -1 and an empty msg.
        int markingCode = -1;
        String msg = "";
        if (rec.containsKey("markingCode")) {
            markingCode = (Integer)rec.get("markingCode");
            msg = (String)rec.get("msg");
        }
        GLVideoConnect.getInstance().DisConnect(msg,markingCode);
    }

    /*点对点发送数据*/
    @Kroll.method
    public void sendMessage( HashMap rec ) {
    	String message = null;
        int markingCode = -1;
        String msg = "";
    	if (rec.containsKey("message")) {
    		message = (String)rec.get("message");
            markingCode = (Integer)rec.get("markingCode");
            msg = (String)rec.get("msg");
    	}
        // If the message key is absent, or its value is null, only a log line is written and
        // nothing is sent.
        if(message == null) {
            Log.d("reqjson","this reqjson is null");
        }else {
        	// The message is encoded with the platform default charset, and the byte length is
        	// passed along with it. The data listener is set after SendData, and replies tagged
        	// with markingCode come back through OnVconData.
        	GLVideoConnect.getInstance().SendData(msg,message.getBytes(),message.getBytes().length,markingCode);
        	GLVideoConnect.getInstance().mOnVconDataListener = this;
        }
    }
    /*设备异常推送*/
    @Kroll.method
    public void pullAlarmmsg( HashMap rec ) {
        String msg = "";
        int channel = 0;
        // Each key is optional. A missing msg becomes "", and a missing channel becomes 0.
        if (rec.containsKey("msg")) {
            msg = (String)rec.get("msg");
        }
        if (rec.containsKey("channel")) {
            channel = (Integer)rec.get("channel");
        }
        // The listener is set before the request so that the reply reaches OnPullAlarmmsg.
        GLVideoConnect.getInstance().mOnPullAlarmmsgListener = this;
        GLVideoConnect.getInstance().PullAlarmmsg(msg, channel);
    }

    /*拉取报警消息的回调函数*/
    @Override
    public void OnPullAlarmmsg(int status, int alarmType, long timestamp, String date, String event, int position,
                               int width, int height, int frameRate, int firstFrameOffset, int duration,
                               float imagesize, int imageType, int imageWidth, byte[] imageBuffer) {
        // Forwards all fifteen callback values under their parameter names, including the raw
        // image bytes.
        if(hasListeners("OnPullAlarmmsg")){
            HashMap hashMap = new HashMap();
            hashMap.put("status", status);
            hashMap.put("alarmType", alarmType);
            hashMap.put("timestamp", timestamp);
            hashMap.put("date", date);
            hashMap.put("event", event);
            hashMap.put("position", position);
            hashMap.put("width", width);
            hashMap.put("height", height);
            hashMap.put("frameRate", frameRate);
            hashMap.put("firstFrameOffset", firstFrameOffset);
            hashMap.put("duration", duration);
            hashMap.put("imagesize", imagesize);
            hashMap.put("imageType", imageType);
            hashMap.put("imageWidth", imageWidth);
            hashMap.put("imageBuffer", imageBuffer);
            fireEvent("OnPullAlarmmsg", hashMap);
        }
    }

    //释放 VPG连接
    @Kroll.method
    public void destoryConnect(){
        // Runs destroyInstance on a worker thread, so the script call returns before teardown
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GLVideoConnect.destroyInstance();
            }
        }).start();
    }

    /*搜索本地局域网内设备*/
    @Kroll.method
    public void lanSearchAllDev() {
        // The listener is set and searchEnding is reset before the worker starts, so devices
        // reported during the search carry false.
        GLVideoConnect.getInstance().mOnSearchDeviceListener = this;
        searchEnding = false;
        //数据返回监听开启
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("SearchDevice","searchDevice task start");
                // SearchDevice blocks this worker. A result of 0 fires one final event with an
                // empty deviceInfo. Any other result fires no end event.
                if (GLVideoConnect.getInstance().SearchDevice() == 0) {
                    // Set at the end of each search and cleared when the next one starts, so only
                    // the end event carries true.
                    searchEnding = true;
                    if (hasListeners("lanSearchAllDev")) {
                        HashMap event = new HashMap();
                        event.put("searchEnding", searchEnding);
                        event.put("deviceInfo","");
                        fireEvent("lanSearchAllDev", event);
                    }
                }
            }
        }).start();     
    }

    /*监测P2P 设备状态的回调函数*/
    @Override
    public void OnCheckTutkDevOnline(int result, String msg) {
        // Reports the result code and msg to script under the names "state" and "msg".
        if(hasListeners("OnCheckTutkDevOnline")){
            HashMap hashMap = new HashMap();
            hashMap.put("state", result);
            hashMap.put("msg",msg);
            fireEvent("OnCheckTutkDevOnline", hashMap);
        }
    }

    /*监测P2P 通道状态*/
    @Kroll.method
    public String CheckTutkDevOnline(HashMap hashMap){
        // Each key is optional. tutkid stays null when it is missing, and timeout stays 0.
        String msg = "";
        String tutkid = null;
        int timeout = 0;
        if (hashMap.containsKey("msg")) {
            msg = (String)hashMap.get("msg");
        }
        if (hashMap.containsKey("tutkid")) {
            tutkid = (String)hashMap.get("tutkid");
        }
        if (hashMap.containsKey("timeout")) {
            timeout = (Integer)hashMap.get("timeout");
        }

        Log.i("EseeDebug","TiEseeCloudModule.CheckTutkDevOnline  msg = "+msg +"  tutkid = "+tutkid);

        // Returns the string from DoTutkOnline unchanged to the caller in script.
        return GLVideoConnect.getInstance().DoCheckTutkOnline(msg,tutkid,timeout);
    }

    //搜索本地局域网设备请求,返回eseeid,ip,port,maxChlCount,devModel
    @Override
    public void OnSearchDevice(String eseeId, String ip, int port, int max_ch, String devModel) {
        // Builds one JSON object for each device found and sends it as a string, together with the
        // shared searchEnding flag, which is false until the search ends.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("id", eseeId);
            deviceInfo.put("ip", ip);
            deviceInfo.put("maxChlCount",max_ch);
            deviceInfo.put("devType",devModel);
            deviceInfo.put("port", port);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        android.util.Log.d("SearchDevice",deviceInfo.toString());

        if (hasListeners("lanSearchAllDev")) {
            HashMap event = new HashMap();
            event.put("searchEnding", searchEnding);
            event.put("deviceInfo",deviceInfo.toString());
            fireEvent("lanSearchAllDev", event);
        }
    }

    /**
     * Written by the search worker thread and read in OnSearchDevice.
     */
    boolean searchEnding = false;

    //组播
    private WifiManager wifiManager;
    //设置时区
    private String defauleTimeZoneId = TimeZone.getDefault().getID();


    @Kroll.method
    public void setTimeZone(){
        // Restores the default zone that was read when this module was constructed. This undoes
        // any later TimeZone.setDefault change in the process.
        Log.d("timeZone","timeZone Id:"+defauleTimeZoneId);
        TimeZone.setDefault(TimeZone.getTimeZone(defauleTimeZoneId));
    }

    /**
     * A field of the module, so it is shared by every DoorBellTask and ensures only one reader
     * thread at a time.
     */
    private boolean isReadStart = false;

    /**
     * 连接门铃
     * @param ip
     * @param port
     */
    @Kroll.method
    public void connectDoorbell(String ip, int port) {
        Log.d("doorbell", "ip:"+ip+" port:"+port);
        // Each call replaces initTask, so disconnectDoorbell releases only the most recent
        // connection.
        initTask = new DoorBellTask(ip, port);
        new Thread(initTask).start();
    }

    /**
     * 断开门铃
     */
    @Kroll.method
    public void disconnectDoorbell() {
        // Does nothing if connectDoorbell has never been called.
        if(initTask != null) {
            initTask.release();
        }
    }

    private DoorBellTask initTask;

    /**
     * 连接门铃
     */
    class DoorBellTask implements  Runnable {

        /**
         * Wraps the strong socket field so that the reader, the handler and the sender hold only a
         * weak link to it.
         */
        private WeakReference<Socket> socketWeakReference;
        private String ip;
        private int port;
        private Socket socket;

        public DoorBellTask(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            init();
        }

        private void init() {
            Log.d("doorbell", "connect doorbell sockect");
            try {
                // This connect blocks the worker thread. An IOException fires doorbellDisconnect
                // in place of doorbellConnected.
                socket = new Socket(ip, port);
                if(hasListeners("doorbellConnected")) {
                    fireEvent("doorbellConnected", null);
                }
                socketWeakReference = new WeakReference<>(socket);
                Log.d("doorbell", "start accept heartbeat thread");
                // Only one read thread runs at a time. The flag is cleared in release() and when
                // the reader loses the doorbell, so a reconnect after either starts a new reader.
                if(!isReadStart) {
                    isReadStart = true;
                    new Thread(new DoorBellReadTask(socketWeakReference)).start();
                }
                Log.d("doorbell", "wait 5s start send heartbeat packet");
                // Message code 1 carries the weak reference. DoorbellHandle starts a
                // DoorBellSendTask with it after 5000 ms, which is the first heartbeat.
                Message msg = doorbellHandle.obtainMessage(1, socketWeakReference);
                doorbellHandle.sendMessageDelayed(msg, 5000);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("doorbell", "connect " + ip + ":" + port + " fail");
                if(hasListeners("doorbellDisconnect")) {
                    fireEvent("doorbellDisconnect", null);
                }
            }
        }

        /**
         * Does nothing when the task never connected or the socket is already closed. The close
         * runs on its own thread so the script call does not block, and it clears isReadStart so a
         * later connect can start a reader.
         */
        public void release() {
            if(socket != null && !socket.isClosed()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            socket.close();
                            socket = null;
                            isReadStart = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(hasListeners("doorbellDisconnect")) {
                            fireEvent("doorbellDisconnect", null);
                        }
                    }
                }).start();
            }
        }

    }

    /**
     * 门铃收包类
     */
    class DoorBellReadTask implements Runnable {

        /**
         * Incoming single-byte codes that the reader switches on. Other byte values are logged and
         * ignored.
         */
        private final byte alert = (byte) 0x82;
        private final byte near = (byte) 0x81;
        private final byte live = (byte) 0x80;
        private final byte close = (byte) 0xff;
        private WeakReference<Socket> socketWeakReference;

        DoorBellReadTask(WeakReference<Socket> socketWeakReference) {
            this.socketWeakReference = socketWeakReference;
        }

        @Override
        public void run() {
            accept();
        }

        private void accept() {
            Socket socket = socketWeakReference.get();
            if(socket != null) {
                Log.d("doorbell", "start heartbeat accept");
                try {
                    socket.setKeepAlive(true);
                    // Each read waits at most 10 s. A timeout raises SocketTimeoutException, which
                    // is an IOException, so a doorbell that sends nothing for 10 s is reported as
                    // disconnected.
                    socket.setSoTimeout(10000);
                    Log.d("doorbell", "accepting heartbeat packet");
                    while (socket.isConnected() && !socket.isInputShutdown()) {
                        InputStream is = socket.getInputStream();
                        byte[] buffer = new byte[1];
                        // read returns -1 at end of stream: the doorbell is gone, which ends the
                        // loop through the catch block and fires doorbellDisconnect.
                        int length = is.read(buffer);
                        if (length < 0) {
                            throw new java.io.EOFException("doorbell closed the connection");
                        }
                        Log.d("doorbell", "accepting one packet:"+buffer[0]);
                        if(length > 0) {
                            switch (buffer[0]) {
                                case alert:
                                    if(hasListeners("doorbellAlert")) {
                                        fireEvent("doorbellAlert", null);
                                    }
                                    break;
                                case near:
                                    if(hasListeners("doorbellNear")) {
                                        fireEvent("doorbellNear", null);
                                    }
                                    break;
                                // Each live byte schedules another heartbeat 5 s later, so after
                                // the first one, heartbeats are sent only in answer to the
                                // doorbell.
                                case live:
                                    Message msg = doorbellHandle.obtainMessage(1, socketWeakReference);
                                    doorbellHandle.sendMessageDelayed(msg, 5000);
                                    break;
                            }
                        }
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    // Cleared here so that the next init can start a fresh reader.
                    isReadStart = false;
                    if(hasListeners("doorbellDisconnect")) {
                        fireEvent("doorbellDisconnect", null);
                    }
                }
            }
        }
    }

    class DoorBellSendTask implements Runnable {

        /**
         * Only live is ever written, as the single heartbeat byte.
         */
        private final byte alert = (byte) 0x81;
        private final byte live = (byte) 0x80;
        private final byte close = (byte) 0xff;
        private WeakReference<Socket> socketWeakReference;

        public DoorBellSendTask(WeakReference socketWeakReference) {
            this.socketWeakReference = socketWeakReference;
        }

        @Override
        public void run() {
            send();
        }

        private void send() {
            Socket socket = socketWeakReference.get();
            byte[] buffer = new byte[1];
            buffer[0] = live;
            // Sends nothing when the socket has been collected or closed, or is not connected. In
            // that case no event is fired.
            if(socket != null && !socket.isClosed() && !socket.isOutputShutdown() && socket.isConnected()) {
                Log.d("doorbell", "start send heartbeat");
                try {
                    OutputStream os = socket.getOutputStream();
                    os.write(buffer);
                    os.flush();
                    Log.d("doorbell", "heartbeat sending");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("doorbell", "heartbeat send fail");
                    // A failed write fires doorbellDisconnect, but it does not close the socket or
                    // clear isReadStart.
                    if(hasListeners("doorbellDisconnect")) {
                        fireEvent("doorbellDisconnect", null);
                    }
                }
            }
        }
    }

    class  DoorbellHandle extends Handler {

        public DoorbellHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its code, starts a send thread with the weak reference
            // carried in obj.
            new Thread(new DoorBellSendTask((WeakReference) msg.obj)).start();
        }
    }

    /**
     * 组播类
     */
    class MulticastThread implements Runnable{
        private String sendmsg;
        private String intadd;
        private int port;
        MulticastThread(String sendmsg, String intadd, int port){
            this.sendmsg = sendmsg;
            this.intadd = intadd;
            this.port = port;
        }
        @Override
        public void run() {
            // The two steps run one after the other on this thread: broadcast first, then
            // multicast, each listening for at least one receive timeout.
            Broadcast();
            Multicast();
        }
        /**
         * 组播：发送组播包并监听回应，回应通过 postMessage 事件回调到js
         */
        public void Multicast() {
            byte[] buffer = this.sendmsg.getBytes();
            final String WIFI_TAG = "EseeNetCordovaPlugin";
            // The lock is held while the socket is open so that Wi-Fi delivers multicast packets.
            // It is released after the try block, including after an IOException.
            WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock(WIFI_TAG);
            multicastLock.acquire();
            try (MulticastSocket multicastSocket = new MulticastSocket(this.port)) {
                // In the Java API, true disables loopback, so this device's own packet is not
                // normally received back.
                multicastSocket.setLoopbackMode(true);
                // The group address can be overridden with a system property. Otherwise the
                // built-in address is used.
                final String GROUP_ID = System.getProperty("eseecloud.multicastGroup", "224.2.3.4");
                InetAddress ia = InetAddress.getByName(GROUP_ID);
                multicastSocket.joinGroup(ia);
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length, ia, this.port);
                multicastSocket.send(dp);
                Log.d("组播","组播包已经发了");
                // Each receive waits up to 1 s. A timeout throws SocketTimeoutException, which
                // exits the loop through the catch block, and the socket is closed.
                multicastSocket.setSoTimeout(1000);
                long beginTime = System.currentTimeMillis();
                // The do-while always tries at least one receive. The loop keeps going while less
                // than 1 s has passed since the send, but each receive can wait up to 1 s. For
                // example, after a reply at 0.9 s, the next receive may run until about 1.9 s
                // before a timeout ends it.
                do{
                    byte[] acceptBuffer = new byte[2048];
                    DatagramPacket acceptDP = new DatagramPacket(acceptBuffer,acceptBuffer.length);
                    Log.d("组播","正在接受组播包等待一秒");
                    multicastSocket.receive(acceptDP);
                    Log.d("组播","接受完组播包");
                    StringBuilder result = new StringBuilder();
                    for(int i=0;i<acceptDP.getLength();i++){
                        result.append((char) acceptBuffer[i]);
                    }
                    Log.d("组播","回调到js:"+result.toString());
                    if(hasListeners("postMessage")) {
                        HashMap<String, Object> event = new HashMap<String, Object>();
                        event.put("data", result.toString());
                        fireEvent("postMessage", event);
                    }
                } while (System.currentTimeMillis()-beginTime<1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            multicastLock.release();
        }
        public void Broadcast(){
            byte[] buffer = this.sendmsg.getBytes();
            final String WIFI_TAG = "EseeNetCordovaPlugin";
            WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock(WIFI_TAG);
            multicastLock.acquire();
            try (DatagramSocket broadcastSocket = new DatagramSocket()) {
                broadcastSocket.setBroadcast(true);
                // The broadcast address can be overridden with a system property. The packet goes
                // to the same port that the multicast step uses.
                final String BROADCAST_ADDRESS = System.getProperty("eseecloud.broadcastAddress", "255.255.255.255");
                InetAddress ia = InetAddress.getByName(BROADCAST_ADDRESS);
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length, ia, this.port);
                broadcastSocket.send(dp);
                broadcastSocket.setBroadcast(true);
                broadcastSocket.setSoTimeout(1000);
                long beginTime = System.currentTimeMillis();
                do{
                    byte[] acceptBuffer = new byte[2048];
                    DatagramPacket acceptDP = new DatagramPacket(acceptBuffer,acceptBuffer.length);
                    // Replies arrive at this socket's own local port. A timeout ends the loop
                    // through the catch block, and try-with-resources closes the socket.
                    broadcastSocket.receive(acceptDP);
                    StringBuilder result = new StringBuilder();
                    for(int i=0;i<acceptDP.getLength();i++){
                        result.append((char) acceptBuffer[i]);
                    }
                    //HashMap回调到js
                    if(hasListeners("postMessage")) {
                        HashMap<String, Object> event = new HashMap<String, Object>();
                        event.put("data", result.toString());
                        fireEvent("postMessage", event);
                    }
                } while (System.currentTimeMillis()-beginTime<1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            multicastLock.release();
        }
    }
}
