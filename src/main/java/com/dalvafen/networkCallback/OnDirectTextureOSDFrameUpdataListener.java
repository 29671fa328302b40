/*
 * Callback reporting an OSD frame update by channel, size and timestamp.
 */
package com.dalvafen.networkCallback;

public interface OnDirectTextureOSDFrameUpdataListener {

    void OnDirectTextureOSDFrameUpdata(int channel, int width, long timestamp, int height);
}
