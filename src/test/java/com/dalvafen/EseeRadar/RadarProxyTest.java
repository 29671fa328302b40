/*
 * Checks that the radar proxy's view loads its background and turning images from file paths,
 * takes its colour as 0–255 components, and turns by the given speed on each angle step until
 * stopped. Images are blank square PNGs written to a temporary folder.
 */
package com.dalvafen.EseeRadar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.talrebex.haiercam.Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.appcelerator.kroll.KrollDict;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarProxyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a blank PNG of the given side length and returns its path.
	 */
	private String png(String name, int size) throws Exception {
		File file = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void theViewHoldsTheImagesAndSettingsAndTurnsUntilStopped() throws Exception {
		Robolectric.buildActivity(Activity.class).setup();
		RadarProxy proxy = new RadarProxy();
		KrollDict options = new KrollDict();
		options.put("backimg", png("back.png", 20));
		options.put("animationimg", png("turn.png", 10));
		options.put("speed", 30);
		options.put("rColor", 255);
		options.put("gColor", 0);
		// Components are expected divided by 255: 255 gives 1, 0 gives 0 and 51 gives 0.2.
		options.put("bColor", 51);
		proxy.handleCreationDict(options);
		MyGLSurfaceView view = (MyGLSurfaceView) proxy.getOrCreateView().getNativeView();
		assertEquals(20, view.backImage.getWidth());
		assertEquals(10, view.turningImage.getWidth());
		assertEquals(1f, view.red, 0);
		assertEquals(0f, view.green, 0);
		assertEquals(0.2f, view.blue, 0.001);

		assertEquals(30f, view.nextAngle(), 0);
		assertEquals(60f, view.nextAngle(), 0);
		proxy.stop();
		// After stop the angle stays at 60; start lets it move on again.
		assertEquals(60f, view.nextAngle(), 0);
		proxy.start();
		assertNotEquals(60f, view.nextAngle(), 0);
	}
}
