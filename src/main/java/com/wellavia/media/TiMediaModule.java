/*
 * Launches ImageVideoActivity from JavaScript and turns its callbacks into Titanium events.
 * showImageVideo registers this module as the activity's static listener before starting it, so
 * the listener must be set first or the callbacks have nowhere to go. It then copies optional
 * style, text, image and folder keys from the JavaScript dictionary into a Param, which travels in
 * the launching Intent. The activity later calls getCallbackSelectVideoURL or requestDelDialog,
 * which fire events back to JavaScript. requestDelDatas sends a broadcast, and transFiles moves
 * files between folders on its own thread.
 */
package com.wellavia.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name = "tiMedia", id = "com.wellavia.media")
public class TiMediaModule extends KrollModule implements ImageVideoActivity.CallbackSelectVideoURL {
	// Standard Debugging variables
	private static final String LCAT = "TiMediaModule";
	private static final boolean DBG = TiConfig.LOGD;
	private int barRcolor, barGcolor, barBcolor;
	private int bgRcolor, bgGcolor, bgBcolor;
	private int fontRcolor, fontGcolor, fontBcolor;
	private String bgTabPicture;
	private String proTabPicture;
	private String bgTabVideo;
	private String proTabVideo;

	public TiMediaModule() {
		super();
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app) {
		Log.d(LCAT, "inside onAppCreate");
		// put module init code that needs to run when the application is
		// created
	}

	// 回调获取选择的视频地址
	@Override
	public void getCallbackSelectVideoURL(String videoAddress) {
		// Called through the ImageVideoActivity callback; the chosen path reaches JavaScript as
		// the getSelectVideoUrl event under the key selectVideoUrl.
		HashMap event = new HashMap();
		event.put("selectVideoUrl", videoAddress);
		fireEvent("getSelectVideoUrl", event);
		Log.i("Lee", "选择的视频是  " + videoAddress);
	}
	/**
	 * Relays the activity's request as the requestDelDialog event, with the given string under the
	 * key delete.
	 */
	@Override
	public void requestDelDialog(String Del) {
		HashMap event = new HashMap();
		event.put("delete", Del);
		fireEvent("requestDelDialog", event);
	}
	/**
	 * Sends the broadcast action delDatasBrocast with an int extra value: 0 when content equals
	 * "video", and 1 for any other string.
	 */
	@Kroll.method
	public void requestDelDatas(HashMap params) {
		String content=(String) params.get("content");
		Intent intent  = new Intent();  
        intent.setAction("delDatasBrocast");  
        if (content.equals("video")) {
			intent.putExtra("value", 0);  
		}else {
			intent.putExtra("value", 1);  
		}
        getActivity().sendBroadcast(intent);
	}
	/**
	 * Each style group is applied only when its checked keys are present. Numbers pass through
	 * toString and Integer.parseInt, so 255 and "255" work, but a value such as 12.5 throws
	 * NumberFormatException. textCancel, textOk and textQuestion are read without a containsKey
	 * check, so all three must be supplied.
	 */
	@Kroll.method
	public void showImageVideo(HashMap params) {
		ImageVideoActivity.setListener(this);
		Param param = new Param();
		// 设置头部颜色
		if (params.containsKey("barRcolor") && params.containsKey("barGcolor")
				&& params.containsKey("barBcolor")) {
			param.setBarColor(
					Integer.parseInt(params.get("barRcolor").toString()),
					Integer.parseInt(params.get("barGcolor").toString()),
					Integer.parseInt(params.get("barBcolor").toString()));
		}
		// 设置界面背景色
		if (params.containsKey("bgRcolor") && params.containsKey("bgGcolor")
				&& params.containsKey("bgBcolor")) {
			param.setBgColor(Integer.parseInt(params.get("bgRcolor").toString()),
                     Integer.parseInt(params.get("bgGcolor").toString()),
                     Integer.parseInt(params.get("bgBcolor").toString()));
		}
		// 设置界面字体颜色
		if (params.containsKey("fontRcolor")
				&& params.containsKey("fontGcolor")
				&& params.containsKey("fontBcolor")) {
			param.setfontColor(Integer.parseInt(params.get("fontRcolor")
					.toString()), Integer.parseInt(params.get("fontGcolor")
					.toString()), Integer.parseInt(params.get("fontBcolor")
					.toString()));
		}
		// 设置TAB背景颜色
		if (params.containsKey("proTabRcolor") && params.containsKey("bgTabRcolor")) {
			// Only proTabRcolor and bgTabRcolor are checked, but the matching G and B keys of both
			// tab colours are read here as well, so all six must be present together.
			param.setproTabColor(Integer.parseInt(params.get("proTabRcolor")
					.toString()), Integer.parseInt(params.get("proTabGcolor")
					.toString()), Integer.parseInt(params.get("proTabBcolor")
					.toString()));
			param.setbgTabColor(Integer.parseInt(params.get("bgTabRcolor")
					.toString()), Integer.parseInt(params.get("bgTabGcolor")
					.toString()), Integer.parseInt(params.get("bgTabBcolor")
					.toString()));
		}
//		设置TAB中字的颜色和字体的大小
		if (params.containsKey("tabFontRcolor")
				&& params.containsKey("tabFontGcolor")
				&& params.containsKey("tabFontBcolor")
				&& params.containsKey("tabFontSize")) {
			// All four keys are required; the fourth value is the tab font size, parsed as an int
			// like the three colour parts.
			param.setTabFontColorWithSize(Integer.parseInt(params.get("tabFontRcolor").toString()), Integer.parseInt(params.get("tabFontGcolor").toString()), Integer.parseInt(params.get("tabFontBcolor").toString()), Integer.parseInt(params.get("tabFontSize").toString()));
		}
		// 设置TAB文字
		if (params.containsKey("textImage") && params.containsKey("textVideo")) {
			param.setTabText(params.get("textImage").toString(),
					params.get("textVideo").toString());
		}
		 //删除提示框的内容
		param.setTextForDialog(params.get("textCancel").toString(), params.get("textOk").toString(), params.get("textQuestion").toString());
		// 未选择内容时显示
		if (params.containsKey("noSelect")) {
			param.setTextNoSelection(params.get("noSelect").toString());
		}
		//设置下部的颜色
		if (params.containsKey("downBarRcolor")) {
			// Only downBarRcolor is checked; downBarGcolor and downBarBcolor must also be present.
			param.setDownBarColor(Integer.parseInt(params.get("downBarRcolor")
					.toString()), Integer.parseInt(params.get("downBarGcolor")
					.toString()), Integer.parseInt(params.get("downBarBcolor")
					.toString()));
		}
		// 设置返回箭头
		if (params.containsKey("backimg")) {
			// resolveUrl with a null scheme turns the JavaScript path into a full URL before it is
			// handed to the activity.
			param.setBackimg(resolveUrl(null, params.get("backimg").toString()));
		}		
//		删除图片
		if (params.containsKey("deleteImg")) {
			param.setDeleteImg(resolveUrl(null, params.get("deleteImg").toString()));
		}
		//设置选中和未被选中的图片
		if (params.containsKey("proCheckImg") && params.containsKey("bgCheckImg")) {
			param.setCheckImg(resolveUrl(null, params.get("proCheckImg").toString()),resolveUrl(null, params.get("bgCheckImg").toString()));
		}
		// 设置旧相册的路径
		if (params.containsKey("oldAlbumName")) {
			param.setPath(params.get("oldAlbumName").toString());        
		
		}
//		设置图片的文件夹路径
		if (params.containsKey("imageAlbumName")) {
			param.setImgPath(params.get("imageAlbumName").toString());
		}
//		设置视频的文件夹路径
		if (params.containsKey("videoAlbumName")) {
			param.setVideoPath(params.get("videoAlbumName").toString());
		}
		Activity activity = TiApplication.getAppRootOrCurrentActivity();
		Intent intent = new Intent(activity, ImageVideoActivity.class);
		Bundle bundle = new Bundle();
		// Param travels as a Serializable extra under the key PARAM, which the activity reads
		// back.
		bundle.putSerializable("PARAM", param);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/*
	 * 功能：将旧相册中的图片视频转移到新的文件夹 需要传入的参数 oldAlbumName ； 旧相册的路径
	 * imageAlbumName ；图片的路径 videoAlbumName ；视频的路径
	 */
	@Kroll.method
	public void transFiles(HashMap hashMap) {
		Log.i("Lee", "transFiles.........");
		// If any of the three keys is missing, nothing happens and nothing is reported.
		if (hashMap.containsKey("oldAlbumName")
				&& hashMap.containsKey("imageAlbumName")
				&& hashMap.containsKey("videoAlbumName")) {
			final String oldAlbumName = (String) hashMap.get("oldAlbumName");
			final String imageAlbumName =(String) hashMap.get("imageAlbumName");
			final String videoAlbumName =(String) hashMap.get("videoAlbumName");
			Log.i("Lee", "oldAlbumName = " + oldAlbumName + "\n" + "imageAlbumName = " + imageAlbumName + "\n" + "videoAlbumName = " + videoAlbumName);
			// The copy runs on a new thread so the JavaScript call returns at once; no event
			// signals when the move finishes.
			new Thread(new Runnable() {
				public void run() {
					Util.transFiles(oldAlbumName, imageAlbumName,
							videoAlbumName);
				}
			}).start();
		}
	}
	// Methods
	@Kroll.method(retval = true)
	public String example() {
		// Returns a fixed string and only logs.
		Log.d(LCAT, "example called");
		return "hello world";
	}

	// Properties
	@Kroll.getProperty
	public String getExampleProp() {
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	/**
	 * Logs the value and stores nothing, so getExampleProp still returns "hello world".
	 */
	@Kroll.setProperty
	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}
}
