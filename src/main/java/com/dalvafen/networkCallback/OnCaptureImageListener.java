package com.dalvafen.networkCallback;

/**
 * Result reports success or failure; typeIndex picks the image format, 0 for JPEG and 1 for BMP.
 */
public interface OnCaptureImageListener {
	/**
	 * 抓图数据返回回调函数
	 * @param result 成功或者失败
	 * @param typeIndex    0:JPEG格式, 1:BMP格式
	 */
	void OnCaptureImage(int result,int typeIndex);

}
