package com.dalvafen.listener;

/**
 * Told when the video view has released its resources.
 */
public interface DestoryListener {
	void OnDestoryListener();
}
