package com.dalvafen.listener;

/**
 * Told when the video view's GL surface exists.
 */
public interface GLVideoSurfaceCreateListener {
	void onGLVideoSurfaceCreate();
}
