package com.dalvafen.compression;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name = "PhotoCompression", id = "com.dalvafen.compression")
public class PhotoCompressionModule extends KrollModule {

	// standard Android variables
	private static final String LCAT = "PhotoCompressionModule";
	private static final boolean DBG = TiConfig.LOGD;
	private Thread thread;

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app) {
		Log.d("PhotoCompressionModule", "inside onAppCreate");

	}

	private int result = 0;

	// Compression runs on a background thread that this call waits for, so the returned value is
	// this call's result: 1 saved, -1 no such file, -2 not compressed or not saved.
	@Kroll.method(retval = true)
	public int compressImageFromFile(final String path, final String filepath,
			final String filename) {
		 Log.i("xxx", "path----"+path);
		File file = new File(path);
		// A directory or a missing path gives -1.
		if (!file.isFile() || !file.exists()) {
			Log.i("xxx", "file doesn't exist or is not a file");
			result = -1;
		} else {
			// result stays -2 unless the thread saves the file; join makes its value visible here.
			result = -2;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					
					
					
					Log.i("xxx", "开始质量压缩");
					Bitmap image = BitmapFactory.decodeFile(path);
					if (image == null) {
						Log.i("xxx", "image === null");
					} else {
						

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						int options = 90;
						// Starts from a quality 100 encode and steps quality down by 10 until the
						// encoded size is at most 300 KB. Integer division means up to 300 KB plus
						// 1023 bytes still passes; an image that never fits is kept at quality 0.
						while (baos.toByteArray().length / 1024 > 300 && options >= 0) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
							Log.i("xxx", "--图片大于300kb,继续压缩--");
							baos.reset(); // 重置baos即清空baos
							image.compress(Bitmap.CompressFormat.JPEG, options,
									baos);// 这里压缩options%，把压缩后的数据存放到baos中
							options -= 10;// 每次都减少10
						}
						ByteArrayInputStream bais = new ByteArrayInputStream(
								baos.toByteArray());
						// The compressed bytes are decoded back to check them, and saveFile encodes
						// the image at the quality that fitted, options + 10, which gives those bytes.
						Bitmap bitmap = BitmapFactory.decodeStream(bais);
						if (bitmap == null) {
							Log.i("xxx", "Bitmap 压缩失败 ");
						} else {
							Log.i("xxx", "Bitmap 压缩成功");
							try {
								// Exceptions from saveFile leave result at -2.
								result = saveFile(image, filepath, filename, options + 10);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.i("xxx", "result" + result);
		}
		return result;

	}

	public int saveFile(Bitmap bitmap, String path, String filename, int quality)
			throws Exception {
		int result = 0;
		 Log.i("xxx", "bitmap = "+bitmap.getHeight());
		 Log.i("xxx", "path = "+path);
		 Log.i("xxx", "filename = "+filename);
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			Log.i("xxx", " dirFile 不存在 ");
			dirFile.mkdirs();
		}
		File myCaptrueFile = new File(path, filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptrueFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		bos.flush();
		bos.close();
		// The file was just created by FileOutputStream, so this branch only fails if something
		// removed it afterwards.
		if (myCaptrueFile.exists()) {
			 Log.i("xxx", "mFile is exists");
			result = 1;
		} else {
			 Log.i("xxx", "mFile is fail");
			result = -2;
		}
		return result;
	}

	// Methods
	@Kroll.method(retval = true)
	public String example() {
		Log.d(LCAT, "example called");
		return "hello world";
	}

	// Properties: getters and setters matching pattern
	// public String get<Property>() and public void set<Property>(String value)
	@Kroll.getProperty
	public String getExampleProp() {
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	@Kroll.setProperty
	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

}
