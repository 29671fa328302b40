/*
 * Checks that the module writes a JPEG of at most 300 KB from a larger one and returns a code per
 * call: 1 when saved, -1 for a missing source, -2 when the target directory is a file. Test photos
 * are random noise, which compresses poorly, so their size is set by pixel count and noise range.
 */
package com.dalvafen.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoCompressionModuleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A JPEG of random colours below noise in each channel: more noise needs a lower quality to fit. */
	private File photo(String name, int width, int height, int noise) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A fixed seed makes the same pixels on each run.
		Random random = new Random(1);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Each channel is drawn from 0 to noise minus 1.
			pixels[i] = Color.rgb(random.nextInt(noise), random.nextInt(noise), random.nextInt(noise));
		}
		image.setPixels(pixels, 0, width, 0, 0, width, height);
		File source = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(source)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return source;
	}

	@Test
	public void aLargeJpegIsSavedAtMost300KbAndEachCallReturnsItsOwnResult() throws Exception {
		File source = photo("big.jpg", 1600, 1200, 128);
		// At 1600 by 1200 and noise 128, quality 100 gives more than 300 KB, so the first call
		// must shrink it.
		assertTrue(source.length() > 300 * 1024);
		File dir = new File(tmp.getRoot(), "out");
		PhotoCompressionModule module = new PhotoCompressionModule();

		assertEquals(1, module.compressImageFromFile(source.getPath(), dir.getPath(), "small.jpg"));
		File saved = new File(dir, "small.jpg");
		assertTrue(saved.length() > 0);
		assertTrue(saved.length() <= 300 * 1024);
		assertEquals(-1, module.compressImageFromFile(new File(tmp.getRoot(), "missing.jpg").getPath(), dir.getPath(), "x.jpg"));
		assertEquals(-2, module.compressImageFromFile(source.getPath(), saved.getPath(), "x.jpg"));
		// Too large to fit even at quality 0: it is saved at quality 0.
		assertEquals(1, module.compressImageFromFile(photo("huge.jpg", 3600, 2700, 256).getPath(), dir.getPath(), "huge.jpg"));
	}
}
