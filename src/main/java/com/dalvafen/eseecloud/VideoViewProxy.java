/*
 * Exposes a GL video display and a shared connection manager to Titanium JavaScript as one view
 * proxy. createView builds the inner view, whose constructor creates the display, fetches the
 * Manager singleton for it and registers this proxy as the listener for their callbacks; every
 * method that touches mGLVideoDisplay or mManager therefore needs the view to exist first.
 * Callbacks become fireEvent calls only when JavaScript listens for that event name. Kroll methods
 * unpack option maps and forward to the manager or display, mostly passing the display's msg,
 * which openCamInWin sets. Talking runs two background threads that share a queue, the recorder
 * field and two atomic flags.
 */
package com.dalvafen.eseecloud;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;

import com.dalvafen.audio.BytesTransUtil;
import com.dalvafen.audio.PCMA;
import com.dalvafen.listener.AnimationEndListener;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.DestoryListener;
import com.dalvafen.listener.GLVideoSurfaceCreateListener;
import com.dalvafen.listener.GestureListener;
import com.dalvafen.listener.OnVideoTextureComeListener;
import com.dalvafen.listener.SensorListener;
import com.dalvafen.networkCallback.OnCaptureImageListener;
import com.dalvafen.networkCallback.OnPlaybackUpdateTimeListener;
import com.dalvafen.networkCallback.OnSearchRecDataListener;
import com.dalvafen.networkCallback.OnVconDataListener;
import com.dalvafen.video.GLVideoConnect;
import com.dalvafen.video.GLVideoDisplay;
import com.dalvafen.video.Manager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Kroll.proxy(creatableInModule = TiEseeCloudModule.class)
public class VideoViewProxy extends TiViewProxy implements ConnectStatusListener,
	GLVideoSurfaceCreateListener, AnimationEndListener, DestoryListener, SensorListener,
	OnCaptureImageListener, GestureListener, OnSearchRecDataListener,
	OnVideoTextureComeListener, OnVconDataListener, OnPlaybackUpdateTimeListener
{
	/**
	 * Starts with a built-in text; the "vrHint" creation option replaces it.
	 */
	private String vrHint = "your phone don't support VR";
	/**
	 * Null until createView runs, because only the VideoViewView constructor assigns it.
	 */
	private GLVideoDisplay mGLVideoDisplay = null;
	/**
	 * Taken from Manager.getInstance for the current display, in the same constructor.
	 */
	private Manager mManager = null;
	/**
	 * Read from the creation dict, but applied only once the GL surface reports that it exists.
	 */
	private int PanoramaMode;
	private MainUiThreadHandle mainUiThreadHandle;
	/**
	 * Volatile because openNetWorkSpeed and closeNetWorkSpeed write it on the caller's thread
	 * while the polling thread reads it once per loop.
	 */
	private volatile boolean isGetingNetWorkSpeed = false;
	/**
	 * Holds one JSONObject per window, at the window's own index; JSONArray.put(index, value) pads
	 * any skipped indexes with null.
	 */
	private JSONArray allArray = new JSONArray();
	/**
	 * Collects records for the search in progress on the callback thread; null between searches
	 * and while no record has come.
	 */
	private JSONArray searchArray = null;
	/**
	 * Set to true once a non-null result has been delivered on the UI thread.
	 */
	private AtomicBoolean isSearchCome = new AtomicBoolean();
	/**
	 * Message code; only this value has a case in MainUiThreadHandle, and the other two fall to
	 * the default case.
	 */
	private static final int SearchRecResult = 0;
	private static final int UpdateRecTime = 1;
	private static final int MockButton = 2;
	
	/**
	 * Carries A-law packets from the record thread to the send thread; a concurrent queue lets
	 * both use it without a lock.
	 */
	private ConcurrentLinkedQueue<byte[]> audioQueue
			= new ConcurrentLinkedQueue<byte[]>();
	/**
	 * Shared by the record thread, the send thread and endTalking: the record thread creates it
	 * under the proxy's lock, endTalking releases it and sets it to null, and the send thread
	 * reads null as the signal to stop once the queue is empty.
	 */
	private AudioRecord mRecorder;

	/**
	 * Loop condition for the record thread; recordThread sets it and endTalking clears it.
	 */
	private AtomicBoolean isStartRecord = new AtomicBoolean();
	/**
	 * Becomes true only when callAudio returns 0; the send loop runs while it stays true.
	 */
	private AtomicBoolean isSendAudio = new AtomicBoolean();
	/**
	 * Minimum buffer size that AudioRecord reports for 8000 Hz mono 16-bit input.
	 */
	private int mRecorder_BufferSize;
	/**
	 * One read buffer of 320 bytes, which is 160 16-bit samples, or 20 ms of audio at 8000 Hz.
	 */
	private byte[] pcm;
	/**
	 * Earliest startTime of the current search; 0 means no record has arrived yet.
	 */
	private int minStartTime = 0;

	/**
	 * Channel of the last searchRecord call, or -1 when the call gave none.
	 */
	private int searchChannel = 0;

	/**
	 * Channel used by the send thread's callAudio; startTalking() without an argument keeps the
	 * value from the last startTalking(channel).
	 */
	private int talkingChannel = 0;
	
    @Override
    public TiUIView createView(Activity activity)
    {
	    // Building the view also creates mGLVideoDisplay and mManager, so after this call they are
	    // non-null.
	    TiUIView view = new VideoViewView(this);
        view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;
	    // The handler is bound to the thread that called createView; each proxy posts to its own.
	    mainUiThreadHandle = new MainUiThreadHandle();
        return view;    
    }

    @Override
    public void onDestroy(Activity activity)
    {
        super.onDestroy(activity);
    }

    /**
     * Options that are missing leave the defaults: PanoramaMode 0 and the built-in vrHint.
     */
    @Override
    public void handleCreationDict(KrollDict options)
    {
        super.handleCreationDict(options);
        if (options.containsKey("panoramaMode")) 
        {
        	PanoramaMode = options.getInt("panoramaMode");
        }
        
        if (options.containsKey("vrHint")) 
        {
        	vrHint = options.getString("vrHint");
        }
    }
	
	/**
	 * Only the generated time is passed on; the event carries no window.
	 */
	@Override
	public void OnPlaybackUpdateTime(int GenTime, int window)
	{
		if (hasListeners("getPlayTime")) 
		{
			HashMap event = new HashMap();
			event.put("genTime", GenTime);
			fireEvent("getPlayTime", event);
		}
	}
	
    /**
     * Runs on the thread that created the proxy's view, and turns the end of a record search into
     * one searchResult event.
     */
    class MainUiThreadHandle extends Handler
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // When records were found, they are sent as a JSON string. The message carries the
                // search's array, so a next search fills a new one.
                case SearchRecResult:
                    // This local shadows the field, so the field can already be cleared or
                    // refilled by a next search while this array is reported.
                    JSONArray searchArray = (JSONArray) msg.obj;
                    // A search that found no records posts null and is reported with searchSuccess
                    // 0 and an empty string.
                    if(searchArray == null) 
                    {
                        if (hasListeners("searchResult")) 
                        {
        					HashMap event = new HashMap();
        					event.put("searchResult", "");
        					event.put("searchSuccess", 0);
        					fireEvent("searchResult", event);
        				}
                    }
                    else
                    {
                    	if (hasListeners("searchResult")) 
                        {
                        	HashMap event = new HashMap();
                        	event.put("searchResult", searchArray.toString());
                        	event.put("searchSuccess", 1);
        					fireEvent("searchResult", event);
        				}
                    	// Stays unset when the search found nothing.
                    	isSearchCome.set(true);
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }

	@Override
	public void onStatus(int status, int window)
	{
		// Reports a connection status for a window, adding the devid and channel stored for that
		// window.
		Log.i("Ren", "VideoViewProxy  onStatus = " + status + "    index = "+ window);
		if (hasListeners("openCamInWinCallBack")) 
		{
			String devid = "";
			int channel = 0;
			// allArray holds, at each window's index, the last openCamInWin call with a devid for
			// that window. If the array is empty, devid is "" and channel is 0.
			if(allArray.length() > 0) 
			{
				try
				{
					// A window with no stored entry holds null or lies past the end, so
					// getJSONObject throws and the catch leaves devid "" and channel 0; for
					// example, if only window 2 was opened, a status for window 0 keeps both
					// defaults.
					JSONObject object = allArray.getJSONObject(window);
					devid = object.getString("devid");
					channel = object.getInt("channel");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			HashMap event = new HashMap();
			event.put("window", window);
			event.put("status", status);
			event.put("devid", devid);
			event.put("channel", channel);
			fireEvent("openCamInWinCallBack", event);
		}
	}

	@Override
	public void onGLVideoSurfaceCreate()
	{
		// The event goes out before the mode is applied, and the mode applied is the creation
		// option, not a later switchPanoramaMode value.
		if (hasListeners("videoSurfaceCreate")) 
		{
			fireEvent("videoSurfaceCreate", null);
		}
        
		mGLVideoDisplay.SwitchPanoramaMode(PanoramaMode);
	}
	
	@Override
	public void OnAnimationEnd(int msg)
	{
		if (hasListeners("animationEnd")) 
		{
			HashMap event = new HashMap();
			event.put("msg", msg);
			fireEvent("animationEnd", event);
		}
	}
	
	@Override
	public void OnDestoryListener()
	{
		if (hasListeners("destorySuccess")) 
		{
			fireEvent("destorySuccess", null);
		}
	}

	@Override
	public void noSensorSupport()
	{
		if (hasListeners("vrNotSupport")) 
		{
			fireEvent("vrNotSupport", null);
		}
	}

	@Override
	public void onSensorShake()
	{
		if (hasListeners("sensorShake")) 
		{
			fireEvent("sensorShake", null);
		}
	}

	@Override
	public void OnCaptureImage(int isSuccess, int window)
	{
		if (hasListeners("screenShotState")) 
		{
			HashMap event = new HashMap();
			event.put("screenShotSuccess", isSuccess);
			event.put("window", window);
			fireEvent("screenShotState", event);
		}
	}

	/**
	 * The three gesture callbacks send the same fields under different event names; isRecording is
	 * turned into 1 or 0 for JavaScript.
	 */
	@Override
	public void onSingleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex)
	{
		if (hasListeners("singleTaps")) 
		{
			HashMap event = new HashMap();
			event.put("pageCount", pageCount);
			event.put("currentPage", currentPage);
			event.put("screenMode", screenMode);
			event.put("isRecording", isRecording ? 1 : 0);
			event.put("bitrate", bitrate);
			event.put("currentWinIndex", currentWinIndex);
			fireEvent("singleTaps", event);
		}
	}

	@Override
	public void onDoubleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex)
	{
		if (hasListeners("doubleTaps")) 
		{
			HashMap event = new HashMap();
			event.put("pageCount", pageCount);
			event.put("currentPage", currentPage);
			event.put("screenMode", screenMode);
			event.put("isRecording", isRecording ? 1 : 0);
			event.put("bitrate", bitrate);
			event.put("currentWinIndex", currentWinIndex);
			fireEvent("doubleTaps", event);
		}
	}

	@Override
	public void onPageChange(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex)
	{
		if (hasListeners("swipes")) 
		{
			HashMap event = new HashMap();
			event.put("pageCount", pageCount);
			event.put("currentPage", currentPage);
			event.put("screenMode", screenMode);
			event.put("isRecording", isRecording ? 1 : 0);
			event.put("bitrate", bitrate);
			event.put("currentWinIndex", currentWinIndex);
			fireEvent("swipes", event);
		}
	}

	/**
	 * The detector is not forwarded; the event carries no data.
	 */
	@Override
	public void onScale(ScaleGestureDetector detector)
	{
		if (hasListeners("doubleSwipes")) 
		{
			fireEvent("doubleSwipes", null);
		}
	}
	
	@Override
	public void onScroll()
	{
		if (hasListeners("onScroll")) 
		{
			fireEvent("onScroll", null);
		}
	}

	/**
	 * Called once per record found and once more with isSearchEnd 1.
	 */
	@Override
	public void OnSearchRecData(int startTime, int endTime, int recType, int channel, int isSearchEnd)
	{
		if (isSearchEnd == 1) 
		{
			// The handler gets this array object itself; clearing the field afterwards leaves the
			// array to the UI thread and lets the next record start a fresh one.
			mainUiThreadHandle.obtainMessage(SearchRecResult, searchArray).sendToTarget();
			if(searchArray != null) 
			{
				minStartTime = 0;
			}
			searchArray = null;
		}
		else 
		{
			// Keeps the smallest start time, with 0 as the empty marker: starts of 3600, 1800 and
			// 5400 leave 1800.
			if(minStartTime == 0) 
			{
				minStartTime = startTime;
			}
			else if(minStartTime > startTime) 
			{
				minStartTime = startTime;
			}
			
			if(searchArray == null) 
			{
				searchArray = new JSONArray();
			}
			// Each record becomes {fromTime, toTime}; recType and channel are not stored.
			JSONObject date = new JSONObject();
			try
			{
				date.put("fromTime", startTime);
				date.put("toTime", endTime);
				searchArray.put(date);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void OnVideoTextureCome(int window)
	{
		Log.i("Ren", "VideoViewProxy.OnVideoTextureCome");
		if (hasListeners("videoCome")) 
		{
			HashMap event = new HashMap();
			event.put("window", window);
			fireEvent("videoCome", event);
		}
	}

	/**
	 * Without a "devid" key every value keeps its empty or zero default, and a connect is still
	 * made with devid "" and credentials ":".
	 */
	@Kroll.method
	public void openCamInWin(HashMap rec)
	{
		Log.d("Ren", "VideoViewProxy.openCamInWin...." + rec.toString());
		String devid = "";
		int port = 0;
		String user = "";
		String pwd = "";
		String verify = "";
		int channel = 0;
		int window = 0;
		String msg = "";
		
		if(rec.containsKey("devid"))
		{
			devid = (String) rec.get("devid");
			// When devid is present, port, user, pwd, window, msg and channel must be present too;
			// unboxing or using a missing value throws.
			port = (Integer) rec.get("port");
			user = (String) rec.get("user");
			pwd = (String) rec.get("pwd");
			verify = (String) rec.getOrDefault("verify", "");
			window = (Integer) rec.get("window");
			msg = (String) rec.get("msg");
			channel = (Integer) rec.get("channel");
		}
		// The display holds a single msg, so the last openCamInWin decides which msg every later
		// display-based call uses, whatever window it targets.
		mGLVideoDisplay.msg = msg;
		// Reads the same keys a second time, plus bitrate and isVideo, which are needed only for
		// the stored record.
		if(rec.containsKey("devid"))
		{
			devid = (String) rec.get("devid");
			port = (Integer) rec.get("port");
			user = (String) rec.get("user");
			pwd = (String) rec.get("pwd");
			channel = (Integer) rec.get("channel");
			verify = (String) rec.getOrDefault("verify", "");
			window = (Integer) rec.get("window");
			int bitrate = (Integer) rec.get("bitrate");
			boolean isVideo = (Boolean) rec.get("isVideo");
			
			
			JSONObject object = new JSONObject();
			try
			{
				object.put("devid", devid);
				object.put("user", user);
				object.put("pwd", pwd);
				object.put("channel", channel);
				object.put("verify", verify);
				object.put("port", port);
				object.put("isVideo", isVideo);
				object.put("window", window);
				object.put("bitrate", bitrate);
				// Replaces any earlier entry for this window; onStatus reads it back.
				allArray.put(window, object);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		Log.i("Ren", "VideoViewProxy  verify.length() = " + verify.length());
		// Device ids containing a dot are addresses and get the port appended
		if(verify.length() > 0) 
		{
			if(!devid.contains("."))
			{
				mManager.connect(msg, devid, verify, window, channel);
			}
			else 
			{
				mManager.connect(msg, devid + ":" + port, verify, window, channel);
			}
		}
		else 
		{
			if(!devid.contains("."))
			{
				mManager.connect(msg, devid, user + ":" + pwd, window, channel);
			}
			else 
			{
				mManager.connect(msg, devid + ":" + port, user + ":" + pwd, window, channel);
			}
		}
	}

	/**
	 * Uses the msg from the map rather than the display's; a missing "window" key gives window 0,
	 * bitrate 1, channel 0 and msg "".
	 */
	@Kroll.method
	public void playCamInWin(HashMap rec)
	{
		Log.i("Ren", "VideoViewProxy.playCamInWin");
		int window = 0;
		int bitrate = 1;
		int channel = 0;
		String msg = "";
		// The presence of "window" means bitrate, channel and msg must also be given, since each
		// value is cast without a check.
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
			bitrate = (Integer) rec.get("bitrate");
			channel = (Integer) rec.get("channel");
			msg = (String) rec.get("msg");
		}
		mManager.openVideo(msg, bitrate, channel, window);
	}

	/**
	 * Same defaults as playCamInWin, but the msg comes from the display, as set by the last
	 * openCamInWin.
	 */
	@Kroll.method
	public void resumeCamInWin(HashMap rec)
	{
		Log.i("Ren", "VideoViewProxy  resumeCamInWin");
		int window = 0;
		int bitrate = 1;
		int channel = 0;
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
			bitrate = (Integer) rec.get("bitrate");
			channel = (Integer) rec.get("channel");
		}
		mManager.openVideo(mGLVideoDisplay.msg, bitrate, channel, window);
	}

	/**
	 * Closes the video stream with the map's own msg and the same defaults as playCamInWin.
	 */
	@Kroll.method
	public void pauseCamInWin(HashMap rec)
	{
		int window = 0;
		int bitrate = 1;
		int channel = 0;
		String msg = "";
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
			bitrate = (Integer) rec.get("bitrate");
			channel = (Integer) rec.get("channel");
			msg = (String) rec.get("msg");
		}
		mManager.closeVideo(msg, bitrate, channel, window);
	}

	/**
	 * Disconnects one window (0 by default) using the display's msg.
	 */
	@Kroll.method
	public void closeCamInWin(HashMap rec)
	{
		Log.i("Ren", "VideoViewProxy.closeCamInWin ");
		int window = 0;
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.disConnect(mGLVideoDisplay.msg, window);
	}

	/**
	 * Called only from the record thread inside the proxy's lock; it replaces mRecorder without
	 * releasing any earlier instance.
	 */
	private void initRecorder()
	{
		mRecorder_BufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		pcm = new byte[320];

		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mRecorder_BufferSize);
		
	}

	/**
	 * Starts capture first, so the record flag is already set when the send thread begins.
	 */
	@Kroll.method
	public void startTalking()
	{
		recordThread();
		sendAudioThread();
	}
	
	/**
	 * Stores the channel before the threads start, so the send thread's callAudio sees it.
	 */
	@Kroll.method
	public void startTalking(int channel)
	{
		talkingChannel = channel;
		recordThread();
		sendAudioThread();
	}
	
	/**
	 * Synchronized on the proxy, the same lock the record thread holds while it creates and starts
	 * the recorder, so the two cannot interleave.
	 */
	@Kroll.method
	public synchronized void endTalking()
	{
		// Clearing the flag first ends the record loop after its current read.
		isStartRecord.set(false);
		if(mRecorder != null) 
		{
			try
			{
				mRecorder.stop();
				mRecorder.release();
			}
			catch (RuntimeException e)
			{
				// When stop or release throws, the call is hung up here and isSendAudio is
				// cleared, so the send thread leaves its loop without waiting for the queue.
				if (hasListeners("runTimeException")) 
				{
					fireEvent("runTimeException", "");
				}
				mManager.hangUp(mGLVideoDisplay.msg, 0);
				mRecorder.release();
				mRecorder = null;
				isSendAudio.set(false);
				return;
			}
		}
		// On the normal path, a null recorder lets the send thread stop once the queue is empty.
		mRecorder = null;
	}
	
	private void sendAudioThread() 
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A non-zero result leaves isSendAudio false, so the loop is skipped and the
				// thread hangs up and clears the queue straight away.
				int result = mManager.callAudio(mGLVideoDisplay.msg, talkingChannel, 0);
				if(result == 0) 
				{
					isSendAudio.set(true);
				}
				// Drains the A-law queue until recording has stopped and nothing is left
				while (isSendAudio.get()) 
				{
					byte[] alawData = audioQueue.poll();
					if(alawData != null) 
					{
						// Each packet is one encoded read, normally 160 bytes from a 320-byte PCM
						// read.
						mManager.sendAudioPacket(mGLVideoDisplay.msg, alawData, alawData.length, 20L, "G711A", 8000, 16, 1, 2.0f, 0);
					}
					
					if(mRecorder == null && audioQueue.size() == 0) 
					{
						break;
					}
				}
	
				// Reached both when the queue is drained and when endTalking cleared the flag; any
				// packets left over are dropped by the clear below.
				isSendAudio.set(false);
				mManager.hangUp(mGLVideoDisplay.msg, 0);
				audioQueue.clear();
			}
		}).start();
	}
	
	private void recordThread() 
	{
		// The flag is set before the thread starts, so an endTalking that comes before the thread
		// runs still stops it. If startRecording throws, the recorder is released and the thread
		// returns without entering the loop.
		isStartRecord.set(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// An existing recorder is reused as it is. A new one is only built and started
				// when none exists and talking was not ended first; endTalking waits for this.
				synchronized (VideoViewProxy.this)
				{
					if (mRecorder == null && isStartRecord.get()) 
					{
						initRecorder();
						try 
						{
							mRecorder.startRecording();	
						}
						catch (RuntimeException e) 
						{
							if (hasListeners("runTimeException")) 
							{
								fireEvent("runTimeException", "");
							}
							mRecorder.release();
							mRecorder = null;
							return;
						}
					}
				}
				// endTalking may release and clear mRecorder while this loop runs; reads then go
				// to this reference and fail with an error code instead of throwing.
				AudioRecord recorder = mRecorder;
				
				// Drops packets left from an earlier session before new audio is queued.
				audioQueue.clear();
				// Encodes recorded PCM to G.711 A-law and queues it for sending
				while (isStartRecord.get())
				{
					// read returns the number of bytes read, or a negative error code, which is
					// skipped.
					int readSize = recorder.read(pcm, 0, pcm.length);
					if (readSize >= 0) 
					{
						// G.711 turns each 16-bit sample into one byte, so 320 PCM bytes give a
						// 160-byte A-law buffer; a read of 0 queues nothing.
						byte[] alawData = new byte[readSize / 2];
						if (readSize > 0) 
						{
							alawData = PCMA.linear2alaw(
									BytesTransUtil.Bytes2Shorts(pcm), 0, alawData,
									readSize);
							if(alawData.length > 0) 
							{
								audioQueue.add(alawData);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * A map without "panoramaMode" switches to mode 0.
	 */
	@Kroll.method
	public void switchPanoramaMode(HashMap rec)
	{
		int panoramaMode = 0;
		if(rec.containsKey("panoramaMode"))
		{
			panoramaMode = (Integer) rec.get("panoramaMode");
		}
		mGLVideoDisplay.SwitchPanoramaMode(panoramaMode);
	}

	/**
	 * Goes to the GLVideoConnect singleton directly rather than through the manager, with window
	 * 0, bitrate 1 and channel 0 as defaults.
	 */
	@Kroll.method
	public void switchBitrate(HashMap rec)
	{
		int window = 0;
		int bitrate = 1;
		int channel = 0;
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
			bitrate = (Integer) rec.get("bitrate");
			channel = (Integer) rec.get("channel");
		}
		GLVideoConnect.getInstance().OpenChannel(mGLVideoDisplay.msg, bitrate, channel, window);
	}

	@Kroll.method
	public int getBitrate(HashMap rec)
	{
		int window = 0;
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		return mManager.getBitrate(mGLVideoDisplay.msg, window);
	}

	/**
	 * Missing keys give type 0, window 0 and a null fileUrl; the boolean comes straight from the
	 * manager.
	 */
	@Kroll.method
	public boolean screenShot(HashMap rec)
	{
		String fileUrl = null;
		int type = 0;
		int window = 0;
		if(rec.containsKey("type"))
		{
			type = (Integer) rec.get("type");
		}
		if(rec.containsKey("fileUrl"))
		{
			fileUrl = (String) rec.get("fileUrl");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		return mManager.captureImage(mGLVideoDisplay.msg, fileUrl, type, window);
	}

	/**
	 * Missing keys give window 0 and a null fileUrl.
	 */
	@Kroll.method
	public boolean CaptureThumbnailImage(HashMap rec)
	{
		String fileUrl = null;
		int window = 0;
		if(rec.containsKey("fileUrl"))
		{
			fileUrl = (String) rec.get("fileUrl");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		return mManager.CaptureThumbnailImage(mGLVideoDisplay.msg, fileUrl, window);
	}
 
	/**
	 * The window is read only when fileUrl is present, so a map holding only "window" records
	 * window 0.
	 */
	@Kroll.method
	public boolean startRecording(HashMap rec)
	{
		String fileUrl = null;
		int window = 0;
		if(rec.containsKey("fileUrl"))
		{
			fileUrl = (String) rec.get("fileUrl");
			window = (Integer) rec.get("window");
		}
		return mManager.startRecord(mGLVideoDisplay.msg, fileUrl, window);
	}

	@Kroll.method
	public void stopRecording(HashMap rec)
	{
		int window = 0;
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.stopRecord(mGLVideoDisplay.msg, window);
	}

	/**
	 * Ignores the map and asks about the window that is selected on the display.
	 */
	@Kroll.method
	public boolean getRecord(HashMap rec)
	{
		return mManager.getRecordState(mGLVideoDisplay.msg, mGLVideoDisplay.getVideoIndex());
	}

	@Kroll.method
	public int getVideoIndex()
	{
		return mGLVideoDisplay.getVideoIndex();
	}

	@Kroll.method
	public void setVideoIndex(int videoIndex)
	{
		mGLVideoDisplay.SetVideoSelectIndex(videoIndex);
	}

	@Kroll.method
	public void setPageIndex(int pageIndex)
	{
		mGLVideoDisplay.SetPageIndex(pageIndex);
	}
	
	/**
	 * Same result as getAllPage.
	 */
	@Kroll.method
	public int getPageCount()
	{
		return mGLVideoDisplay.GetAllPage();
	}
	
	@Kroll.method
	public int getAllPage()
	{
		return mGLVideoDisplay.GetAllPage();
	}

	@Kroll.method
	public int getPage()
	{
		return mGLVideoDisplay.GetPage();
	}
	
	/**
	 * Same result as getPage.
	 */
	@Kroll.method
	public int getCurrPageIndex()
	{
		return mGLVideoDisplay.GetPage();
	}

	@Kroll.method
	public void playAudio()
	{
		mManager.playAudio();
	}

	@Kroll.method
	public void stopAudio()
	{
		mManager.stopAudio();
	}

	@Kroll.method
	public int getMode()
	{
		return mGLVideoDisplay.GetMode();
	}

	/**
	 * Returns false whatever the audio is doing.
	 */
	@Kroll.method
	public boolean getAudioPlayState()
	{
		return false;
	}

	@Kroll.method
	public int getWindows()
	{
		return mGLVideoDisplay.mRender.GetVideoIndex(mGLVideoDisplay.mRender.mParametricManager);
	}

	/**
	 * A missing "ptzAction" gives action -1 on channel 0, window 0; when it is present, channel
	 * and window are required.
	 */
	@Kroll.method
	public void startPtz(HashMap rec)
	{
		int ptzAction = -1;
		int channel = 0;
		int window = 0;
		if(rec.containsKey("ptzAction"))
		{
			ptzAction = (Integer) rec.get("ptzAction");
			channel = (Integer) rec.get("channel");
			window = (Integer) rec.get("window");
		}
		mManager.startPtz(mGLVideoDisplay.msg, ptzAction, channel, window);
	}

	/**
	 * Channel and window are read together, both keyed on "channel".
	 */
	@Kroll.method
	public void stopPtz(HashMap rec)
	{
		int channel = 0;
		int window = 0;
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
			window = (Integer) rec.get("window");
		}
		mManager.stopPtz(mGLVideoDisplay.msg, channel, window);
	}

	/**
	 * A missing "screenMode" sets split mode 0.
	 */
	@Kroll.method
	public void setScreen(HashMap rec)
	{
		int screenMode = 0;
		if(rec.containsKey("screenMode"))
		{
			screenMode = (Integer) rec.get("screenMode");
		}
		mGLVideoDisplay.SetSplit(screenMode);
	}

	@Kroll.method
	public int getScreenMode()
	{
		return mGLVideoDisplay.GetSplitMode();
	}

	/**
	 * Each key is optional; time defaults to 0, while channel and window default to -1.
	 */
	@Kroll.method
	public void searchRecord(HashMap rec)
	{
		int startTime = 0;
		int endTime = 0;
		int channel = -1;
		int window = -1;
		if(rec.containsKey("fromTime"))
		{
			startTime = (Integer) rec.get("fromTime");
		}
		if(rec.containsKey("toTime"))
		{
			endTime = (Integer) rec.get("toTime");
		}
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		searchChannel = channel;
		mManager.searchRec(mGLVideoDisplay.msg, startTime, endTime, channel, window);
	}

	/**
	 * Playback starts at fromTime (default 0) with channel and window defaulting to -1.
	 */
	@Kroll.method
	public void playRecordInWin(HashMap rec)
	{
		int beginTime = 0;
		int channel = -1;
		int window = -1;
		if(rec.containsKey("fromTime"))
		{
			beginTime = (Integer) rec.get("fromTime");
		}
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.startPlayback(mGLVideoDisplay.msg, beginTime, channel, window);
	}

	@Kroll.method
	public void stopRecordInWin(HashMap rec)
	{
		int channel = -1;
		int window = -1;
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.stopPlayback(mGLVideoDisplay.msg, channel, window);
	}

	@Kroll.method
	public void pauseRecord(HashMap rec)
	{
		int channel = -1;
		int window = -1;
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.pausePlayback(mGLVideoDisplay.msg, channel, window);
	}

	@Kroll.method
	public void resumeRecord(HashMap rec)
	{
		int channel = -1;
		int window = -1;
		if(rec.containsKey("channel"))
		{
			channel = (Integer) rec.get("channel");
		}
		if(rec.containsKey("window"))
		{
			window = (Integer) rec.get("window");
		}
		mManager.resumePlayback(mGLVideoDisplay.msg, channel, window);
	}

	/**
	 * The flag check keeps a second call from starting a second polling thread while one is
	 * running.
	 */
	@Kroll.method
	public void openNetWorkSpeed()
	{
		if (isGetingNetWorkSpeed) {
			return;
		}
		isGetingNetWorkSpeed = true;
		PushNetWorkThread();
	}

	/**
	 * The polling thread sees this at its next loop check, so at most one more netSpeed event can
	 * follow.
	 */
	@Kroll.method
	public void closeNetWorkSpeed()
	{
		isGetingNetWorkSpeed = false;
	}

	/**
	 * Polls the manager's total network speed about once a second and fires netSpeed when listened
	 * for.
	 */
	private void PushNetWorkThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (isGetingNetWorkSpeed)
				{
					int speed = mManager.getAllNetWorkSpeed(mGLVideoDisplay.msg);
					if (hasListeners("netSpeed")) 
					{
						HashMap event = new HashMap();
						event.put("netSpeed", speed);
						fireEvent("netSpeed", event);
					}
			
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						// An interrupt cuts the sleep short and the loop goes on while the flag is
						// set.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * The "message" key is required, because the command's bytes are taken without a null check;
	 * the data goes to the selected video window.
	 */
	@Kroll.method
	public void sendMessage(HashMap rec)
	{
		String command = null;
		int code = 0;
		if(rec.containsKey("message"))
		{
			command = (String) rec.get("message");
		}
		
		if(rec.containsKey("markingCode"))
		{
			code = (Integer) rec.get("markingCode");
		}
		
		// The proxy registers itself as the manager's vcon data listener before sending, so
		// replies reach OnVconData.
		mManager.setOnVconDataListener(this);
		mManager.sendData(mGLVideoDisplay.msg, command.getBytes(), command.getBytes().length, mGLVideoDisplay.getVideoIndex());
	}

	@Override
	public void OnVconData(int iGusidNo, byte[] vconBuffer, String msg)
	{
		String info = null;
		try
		{
			// UTF-8 is a charset every Java platform must support, so the catch is not reached and
			// info is set.
			info = new String(vconBuffer, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (hasListeners("reqInfoCallback")) 
		{
			HashMap event = new HashMap();
			event.put("info", info);
			event.put("dev", msg);
			fireEvent("reqInfoCallback", event);
		}
	}

	/**
	 * With "vertexType" present, "texture" and "index" are required too; the renderer's first
	 * three floats become x, y and z.
	 */
	@Kroll.method
	public HashMap getObjectPosition(HashMap rec)
	{
		int type = 0;
		boolean isTexture = false;
		int window = 0;
		if(rec.containsKey("vertexType"))
		{
			type = (Integer) rec.get("vertexType");
			isTexture = (Boolean) rec.get("texture");
			window = (Integer) rec.get("index");
		}
		float[] position = mGLVideoDisplay.mRender.GetObjectPosition(mGLVideoDisplay.mRender.mParametricManager, type, isTexture, window);
		HashMap event = new HashMap();
		event.put("x", position[0]);
		event.put("y", position[1]);
		event.put("z", position[2]);
		return event;
	}
	@Kroll.method
	public void resetPosition()
	{
		mGLVideoDisplay.mRender.ResetPosition(mGLVideoDisplay.mRender.mParametricManager, false, 0);
	}

	@Kroll.method
	public void destroyManager()
	{
		if(mGLVideoDisplay != null) 
		{
			mGLVideoDisplay.DestroyManager();
		}
	}
	
	@Kroll.method
	public void cleanAnimation()
	{
		mGLVideoDisplay.ClearAnimation();
	}
	
	/**
	 * Every key is required: the coordinates come as strings, so "1.5" becomes 1.5f and a
	 * non-numeric one throws NumberFormatException; the rest are unboxed directly.
	 */
	@Kroll.method
	public void startAnimation(HashMap rec)
	{
		float[] coord = new float[3];
		float coordX = Float.parseFloat((String) rec.get("coordX"));
		float coordY = Float.parseFloat((String) rec.get("coordY"));
		float coordZ = Float.parseFloat((String) rec.get("coordZ"));
		coord[0] = coordX;
		coord[1] = coordY;
		coord[2] = coordZ;
		int step = (Integer) rec.get("step");
		int duration = (Integer) rec.get("duration");
		boolean isloop = (Boolean) rec.get("isloop");
		int type = (Integer) rec.get("vertexType");
		boolean texture = (Boolean) rec.get("texture");
		int index = (Integer) rec.get("index");
		boolean inertia = (Boolean) rec.get("inertia");
		int endmsg = (Integer) rec.get("endmsg");
		mGLVideoDisplay.StartAnimation(coord, step, duration, isloop, type, texture, index, inertia, endmsg);
	}

	@Kroll.method
	public void setIsForceWallMode(boolean isForce)
	{
		mManager.isForceWallMode(isForce);
	}
	
	@Kroll.method
	public void viewRotate(boolean is)
	{
		mGLVideoDisplay.ViewRotate(is);
	}
	
	/**
	 * Missing keys leave mode 0, action 0 and value 0; value comes as a string and is parsed to a
	 * float.
	 */
	@Kroll.method
	public void AdjustActionExperience(HashMap rec)
	{
		int mode = 0;
		int actionType = 0;
		float value = 0;
		if(rec.containsKey("mode"))
		{
			mode = (Integer) rec.get("mode");
		}
		if(rec.containsKey("actionType"))
		{
			actionType = (Integer) rec.get("actionType");
		}
		if(rec.containsKey("value"))
		{
			value = Float.parseFloat((String) rec.get("value"));
		}
		
		mGLVideoDisplay.AdjustActionExperience(mode, actionType, value);
	}
	
	@Kroll.method
	public void enableGrid(boolean is)
	{
		mGLVideoDisplay.mRender.EnableGrid(mGLVideoDisplay.mRender.mParametricManager, is);
	}

	@Kroll.method
	public void StartMotionTracking(int value)
	{
		mGLVideoDisplay.StartMotionTracking(value);
	}
	

	@Kroll.method
	public void StopMotionTracking(int value)
	{
		mGLVideoDisplay.StopMotionTracking(value);
	}
	
	@Kroll.method
	public void unLockScreen()
	{
		mGLVideoDisplay.UnLockScreen();
	}
	
	@Kroll.method
	public void lockScreen()
	{
		mGLVideoDisplay.LockScreen();
	}
	
	@Kroll.method
	public void setAllPage(int size)
	{
		mGLVideoDisplay.SetAllPage(size);
	}

	@Kroll.method
	public void updateAspect(int mWidth, int mHeight)
	{
		mGLVideoDisplay.UpdateAspect(mWidth, mHeight);
	}

	/**
	 * Mode 1 unwinds the hemisphere and mode 2 the cylinder; any other mode does nothing.
	 */
	@Kroll.method
	public void unwind()
	{
		switch (mGLVideoDisplay.GetMode())
		{
		case 0:
			break;

		case 1:
			mGLVideoDisplay.mRender.HemisphereUnwind(mGLVideoDisplay.mRender.mParametricManager);
			break;

		case 2:
			mGLVideoDisplay.mRender.CylinderUnwind(mGLVideoDisplay.mRender.mParametricManager);
			break;

		default:
			break;
		}
	}

	/**
	 * The reverse of unwind, with the same mode mapping.
	 */
	@Kroll.method
	public void wind()
	{
		switch (mGLVideoDisplay.GetMode())
		{
		case 0:
			break;

		case 1:
			mGLVideoDisplay.mRender.HemisphereWind(mGLVideoDisplay.mRender.mParametricManager);
			break;

		case 2:
			mGLVideoDisplay.mRender.CylinderWind(mGLVideoDisplay.mRender.mParametricManager);
			break;

		default:
			break;
		}
	}

	/**
	 * Always asks the manager about index 0.
	 */
	@Kroll.method
	public int GetWallModelType()
	{
		return mManager.getWallModelType(0);
	}

	@Kroll.method
	public void UseDirectTexture(boolean value)
	{
		mManager.useDirectTexture(mGLVideoDisplay.msg, value);
	}
	
	@Kroll.method
	public void setBorderColor(HashMap rec)
	{
		// The color array is given in reverse (blue, green, red) order
		Object[] object = (Object[]) rec.get("color");
		// For a color array [0, 128, 255], this gives Color.rgb(255, 128, 0); each entry must be
		// an Integer.
		int color = Color.rgb((Integer) object[2], (Integer) object[1], (Integer) object[0]);
		mGLVideoDisplay.SetBorderColor(color);
	}
	
	/**
	 * The integer coordinates become floats for the display; screenMode defaults to 1, and window
	 * is read only when "texture" is given.
	 */
	@Kroll.method
	public void transformVertex(HashMap rec)
	{
		int coordX = 0;
		int coordY = 0;
		int coordZ = 0;
		int screenMode = 1;
		int vertexType = 0;
		boolean texture = false;
		int window = 0;
		if(rec.containsKey("coordX"))
		{
			coordX = (Integer) rec.get("coordX");
			coordY = (Integer) rec.get("coordY");
			coordZ = (Integer) rec.get("coordZ");
		}
		if(rec.containsKey("screenMode"))
		{
			screenMode = (Integer) rec.get("screenMode");
		}
		if(rec.containsKey("vertexType"))
		{
			vertexType = (Integer) rec.get("vertexType");
		}
		if(rec.containsKey("texture"))
		{
			texture = (Boolean) rec.get("texture");
			window = (Integer) rec.get("window");
		}
		
		float[] coord = {coordX , coordY, coordZ};
		mGLVideoDisplay.TransformVertex(screenMode, coord, texture, vertexType, window);
	}
	
	@Kroll.method
	public boolean isSupportVR()
	{
		return mGLVideoDisplay.isSupportVR();
	}
	
	@Kroll.method
	public int getHowBitrate(int channel)
	{
		return mManager.getHowBitrate(channel);
	}
	
	@Kroll.method
	public boolean isNeedOpen64Stream(int how)
	{
		return mManager.isNeedOpen64Stream(how);
	}
	
	@Kroll.method
	public int getIsInstallModeCome(int window)
	{
		return mManager.getIsInstallModeCome(window);
	}
	
	@Kroll.method
	public void SetViewAngle(int value)
	{
		Log.i("Ren", "VideoViewProxy  SetViewAngle value = "+ value);
		mGLVideoDisplay.SetViewAngle(value);
	}

	/**
	 * Uses the msg from the map, not the display's; without "timeZone" nothing is sent, and with
	 * it msg and window are required.
	 */
	@Kroll.method
	public void SetTimeZone(HashMap haspMap)
	{
		if(haspMap.containsKey("timeZone"))
		{
			String msg = (String) haspMap.get("msg");
			int timeZone = (Integer) haspMap.get("timeZone");
			int window = (Integer) haspMap.get("window");
			mManager.SetTimeZone(msg, timeZone, window);
		}
	}
	
	/**
	 * Native view of the proxy; its constructor ties the display and manager to the proxy.
	 */
	private class VideoViewView extends TiUIView
	{
		public VideoViewView(TiViewProxy proxy)
		{
			super(proxy);

			// The display must exist before the listeners are attached to it and before the
			// manager is fetched for it; each new view replaces the proxy's display and manager
			// fields.
			mGLVideoDisplay = new GLVideoDisplay(proxy.getActivity());
			mGLVideoDisplay.mRender.mOnVideoTextureComeListener = VideoViewProxy.this;
			mGLVideoDisplay.mRender.mConnectStatusListener = VideoViewProxy.this;
			mGLVideoDisplay.mAnimationEndListener = VideoViewProxy.this;
			mGLVideoDisplay.mSensorListener = VideoViewProxy.this;
			mGLVideoDisplay.SetDestoryListener(VideoViewProxy.this);
			mGLVideoDisplay.SetGestureListener(VideoViewProxy.this);
			mGLVideoDisplay.SetGLVideoSurfaceCreateListener(VideoViewProxy.this);
			mManager = Manager.getInstance(mGLVideoDisplay);
			mManager.setOnSearchRecDataListener(VideoViewProxy.this);
			mManager.setOnCaptureImageListener(VideoViewProxy.this);
			mManager.setOnPlaybackUpdateTimeListener(VideoViewProxy.this);
			
			// Made the native view only after all listeners are set, so no callback can reach the
			// proxy unwired.
			setNativeView(mGLVideoDisplay);
		}

		@Override
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);
		}
	}

}
