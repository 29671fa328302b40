package com.dalvafen.networkCallback;

/**
 * Called on reconnection with the session id, a reason code, a result code and the device id.
 */
public interface OnStatusListener {
	/**
	 * 重新连接回调
	 * @param session_id
	 * @param reson
	 * @param result
	 * @param reserve1
	 * @param devId
	 */
	void OnStatus(long session_id,int reson,int result,int reserve1,String devId);

}
