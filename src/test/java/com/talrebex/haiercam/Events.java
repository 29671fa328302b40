package com.talrebex.haiercam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollObject;
import org.appcelerator.kroll.KrollProxy;

/** A script function that records what it is called with, as a script's listener would. */
public class Events implements KrollFunction {
	/**
	 * Calls may be added from another thread while await polls the size, hence a copy-on-write
	 * list.
	 */
	public final List<HashMap> calls = new CopyOnWriteArrayList<>();

	/** A map as a script passes it: keys and values in turn. */
	public static KrollDict map(Object... pairs) {
		KrollDict map = new KrollDict();
		// An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
		// ClassCastException.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	public static Events listen(KrollProxy proxy, String event) {
		Events events = new Events();
		proxy.addEventListener(event, events);
		return events;
	}

	@Override
	public Object call(KrollObject krollObject, HashMap args) {
		calls.add(args);
		return null;
	}

	/** Runs the main looper until the n-th call came, for at most ten seconds, and returns it. */
	public HashMap await(int n) {
		long end = System.currentTimeMillis() + 10000;
		while (calls.size() < n && System.currentTimeMillis() < end) {
			// Events posted to the main looper are only delivered when it is idled.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (calls.size() < n) {
			throw new AssertionError("called " + calls.size() + " times, expected " + n);
		}
		// n counts from 1 and earlier calls are kept, so await(2) returns the second call.
		return calls.get(n - 1);
	}
}
