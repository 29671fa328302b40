/*
 * Provides a plain container view whose native view is a TiCompositeLayout. Its children are
 * arranged according to the "layout" property, which is read once when the view is built. The
 * message accessors and printMessage only log or return a fixed string, and the creation
 * dictionary is checked only to log its "message" entry.
 */
package com.dalvafen.pickers;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiCompositeLayout.LayoutArrangement;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule = PickersModule.class, propertyAccessors = {
	"message",
	"opacity",
	"zIndex",
	"zIndex"
})
public class ExampleProxy extends TiViewProxy
{
	// Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	// Constructor
	public ExampleProxy()
	{
		super();
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ExampleView(this);
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options)
	{
		super.handleCreationDict(options);
		if (options.containsKey("message")) {
			Log.d(LCAT, "example created with message: " + options.get("message"));
		}
	}

	// Methods
	@Kroll.method
	public void printMessage(String msg)
	{
		Log.d(LCAT, "printing message: " + msg);
	}

	@Kroll.method
	@Kroll.getProperty
	public String getMessage() {
		// The getter ignores anything passed to setMessage, because setMessage only logs it.
		return "Hello World from my module";
	}

	@Kroll.method
	@Kroll.setProperty
	public void setMessage(String msg)
	{
		Log.d(LCAT, "Tried setting module message to: " + msg);
	}

	private class ExampleView extends TiUIView
	{

		public ExampleView(final TiViewProxy proxy)
		{
			super(proxy);

			// Any "layout" value other than "horizontal" or "vertical", or no value at all, keeps
			// the default arrangement. The match is case-sensitive, so "Vertical" also falls to
			// the default. This runs in the constructor, so changing "layout" afterwards does not
			// rearrange an existing view.
			LayoutArrangement arrangement = LayoutArrangement.DEFAULT;
      if (proxy.hasProperty("layout")) {
        String layout = TiConvert.toString(proxy.getProperty("layout"));
        if (layout.equals("horizontal")) {
          arrangement = LayoutArrangement.HORIZONTAL;
        } else if (layout.equals("vertical")) {
          arrangement = LayoutArrangement.VERTICAL;
        }
      }
			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));

		}

		@Override
		public void processProperties(KrollDict d)
		{

			super.processProperties(d);
		}

	}

}
