/*
 * Titanium view proxy that exposes the same paged image viewer to scripts as an embeddable view.
 * createView wraps a HackyViewPager as the native view, and setImgPath later fills it from a map
 * holding comma-separated paths and a starting path. The pager is stored in a proxy field only
 * when the view is built, so setImgPath must run after createView. printMessage, getMessage and
 * setMessage only log or return fixed text.
 */
package com.wellavia.media;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wellavia.media.photoview.PhotoView;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Scripts create instances of this proxy through TiMediaModule.
 */
@Kroll.proxy(creatableInModule = TiMediaModule.class)
public class NomalViewProxy extends TiViewProxy {
	// Standard Debugging variables
	private static final String LCAT = "NomalViewProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private String imgPaths;
	private String position;
	private String[] image_path;
	private ViewPager viewPager;

	/**
	 * Constructing this view also assigns the proxy's viewPager field, which setImgPath and the
	 * adapter rely on.
	 */
	private class ImageVideoView extends TiUIView
	{

		public ImageVideoView(TiViewProxy proxy) {
			super(proxy);
			viewPager = new HackyViewPager(getActivity());
			setNativeView(viewPager);
		}

		@Override
		public void processProperties(KrollDict d) {
			super.processProperties(d);
		}
	}


	public NomalViewProxy() {
		super();

	}
	@Override
	public TiUIView createView(Activity activity) {
		TiUIView view = new ImageVideoView(this);
		// Marks the view to fill its parent in both directions.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
	}

	@Kroll.method
	public void printMessage(String message) {
		Log.d(LCAT, "printing message: " + message);
	}

	@Kroll.getProperty @Kroll.method
	public String getMessage() {
		return "Hello World from my module";
	}

	@Kroll.setProperty @Kroll.method
	public void setMessage(String message) {
		Log.d(LCAT, "Tried setting module message to: " + message);
	}

	/**
	 * ImgPath is a comma-separated list of paths; the adapter pages through them in that order.
	 */
	@Kroll.method
	public void setImgPath(HashMap map) {
		if (map.containsKey("ImgPath")){
			imgPaths = (String)map.get("ImgPath");
			// Example: "a.jpg,b.jpg" gives two pages. split keeps spaces around entries, so
			// position must match an entry exactly, spaces included.
			image_path = imgPaths.split(",");
			position = (String) map.get("position");
			// A fresh adapter replaces any earlier one, so a repeat call rebuilds the pages from
			// the new list.
			viewPager.setAdapter(new SamplePagerAdapter());
			// position names the picture to open on; without it the pager opens on the first.
			if (position != null) {
				for (int i = 0; i < image_path.length; i++) {

					if (image_path[i].equals(position)) {
						viewPager.setCurrentItem(i);
						break;
					}
				}
			}
		}
	}
	/**
	 * Reads the proxy's image_path field at call time, so it sees whatever the latest setImgPath
	 * stored.
	 */
	class SamplePagerAdapter extends PagerAdapter {


		@Override
		public int getCount() {
			return image_path.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			Uri uri = Uri.parse("file:///" + image_path[position]);
			photoView.setImageURI(uri);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the PhotoView returned by instantiateItem for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
