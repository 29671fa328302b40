// Stand-in for the camera vendor's playback manager (a device and its renderer, not served): each
// call is recorded in calls with its arguments, calls that report success return it, getters return
// what their setters stored, and the listeners are kept so that a run can raise the camera's
// callbacks.
package com.dalvafen.video;

import com.dalvafen.networkCallback.OnCaptureImageListener;
import com.dalvafen.networkCallback.OnPlaybackUpdateTimeListener;
import com.dalvafen.networkCallback.OnSearchRecDataListener;
import com.dalvafen.networkCallback.OnVconDataListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Manager
{
	private static final long ROUND_TRIP_MILLIS = 200;
	private static final Map<GLVideoDisplay, Manager> managers = new ConcurrentHashMap<>();

	public final List<List<Object>> calls = new CopyOnWriteArrayList<>();
	private final Map<Integer, Integer> bitrates = new ConcurrentHashMap<>();
	private final Map<Integer, Boolean> recording = new ConcurrentHashMap<>();
	private boolean forceWallMode;

	public OnSearchRecDataListener mOnSearchRecDataListener;
	public OnCaptureImageListener mOnCaptureImageListener;
	public OnPlaybackUpdateTimeListener mOnPlaybackUpdateTimeListener;
	public OnVconDataListener mOnVconDataListener;

	private Manager()
	{
	}

	public static Manager getInstance(GLVideoDisplay display)
	{
		return managers.computeIfAbsent(display, d -> new Manager());
	}

	private void record(Object... call)
	{
		calls.add(Arrays.asList(call));
	}

	public void setOnSearchRecDataListener(OnSearchRecDataListener l) { mOnSearchRecDataListener = l; }
	public void setOnCaptureImageListener(OnCaptureImageListener l) { mOnCaptureImageListener = l; }
	public void setOnPlaybackUpdateTimeListener(OnPlaybackUpdateTimeListener l) { mOnPlaybackUpdateTimeListener = l; }
	public void setOnVconDataListener(OnVconDataListener l) { mOnVconDataListener = l; }

	public void connect(String msg, String target, String verify, int window, int channel) { record("connect", msg, target, verify, window, channel); }
	public void disConnect(String msg, int window) { record("disConnect", msg, window); }

	public void openVideo(String msg, int bitrate, int channel, int window)
	{
		record("openVideo", msg, bitrate, channel, window);
		bitrates.put(window, bitrate);
	}

	public void closeVideo(String msg, int bitrate, int channel, int window) { record("closeVideo", msg, bitrate, channel, window); }

	public int getBitrate(String msg, int window)
	{
		record("getBitrate", msg, window);
		Integer bitrate = bitrates.get(window);
		return bitrate == null ? 0 : bitrate;
	}

	/** Returns 0, the camera accepting the call, after a network round trip's pause. */
	public int callAudio(String msg, int channel, int reserved)
	{
		record("callAudio", msg, channel, reserved);
		try {
			Thread.sleep(ROUND_TRIP_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}

	public void sendAudioPacket(String msg, byte[] data, int length, long frameMillis, String codec, int rate, int bits,
		int channels, float reserved, int window)
	{
		record("sendAudioPacket", msg, Arrays.copyOf(data, length), frameMillis, codec, rate, bits, channels, window);
	}

	public void hangUp(String msg, int window) { record("hangUp", msg, window); }
	public void playAudio() { record("playAudio"); }
	public void stopAudio() { record("stopAudio"); }

	public boolean captureImage(String msg, String fileUrl, int type, int window)
	{
		record("captureImage", msg, fileUrl, type, window);
		return true;
	}

	public boolean CaptureThumbnailImage(String msg, String fileUrl, int window)
	{
		record("CaptureThumbnailImage", msg, fileUrl, window);
		return true;
	}

	public boolean startRecord(String msg, String fileUrl, int window)
	{
		record("startRecord", msg, fileUrl, window);
		recording.put(window, true);
		return true;
	}

	public void stopRecord(String msg, int window)
	{
		record("stopRecord", msg, window);
		recording.put(window, false);
	}

	public boolean getRecordState(String msg, int window)
	{
		return Boolean.TRUE.equals(recording.get(window));
	}

	public void startPtz(String msg, int action, int channel, int window) { record("startPtz", msg, action, channel, window); }
	public void stopPtz(String msg, int channel, int window) { record("stopPtz", msg, channel, window); }
	public void searchRec(String msg, int startTime, int endTime, int channel, int window) { record("searchRec", msg, startTime, endTime, channel, window); }
	public void startPlayback(String msg, int beginTime, int channel, int window) { record("startPlayback", msg, beginTime, channel, window); }
	public void stopPlayback(String msg, int channel, int window) { record("stopPlayback", msg, channel, window); }
	public void pausePlayback(String msg, int channel, int window) { record("pausePlayback", msg, channel, window); }
	public void resumePlayback(String msg, int channel, int window) { record("resumePlayback", msg, channel, window); }

	public int getAllNetWorkSpeed(String msg)
	{
		record("getAllNetWorkSpeed", msg);
		return 0;
	}

	public void sendData(String msg, byte[] data, int length, int window) { record("sendData", msg, new String(data, 0, length), window); }

	public void isForceWallMode(boolean force)
	{
		record("isForceWallMode", force);
		forceWallMode = force;
	}

	/** 1 while wall mode is forced, else 0. */
	public int getWallModelType(int index)
	{
		return forceWallMode ? 1 : 0;
	}

	public void useDirectTexture(String msg, boolean value) { record("useDirectTexture", msg, value); }

	public int getHowBitrate(int channel)
	{
		record("getHowBitrate", channel);
		return 0;
	}

	public boolean isNeedOpen64Stream(int how)
	{
		record("isNeedOpen64Stream", how);
		return false;
	}

	public int getIsInstallModeCome(int window)
	{
		record("getIsInstallModeCome", window);
		return 0;
	}

	public void SetTimeZone(String msg, int timeZone, int window) { record("SetTimeZone", msg, timeZone, window); }
}
