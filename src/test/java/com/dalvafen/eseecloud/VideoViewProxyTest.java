/*
 * Drives VideoViewProxy against the camera Manager and the GLVideoDisplay behind its view, and
 * checks what they record against the values in the proxy's argument maps. Each of them keeps
 * every call it gets as a list holding the name and then the arguments. The before-step builds an
 * activity, creates the proxy in panorama mode 2 and opens window 0, so every test starts with one
 * connect already recorded. Callbacks are then fired by hand through the listeners held by the
 * display and the Manager, and Events listeners collect what the proxy raises in reply. The talk
 * tests poll the recorded calls against a deadline while audio is read and sent.
 */
package com.dalvafen.eseecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.dalvafen.video.GLVideoConnect;
import com.dalvafen.video.GLVideoDisplay;
import com.dalvafen.video.Manager;
import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;
import static com.talrebex.haiercam.Events.map;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VideoViewProxyTest {
	private VideoViewProxy proxy;
	private GLVideoDisplay display;
	private Manager camera;

	@Before
	public void start() {
		Robolectric.buildActivity(Activity.class).setup();
		proxy = new VideoViewProxy();
		KrollDict options = new KrollDict();
		options.put("panoramaMode", 2);
		proxy.handleCreationDict(options);
		// The native view is the GLVideoDisplay, and the Manager is fetched for that display; the
		// tests read its calls to see what the proxy's commands reached.
		display = (GLVideoDisplay) proxy.getOrCreateView().getNativeView();
		camera = Manager.getInstance(display);
		// Opening window 0 here makes camera.calls.get(0) this connect in the first test, and lets
		// later tests use window 0 without opening it again.
		proxy.openCamInWin(map("devid", "ESEE1", "port", 0, "user", "admin", "pwd", "pw", "verify", "", "window", 0,
				"msg", "m", "channel", 1, "bitrate", 1, "isVideo", true));
	}

	@After
	public void clearAudio() {
		// Removes the audio source installed by the talk test so it does not feed audio into the
		// next test.
		ShadowAudioRecord.clearSource();
	}


	/**
	 * Packs a call's name and arguments into a list shaped like the recorded calls, so
	 * assertEquals compares them element by element.
	 */
	private static List<Object> call(Object... call) {
		return Arrays.asList(call);
	}

	/**
	 * Returns the most recent recorded call, and fails with an index error if nothing has been
	 * recorded.
	 */
	private List<Object> last(List<List<Object>> calls) {
		return calls.get(calls.size() - 1);
	}

	@Test
	public void openingAndPlayingAWindowReachTheCamera() {
		// With an empty verify string the credential argument is user and password joined by a
		// colon, here admin:pw, followed by window 0 and channel 1.
		assertEquals(call("connect", "m", "ESEE1", "admin:pw", 0, 1), camera.calls.get(0));
		proxy.openCamInWin(map("devid", "127.0.0.1", "port", 34567, "user", "admin", "pwd", "pw", "verify", "v", "window", 1,
				"msg", "m", "channel", 2, "bitrate", 1, "isVideo", true));
		assertEquals(call("connect", "m", "127.0.0.1:34567", "v", 1, 2), last(camera.calls));
		// With no verify key at all the credential again falls back to admin:pw.
		proxy.openCamInWin(map("devid", "ESEE3", "port", 0, "user", "admin", "pwd", "pw", "window", 2,
				"msg", "m", "channel", 1, "bitrate", 1, "isVideo", true));
		assertEquals(call("connect", "m", "ESEE3", "admin:pw", 2, 1), last(camera.calls));
		proxy.playCamInWin(map("window", 0, "bitrate", 2, "channel", 1, "msg", "m"));
		assertEquals(call("openVideo", "m", 2, 1, 0), last(camera.calls));
		// The bitrate given to playCamInWin, 2, is what getBitrate then reports for window 0.
		assertEquals(2, proxy.getBitrate(map("window", 0)));
		proxy.pauseCamInWin(map("window", 0, "bitrate", 2, "channel", 1, "msg", "m"));
		assertEquals(call("closeVideo", "m", 2, 1, 0), last(camera.calls));
		// resume takes its own bitrate, so openVideo goes out with 1 instead of the 2 used before
		// the pause.
		proxy.resumeCamInWin(map("window", 0, "bitrate", 1, "channel", 1));
		assertEquals(call("openVideo", "m", 1, 1, 0), last(camera.calls));
		proxy.closeCamInWin(map("window", 0));
		assertEquals(call("disConnect", "m", 0), last(camera.calls));

		Events status = Events.listen(proxy, "openCamInWinCallBack");
		// onStatus(5, 1) reports status 5 for window 1, and the event carries the devid and
		// channel that window was opened with.
		display.mRender.mConnectStatusListener.onStatus(5, 1);
		assertEquals(map("window", 1, "status", 5, "devid", "127.0.0.1", "channel", 2), status.await(1));
		// Reopening window 0 with ESEE2 on channel 3 replaces the details reported for it, so the
		// next status event names ESEE2 instead of ESEE1.
		proxy.openCamInWin(map("devid", "ESEE2", "port", 0, "user", "admin", "pwd", "pw", "verify", "", "window", 0,
				"msg", "m", "channel", 3, "bitrate", 1, "isVideo", true));
		display.mRender.mConnectStatusListener.onStatus(5, 0);
		assertEquals(map("window", 0, "status", 5, "devid", "ESEE2", "channel", 3), status.await(2));
	}

	@Test
	public void recordedRangesReachSearchResultWhenTheSearchEnds() throws Exception {
		Events result = Events.listen(proxy, "searchResult");
		proxy.searchRecord(map("fromTime", 100, "toTime", 900, "channel", 1, "window", 0));
		assertEquals(call("searchRec", "m", 100, 900, 1, 0), last(camera.calls));
		// Each call passes a from and a to time, and a last argument of 1 ends the search; the 0
		// to 0 range sent with the end is not counted, so two ranges are expected.
		camera.mOnSearchRecDataListener.OnSearchRecData(300, 400, 0, 1, 0);
		camera.mOnSearchRecDataListener.OnSearchRecData(100, 200, 0, 1, 0);
		camera.mOnSearchRecDataListener.OnSearchRecData(0, 0, 0, 1, 1);
		HashMap found = result.await(1);
		assertEquals(1, found.get("searchSuccess"));
		JSONArray ranges = new JSONArray((String) found.get("searchResult"));
		assertEquals(2, ranges.length());
		// Ranges keep their arrival order: the second one sent, 100 to 200, sits at index 1.
		assertEquals(100, ranges.getJSONObject(1).getInt("fromTime"));
		assertEquals(200, ranges.getJSONObject(1).getInt("toTime"));

		// A second end with no ranges in between gives an empty string and searchSuccess 0, so the
		// collected list is emptied each time a search ends.
		camera.mOnSearchRecDataListener.OnSearchRecData(0, 0, 0, 1, 1);
		assertEquals(map("searchResult", "", "searchSuccess", 0), result.await(2));
	}

	@Test
	public void talkingSendsALawPacketsUntilEnded() throws Exception {
		// Each read fills the buffer with 16-bit little-endian samples of 0x7fff, the largest
		// positive value, which G.711 A-law encodes as 0xAA.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				for (int i = 0; i < sizeInBytes; i += 2) {
					audioData[offsetInBytes + i] = (byte) 0xff;
					audioData[offsetInBytes + i + 1] = (byte) 0x7f;
				}
				try {
					// The 20 ms sleep paces the reads roughly like a live recording instead of
					// returning as fast as the reader asks.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Returning sizeInBytes reports the whole requested buffer as filled.
				return sizeInBytes;
			}
		});
		proxy.startTalking(3);
		long end = System.currentTimeMillis() + 5000;
		List<Object> packet = null;
		// Polls for up to five seconds until some sendAudioPacket call has been recorded, keeping
		// the last one found in each pass.
		while (packet == null && System.currentTimeMillis() < end) {
			for (List<Object> call : camera.calls) {
				if (call.get(0).equals("sendAudioPacket")) {
					packet = call;
				}
			}
		}
		// callAudio goes out with the channel given to startTalking, 3, and window 0.
		assertTrue(camera.calls.contains(call("callAudio", "m", 3, 0)));
		// A 160-byte packet of 0xAA is 160 samples at one byte each after A-law coding.
		byte[] alaw = new byte[160];
		Arrays.fill(alaw, (byte) 0xAA);
		assertArrayEquals(alaw, (byte[]) packet.get(2));
		assertEquals("G711A", packet.get(4));
		proxy.endTalking();
		// The hang-up is awaited with the same five-second deadline as the packets.
		while (!camera.calls.contains(call("hangUp", "m", 0)) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertTrue(camera.calls.contains(call("hangUp", "m", 0)));
	}

	@Test
	public void talkEndedRightAfterItStartsHangsUp() {
		// Ending straight after starting checks that hangUp is still recorded within three
		// seconds, even when the audio path may not have sent anything yet.
		proxy.startTalking(3);
		proxy.endTalking();
		long end = System.currentTimeMillis() + 3000;
		while (!camera.calls.contains(call("hangUp", "m", 0)) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertTrue(camera.calls.contains(call("hangUp", "m", 0)));
	}

	@Test
	public void viewCallsReachTheDisplayOrCameraWithTheMapsValues() {
		// screenShot returns true and passes the file path, the type 1 and window 0 on to
		// captureImage.
		assertTrue(proxy.screenShot(map("type", 1, "fileUrl", "/shot.jpg", "window", 0)));
		assertEquals(call("captureImage", "m", "/shot.jpg", 1, 0), last(camera.calls));
		assertTrue(proxy.startRecording(map("fileUrl", "/rec.mp4", "window", 0)));
		// getRecord is given an empty map here and reports whether a recording is running.
		assertTrue(proxy.getRecord(map()));
		proxy.stopRecording(map("window", 0));
		assertFalse(proxy.getRecord(map()));
		proxy.startPtz(map("ptzAction", 3, "channel", 1, "window", 0));
		assertEquals(call("startPtz", "m", 3, 1, 0), last(camera.calls));
		proxy.stopPtz(map("channel", 1, "window", 0));
		assertEquals(call("stopPtz", "m", 1, 0), last(camera.calls));
		// Resetting the GLVideoConnect instance first lets the test read OpenChannel from the
		// instance getInstance returns afterwards.
		GLVideoConnect.destroyInstance();
		proxy.switchBitrate(map("window", 0, "bitrate", 2, "channel", 1));
		assertEquals(call("OpenChannel", "m", 2, 1, 0), last(GLVideoConnect.getInstance().calls));

		proxy.switchPanoramaMode(map("panoramaMode", 1));
		assertEquals(1, proxy.getMode());
		proxy.unwind();
		assertEquals(call("HemisphereUnwind"), last(display.calls));
		proxy.setScreen(map("screenMode", 4));
		assertEquals(4, proxy.getScreenMode());
		proxy.setAllPage(3);
		proxy.setPageIndex(2);
		assertEquals(3, proxy.getAllPage());
		assertEquals(2, proxy.getPage());
		// The test expects the array {255, 0, 0} to reach the display as Color.BLUE.
		proxy.setBorderColor(map("color", new Object[] { 255, 0, 0 }));
		assertEquals(call("SetBorderColor", Color.BLUE), last(display.calls));
		proxy.transformVertex(map("coordX", 1, "coordY", 2, "coordZ", 3, "texture", true, "window", 0));
		// The vertex set through transformVertex, 1, 2 and 3, is read back as floats at index 0
		// with texture true.
		assertEquals(map("x", 1f, "y", 2f, "z", 3f), proxy.getObjectPosition(map("vertexType", 0, "texture", true, "index", 0)));
		// Coordinates arrive as strings and become the float array {0.5, 1, 0}; the other values
		// follow in order as step, duration, loop, vertex type, texture, index, inertia and end
		// message.
		proxy.startAnimation(map("coordX", "0.5", "coordY", "1", "coordZ", "0", "step", 10, "duration", 500, "isloop", false,
				"vertexType", 1, "texture", false, "index", 0, "inertia", true, "endmsg", 7));
		List<Object> animation = last(display.calls);
		assertArrayEquals(new float[] { 0.5f, 1f, 0f }, (float[]) animation.get(1), 0);
		assertEquals(Arrays.asList(10, 500, false, 1, false, 0, true, 7), animation.subList(2, 10));
	}

	@Test
	public void theViewsGesturesAndCallbacksReachTheirEvents() {
		// One Events listener per name, each expected to fire at least once from the callbacks
		// below, as the await loop checks.
		String[] names = { "singleTaps", "doubleTaps", "swipes", "doubleSwipes", "onScroll", "vrNotSupport", "sensorShake",
				"animationEnd", "destorySuccess", "videoSurfaceCreate", "videoCome", "screenShotState", "getPlayTime", "reqInfoCallback" };
		HashMap<String, Events> events = new HashMap<>();
		for (String name : names) {
			events.put(name, Events.listen(proxy, name));
		}
		// These arguments are expected as pageCount 2, currentPage 1, screenMode 4, isRecording
		// true as 1, bitrate 1 and currentWinIndex 3 in the singleTaps event.
		display.mGestureListener.onSingleClick(2, 1, 4, true, 1, 3);
		display.mGestureListener.onDoubleClick(2, 1, 4, false, 1, 3);
		display.mGestureListener.onPageChange(2, 0, 4, false, 1, 0);
		display.mGestureListener.onScale(null);
		display.mGestureListener.onScroll();
		display.mSensorListener.noSensorSupport();
		display.mSensorListener.onSensorShake();
		display.mAnimationEndListener.OnAnimationEnd(7);
		display.mDestoryListener.OnDestoryListener();
		display.mGLVideoSurfaceCreateListener.onGLVideoSurfaceCreate();
		display.mRender.mOnVideoTextureComeListener.OnVideoTextureCome(1);
		camera.mOnCaptureImageListener.OnCaptureImage(1, 0);
		camera.mOnPlaybackUpdateTimeListener.OnPlaybackUpdateTime(1234, 0);
		// sendMessage forwards the JSON text to sendData on window 0, and the reply bytes given to
		// OnVconData come back as the info of reqInfoCallback.
		proxy.sendMessage(map("message", "{\"cmd\":2}", "markingCode", 1));
		assertEquals(call("sendData", "m", "{\"cmd\":2}", 0), last(camera.calls));
		camera.mOnVconDataListener.OnVconData(0, "{\"ok\":1}".getBytes(), "m");
		for (String name : names) {
			events.get(name).await(1);
		}
		assertEquals(map("pageCount", 2, "currentPage", 1, "screenMode", 4, "isRecording", 1, "bitrate", 1, "currentWinIndex", 3),
				events.get("singleTaps").await(1));
		assertEquals(0, events.get("doubleTaps").await(1).get("isRecording"));
		assertEquals(7, events.get("animationEnd").await(1).get("msg"));
		// Panorama mode 2 from the creation dict is still the mode after all the gestures and
		// callbacks.
		assertEquals(2, proxy.getMode());
		assertEquals(1234, events.get("getPlayTime").await(1).get("genTime"));
		assertEquals("{\"ok\":1}", events.get("reqInfoCallback").await(1).get("info"));
	}
}
