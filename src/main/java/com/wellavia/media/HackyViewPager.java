package com.wellavia.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a two-finger gesture can leave the pager's touch tracking without
 * its first finger, which makes ViewPager throw; such events are dropped instead.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// false leaves the event to the page, so its zoom gesture goes on.
			return false;
		}
	}
}
