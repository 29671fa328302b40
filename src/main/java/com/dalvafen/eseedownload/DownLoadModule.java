/*
 * Exposes a single-file HTTP download to Titanium JavaScript and forwards the download task's
 * events back to script callbacks. onAppCreate builds one static DownLoadTask from the application
 * context. downInfo makes this module the task's listener and stores the callbacks, URL, file name
 * and folder. start, pause and stop then drive that shared task. Each Listener method turns a task
 * event into a call of the matching JavaScript function with a HashMap argument. onAppCreate must
 * have run before the methods are used, and downInfo must come before start, because start passes
 * the fields that downInfo stored.
 */
package com.dalvafen.eseedownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name = "DownLoad", id = "com.dalvafen.eseedownload")
public class DownLoadModule extends KrollModule implements DownLoadTask.Listener {
    // Standard Debugging variables
    private static final String LCAT = "DownLoadModule";
    private static final boolean DBG = TiConfig.LOGD;
    /**
     * Static and shared by every module instance, so whichever instance last called downInfo
     * becomes the task's listener.
     */
    private static DownLoadTask mTask = null;
    private static Context context;
    private KrollFunction successCallback = null;
    private KrollFunction overCallback = null;
    private KrollFunction errorCallback = null;

    private String url;
    private String nameString;
    private String threadNum;
    private String fileString;

    private NotificationManager notifiManager;
    private Notification notification;
    private RemoteViews remoteView;
    private int NOTIFICAIONID = 1;

    public DownLoadModule() {
        super();
    }

    /**
     * App创建的时候都调用
     */
    @Kroll.onAppCreate
    public static void onAppCreate(TiApplication app) {
        Log.d(LCAT, "inside onAppCreate");
        context = app.getApplicationContext();

        mTask = new DownLoadTask(context);
    }

    /**
     * 注册 downing、endDown、error 回调
     */
    @Kroll.method
    public void registerCallback(HashMap callback) {
        // Each key replaces its callback only when the value is a KrollFunction; a missing key or
        // a value of another type leaves the earlier callback in place.
        if (callback.containsKey("downing")) {
            Object obj = callback.get("downing");
            if (obj instanceof KrollFunction) {
                this.successCallback = (KrollFunction) obj;
            }
        }
        if (callback.containsKey("endDown")) {
            Object obj = callback.get("endDown");
            if (obj instanceof KrollFunction) {
                this.overCallback = (KrollFunction) obj;
            }
        }
        if (callback.containsKey("error")) {
            Object obj = callback.get("error");
            if (obj instanceof KrollFunction) {
                this.errorCallback = (KrollFunction) obj;
            }
        }
    }

    /**
     * 设置下载监听并注册回调
     */
    @Kroll.method
    public void downInfo(HashMap callback) {
        // Registering the listener first matters because the task calls listener.checkedDownOver
        // as soon as startDown runs.
        mTask.callback(this);
        registerCallback(callback);
        // The same map carries the download parameters; a missing key leaves the field null.
        url = (String) callback.get("url");
        nameString = (String) callback.get("nameString");
        fileString = (String) callback.get("fileString");
    }

    // Methods
    @Kroll.method
    public void start() {
        // The task keeps the folder and name from its first startDown, so later calls with a
        // different nameString or fileString still use the first ones.
        mTask.startDown(url, nameString, fileString);
    }

    @Kroll.method
    public void stop() {
        if (mTask != null) {
            mTask.stop();
        }
        Log.i("xxx", "STOP停止下载");
    }

    @Kroll.method
    public void pause() {
        mTask.pouse();
        Log.i("xxx", "PAUSE暂停下载");
    }

    /**
     * The task calls this from its download thread with a whole percentage, for example 25 for
     * 250000 of 1000000 bytes, reached by integer division.
     */
    @Override
    public void sendFin(float offset, boolean isDown) {
        if (successCallback != null) {
            HashMap<String, Object> parmeter = new HashMap<String, Object>();
            parmeter.put("progress", offset);
            parmeter.put("isDownload", isDown);
            successCallback.call(getKrollObject(), parmeter);
        }
        Log.i("xxx", "sendFin回调-----完成的进度 : " + offset);
    }

    /**
     * filePath is the final path of the file after the "n_" prefix has been removed from its name.
     */
    @Override
    public void downloadOver(String filePath) {
        if (overCallback != null) {
            HashMap<String, Object> parmeter = new HashMap<String, Object>();
            parmeter.put("message", filePath);
            overCallback.call(getKrollObject(), parmeter);
        }
        Log.i("xxx", "下载完毕的回调----downloadOver");
    }

    @Override
    public void downloadError() {
        if (errorCallback != null) {
            // stop deletes the saved progress and the partial file, so a later start begins from
            // byte zero; this happens only when an error callback is registered.
            mTask.stop();
            HashMap<String, Object> parmeter = new HashMap<String, Object>();
            parmeter.put("message", "下载异常，检测当前网络是否可以使用。");

            errorCallback.call(getKrollObject(), parmeter);
        }
        Log.i("xxx", "下载异常回调----downloadError");
    }

    @Override
    public void stopListener() {
        Log.i("xxx", "放弃下载的回调---");
    }

    @Override
    public void checkedDownOver(String filePath, int isOver) {
        Log.i("xxx", "检测是否下载完成的监听---");
    }


    @Kroll.method(retval = true)
    public String example() {
        Log.d(LCAT, "example called");
        return "hello world";
    }

    // Properties
    @Kroll.getProperty
    public String getExampleProp() {
        Log.d(LCAT, "get example property");
        return "hello world";
    }

    @Kroll.setProperty
    public void setExampleProp(String value) {
        Log.d(LCAT, "set example property: " + value);
    }

}
