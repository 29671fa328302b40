/*
 * Builds its layout in code, registers itself as the result handler's runtime callback, and opens
 * the first back-facing camera with itself as the preview callback. Only then does it listen for
 * the preview surface, so surfaceCreated never runs without a camera. Each preview frame is
 * binarized and decoded until one succeeds. The decoded flag keeps later frames from sending a
 * second result, and onDestroy unhooks and releases the camera.
 */
package com.dalvafen.qr;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码界面: shows the camera's preview with the barHint text at the barSize size, decodes the
 * preview frames and sends the first code read to BarCodeResultHandler (message 0). When the camera
 * cannot be opened it sends message 1, and the handler's callback closes the screen.
 */
public class BarCodeActivity extends Activity implements BarCodeRuntimeExceptionCallback,
		Camera.PreviewCallback, SurfaceHolder.Callback {
	/**
	 * One reader serves all frames; it is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	/**
	 * Frames can keep coming after finish() until onDestroy removes the callback, so this flag
	 * stops a second message.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		layout.addView(preview);
		TextView hint = new TextView(this);
		hint.setText(getIntent().getStringExtra("barHint"));
		// 16 sp when the intent carries no size.
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, getIntent().getFloatExtra("barSize", 16));
		hint.setTextColor(Color.WHITE);
		layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);

		BarCodeResultHandler.getInstance().runtime = this;
		try {
			camera = openBackCamera();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			Log.d("Barcode", "camera cannot be opened: " + e);
			camera = null;
			BarCodeResultHandler.getInstance().sendEmptyMessage(1);
			// Returning before the surface callback is added keeps surfaceCreated from using the
			// null camera.
			return;
		}
		preview.getHolder().addCallback(this);
	}

	private static Camera openBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return Camera.open(i);
			}
		}
		// onCreate catches this like a failing Camera.open, so a phone without a back camera also
		// gets message 1.
		throw new RuntimeException("no back-facing camera");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// On failure the preview simply never starts, and no frames arrive.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Reads a code from the frame's luminance plane; frames without one are skipped. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the first width × height bytes of the frame, which in the default NV21 preview
		// format are the luminance plane.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			BarCodeResultHandler.getInstance().obtainMessage(0, result.getText()).sendToTarget();
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
	}

	@Override
	public void RuntimeExceptionCallback() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			// The callback is removed first, so no frame reaches this activity while the camera is
			// stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}
}
