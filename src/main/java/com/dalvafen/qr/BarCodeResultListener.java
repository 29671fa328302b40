package com.dalvafen.qr;

/**
 * 扫描结果监听者: receives the text of a scanned code.
 */
public interface BarCodeResultListener {
	void result(String result);
}
