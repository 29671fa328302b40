/*
 * Serializable holder for the look and text of the media picker. It keeps RGB triples for the
 * bars, background, font and tabs, dialog and tab labels, image names for the check marks, delete
 * and back buttons, a tab font size, and video, image and general paths. Each setter stores its
 * values as given. Each array getter builds a new array, so changing a returned array leaves the
 * stored values untouched.
 */
package com.wellavia.media;

import java.io.Serializable;

import org.appcelerator.kroll.common.Log;

public class Param implements Serializable {
	/**
	 * Color channels are plain ints stored with no range check or clamping.
	 */
	private int barRcolor, barGcolor, barBcolor;//BarColor
	private int downBarRcolor, downBarGcolor, downBarBcolor;//DownBarColor
	private int bgRcolor, bgGcolor, bgBcolor;//BgColor
	private int fontRcolor, fontGcolor, fontBcolor; //fontColor
	private int proTabRcolor, proTabGcolor, proTabBcolor;//ProTabColor
	private int bgTabRcolor, bgTabGcolor, bgTabBcolor;//bgTabColor
	private int tabFontRcolor, tabFontGcolor, tabFontBcolor; //标签颜色
	/**
	 * Set together by setTextForDialog, whose argument order is cancel, ok, question rather than
	 * this field order.
	 */
	private String textOk,  textQuestion, textCancel;//dialog
	private String textImage, textVideo;//tab Imag Video 
	
	private String deleteImg;//删除
	private String proCheckimg;	//正面
	private String bgCheckimg;//反面
	private int tabFontSize; //tab字号大小
	
	private String backimg;//返回图片
	/**
	 * oldPath is written and read through setPath and getPath, not through an accessor named after
	 * it.
	 */
	private String videoPath,imgPath,oldPath;//路径
	private String textNoSelection;//返回提示
	
	//路径
	public void setVideoPath(String path){
		videoPath = path;
	}
	public String getVideoPath(){
		return videoPath;
	}
	public void setImgPath(String path){
		imgPath = path;
	}
	public String getImgPath(){
		return imgPath;
	}
	//路径
	public void setPath(String path){
		oldPath = path;
	}
	public String getPath(){
		return oldPath;
	}
	//返回提示
	public void setTextNoSelection(String text){
		textNoSelection = text;
	}	
	public String getTextNoSelection(){
		return textNoSelection;
	}
	
	//设置底栏颜色
	public void setDownBarColor(int R, int G, int B){
		downBarRcolor = R;
		downBarGcolor  = G;
		downBarBcolor = B;
		// The only setter that logs; it writes the down-bar triple at info level each time it is
		// called.
		Log.i("param", "DownBarColor = " + downBarRcolor + "," + downBarGcolor + "," + downBarBcolor);
	}
	public int[] getDownBarColor(){
		// Returns a new array in R, G, B order on every call.
		return new int[]{downBarRcolor,  downBarGcolor,downBarBcolor};
	}
	//设置显示文字
	public void setTextForDialog(String cancel, String ok, String question){
		textOk = ok;
		textQuestion = question;
		textCancel = cancel;
	}
	public String getTextOk(){
		return textOk;
	}
	public String getTextQuestion(){
		return textQuestion;
	}
	public String getTextCancel(){
		return textCancel;
	}
	//标签
	public void setTabText(String Image, String Video){
		textImage = Image;
		textVideo = Video;
	}
	public String[] getTabText(){
		// Index 0 is the image tab label and index 1 is the video tab label.
		return new String[]{textImage,textVideo};
	}
	public void  setCheckImg(String proCheckimg, String bgCheckimg){
		this.proCheckimg = proCheckimg;
		this.bgCheckimg = bgCheckimg;
	}
	public String[] getCheckImg(){
		// Index 0 is the front check image and index 1 is the back one.
		return new String[]{proCheckimg, bgCheckimg};
	}
	
	public void setDeleteImg(String delete){
		deleteImg = delete;
	}
	public String getDeleteImg(){
		return deleteImg;
	}
	
	//bar条
	public void setBarColor(int R, int G, int B){
		barBcolor = B;
		barGcolor = G;
		barRcolor = R;
	}
	public int[] getBarColor(){
		return new int[]{barRcolor,barGcolor,barBcolor};
	}
	//背景
	public void setBgColor(int R, int G, int B){
		bgRcolor = R;
		bgGcolor  = G;
		bgBcolor = B;
	}
	public int[] getBgColor(){
		return new int[]{bgRcolor, bgGcolor, bgBcolor};
	}
	//字体
	public void setfontColor(int R, int G, int B){
		fontRcolor = R;
		fontGcolor  = G;
		fontBcolor = B;
	}
	public int[] getfontColor(){
		return new int[]{fontRcolor, fontGcolor, fontBcolor};
	}
	
	//下面标签proTab
	public void setproTabColor(int R , int G, int B){
		proTabRcolor = R;
		proTabGcolor = G;
		proTabBcolor = B;
	}
	public int[] getproTabColor(){
		return new int[]{proTabRcolor, proTabGcolor, proTabBcolor};
	}
	
	//下面标签
	public void setbgTabColor(int R , int G, int B){
		bgTabRcolor = R;
		bgTabGcolor = G;
		bgTabBcolor = B;
	}
	public int[] getbgTabColor(){
		return new int[]{bgTabRcolor, bgTabGcolor, bgTabBcolor};
	}
		
	//tab标签字体
	public void setTabFontColorWithSize(int R, int G, int B, int tabSize){
		tabFontRcolor = R;
		tabFontGcolor = G;
		tabFontBcolor = B;
		tabFontSize = tabSize;
	}
	public int[] getTabFontColor(){
		return new int[]{tabFontRcolor, tabFontGcolor, tabFontBcolor};
	}
	public int getTabFontSize(){
		return tabFontSize;
	}
	public void setBackimg(String img){
		backimg = img;
	}
	public String getBackimg(){
		return backimg;
	}
	
}
