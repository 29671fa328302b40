/*
 * Drives the media module's album screens end to end on Robolectric. Each test writes small
 * pictures and videos under a HaierCam folder in external storage, opens the album through
 * TiMediaModule.showImageVideo, and rebuilds the activity that call started from the launcher's
 * intent. Views are found by child index from the content root, so these tests pin down the
 * album's view tree as much as its behaviour. Deletion is a round trip: the album fires
 * requestDelDialog, the test answers as a script would with requestDelDatas, and only then do
 * files vanish. Other tests cover transFiles sorting a folder by file type and NomalViewProxy
 * paging through a comma-separated list of paths.
 */
package com.wellavia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;
import static com.talrebex.haiercam.Events.map;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	private final File root = new File(Environment.getExternalStorageDirectory(), "HaierCam");
	private final File images = new File(root, "images"), videos = new File(root, "videos");
	private File older, newer, video, checkedImage, uncheckedImage;
	private Activity launcher;
	private TiMediaModule module;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The launcher is set up first because openAlbum looks for the album's intent among the
		// activities the launcher started.
		launcher = Robolectric.buildActivity(Activity.class).setup().get();
		module = new TiMediaModule();
		images.mkdirs();
		videos.mkdirs();
		// The grid is expected to list newer (117-…) at position 0 and this file at position 1,
		// which the tap and delete tests rely on.
		older = jpeg(new File(images, "115-0-2-3-4-5-678.jpg"));
		newer = jpeg(new File(images, "117-5-1-0-0-0-0.jpg"));
		video = bytes(new File(videos, "117-0-1-0-0-0-0.mp4"), 12 * 1024);
		// Only one of the two videos is expected in the list: the 12 KB file kept in the video
		// field.
		bytes(new File(videos, "117-0-2-0-0-0-0.mp4"), 5 * 1024);
		// Solid red and green squares let a single pixel tell the check box's checked image from
		// its unchecked one.
		checkedImage = png(new File(root, "on.png"), Color.RED);
		uncheckedImage = png(new File(root, "off.png"), Color.GREEN);
	}

	private static File png(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The colour of the image that a row's check box shows. */
	private static int checkColor(View row) {
		// The id is looked up by name at run time, and the current drawable follows the box's
		// checked state.
		CheckBox box = (CheckBox) row.findViewById(row.getResources().getIdentifier("del_ckBox", "id", row.getContext().getPackageName()));
		return ((BitmapDrawable) box.getButtonDrawable().getCurrent()).getBitmap().getPixel(0, 0);
	}

	private static File jpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static File bytes(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}


	private ImageVideoActivity openAlbum(String... without) {
		// A full parameter set with distinct colours, so each assertion can tell which key
		// coloured which view; the two album paths point at the folders made in start.
		HashMap params = map("barRcolor", 10, "barGcolor", 20, "barBcolor", 30, "bgRcolor", 250, "bgGcolor", 250,
				"bgBcolor", 250, "fontRcolor", 0, "fontGcolor", 0, "fontBcolor", 0, "proTabRcolor", 200, "proTabGcolor", 0,
				"proTabBcolor", 0, "bgTabRcolor", 90, "bgTabGcolor", 90, "bgTabBcolor", 90, "tabFontRcolor", 255,
				"tabFontGcolor", 255, "tabFontBcolor", 255, "tabFontSize", 18, "textImage", "Pictures", "textVideo", "Videos",
				"textCancel", "Cancel", "textOk", "OK", "textQuestion", "Delete these?", "noSelect", "Nothing chosen",
				"downBarRcolor", 40, "downBarGcolor", 40, "downBarBcolor", 40, "imageAlbumName", images.getPath(),
				"videoAlbumName", videos.getPath(), "proCheckImg", checkedImage.getPath(), "bgCheckImg", uncheckedImage.getPath());
		// Removing keys lets a test open the album the way a script would if it left an option
		// out.
		for (String key : without) {
			params.remove(key);
		}
		module.showImageVideo(params);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// The album is rebuilt from the intent the module started, so it sees exactly the extras a
		// real launch would carry.
		return Robolectric.buildActivity(ImageVideoActivity.class, intent).setup().get();
	}

	/**
	 * Each step casts to ViewGroup, so every index on the path, the last one included, must name a
	 * ViewGroup.
	 */
	private static ViewGroup child(ViewGroup parent, int... path) {
		for (int i : path) {
			parent = (ViewGroup) parent.getChildAt(i);
		}
		return parent;
	}

	private static int color(View view) {
		// Throws ClassCastException when the background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void theAlbumShowsItsFoldersAndOpensWhatIsTapped() {
		ImageVideoActivity album = openAlbum();
		// Content's first child is the album root, with the top bar at index 0, the grid and list
		// at 1, and the bottom tab bar at 2.
		ViewGroup layout = child((ViewGroup) album.findViewById(android.R.id.content), 0);
		assertEquals(Color.rgb(250, 250, 250), color(layout));
		assertEquals(Color.rgb(10, 20, 30), color(layout.getChildAt(0)));
		ViewGroup bottom = child(layout, 2);
		assertEquals(Color.rgb(40, 40, 40), color(bottom));
		TextView pictureTab = (TextView) bottom.getChildAt(0);
		assertEquals("Pictures", pictureTab.getText().toString());
		// The picture tab starts selected and takes the proTab colour 200,0,0, while the video tab
		// takes bgTab 90,90,90. The tab text colour 255,255,255 equals Color.WHITE.
		assertEquals(Color.rgb(200, 0, 0), color(pictureTab));
		assertEquals(Color.rgb(90, 90, 90), color(bottom.getChildAt(1)));
		assertEquals(Color.WHITE, pictureTab.getCurrentTextColor());

		GridView grid = (GridView) child(layout, 1).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer.getPath(), ((Bean) grid.getAdapter().getItem(0)).getLocationPath());
		View item = grid.getAdapter().getView(1, null, grid);
		// Tapping grid item 1, the older picture, is expected to open the viewer on page 1 of 2.
		item.findViewById(album.getResources().getIdentifier("imageView", "id", album.getPackageName())).performClick();
		Intent show = shadowOf(album).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		ImageShowActivity shown = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) child((ViewGroup) shown.findViewById(android.R.id.content), 0).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// A picture that is gone since the album listed it still opens the viewer.
		show.putExtra("position", new File(root, "gone.jpg").getPath());
		shown = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
		assertEquals(0, ((ViewPager) child((ViewGroup) shown.findViewById(android.R.id.content), 0).getChildAt(0)).getCurrentItem());

		ListView list = (ListView) child(layout, 1).getChildAt(1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// With one row expected, the list holds only the 12 KB video, and its play icon is
		// visible.
		assertEquals(View.VISIBLE, row.findViewById(album.getResources().getIdentifier("play_tub", "id", album.getPackageName())).getVisibility());
		Events selected = Events.listen(module, "getSelectVideoUrl");
		list.performItemClick(row, 0, 0);
		// Tapping the row is expected to report the video's path to the script under
		// selectVideoUrl.
		assertEquals(video.getPath(), selected.await(1).get("selectVideoUrl"));

		// Without videoAlbumName, the pictures are still listed and the video list is empty rather
		// than failing.
		ViewGroup noVideos = child((ViewGroup) openAlbum("videoAlbumName").findViewById(android.R.id.content), 0, 1);
		assertEquals(2, ((GridView) noVideos.getChildAt(0)).getAdapter().getCount());
		assertEquals(0, ((ListView) noVideos.getChildAt(1)).getAdapter().getCount());
	}

	@Test
	public void aLongPressThenDeleteAsksTheScriptAndTheBroadcastDeletes() {
		ImageVideoActivity album = openAlbum();
		ViewGroup layout = child((ViewGroup) album.findViewById(android.R.id.content), 0);
		View delete = child(layout, 0).getChildAt(1);
		// Pressing delete with nothing selected only shows a toast with the noSelect text.
		delete.performClick();
		assertEquals("Nothing chosen", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) child(layout, 1).getChildAt(0);
		View item = grid.getAdapter().getView(1, null, grid);
		// A long press selects item 1 (older): its box turns red while item 0 stays green.
		item.findViewById(album.getResources().getIdentifier("imageView", "id", album.getPackageName())).performLongClick();
		assertEquals(Color.RED, checkColor(item));
		assertEquals(Color.GREEN, checkColor(grid.getAdapter().getView(0, null, grid)));
		Events asked = Events.listen(module, "requestDelDialog");
		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete these?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog only asks the script, and the requestDelDialog event names the
		// current tab, "image".
		assertEquals("image", asked.await(1).get("delete"));
		// Files are removed only after the script answers with requestDelDatas, and the looper
		// must idle so the album can act and refresh its grid.
		module.requestDelDatas(map("content", "image"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, grid.getAdapter().getCount());
		delete.performClick();
		// The delete cleared the selection, so another tap shows a second toast, and the last
		// dialog, the one that was confirmed, is no longer showing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ListView list = (ListView) child(layout, 1).getChildAt(1);
		// Bottom child 1 switches to the video tab. The long click goes straight to the listener
		// with a null view, so no row view has to exist.
		child(layout, 2).getChildAt(1).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(Color.RED, checkColor(list.getAdapter().getView(0, null, list)));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// await(2) is used because the same listener already holds the image call.
		assertEquals("video", asked.await(2).get("delete"));
		module.requestDelDatas(map("content", "video"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void transFilesMovesPicturesAndVideosIntoTheirFolders() throws Exception {
		File old = new File(root, "old");
		old.mkdirs();
		jpeg(new File(old, "a.jpg"));
		bytes(new File(old, "b.mp4"), 100);
		bytes(new File(old, "notes.txt"), 10);
		module.transFiles(map("oldAlbumName", old.getPath(), "imageAlbumName", images.getPath(), "videoAlbumName", videos.getPath()));
		File movedVideo = new File(videos, "b.mp4");
		// Waits up to about five seconds, 100 rounds of 50 ms, for the video to be present at its
		// full 100 bytes; if it never arrives, the asserts below fail.
		for (int i = 0; i < 100 && !(movedVideo.exists() && movedVideo.length() == 100); i++) {
			Thread.sleep(50);
		}
		assertTrue(new File(images, "a.jpg").exists());
		assertTrue(movedVideo.exists());
		assertFalse(new File(old, "a.jpg").exists());
		// Files that are neither pictures nor videos are expected to stay in the old folder.
		assertTrue(new File(old, "notes.txt").exists());
	}

	@Test
	public void aNomalViewPagesThroughItsPictures() {
		NomalViewProxy proxy = new NomalViewProxy();
		ViewPager pager = (ViewPager) proxy.getOrCreateView().getNativeView();
		// ImgPath is expected to be split on commas, giving one page per path.
		proxy.setImgPath(map("ImgPath", older.getPath() + "," + newer.getPath()));
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		// Pages are expected to be built as PhotoView instances.
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof com.wellavia.media.photoview.PhotoView);
		// position names one of the paths, and the pager moves to its index: "c" is the third
		// entry, so the current item becomes 2.
		proxy.setImgPath(map("ImgPath", "a,b,c", "position", "c"));
		assertEquals(2, pager.getCurrentItem());
	}
}
