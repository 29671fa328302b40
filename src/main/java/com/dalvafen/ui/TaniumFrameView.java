/*
 * A FrameLayout that builds a TimeBar in code and adds it as a child, whichever constructor is
 * used. Each public method other than the constructors passes its argument straight to that
 * TimeBar, so callers can reset it, set its current time, add file info, set its file color and
 * register its pick and drag callbacks through this view.
 */
package com.dalvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class TaniumFrameView extends FrameLayout {
	
	private TimeBar mTimeBar;
	
	public TaniumFrameView(Context context) {
		super(context);
		init(context);
	}

	public TaniumFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TaniumFrameView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Every constructor calls this, so mTimeBar is set before any forwarding method can run.
	 */
	private void init(Context context){
		mTimeBar = new TimeBar(context);
		addView(mTimeBar);
	}
	
	public void reset(){
		mTimeBar.reset();
	}
	
	public void setCurrentTime(long time){
		mTimeBar.setCurrentTime(time);
	}
	
	public void addFileInfoList(List<FileInfo> list){
		mTimeBar.addFileInfoList(list);
	}
	
	public void setFileInfoColor(int color){
		mTimeBar.setFileInfoColor(color);
	}
	public void setTimeBarCallback(TimeBar.TimePickedCallBack mTimeBarCallback) {
		mTimeBar.setTimeBarCallback(mTimeBarCallback);
	}	
	
	public void setOnActionMoveCallback(TimeBar.OnActionMoveCallback onActionMoveCallback){
		mTimeBar.setOnActionMoveCallback(onActionMoveCallback);
	}

}
