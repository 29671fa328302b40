package com.dalvafen.networkCallback;

/**
 * Status is 0 when idle, 1 on success and 2 on error; alarmType is reserved.
 */
public interface OnPullAlarmmsgListener {
	/**
	 * 拉取报警消息的回调函数
	 * @param status   状态 0:空闲, 1:成功, 2:错误
	 * @param alarmType  预留
	 * @param timestamp
	 * @param date
	 * @param event
	 * @param position
	 * @param width
	 * @param height
	 * @param frameRate
	 * @param firstFrameOffset
	 * @param duration
	 * @param imagesize
	 * @param imageType
	 * @param imageWidth
	 * @param imageBuffer
	 */
	void OnPullAlarmmsg(int status,int alarmType, long timestamp, String date, String event, int position,
                        int width, int height, int frameRate, int firstFrameOffset, int duration,
                        float imagesize, int imageType, int imageWidth, byte[] imageBuffer);

}
