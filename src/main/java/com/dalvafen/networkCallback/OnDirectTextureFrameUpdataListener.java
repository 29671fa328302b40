/*
 * Callback reporting a frame update by channel, width, timestamp and height.
 */
package com.dalvafen.networkCallback;

public interface OnDirectTextureFrameUpdataListener{
    void OnDirectTextureFrameUpdata(int channel, int width, long timestamp, int height);
}
