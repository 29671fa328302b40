package com.wellavia.media;

import android.view.View;

/**
 * Told of a long press on an album item; type is Bean.PICTURE_BEAN or Bean.VIDEO_BEAN.
 */
public interface OnAdapterEventListener {
	/**
	 * Callers pass the pressed view and its adapter position with the type.
	 */
	void onItemLongClickListener(View view, int position, int type);
}
