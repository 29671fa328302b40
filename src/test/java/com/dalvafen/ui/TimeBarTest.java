/*
 * Tests the time bar through VrTimeBarProxy and through TimeView, each laid out at 600 by 60
 * pixels in a GMT+8 zone. Pixels drawn into a bitmap show where recorded ranges are painted, and a
 * drag from x 300 to x 200 checks the times reported back. The bar spans an hour centred on the
 * current time, so 100 pixels are ten minutes and each pixel is six seconds.
 */
package com.dalvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvafen.eseecloud.VrTimeBarProxy;
import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.appcelerator.kroll.KrollDict;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeBarTest {
	/**
	 * Seconds since the epoch; it fits in an int, as range() and setRecordDate need.
	 */
	private static final long NOW = 1500000000L;
	private final TimeZone zone = TimeZone.getDefault();
	private Activity activity;

	@Before
	public void start() {
		// A fixed zone makes the eight-hour offset in the end event and the formatted times the
		// same on every machine; the old default is restored after each test.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static HashMap<String, Object> range(long from, long to) {
		HashMap<String, Object> range = new HashMap<>();
		range.put("fromTime", (int) from);
		range.put("toTime", (int) to);
		return range;
	}

	private static int pixel(View view, int x) {
		Bitmap bitmap = Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Reads row 10 of a 600 × 60 rendering of the view.
		return bitmap.getPixel(x, 10);
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 60);
	}

	/** Drags the bar from x 300 to x 200, a sixth of the width: ten minutes later. */
	private static void drag(View bar) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 30, 0));
	}

	@Test
	public void theProxysBarShowsTheRangesMovesAndReportsDrags() throws Exception {
		VrTimeBarProxy proxy = new VrTimeBarProxy();
		KrollDict options = new KrollDict();
		options.put("recordColor", new Object[] { 0, 0, 255 });
		options.put("backColor", new Object[] { 255, 255, 0 });
		proxy.handleCreationDict(options);
		ViewGroup frame = (ViewGroup) proxy.getOrCreateView().getNativeView();
		layout(frame);
		HashMap<String, Object> date = new HashMap<>();
		date.put("currentDate", (int) NOW);
		proxy.setRecordDate(date);
		HashMap<String, Object> search = new HashMap<>();
		search.put("searchResult", new Object[] { range(NOW - 600, NOW - 300) });
		proxy.drawExistRecordPart(search);
		// The centre, x 300, is NOW, so 600 to 300 seconds earlier spans x 200 to 250 and x 225 is
		// record colour; x 100, twenty minutes earlier, is back colour.
		assertEquals(Color.BLUE, pixel(frame, 225));
		assertEquals(Color.YELLOW, pixel(frame, 100));

		search.put("searchResult", new Object[] { range(NOW - 1500, NOW - 1200) });
		// Drawing from another thread is expected to reach the view through the main looper, which
		// is idled until that thread ends.
		Thread other = new Thread(() -> proxy.drawExistRecordPart(search));
		other.start();
		while (other.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Color.BLUE, pixel(frame, 225));
		// NOW − 1500 to NOW − 1200 spans x 50 to 100, and the earlier range at x 225 is still
		// drawn, so ranges add up until reset.
		assertEquals(Color.BLUE, pixel(frame, 75));
		proxy.reset();
		assertEquals(Color.YELLOW, pixel(frame, 225));

		Events move = Events.listen(proxy, "timeSliderTouchMove");
		Events end = Events.listen(proxy, "timeSliderTouchEnd");
		drag(frame.getChildAt(0));
		// Moving 100 pixels left gives NOW plus ten minutes in milliseconds; the end event adds
		// 28,800,000 ms, the eight hours of GMT+8.
		assertEquals(NOW * 1000 + 600000, move.await(1).get("newTime"));
		assertEquals(28800000 + NOW * 1000 + 600000, end.await(1).get("newTime"));
	}

	@Test
	public void aTimeViewFollowsItsBarAndPlays() {
		TimeView view = new TimeView(activity);
		View bar = view.findViewById(activity.getResources().getIdentifier("timebar", "id", activity.getPackageName()));
		layout(bar);
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.setTimeInMillis(NOW * 1000);
		view.setNowTime(now);
		drag(bar);
		// getNowTimeText shows the dragged time, ten minutes after NOW, with full date and time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(NOW * 1000 + 600000)), view.getNowTimeText());
		SimpleDateFormat local = new SimpleDateFormat("HH:mm:ss");
		// The edge labels sit 30 minutes either side of the new time: NOW + 10 min − 30 min is NOW
		// − 20 min on the left, and NOW + 40 min on the right.
		assertEquals(local.format(new Date(NOW * 1000 - 1200000)), text(view, "textView1"));
		assertEquals(local.format(new Date(NOW * 1000 + 2400000)), text(view, "textView2"));

		View[] played = new View[1];
		view.setPlayOnClickListener(v -> played[0] = v);
		View play = view.findViewById(activity.getResources().getIdentifier("imageButton1", "id", activity.getPackageName()));
		// The play button passes itself to the listener set through setPlayOnClickListener.
		play.performClick();
		assertSame(play, played[0]);
	}

	private String text(View view, String id) {
		return ((TextView) view.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
	}
}
