package com.dalvafen.audio;

/**
 * Byte and sample conversions for the talk audio.
 */
public class BytesTransUtil {

	/**
	 * 16-bit little-endian PCM, as AudioRecord gives it, to samples: bytes 0x34 0x12 give 0x1234.
	 * A last odd byte is dropped.
	 */
	public static short[] Bytes2Shorts(byte[] buf) {
		short[] samples = new short[buf.length / 2];
		for (int i = 0; i < samples.length; i++) {
			// The low byte is masked so its sign does not spread, and the high byte's sign gives
			// the sample's sign: 0xFF 0xFF gives -1.
			samples[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
		}
		return samples;
	}
}
