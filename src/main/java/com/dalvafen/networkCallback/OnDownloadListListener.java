/*
 * Callback that hands a listener a list of DownloadUtil entries for downloading.
 */
package com.dalvafen.networkCallback;

import com.dalvafen.util.DownloadUtil;

import java.util.List;

public interface OnDownloadListListener {

    /**
     * 返回下载时候的回调函数
     * @param v 下载列表
     */
    void OnDownloadList(List<DownloadUtil> v);

}
