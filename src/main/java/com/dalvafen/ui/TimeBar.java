/*
 * Keeps currentTime at the view's centre and maps any time to an x position with toX. onDraw uses
 * that mapping for ranges and marks, and onTouchEvent inverts it to turn finger movement into
 * time. Moves report the new window to OnActionMoveCallback and the lift reports it to
 * TimePickedCallBack; both callbacks are optional.
 */
package com.dalvafen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴: shows one hour centred on the current time, with a mark every ten minutes, the recorded
 * ranges in the file colour and a marker at the centre. Dragging moves the time, one view's width an
 * hour.
 */
public class TimeBar extends View {
	/** Told of the time picked when the finger lifts. */
	public interface TimePickedCallBack {
		void onTimePickedCallback(long screenLeftTime, long screenRightTime, long currentTime);
	}

	/** Told of the time while the finger moves. */
	public interface OnActionMoveCallback {
		void onActionMove(long screenLeftTime, long screenRightTime, long currentTime);
	}

	private static final long WINDOW = 60 * 60 * 1000;
	private static final long MARK = 10 * 60 * 1000;

	/**
	 * addFileInfoList appends to this and keeps duplicates; only reset empties it.
	 */
	private final List<FileInfo> fileInfos = new ArrayList<FileInfo>();
	private final Paint paint = new Paint();
	private long currentTime = System.currentTimeMillis();
	private int fileInfoColor = Color.GREEN;
	private float lastX;
	private TimePickedCallBack timePickedCallBack;
	private OnActionMoveCallback onActionMoveCallback;

	public TimeBar(Context context) {
		super(context);
	}

	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentTime(long time) {
		currentTime = time;
		invalidate();
	}

	public void addFileInfoList(List<FileInfo> list) {
		fileInfos.addAll(list);
		invalidate();
	}

	public void setFileInfoColor(int color) {
		fileInfoColor = color;
		invalidate();
	}

	/** Clears the recorded ranges. */
	public void reset() {
		fileInfos.clear();
		invalidate();
	}

	public void setTimeBarCallback(TimePickedCallBack callBack) {
		timePickedCallBack = callBack;
	}

	public void setOnActionMoveCallback(OnActionMoveCallback callBack) {
		onActionMoveCallback = callBack;
	}

	private float toX(long time) {
		// The left edge is half an hour before currentTime: with width 1200, currentTime - 30 min
		// maps to 0, currentTime to 600 and currentTime + 10 min to 800.
		return (time - (currentTime - WINDOW / 2)) * getWidth() / (float) WINDOW;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		paint.setColor(fileInfoColor);
		for (FileInfo info : fileInfos) {
			canvas.drawRect(toX(info.getStartTime()), 0, toX(info.getEndTime()), h, paint);
		}
		paint.setColor(Color.GRAY);
		// Starts at the 10-minute multiple of epoch time at or before the left edge, so an edge at
		// 10:25 starts at 10:20, off screen, and every visible mark is drawn.
		for (long t = (currentTime - WINDOW / 2) / MARK * MARK; t <= currentTime + WINDOW / 2; t += MARK) {
			// Marks fill the lower third of the height.
			canvas.drawLine(toX(t), h * 2 / 3f, toX(t), h, paint);
		}
		paint.setColor(Color.RED);
		// A 4-pixel red bar at the centre, where currentTime is.
		canvas.drawRect(getWidth() / 2f - 2, 0, getWidth() / 2f + 2, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				// Returning true on down is what makes the view receive the following moves and
				// the lift.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (getWidth() > 0) {
					// Dragging right moves time back: with width 1200, 100 px gives 100 ×
					// 3,600,000 / 1200 = 300,000 ms, five minutes earlier. A zero width skips the
					// change.
					currentTime -= (long) ((event.getX() - lastX) * WINDOW / getWidth());
				}
				lastX = event.getX();
				invalidate();
				if (onActionMoveCallback != null) {
					onActionMoveCallback.onActionMove(currentTime - WINDOW / 2, currentTime + WINDOW / 2, currentTime);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (timePickedCallBack != null) {
					timePickedCallBack.onTimePickedCallback(currentTime - WINDOW / 2, currentTime + WINDOW / 2, currentTime);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
