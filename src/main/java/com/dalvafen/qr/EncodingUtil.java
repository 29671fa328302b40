package com.dalvafen.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;

/**
 * 生成二维码: makes a QR code image and saves it as a PNG file.
 */
public class EncodingUtil {
	private static final int QR_SIZE = 400;

	/** A QR code of the text, black on white, or null when the text cannot be encoded. */
	public static Bitmap createQRCodeImage(String text) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// Without this hint ZXing encodes the text as ISO-8859-1, and characters outside it
			// are lost.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// get takes column then row; pixels is row-major, with 400 x 400 = 160000
					// entries.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the image as a PNG file in the app's external files folder and returns its path. */
	public static String createQRCodeFile(Bitmap bitmap) {
		// The millisecond time in the name keeps a call from overwriting an earlier file.
		File file = new File(TiApplication.getInstance().getExternalFilesDir(null), "qrcode_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// null when the file cannot be written.
			return null;
		}
		return file.getAbsolutePath();
	}
}
