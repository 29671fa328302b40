/*
 * Callback passing the current and total time as playback time updates.
 */
package com.dalvafen.networkCallback;

public interface OnPlaybackUpdateTimeListener {
	void OnPlaybackUpdateTime(int currentTime,int totalTime);
}
