package com.dalvafen.networkCallback;

/**
 * Reports whether the device with the given id is online, with the check result as an int code.
 */
public interface OnCheckTUTKDevOnlineListener {

	/**
	 * 返回并检查设备是否在线
	 * @param result
	 * @param devId
	 */
	void OnCheckTutkDevOnline(int result,String devId);

}
