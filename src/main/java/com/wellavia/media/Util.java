/*
 * Helpers for the media screens: directory scans that build lists of Bean entries for pictures and
 * videos, thumbnail and pixel-density conversions, image-loader settings, and moving files out of
 * one folder. scanVidoSdCord and traverDir each create the folder if it is missing, filter by file
 * extension, and stamp each Bean with a time parsed from its file name. sort then orders that time
 * from newest to oldest. transFiles sends pictures and videos to two target folders through
 * copyFiles, which copies each file and then deletes the source.
 */
package com.wellavia.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {
	/**
	 * 获取视频缩略图
	 * 
	 * @param vidioPath
	 * @param width
	 * @param height
	 * @param kind
	 * @return
	 */
	public static Bitmap createVideoThumbnail(String vidioPath, int width,
			int height, int kind) {
		// The first call grabs a frame of the size class given by kind. extractThumbnail then
		// scales and crops it to width by height, and OPTIONS_RECYCLE_INPUT recycles the
		// intermediate frame.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vidioPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 扫描视频
	 */
	public static ArrayList<Bean> scanVidoSdCord(Context context,String path) {
		ArrayList<Bean> videoList = new ArrayList<Bean>();
		Log.i("Lee", "视频的路径是" + path);
		// mkdir makes only the last path segment, so a missing parent leaves the folder uncreated,
		// listFiles returns null, and an empty list comes back.
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
			Log.i("ABC", "create file");
		}
		File[] files = f.listFiles();

		if (files == null) {
			Log.i("ABC", "null  videoList=" + videoList);
			return videoList;
		}

		if (files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// Extension matching is case-sensitive: .MP4 is accepted, but upper-case .3GP,
				// .AVI or .MOV are skipped.
				if (!files[i].isDirectory()
						&& (files[i].getName().endsWith(".mp4")
								|| files[i].getName().endsWith(".MP4")
								|| files[i].getName().endsWith(".3gp")
								|| files[i].getName().endsWith(".avi") || files[i]
									.getName().endsWith(".mov"))) {
					if (isNomalVideo(files[i].getAbsolutePath())) {
						Bean bt = new Bean();
						bt.setParentName(files[i].getName());// 设置展示名称
						bt.setName(files[i].getName());
						bt.setLocationPath(files[i].getAbsolutePath());
						// The file name supplies both display names, and the sort key comes from
						// the name pattern, not the file's real modification time.
						bt.setModificationTime(getTimeForName(files[i]
								.getName()));
						videoList.add(bt);
					}
				}
			}
		}
		// The cast holds because sort reorders and returns the same ArrayList it was given.
		videoList = (ArrayList<Bean>) sort(videoList);
		return videoList;
	}

	/**
	 * 根据视频大小判断是否是正常视频 不大于10K（10*1024）的为错误视频
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isNomalVideo(String path) {
		long size = 0;
		try {
			FileInputStream fins = new FileInputStream(path);
			// available() is taken as the file size and divided by 1024 with integer division. For
			// example, 10,240 bytes gives 10 and is rejected, so a file needs at least 11,264
			// bytes to pass. If opening or reading fails, size stays 0 and the file is rejected.
			size = fins.available() / 1024;
			fins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("ABC", "bt.SIZE=" + size);
		return size > 10;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreanWith(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param val
	 * @return
	 */
	public static int dp2px(Context context, float val) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for positive input: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (val * scale + 0.5f);
	}

	/**
	 * px转dp
	 * 
	 * @param context
	 * @param val
	 * @return
	 */
	public static int px2dp(Context context, float val) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 30 px at density 1.5 gives 20 + 0.5 = 20.5, so 20.
		return (int) (val / scale + 0.5f);
	}

	public static List<Bean> traverDir(Context context,String path) {
		List<Bean> imglist = new ArrayList<Bean>();
		// When external storage is not mounted, no folder is touched and an empty list is
		// returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i("lee", "photo path  = " + path);
			File skFile = new File(path);

			if (!skFile.exists()) {
				skFile.mkdir();
			}

			File[] skSubFiles = skFile.listFiles();

			if (skSubFiles == null) {
				return imglist;
			}

			for (int i = 0; i < skSubFiles.length; i++) {
				File file = skSubFiles[i];
				// Only lower-case .png and .jpg names are listed; other image files and all
				// subfolders are ignored.
				if (!file.isDirectory()
						&& (file.getName().endsWith(".png") || file
								.getName().endsWith(".jpg"))) {
					Bean imgBean = new Bean();
					imgBean.setParentName(file.getName());
					imgBean.setName(file.getName());
					imgBean.setLocationPath(file.getAbsolutePath());
					imgBean.setModificationTime(getTimeForName(file
							.getName()));
					imglist.add(imgBean);
				}
			}
		}

		imglist = sort(imglist);
		return imglist;
	}

	private static long getTimeForName(String name) {

		// Everything from the first dot on is removed, so "a.b.jpg" leaves "a".
		if (name.indexOf(".") >= 0) {
			name = name.substring(0, name.indexOf("."));
		}
		Log.i("Lee", "without sort filename = " + name);
		long time = 0;
		String times[] = name.split("-");
		// A name whose time part does not split on "-" into exactly seven parts, such as "photo",
		// keeps time 0 and sorts after every stamped file.
		if (times.length == 7) {
			// This Date constructor adds 1900 to the year and counts months from 0. Any part that
			// is not an integer throws NumberFormatException.
			Date date = new Date(Integer.parseInt(times[0]),
					Integer.parseInt(times[1]), Integer.parseInt(times[2]),
					Integer.parseInt(times[3]), Integer.parseInt(times[4]),
					Integer.parseInt(times[5]));
			// The seventh part is added as milliseconds to the instant built from the first six.
			time = date.getTime() + Integer.parseInt(times[6]);

		}
		return time;
	}

	/**
	 * 排序，按时间从新到旧排列
	 * 
	 * @param list
	 * @return
	 */
	private static List<Bean> sort(List<Bean> list) {
		// The list is sorted in place by swapping and is also returned. For times [0, 5, 3], i=0
		// swaps with j=1 to give [5, 0, 3]. Then i=1 swaps with j=2 to give [5, 3, 0].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = i + 1; j < list.size(); j++) {
				long timei = list.get(i).getModificationTime();
				long timej = list.get(j).getModificationTime();
				// 时间大的排前面
				if (timei < timej) {
					Bean temp = list.get(j);
					list.set(j, list.get(i));
					list.set(i, temp);
				}
			}
		}
		return list;
	}

	public static DisplayImageOptions getUserLogoImageOption(Context context) {
		// ic_launcher is looked up by name in the app's mipmap resources for the loading,
		// empty-URI and failure placeholders; getIdentifier yields 0 when no such resource exists.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						context.getResources().getIdentifier("ic_launcher",
								"mipmap", context.getPackageName()))
				.showImageForEmptyUri(
						context.getResources().getIdentifier("ic_launcher",
								"mipmap", context.getPackageName()))
				.showImageOnFail(
						context.getResources().getIdentifier("ic_launcher",
								"mipmap", context.getPackageName()))
				.resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;

	}

	public static ImageLoaderConfiguration getImageConfiguration(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);

		// A 5 MB LRU memory cache is paired with an unlimited disc cache in the app's cache
		// directory, whose file names are hash codes of the image URIs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		return config;
	}

	// 转移文件
	public static void transFiles(final String oldPath, final String imgPath,
			final String videoPath) {
		// All three folders are created first with single-level mkdir, so the copy targets exist
		// when their parent path already does.
		File oldFile = new File(oldPath);
		File imgFile = new File(imgPath);
		File videoFile = new File(videoPath);
		// 如果不存在
		if (!oldFile.exists()) {
			oldFile.mkdir();
		}
		// 如果不存在
		if (!imgFile.exists()) {
			imgFile.mkdir();
		}
		// 如果不存在
		if (!videoFile.exists()) {
			videoFile.mkdir();
		}
		File[] files = oldFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// 按后缀区分图片和视频
				if (!file.isDirectory()) {
					if (file.getName().endsWith(".png")
							|| file.getName().endsWith(".jpg")) {
						copyFiles(file, imgPath);
						continue;
					} else if (file.getName().endsWith(".mp4")
							|| file.getName().endsWith(".MP4")
							|| file.getName().endsWith(".3gp")
							|| file.getName().endsWith(".avi")
							|| file.getName().endsWith(".mov")) {
						copyFiles(file, videoPath);
						continue;
					}
				}
			}
		}
	}

	/**
	 * Streams 1 KB at a time into newPath under the same name, replacing any file already there.
	 * The source is deleted only after both streams close; any exception prints its trace and
	 * skips the delete, so the original remains.
	 */
	private static void copyFiles(File oldFile, String newPath) {
		try {
			int byteread = 0;
			InputStream inStream = new FileInputStream(oldFile); // 读入原文件
			FileOutputStream fs = new FileOutputStream(newPath
					+ File.separator + oldFile.getName());
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			// 删除原来文件
			oldFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
