/*
 * Full-screen black viewer that pages through image files, each shown as a zoomable PhotoView. It
 * reads the path array "image_path" and the starting path "position" from the launching intent. It
 * builds its layout in code: a HackyViewPager plus a tappable close area at the top left. It then
 * moves the pager to the index whose path equals the starting one. The content view is set only
 * when "position" is present, so without it the activity shows no layout.
 */
package com.wellavia.media;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavia.media.photoview.PhotoView;

public class ImageShowActivity extends Activity {
	
	private String[] image_path;
	private ViewPager viewPager;
	private RelativeLayout.LayoutParams rl;
	private ImageView image_back;
	private View ImageShow;
	private RelativeLayout layout;
	private RelativeLayout cancel_Layout;
	private String path;
	private boolean isFish = false;
	private Resources resources;
	private String packageName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set; setContentView comes last
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		Window myWindow = this.getWindow();
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

		image_path = getIntent().getStringArrayExtra("image_path");
		path = getIntent().getStringExtra("position");

		// decodeFile returns null for a missing or undecodable path, which gives 0. bw and bh are
		// read but not used further.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int bw = bitmap == null ? 0 : bitmap.getWidth();
		int bh = bitmap == null ? 0 : bitmap.getHeight();
		resources = getResources();
		packageName = getPackageName();
		// iamge全框
		layout = new RelativeLayout(this);
		viewPager = new HackyViewPager(this);
		rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewPager.setLayoutParams(rl);
		layout.addView(viewPager);
		image_back = new ImageView(this);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 25dp to pixels with rounding: at density 2.0, 25 * 2 + 0.5 = 50.5, which
		// truncates to 50 px.
		rl = new RelativeLayout.LayoutParams((int) (25 * scale + 0.5f),
				(int) (25 * scale + 0.5f));
		// These margins are raw pixels, not dp, so the icon's offset does not scale with density.
		rl.setMargins(20, 30, 0, 0);
		image_back.setLayoutParams(rl);
		// The icon is resolved by name from the app package at runtime; getIdentifier gives 0 when
		// no such drawable exists.
		image_back.setImageResource(resources.getIdentifier("x", "mipmap", packageName));

		// The 50dp container, not the 25dp icon inside it, is the click target, so the tap area is
		// larger than the icon.
		cancel_Layout = new RelativeLayout(this);
		rl = new RelativeLayout.LayoutParams((int) (50 * scale + 0.5f),
				(int) (50 * scale + 0.5f));
		rl.setMargins(0, 0, 0, 0);
		cancel_Layout.setLayoutParams(rl);
		cancel_Layout.addView(image_back);

		rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(rl);
		layout.setBackgroundColor(Color.BLACK);

		layout.addView(cancel_Layout);

		cancel_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is set first, because setCurrentItem needs a page count to move to.
		viewPager.setAdapter(new SamplePagerAdapter());

		if (path != null) {
			// Linear search by exact string equality; when no entry matches, the pager stays on
			// page 0. It expects "image_path" to be present whenever "position" is.
			for (int i = 0; i < image_path.length; i++) {

				if (image_path[i].equals(path)) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
			setContentView(layout);
		}
	}
	
	/**
	 * One page per path. Each page is a new PhotoView added to the container and returned as its
	 * own key object, which isViewFromObject compares by identity.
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
			// The object is the PhotoView that instantiateItem returned, so removing it drops the
			// page the pager no longer keeps.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
