package com.dalvafen.listener;

import android.view.ScaleGestureDetector;

/**
 * Told of the gestures on the video view; taps and page changes carry the view's state.
 */
public interface GestureListener {
	/**
	 * Taps and page changes each pass the same six values of the view's state.
	 */
	void onSingleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex);

	void onDoubleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex);

	void onPageChange(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int currentWinIndex);

	void onScale(ScaleGestureDetector detector);

	void onScroll();
}
