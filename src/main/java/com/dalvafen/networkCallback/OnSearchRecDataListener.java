package com.dalvafen.networkCallback;

/**
 * Reports one recording per call; the date comes as separate year, month and day, plus a second
 * value and a size.
 */
public interface OnSearchRecDataListener {
	/**
	 * 搜索录像数据时候的回调
	 * @param year
	 * @param month
	 * @param day
	 * @param second
	 * @param size
	 */
	void OnSearchRecData(int year,int month,int day,int second,int size);

}
