package com.dalvafen.audio;

/**
 * G.711 A-law encoder for the talk audio: one byte a 16-bit sample.
 */
public class PCMA {

	/**
	 * Encodes the samples from offset on into alaw, one byte a sample, and returns alaw. pcmBytes is
	 * the size of the PCM data in bytes, as read from the recorder, so pcmBytes / 2 samples are
	 * encoded.
	 */
	public static byte[] linear2alaw(short[] pcm, int offset, byte[] alaw, int pcmBytes) {
		// This never reads or writes past either array's end; a negative pcmBytes encodes nothing.
		int count = Math.min(pcmBytes / 2, Math.min(pcm.length - offset, alaw.length));
		for (int i = 0; i < count; i++) {
			alaw[i] = linear2alaw(pcm[offset + i]);
		}
		return alaw;
	}

	/** One sample: 13-bit magnitude into sign, 3-bit segment and 4-bit step, even bits inverted. */
	static byte linear2alaw(short sample) {
		// Shifting drops the 3 low bits. The two masks differ only in bit 7, which carries the
		// sign.
		int pcm = sample >> 3;
		int mask;
		if (pcm >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > (0x20 << seg) - 1) {
			seg++;
		}
		if (seg >= 8) {
			return (byte) (0x7F ^ mask);
		}
		int aval = seg << 4;
		// Example: 1000 gives pcm 125, segment 2, step 15, aval 0x2F, output 0xFA.
		aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}
}
