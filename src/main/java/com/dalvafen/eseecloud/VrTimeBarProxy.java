/*
 * A Titanium view proxy that wraps a TaniumFrameView time bar. The creation dictionary gives
 * colours as RGB arrays. setRecordDate sets the bar's current time from seconds.
 * drawExistRecordPart collects recorded ranges in seconds in list, and createFileInfo turns them
 * into millisecond FileInfo entries. Each UI action runs directly on the UI thread. From any other
 * thread it is posted to tiHandler on the main looper, which reads the shared currentDate and list
 * when it handles the message. The bar's touch callbacks become the timeSliderTouchMove and
 * timeSliderTouchEnd events. mTanium exists only after createView, so the drawing methods need the
 * view created first.
 */
package com.dalvafen.eseecloud;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.dalvafen.ui.FileInfo;
import com.dalvafen.ui.TaniumFrameView;
import com.dalvafen.ui.TimeBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule = TiEseeCloudModule.class)
public class VrTimeBarProxy extends TiViewProxy implements
        TimeBar.OnActionMoveCallback, TimeBar.TimePickedCallBack {
    private TaniumFrameView mTanium;
    private Calendar c;
    /**
     * Holds the default zone ID captured when the proxy is constructed, which setTimezone
     * restores.
     */
    private String defauleTimeZone;
    private long currentDate;
    private int textColor;
    private int backColor;
    private int lineColor;
    private int recordColor;
    /**
     * Each entry holds "startTime" and "endTime" in seconds. Entries accumulate across
     * drawExistRecordPart calls until reset clears them.
     */
    private ArrayList<HashMap<String, Long>> list;

    public VrTimeBarProxy() {
        list = new ArrayList<HashMap<String, Long>>();
        defauleTimeZone = TimeZone.getDefault().getID();
        currentDate = 0;
    }

    @Kroll.method
    public void setTimezone() {
        // Resets the process-wide default time zone to the ID recorded at construction. This
        // affects every later Calendar.getInstance, including the one in onTimePickedCallback.
        TimeZone.setDefault(TimeZone.getTimeZone(defauleTimeZone));
    }

    @Override
    public TiUIView createView(Activity activity) {
        TiUIView mvrView = new VrTimeBarView(this);
        mvrView.getLayoutParams().autoFillsHeight = true;
        mvrView.getLayoutParams().autoFillsWidth = true;
        return mvrView;
    }

    @Override
    public void handleCreationDict(KrollDict options) {
        super.handleCreationDict(options);

        if (options.containsKey("textColor")) {
            // Each colour option is expected as an array of three Integer components from 0 to
            // 255. For example, [255, 0, 0] gives opaque red 0xFFFF0000, and any other shape
            // throws ClassCastException.
            Object[] object = (Object[]) options.get("textColor");
            textColor = Color.rgb((Integer) object[0], (Integer) object[1],
                    (Integer) object[2]);
        }

        if (options.containsKey("backColor")) {
            Object[] object = (Object[]) options.get("backColor");
            backColor = Color.rgb((Integer) object[0], (Integer) object[1],
                    (Integer) object[2]);
        }
        if (options.containsKey("lineColor")) {
            Object[] object = (Object[]) options.get("lineColor");
            lineColor = Color.rgb((Integer) object[0], (Integer) object[1],
                    (Integer) object[2]);
        }
        if (options.containsKey("recordColor")) {
            Object[] object = (Object[]) options.get("recordColor");
            recordColor = Color.rgb((Integer) object[0], (Integer) object[1],
                    (Integer) object[2]);
        }
        if (options.containsKey("timeBarHeight")) {
            int barHeight = (Integer) options.get("timeBarHeight");
        }
    }

    private class VrTimeBarView extends TiUIView {

        public VrTimeBarView(TiViewProxy proxy) {
            super(proxy);
            // This writes the outer proxy's mTanium, which reset, setRecordDate and
            // drawExistRecordPart use.
            mTanium = new TaniumFrameView(proxy.getActivity());
            // Registers this proxy for both bar callbacks, which turn touches into script events.
            mTanium.setTimeBarCallback(VrTimeBarProxy.this);
            mTanium.setOnActionMoveCallback(VrTimeBarProxy.this);
            // recordColor and backColor are read when the view is created, so they must already be
            // set by handleCreationDict. The bar shows no text and its marks keep their colour.
            mTanium.setFileInfoColor(recordColor);
            mTanium.setBackgroundColor(backColor);
            setNativeView(mTanium);

        }

        @Override
        public void processProperties(KrollDict options) {
            super.processProperties(options);
        }
    }

    @Kroll.method
    public void reset() {
        // The list is cleared before the bar, so a later drawExistRecordPart starts from an empty
        // set of ranges.
        list.clear();
        // The bar is touched only on the UI thread. From another thread the reset is posted, and
        // this call blocks until the handler releases it.
        if (TiApplication.isUIThread()) {
            mTanium.reset();
        } else {
            TiMessenger.sendBlockingMainMessage(
                    tiHandler.obtainMessage(MSG_TAG_RESET));
        }
    }

    /**
     * The handler is bound to the main looper. Each handled case sets the result on the
     * AsyncResult carried in msg.obj, which releases the caller waiting in
     * sendBlockingMainMessage.
     */
    private Handler tiHandler = new Handler(
            TiMessenger.getMainMessenger().getLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean returnVal = true;

                    switch (msg.what) {
                        case MSG_INIT_TIMEBAR: {
                            mTanium.setCurrentTime(currentDate);
                            AsyncResult result = (AsyncResult) msg.obj;
                            result.setResult(null);
                            break;
                        }
                        case MSG_DRAW_EXIST_RECORD: {
                            mTanium.addFileInfoList(createFileInfo(list));
                            AsyncResult result = (AsyncResult) msg.obj;
                            result.setResult(null);
                            break;
                        }
                        case MSG_TAG_RESET: {
                            mTanium.reset();
                            AsyncResult result = (AsyncResult) msg.obj;
                            result.setResult(null);
                            break;
                        }
                        default:
                            // Unknown codes return false, so the message is reported as not
                            // handled.
                            returnVal = false;
                    }
                    return returnVal;
                }
            });
    /**
     * These codes only need to be distinct from each other within tiHandler.
     */
    private static final int MSG_TAG_RESET = 4;
    private static final int MSG_INIT_TIMEBAR = 0;
    private static final int MSG_DRAW_EXIST_RECORD = 1;

    /**
     * Sets the time bar's current time from "currentDate", given in seconds.
     *
     * @param rec
     */
    @Kroll.method
    public void setRecordDate(@SuppressWarnings("rawtypes") HashMap rec) {
        if (rec.containsKey("currentDate")) {
            // The value must arrive as an Integer; without the key, the previous currentDate is
            // shown again.
            currentDate = (Integer) rec.get("currentDate");
            // Converts seconds to milliseconds in long arithmetic, so there is no int overflow.
            // For example, 1500000000 becomes 1500000000000.
            currentDate *= 1000;
        }
        // Uses the same thread dispatch as reset, and the handler reads currentDate when it runs.
        if (TiApplication.isUIThread()) {
            mTanium.setCurrentTime(currentDate);
        } else {
            TiMessenger.sendBlockingMainMessage(
                    tiHandler.obtainMessage(MSG_INIT_TIMEBAR));
        }

    }

    /**
     * Adds the recorded ranges in "searchResult" to the time bar.
     *
     * @param rec
     */
    @SuppressWarnings("unused")
    @Kroll.method
    public void drawExistRecordPart(HashMap rec) {

        Object[] timeList = null;

        // "searchResult" is expected as an array of maps holding Integer "fromTime" and "toTime"
        // values in seconds.
        if (rec.containsKey("searchResult")) {
            timeList = (Object[]) rec.get("searchResult");
        }
        if (timeList == null) {

            Log.d("timeList", "searchResult is null");

        } else {
            for (int i = 0; i < timeList.length; i++) {
                HashMap aData = (HashMap) timeList[i];
                HashMap<String, Long> hash = new HashMap<String, Long>();

                int fromTime = (Integer) aData.get("fromTime");
                int toTime = (Integer) aData.get("toTime");
                // Ranges are stored as long seconds, and createFileInfo later scales them to
                // milliseconds.
                hash.put("startTime", (long) fromTime);
                hash.put("endTime", (long) toTime);
                // Ranges are appended, not replaced, so each call passes the whole accumulated
                // list, earlier ranges included.
                list.add(hash);
            }

            if (TiApplication.isUIThread()) {
                mTanium.addFileInfoList(createFileInfo(list));
            } else {
                TiMessenger.sendBlockingMainMessage(
                        tiHandler.obtainMessage(MSG_DRAW_EXIST_RECORD));
            }
        }

    }

    private List<FileInfo> createFileInfo(ArrayList<HashMap<String, Long>> list) {
        List<FileInfo> listInfo = new ArrayList<FileInfo>();
        for (int i = 0; i < list.size(); i++) {
            // Converts each range to milliseconds in long arithmetic. For example, 60 to 120
            // seconds becomes 60000 to 120000.
            FileInfo info = new FileInfo(list.get(i).get("startTime") * 1000,
                    list.get(i).get("endTime") * 1000);

            listInfo.add(info);
        }
        return listInfo;
    }

    @Override
    public void onActionMove(long screenLeftTime, long screenRightTime, long currentTime) {
        // The event map is built only when a listener exists. newTime is the bar's current time,
        // passed on without the zone shift used for timeSliderTouchEnd.
        if (hasListeners("timeSliderTouchMove")) {
            HashMap<String, Long> event = new HashMap<String, Long>();
            event.put("newTime", currentTime);
            fireEvent("timeSliderTouchMove", event);
        }
    }

    @Override
    public void onTimePickedCallback(long screenLeftTime,
                                     long screenRightTime, long timePoint) {
        // Only the picked time point goes into the event, and the screen edge times are dropped.
        if (this.hasListeners("timeSliderTouchEnd")) {
            // Shift the picked time by the local zone and daylight saving offsets
            Calendar c = Calendar.getInstance();
            // Both offsets are in milliseconds, like timePoint, e.g. a +8 hour zone adds 28800000.
            long zoneOffset = c.get(Calendar.ZONE_OFFSET);
            // The DST offset is 0 outside daylight saving, so then only the zone offset shifts the
            // time.
            long dstOffset = c.get(Calendar.DST_OFFSET);
            HashMap<String, Long> event = new HashMap<String, Long>();
            event.put("newTime", zoneOffset + dstOffset + timePoint);
            this.fireEvent("timeSliderTouchEnd", event);
        }
    }
}
