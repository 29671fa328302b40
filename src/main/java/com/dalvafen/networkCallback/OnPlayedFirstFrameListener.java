/*
 * Callback receiving the channel number once its first frame is played.
 */
package com.dalvafen.networkCallback;

public interface OnPlayedFirstFrameListener {
    void OnPlayedFirstFrame(int channelNo);
}
