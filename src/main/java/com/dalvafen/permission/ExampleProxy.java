/*
 * Titanium view proxy that JavaScript can create through the PermissionManager module. When
 * Titanium asks for its view, it builds an inner view that wraps a composite layout and fills its
 * parent. The layout arrangement is read from the proxy's layout property once, when the inner
 * view is constructed. The message property and printMessage only log. The getter always returns a
 * fixed string and the setter stores nothing.
 */
package com.dalvafen.permission;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=PermissionManagerModule.class)
public class ExampleProxy extends TiViewProxy {
	// Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	// Constructor
	public ExampleProxy() {
		super();
	}
	
	@Override
	public TiUIView createView(Activity activity) {
		TiUIView view = new ExampleView(this);
		// Auto-fill in both directions makes the view take all the height and width its parent
		// offers.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}
	
	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
		
		if (options.containsKey("message"))
		{
			Log.d(LCAT, "example created with message: " + options.get("message"));
		}
	}

	// Methods
	public void printMessage(String message)
	{
		Log.d(LCAT, "printing message: " + message);
	}
	
	// Dynamic property getters and setters
	@Kroll.getProperty
	public String getMessage()
	{
		return "Hello World from my module";
	}
	
	@Kroll.setProperty
	public void setMessage(String message)
	{
		Log.d(LCAT, "Tried setting module message to: " + message);
	}
	
	// Internal view
	private class ExampleView extends TiUIView {
		public ExampleView(TiViewProxy proxy) {
			super(proxy);
			
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;
			// Only the exact strings horizontal and vertical change the arrangement. Any other
			// value, or no layout property at all, keeps DEFAULT.
			if (proxy.hasProperty("layout")){
				String layoutProperty = TiConvert.toString(proxy.getProperty("layout"));
				if (layoutProperty.equals("horizontal")){
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layoutProperty.equals("vertical")){
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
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
