/*
 * Passes decoded barcode text to a registered listener through a single Handler instance built in
 * the static initialiser. A message whose what is 0 carries the text in obj, and a message whose
 * what is 1 calls the runtime exception callback.
 */
package com.dalvafen.qr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 处理条形码或者二维码数据处理的回调函数, 在条码信息处理完毕后发送消息通知调用层
 *
 */
public class BarCodeResultHandler extends Handler {

	//创建单例类
	private static BarCodeResultHandler instance;

	//安全初始化
	static {
		instance = new BarCodeResultHandler();
	}

	public static BarCodeResultHandler getInstance () {
		return instance;
	}

	private BarCodeResultListener listener;

	//注册监听者
	public void setListener (BarCodeResultListener bc) {
		listener = bc;
	}

	// 监听者回调
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages with any other what value are ignored.
		switch (msg.what) {
			case 0:
				String string = (String) msg.obj;

				//返回匹配字符串
				if (listener != null) {
					listener.result(string);
				}else{
					Log.d("Barcode","回调函数没有注册哦");
				}

				break;
			case 1:

				runtime.RuntimeExceptionCallback ();  //调用ExceptionCallback
				break;
		}
	}

	public BarCodeRuntimeExceptionCallback runtime;
}
