// Stand-in for the camera vendor's P2P connection (a device and its network, not served): each call
// is recorded in calls with its arguments, calls that report success return it, and the listeners
// are kept so that a run can raise the camera's callbacks. SearchDevice reports the devices a run
// put in lanDevices, then returns 0.
package com.dalvafen.video;

import com.dalvafen.networkCallback.OnCheckTUTKDevOnlineListener;
import com.dalvafen.networkCallback.OnDeviceInfoListener;
import com.dalvafen.networkCallback.OnOpenChannelSuccessLinstener;
import com.dalvafen.networkCallback.OnPullAlarmmsgListener;
import com.dalvafen.networkCallback.OnSearchDeviceListener;
import com.dalvafen.networkCallback.OnStatusListener;
import com.dalvafen.networkCallback.OnVconDataListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLVideoConnect
{
	private static GLVideoConnect instance;

	public final String bundleId;
	public final List<List<Object>> calls = new CopyOnWriteArrayList<>();
	/** Each row: eseeId, ip, port, max channels, model. */
	public final List<Object[]> lanDevices = new CopyOnWriteArrayList<>();
	private final Map<String, String> connections = new ConcurrentHashMap<>();

	public OnStatusListener mOnStatusListener;
	public OnOpenChannelSuccessLinstener mOnOpenChannelSuccessLinstener;
	public OnDeviceInfoListener mOnDeviceInfoListener;
	public OnCheckTUTKDevOnlineListener mOnCheckTUTKDevOnlineListener;
	public OnVconDataListener mOnVconDataListener;
	public OnSearchDeviceListener mOnSearchDeviceListener;
	public OnPullAlarmmsgListener mOnPullAlarmmsgListener;

	private GLVideoConnect(String bundleId)
	{
		this.bundleId = bundleId;
	}

	public static synchronized GLVideoConnect getInstance(String bundleId)
	{
		if (instance == null) {
			instance = new GLVideoConnect(bundleId);
		}
		return instance;
	}

	public static synchronized GLVideoConnect getInstance()
	{
		return getInstance(null);
	}

	public static synchronized void destroyInstance()
	{
		if (instance != null) {
			instance.record("destroyInstance");
		}
		instance = null;
	}

	private void record(Object... call)
	{
		calls.add(Arrays.asList(call));
	}

	public int setAddr(String addr, int port)
	{
		record("setAddr", addr, port);
		return 0;
	}

	public void Connect(String msg, String target, String verify, int markingCode)
	{
		record("Connect", msg, target, verify, markingCode);
		connections.put(msg, target);
	}

	public void DisConnect(String msg, int markingCode)
	{
		record("DisConnect", msg, markingCode);
		connections.remove(msg);
	}

	/** The target that msg is connected to, or "" when it is not connected. */
	public String GetConnect(String msg)
	{
		record("GetConnect", msg);
		return connections.containsKey(msg) ? connections.get(msg) : "";
	}

	public void SendData(String msg, byte[] data, int length, int markingCode)
	{
		record("SendData", msg, new String(data, 0, length), markingCode);
	}

	public void OpenChannel(String msg, int bitrate, int channel, int window)
	{
		record("OpenChannel", msg, bitrate, channel, window);
	}

	public String DoCheckTutkOnline(String msg, String tutkId, int timeout)
	{
		record("DoCheckTutkOnline", msg, tutkId, timeout);
		return "0";
	}

	public void PullAlarmmsg(String msg, int channel)
	{
		record("PullAlarmmsg", msg, channel);
	}

	public int SearchDevice()
	{
		record("SearchDevice");
		for (Object[] d : lanDevices) {
			if (mOnSearchDeviceListener != null) {
				mOnSearchDeviceListener.OnSearchDevice((String) d[0], (String) d[1], (Integer) d[2], (Integer) d[3], (String) d[4]);
			}
		}
		return 0;
	}
}
