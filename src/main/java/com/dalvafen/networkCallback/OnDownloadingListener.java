package com.dalvafen.networkCallback;

/**
 * All sizes are int, so StartPos, TotalSize and DownloadSize cannot exceed the int range.
 */
public interface OnDownloadingListener {
    /**
     * 下载回调
     * @param StartPos
     * @param TotalSize
     * @param DownloadSize
     * @param index
     */
    void OnDownloading(int StartPos,int TotalSize,int DownloadSize,int index);
}
