/*
 * Callback with a result code, index and id when a channel opens.
 */
package com.dalvafen.networkCallback;

public interface OnOpenChannelSuccessLinstener {
    void OpenChannelSuccessListener(int result,int index,String id);
}
