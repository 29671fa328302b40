package com.dalvafen.networkCallback;

/**
 * Carries only a boolean, so the device info itself is not passed through this callback.
 */
public interface OnDeviceInfoListener {
	/**
	 * 获取设备信息返回数据的回调函数
	 * @param pData
	 */
	void OnDeviceInfo(boolean pData);

}
