/*
 * Callback that an OSD texture is available, with channel, size and timestamp.
 */
package com.dalvafen.networkCallback;

public interface OnOSDTextureAvaibleListener {
    void OnOSDTextureAvaible(int channel, int width, long timestamp, int height);
}
