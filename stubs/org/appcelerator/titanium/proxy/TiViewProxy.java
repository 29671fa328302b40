// Stand-in for Titanium's TiViewProxy: a proxy that owns one native view, built once in its activity.
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy
{
	private TiUIView view;

	public abstract TiUIView createView(Activity activity);

	public TiUIView getOrCreateView()
	{
		if (view == null) {
			view = createView(getActivity());
			view.processProperties(properties);
		}
		return view;
	}

	public void onDestroy(Activity activity)
	{
		view = null;
	}
}
