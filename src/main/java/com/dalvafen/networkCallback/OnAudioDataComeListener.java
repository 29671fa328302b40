/*
 * Single-method callback that receives audio data as a byte array.
 */
package com.dalvafen.networkCallback;

public interface OnAudioDataComeListener {
	/**
	 * 音频数据回调
	 * @param audioDate
	 */
	void OnAudioDataCome(byte[] audioDate);

}
