/*
 * Covers the QR features of TiEseeCloudModule. createBarcode writes a PNG whose path arrives in a
 * CreateBarcode event, and the test decodes that file with ZXing to get the text back. scanBarcode
 * starts BarCodeActivity with a hint and a text size; preview frames are then fed to it by hand,
 * one blank and one with a QR pattern drawn into its luminance plane, and the ScanBarcode event
 * and the activity finishing are checked.
 */
package com.dalvafen.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvafen.eseecloud.TiEseeCloudModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
	@Test
	public void createBarcodeWritesAPngThatReadsBackAsTheText() throws Exception {
		Robolectric.buildActivity(Activity.class).setup();
		TiEseeCloudModule module = new TiEseeCloudModule();
		Events created = Events.listen(module, "CreateBarcode");
		module.createBarcode(new Object[] { "some text" });
		HashMap event = created.await(1);
		assertEquals("QRCode", event.get("format"));
		Bitmap png = BitmapFactory.decodeFile((String) event.get("file"));
		// The ARGB pixels feed an RGB luminance source and a hybrid binarizer so QRCodeReader can
		// read the image.
		int[] pixels = new int[png.getWidth() * png.getHeight()];
		png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)));
		assertEquals("some text", new QRCodeReader().decode(bitmap).getText());
	}

	private BarCodeActivity openScanner(TiEseeCloudModule module) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, Object> rec = new HashMap<>();
		rec.put("barHint", "Scan the code");
		rec.put("barSize", 20);
		module.scanBarcode(rec);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// barSize is passed on as a float extra, so the int 20 arrives as 20f.
		assertEquals(BarCodeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Scan the code", intent.getStringExtra("barHint"));
		assertEquals(20f, intent.getFloatExtra("barSize", 0), 0);
		return Robolectric.buildActivity(BarCodeActivity.class, intent).setup().get();
	}

	@Test
	public void aPreviewFrameWithACodeFiresScanBarcode() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registering a back-facing camera lets the scanner open one; the last test leaves this
		// out and expects the scanner to close.
		ShadowCamera.addCameraInfo(0, back);
		TiEseeCloudModule module = new TiEseeCloudModule();
		Events scanned = Events.listen(module, "ScanBarcode");
		BarCodeActivity scanner = openScanner(module);
		// The hint is the second child of the layout set as the activity's content.
		TextView hint = (TextView) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("Scan the code", hint.getText().toString());
		// A barSize of 20 is applied in sp, so the pixel size is 20 times scaledDensity.
		assertEquals(20 * scanner.getResources().getDisplayMetrics().scaledDensity, hint.getTextSize(), 0.01);
		Camera camera = Camera.open(0);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// width × height × 3 / 2 is the size of a YUV 4:2:0 frame such as NV21, whose first width
		// × height bytes are luminance.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		scanner.onPreviewFrame(frame, camera);
		// An all-zero frame holds no code, so no event fires.
		assertEquals(0, scanned.calls.size());

		// The encoded text has a doubled percent sign, and the event is expected to carry it as a
		// single one.
		BitMatrix code = new QRCodeWriter().encode("50%% off", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance bytes are written: dark modules 0, light ones 255.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		scanner.onPreviewFrame(frame, camera);
		assertEquals("50% off", scanned.await(1).get("text"));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aCameraThatCannotBeOpenedClosesTheScanner() {
		BarCodeActivity scanner = openScanner(new TiEseeCloudModule());
		// Idling the main looper lets queued main-thread work run, after which the scanner is
		// finishing because no camera could be opened.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scanner.isFinishing());
	}
}
