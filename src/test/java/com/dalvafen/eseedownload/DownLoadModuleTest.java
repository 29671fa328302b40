/*
 * Runs DownLoadModule against a local HTTP server that serves 96 KB of seeded random bytes. The
 * /video.mp4 context honours Range headers, records each one and streams slowly so a test can
 * pause mid-download, while /whole.mp4 always answers 200 with the full body. Each test builds a
 * module through module(), which hands it the URL, the file name, the downloads folder and three
 * Events objects as callbacks. The tests then check the saved file, the progress row in
 * ThreadDaoImpl and the Range asked for on resume.
 */
package com.dalvafen.eseedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.talrebex.haiercam.Events;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadModuleTest {
	private final byte[] content = new byte[96 * 1024];
	/** The Range header of each GET, "" for none. */
	private final List<String> ranges = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private String url;
	private final Events downing = new Events(), endDown = new Events(), error = new Events();

	/** Serves content with ranges, 4 KB each 50 ms, so that a download takes about a second. */
	@Before
	public void serve() throws Exception {
		// A fixed seed gives the same bytes on every run, so the saved file can be compared byte
		// for byte.
		new Random(7).nextBytes(content);
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/video.mp4", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range == null ? "" : range);
			int from = 0, to = content.length - 1;
			if (range != null) {
				// A header such as bytes=100-500 splits into 100 and 500; the end is clamped to
				// the last index, so a requested end of content.length serves up to byte 98303.
				String[] bounds = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(bounds[0]);
				to = Math.min(to, Integer.parseInt(bounds[1]));
			}
			// 206 answers a range and 200 a plain request, with the length of the bytes about to
			// be sent.
			exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			try (OutputStream out = exchange.getResponseBody()) {
				// 4096-byte chunks with a 50 ms sleep make 24 chunks, roughly 1.2 seconds for the
				// whole file.
				for (int i = from; i <= to; i += 4096) {
					out.write(content, i, Math.min(4096, to + 1 - i));
					out.flush();
					Thread.sleep(50);
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		server.createContext("/whole.mp4", exchange -> {
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		});
		// A cached pool lets a resumed request be served while an earlier slow response is still
		// writing.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
	}

	@After
	public void close() {
		server.stop(0);
	}

	private DownLoadModule module(String url, String name) {
		// onAppCreate is called with the Robolectric application before each module is made.
		DownLoadModule.onAppCreate((org.appcelerator.titanium.TiApplication) RuntimeEnvironment.getApplication());
		DownLoadModule module = new DownLoadModule();
		HashMap<String, Object> info = new HashMap<>();
		info.put("url", url);
		info.put("nameString", name);
		info.put("fileString", "downloads");
		info.put("downing", downing);
		info.put("endDown", endDown);
		info.put("error", error);
		module.downInfo(info);
		return module;
	}

	@Test
	public void startSavesTheFileAndASecondStartFindsItDone() throws Exception {
		DownLoadModule module = module(url, "scan_1.mp4");
		module.start();
		// endDown reports the saved path under the downloads folder of external storage.
		String path = (String) endDown.await(1).get("message");
		File file = new File(Environment.getExternalStorageDirectory(), "downloads/scan_1.mp4");
		assertEquals(file.getPath(), path);
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
		assertTrue((Float) downing.await(1).get("progress") > 0);
		int requests = ranges.size();
		// A second module for the same name must find the file finished and send no request within
		// 200 ms.
		module(url, "scan_1.mp4").start();
		Thread.sleep(200);
		assertEquals(requests, ranges.size());
	}

	@Test
	public void pauseKeepsTheProgressAndStartGoesOnFromIt() throws Exception {
		DownLoadModule module = module(url, "video.mp4");
		module.start();
		// Pausing after the first progress event leaves a partial download; the row under the n_
		// name is polled for up to five seconds until it holds a non-zero finished count.
		downing.await(1);
		module.pause();
		ThreadDaoImpl dao = new ThreadDaoImpl(RuntimeEnvironment.getApplication());
		long finished = 0;
		for (int i = 0; i < 100 && finished == 0; i++) {
			Thread.sleep(50);
			List<ThreadInfo> rows = dao.getThread(url, "n_video.mp4");
			finished = rows.isEmpty() ? 0 : rows.get(0).getFinished();
		}
		assertTrue(finished > 0 && finished < content.length);
		module.start();
		endDown.await(1);
		// Resuming must ask for the range from the saved finished count to content.length, and the
		// joined file must equal the served bytes.
		assertEquals("bytes=" + finished + "-" + content.length, ranges.get(ranges.size() - 1));
		assertArrayEquals(content, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "downloads/video.mp4").toPath()));
	}

	@Test
	public void stopDeletesThePartialFileAndItsRow() throws Exception {
		DownLoadModule module = module(url, "video.mp4");
		// stop before any start must not fail.
		module.stop();
		module.start();
		downing.await(1);
		module.pause();
		Thread.sleep(300);
		// While paused the partial file carries the n_ prefix; stop deletes both it and its
		// progress row.
		File partial = new File(Environment.getExternalStorageDirectory(), "downloads/n_video.mp4");
		assertTrue(partial.exists());
		module.stop();
		assertFalse(partial.exists());
		assertTrue(new ThreadDaoImpl(RuntimeEnvironment.getApplication()).getThread(url, "n_video.mp4").isEmpty());
	}

	@Test
	public void anUnreachableUrlCallsErrorAndItsThreadEndsQuietly() throws Exception {
		List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread are collected instead of printed, and the old handler
		// is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			// Port 1 on localhost is expected to refuse the connection.
			module("http://127.0.0.1:1/video.mp4", "video.mp4").start();
			error.await(1);
			Thread.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", uncaught.toString());
	}

	@Test
	public void aServerThatIgnoresTheRangeCallsErrorAndNotEndDown() throws Exception {
		// whole.mp4 ignores Range and answers 200; the module must report error, never endDown,
		// and leave no file under the final name.
		module(url.replace("video", "whole"), "whole.mp4").start();
		error.await(1);
		Thread.sleep(300);
		assertEquals(0, endDown.calls.size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "downloads/whole.mp4").exists());
	}
}
