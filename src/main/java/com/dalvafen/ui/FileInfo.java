/*
 * An immutable pair of start and end times, both in milliseconds, that TimeBar draws as one
 * recorded range.
 */
package com.dalvafen.ui;

/**
 * 录像文件的时间段: a recorded range, in milliseconds.
 */
public class FileInfo {
	private final long startTime;
	private final long endTime;

	public FileInfo(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
