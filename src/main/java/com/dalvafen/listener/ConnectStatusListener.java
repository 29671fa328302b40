package com.dalvafen.listener;

/**
 * Told of a connection status change of the camera shown in a window.
 */
public interface ConnectStatusListener {
	void onStatus(int status, int window);
}
