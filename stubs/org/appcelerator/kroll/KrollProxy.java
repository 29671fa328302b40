// Stand-in for Titanium's KrollProxy: a native object a script holds, with its properties and its
// event listeners (addEventListener is what a script does; fireEvent calls those listeners).
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.appcelerator.titanium.TiApplication;

public class KrollProxy
{
	public static final String RESOURCES_URL = "file:///android_asset/Resources/";

	protected final KrollDict properties = new KrollDict();
	private final Map<String, List<KrollFunction>> listeners = new ConcurrentHashMap<>();
	private final KrollObject krollObject = new KrollObject();
	private Activity activity;

	public void handleCreationDict(KrollDict options)
	{
		properties.putAll(options);
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public KrollObject getKrollObject()
	{
		return krollObject;
	}

	public Activity getActivity()
	{
		if (activity == null) {
			activity = TiApplication.getAppCurrentActivity();
		}
		return activity;
	}

	/**
	 * A path with a scheme or a leading slash stays as it is; any other path is relative to the app's
	 * Resources folder in the assets.
	 */
	public String resolveUrl(String scheme, String path)
	{
		if (path.contains("://") || path.startsWith("/")) {
			return path;
		}
		return RESOURCES_URL + path;
	}

	public void addEventListener(String event, KrollFunction listener)
	{
		listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public boolean hasListeners(String event)
	{
		List<KrollFunction> list = listeners.get(event);
		return list != null && !list.isEmpty();
	}

	public boolean fireEvent(String event, Object data)
	{
		// Listeners run at once on the caller's thread here; Titanium posts the event to the
		// runtime's thread.
		List<KrollFunction> list = listeners.get(event);
		if (list == null) {
			return false;
		}
		HashMap args = data instanceof HashMap ? (HashMap) data : new HashMap();
		for (KrollFunction listener : list) {
			listener.call(krollObject, args);
		}
		return !list.isEmpty();
	}
}
