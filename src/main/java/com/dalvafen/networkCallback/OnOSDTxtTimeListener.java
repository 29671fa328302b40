package com.dalvafen.networkCallback;

/**
 * Reports the current time and the total time as int values.
 */
public interface OnOSDTxtTimeListener {
    /**
     * 获取时间
     * @param currentTime
     * @param totalTime
     */
    void OnOSDTxtTime(int currentTime,int totalTime);
}
