package com.dalvafen.qr;

/**
 * Called when the scanner cannot run, for example when the camera cannot be opened.
 */
public interface BarCodeRuntimeExceptionCallback {
	/**
	 * BarCodeActivity answers by finishing itself.
	 */
	void RuntimeExceptionCallback();
}
