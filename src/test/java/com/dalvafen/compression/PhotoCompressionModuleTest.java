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

	@Test
	public void aLargeJpegIsSavedAtMost300KbAndAMissingFileGivesMinusOne() throws Exception {
		Bitmap image = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 1200; y++) {
			for (int x = 0; x < 1600; x++) {
				image.setPixel(x, y, Color.rgb(x % 256, y % 256, random.nextInt(64)));
			}
		}
		File source = tmp.newFile("big.jpg");
		try (FileOutputStream out = new FileOutputStream(source)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		assertTrue(source.length() > 300 * 1024);
		File dir = new File(tmp.getRoot(), "out");
		PhotoCompressionModule module = new PhotoCompressionModule();

		module.compressImageFromFile(source.getPath(), dir.getPath(), "small.jpg");
		File saved = new File(dir, "small.jpg");
		long size = -1;
		for (int i = 0; i < 300 && (saved.length() == 0 || saved.length() != size); i++) {
			size = saved.length();
			Thread.sleep(200);
		}
		assertTrue(saved.length() > 0);
		assertTrue(saved.length() <= 300 * 1024);
		assertEquals(-1, module.compressImageFromFile(new File(tmp.getRoot(), "missing.jpg").getPath(), dir.getPath(), "x.jpg"));
	}
}
