package com.dalvafen.listener;

/**
 * Told of the first video frame that reaches a window.
 */
public interface OnVideoTextureComeListener {
	void OnVideoTextureCome(int window);
}
