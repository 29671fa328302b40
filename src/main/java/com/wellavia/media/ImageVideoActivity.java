/*
 * Builds its whole screen in code from the Param extra: a top bar with back and delete, a frame
 * holding the picture grid and the video list with one shown at a time, and a bottom bar of two
 * tabs. Picture choices live in PictureAdapter's check map, and video choices live in chosenVideos
 * and choosingVideos here. askDelete checks the open tab's choice, and the confirm button hands
 * "image" or "video" to the static listener. The files go only when delReceiver gets the
 * broadcast, after which refresh rereads both folders.
 */
package com.wellavia.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.appcelerator.titanium.io.TiFileFactory;
import org.appcelerator.titanium.util.TiUIHelper;

/**
 * 相册: the pictures in a grid and the videos in a list, one tab each. A long press starts choosing,
 * and delete asks the script to confirm through requestDelDialog; the delDatasBrocast broadcast then
 * deletes the chosen files, pictures for value 1 and videos for 0.
 */
public class ImageVideoActivity extends Activity implements PictureAdapter.CallbackSelectImgNum,
		OnAdapterEventListener {

	/**
	 * getCallbackSelectVideoURL gets the path of a video tapped outside choosing; requestDelDialog
	 * gets "image" or "video" after the user confirms.
	 */
	public interface CallbackSelectVideoURL {
		void getCallbackSelectVideoURL(String videoAddress);

		void requestDelDialog(String Del);
	}

	/**
	 * Static, so it outlives each activity and must be set before use; while it is null, video
	 * taps and confirmations do nothing.
	 */
	private static CallbackSelectVideoURL listener;

	public static void setListener(CallbackSelectVideoURL callback) {
		listener = callback;
	}

	private Param param;
	private GridView gridView;
	private ListView listView;
	private PictureAdapter pictureAdapter;
	private VideoAdapter videoAdapter;
	private List<Bean> pictures;
	private List<Bean> videos;
	/**
	 * Positions in videos, valid only until the list is read again, which is why refresh clears
	 * them.
	 */
	private final Set<Integer> chosenVideos = new HashSet<Integer>();
	private boolean choosingVideos = false;
	private TextView[] tabs;
	/**
	 * Tells askDelete which tab's choice to check.
	 */
	private boolean videoTab = false;
	/**
	 * Null when the script gave no check images; each video row gets its own copy of it.
	 */
	private StateListDrawable checkDrawable;

	private final BroadcastReceiver delReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing value counts as 1, pictures. The check map is keyed by grid position, and
			// unchecked or absent positions are kept.
			if (intent.getIntExtra("value", 1) == 1) {
				Map<Integer, Boolean> checked = pictureAdapter.getConIsCheck();
				for (int i = 0; i < pictures.size(); i++) {
					if (Boolean.TRUE.equals(checked.get(i))) {
						new File(pictures.get(i).getLocationPath()).delete();
					}
				}
			} else {
				for (int i : chosenVideos) {
					new File(videos.get(i).getLocationPath()).delete();
				}
			}
			// Rereading the folders shows whatever is left, including any file that could not be
			// deleted.
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		param = (Param) getIntent().getSerializableExtra("PARAM");
		// The loader is set up once per process, and a later activity reuses it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(Util.getImageConfiguration(this));
		}
		int barHeight = Util.dp2px(this, 48);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(rgb(param.getBgColor()));

		RelativeLayout topBar = new RelativeLayout(this);
		topBar.setBackgroundColor(rgb(param.getBarColor()));
		ImageView back = barImage(param.getBackimg(), RelativeLayout.ALIGN_PARENT_LEFT, barHeight);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.addView(back);
		ImageView delete = barImage(param.getDeleteImg(), RelativeLayout.ALIGN_PARENT_RIGHT, barHeight);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askDelete();
			}
		});
		topBar.addView(delete);
		layout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

		FrameLayout content = new FrameLayout(this);
		gridView = new GridView(this);
		gridView.setNumColumns(4);
		// Set through PictureAdapter's static setter, not on the adapter instance created below.
		PictureAdapter.setListener(this);
		pictures = readPictures();
		// Built before the adapter, which takes it.
		checkDrawable = checkDrawable();
		pictureAdapter = new PictureAdapter(this, pictures, false, checkDrawable);
		pictureAdapter.addOnAdapterEventListener(this);
		gridView.setAdapter(pictureAdapter);
		content.addView(gridView);
		listView = new ListView(this);
		videos = readVideos();
		videoAdapter = new VideoAdapter();
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (choosingVideos) {
					toggleVideo(position);
				} else if (listener != null) {
					listener.getCallbackSelectVideoURL(videos.get(position).getLocationPath());
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press enters choosing with that row chosen; returning true keeps a click
				// from following.
				choosingVideos = true;
				chosenVideos.add(position);
				videoAdapter.notifyDataSetChanged();
				return true;
			}
		});
		content.addView(listView);
		// Zero height with weight 1 gives the content all the space between the two bars.
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottomBar = new LinearLayout(this);
		bottomBar.setBackgroundColor(rgb(param.getDownBarColor()));
		tabs = new TextView[2];
		for (int i = 0; i < 2; i++) {
			// Tab 0 shows pictures and tab 1 videos; the final copy is what the click listener
			// captures.
			final boolean isVideoTab = i == 1;
			tabs[i] = new TextView(this);
			tabs[i].setText(param.getTabText()[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setTextColor(rgb(param.getTabFontColor()));
			// A size of 0 or less keeps the TextView's default size.
			if (param.getTabFontSize() > 0) {
				tabs[i].setTextSize(param.getTabFontSize());
			}
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(isVideoTab);
				}
			});
			bottomBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		layout.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		setContentView(layout);
		// Opening on pictures also colours both tabs.
		showTab(false);
		// Registered after the adapters exist, since onReceive uses them; onDestroy unregisters
		// it.
		registerReceiver(delReceiver, new IntentFilter("delDatasBrocast"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(delReceiver);
		super.onDestroy();
	}

	private static int rgb(int[] color) {
		// Needs at least three entries, each 0..255: {255, 0, 0} gives opaque red.
		return Color.rgb(color[0], color[1], color[2]);
	}

	/** The folder's pictures, or none when the script gave no folder. */
	private List<Bean> readPictures() {
		// An empty list keeps the adapters usable when no folder was given.
		return param.getImgPath() == null ? new ArrayList<Bean>() : Util.traverDir(this, param.getImgPath());
	}

	private List<Bean> readVideos() {
		return param.getVideoPath() == null ? new ArrayList<Bean>() : Util.scanVidoSdCord(this, param.getVideoPath());
	}

	/** An image from a path the module resolved, in the assets or on disk; null if it can't be read. */
	private Bitmap bitmap(String url) {
		try {
			InputStream in = TiFileFactory.createTitaniumFile(new String[] { url }, false).getInputStream();
			Bitmap bitmap = TiUIHelper.createBitmap(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file, gives null, and an ImageView then shows
			// nothing.
			return null;
		}
	}

	/** The script's check box images, checked first, or null when it did not give both. */
	private StateListDrawable checkDrawable() {
		String[] images = param.getCheckImg();
		// images needs two entries; both must be present, or the default check box is kept.
		if (images[0] == null || images[1] == null) {
			return null;
		}
		StateListDrawable drawable = new StateListDrawable();
		// Checked goes first because a StateListDrawable uses the first state set that matches,
		// and the empty set below matches every state.
		drawable.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(getResources(), bitmap(images[0])));
		drawable.addState(new int[0], new BitmapDrawable(getResources(), bitmap(images[1])));
		return drawable;
	}

	private ImageView barImage(String url, int rule, int size) {
		ImageView image = new ImageView(this);
		// Without an image the view still takes its square place, which keeps the bar's layout.
		if (url != null) {
			image.setImageBitmap(bitmap(url));
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(rule);
		image.setLayoutParams(params);
		return image;
	}

	private void showTab(boolean video) {
		videoTab = video;
		gridView.setVisibility(video ? View.GONE : View.VISIBLE);
		listView.setVisibility(video ? View.VISIBLE : View.GONE);
		// The open tab gets proTabColor and the other gets bgTabColor; video true gives tabs[0]
		// bgTabColor and tabs[1] proTabColor.
		tabs[0].setBackgroundColor(rgb(video ? param.getbgTabColor() : param.getproTabColor()));
		tabs[1].setBackgroundColor(rgb(video ? param.getproTabColor() : param.getbgTabColor()));
	}

	private void toggleVideo(int position) {
		// remove returns false when the position was not chosen, so it is added; a tap therefore
		// toggles it.
		if (!chosenVideos.remove(position)) {
			chosenVideos.add(position);
		}
		videoAdapter.notifyDataSetChanged();
	}

	private void askDelete() {
		// Pictures count as chosen when any map value is true, and videos when the set is not
		// empty; with nothing chosen, only the toast shows.
		boolean chosen = videoTab ? !chosenVideos.isEmpty() : pictureAdapter.getConIsCheck().containsValue(true);
		if (!chosen) {
			Toast.makeText(this, param.getTextNoSelection(), Toast.LENGTH_SHORT).show();
			return;
		}
		final String content = videoTab ? "video" : "image";
		new AlertDialog.Builder(this).setMessage(param.getTextQuestion())
				.setPositiveButton(param.getTextOk(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Only asks the script; nothing is deleted until the delDatasBrocast
							// broadcast comes back.
							listener.requestDelDialog(content);
						}
					}
				}).setNegativeButton(param.getTextCancel(), null).show();
	}

	/** Reads both folders again and leaves choosing. */
	private void refresh() {
		pictures = readPictures();
		pictureAdapter.update(pictures);
		pictureAdapter.setShow(false);
		videos = readVideos();
		// Old positions would point at other files in the new list.
		chosenVideos.clear();
		choosingVideos = false;
		videoAdapter.notifyDataSetChanged();
	}

	/** The choice is read from the adapter when delete is pressed. */
	@Override
	public void getCallbackSelectImgNum(Map<Integer, Boolean> conIsCheck) {
	}

	/** PictureAdapter starts choosing its pictures itself. */
	@Override
	public void onItemLongClickListener(View view, int position, int type) {
	}

	/** The videos, each a thumbnail with the play mark, in the item layout. */
	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the activity's current list, so notifyDataSetChanged after a reread is enough.
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageVideoActivity.this).inflate(id("item", "layout"), parent, false);
				// newDrawable gives each row its own drawable, so one row's checked state does not
				// show in another.
				if (checkDrawable != null) {
					((CheckBox) convertView.findViewById(id("del_ckBox", "id")))
							.setButtonDrawable(checkDrawable.getConstantState().newDrawable());
				}
			}
			// A quarter of the screen width; the thumbnail is made anew each time a row is bound.
			int size = Util.getScreanWith(ImageVideoActivity.this) / 4;
			ImageView image = (ImageView) convertView.findViewById(id("imageView", "id"));
			Bitmap thumbnail = Util.createVideoThumbnail(videos.get(position).getLocationPath(), size, size,
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (thumbnail != null) {
				image.setImageBitmap(thumbnail);
			} else {
				// The launcher icon stands in when no thumbnail can be made.
				image.setImageResource(id("ic_launcher", "mipmap"));
			}
			TextView play = (TextView) convertView.findViewById(id("play_tub", "id"));
			play.setVisibility(View.VISIBLE);
			play.setTextColor(rgb(param.getfontColor()));
			CheckBox box = (CheckBox) convertView.findViewById(id("del_ckBox", "id"));
			// Both are set on every bind, since a recycled row still shows the state of the row it
			// last showed.
			box.setVisibility(choosingVideos ? View.VISIBLE : View.GONE);
			box.setChecked(chosenVideos.contains(position));
			return convertView;
		}

		private int id(String name, String type) {
			// Looked up by name in the app's package; an unknown name gives 0.
			return getResources().getIdentifier(name, type, getPackageName());
		}
	}
}
