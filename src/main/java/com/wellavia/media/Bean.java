/*
 * Plain data holder for one media file on the device: its path, name, parent folder name, an
 * optional bitmap and a modification time. Values come from the four-argument constructor or the
 * setters. PictureAdapter reads the path both to load thumbnails and to build the path list it
 * hands to ImageShowActivity.
 */
package com.wellavia.media;

import android.graphics.Bitmap;

public class Bean {

	/**
	 * Type tags for a bean; PictureAdapter passes PICTURE_BEAN to its long-click listener.
	 */
	public static final int VIDEO_BEAN = 1001;
	public static final int PICTURE_BEAN = 1002;
	// 文件地址,  文件名称 , 图片, 上级目录, 修改时间
	private String locationPath ;
	private String parentName ;
	private Bitmap bitmap ;
	private String name ;
	private long modificationTime;
	//是否选中
	private boolean isChecked = false ;
	
	public Bean(){}
	
	public Bean(String locationPath,  Bitmap bitmap ,
			String name, String parentName){
		this.locationPath = locationPath ;
		this.bitmap = bitmap ;
		this.name = name ;
		this.parentName = parentName ;
	}

	@Override
	public String toString() {
		// Leaves out modificationTime and the checked flag.
		return "Bean{" +
				"locationPath='" + locationPath + '\'' +
				", name='" + name + '\'' +
				", parentName='" + parentName + '\'' +
				", bitmap=" + bitmap +
				'}';
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(long modificationTime) {
		this.modificationTime = modificationTime;
	}

	public String getLocationPath() {
		return locationPath;
	}

	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
