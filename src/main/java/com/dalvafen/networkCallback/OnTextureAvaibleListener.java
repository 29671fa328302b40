/*
 * Callback delivering frame bytes with channel, format, dimensions, length and pts.
 */
package com.dalvafen.networkCallback;

public interface OnTextureAvaibleListener {
    void OnTextureAvaible(int channel, int format,byte[] bytes, int width, int i, int height, int length, long pts);
}
