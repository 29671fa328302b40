/*
 * Provides a view proxy, creatable from AlarmPushModule, whose native view is an empty
 * TiCompositeLayout arranged by the proxy's layout property. handleCreationDict only logs an
 * optional message option. The message property returns a fixed string, and setting it only logs.
 */
package com.dalvafen.alarmpush;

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

@Kroll.proxy(creatableInModule = AlarmPushModule.class)
public class ExampleProxy extends TiViewProxy
{
	// Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	@Override
    public TiUIView createView(Activity activity)
    {
        // this method is called when an instance of your module is constructed
        // and a new view is needed
    	TiUIView view = new ExampleView(this);
    	// Autofill in both directions makes the layout take the parent's full size when no width
    	// or height is given.
    	view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;
        return view;
    }
    @Override
    public void handleCreationDict(KrollDict options) {
        super.handleCreationDict(options);
         if (options.containsKey("message")) {
            Log.d(LCAT, "example created with message: " + options.get("message"));
        }
    }

    private class ExampleView extends TiUIView {
    	 
        public ExampleView(TiViewProxy proxy) {
            super(proxy);
 
            TiCompositeLayout.LayoutArrangement arrangement = LayoutArrangement.DEFAULT;
 
            // Only "horizontal" and "vertical" are recognised, matched case-sensitively; any other
            // value, or no layout property, keeps DEFAULT.
            if (proxy.hasProperty("layout")) {
                String layout = TiConvert.toString(proxy.getProperty("layout"));
 
                if (layout.equals("horizontal")) {
                    arrangement = LayoutArrangement.HORIZONTAL;
                } else if (layout.equals("vertical")) {
                    arrangement = LayoutArrangement.VERTICAL;
                }
            }
 
            // Perform the nativeView and layout creation.
            TiCompositeLayout nativeLayout = new TiCompositeLayout(proxy.getActivity(), arrangement);
                      
            // The layout is created with no children of its own.
            setNativeView(nativeLayout);
        }
        

       @Override
       public void processProperties(KrollDict d){
        	// Adds no handling beyond the base class.
        	super.processProperties(d);
        	
         }
               
    }

	// Methods
    @Kroll.method
	public void printMessage(String message)
	{
		Log.d(LCAT, "printing message: " + message);
	}

	// Properties
	@Kroll.getProperty @Kroll.method
	public String getMessage()
	{
		// A fixed string; setMessage stores nothing, so this value never changes.
		return "Hello World from my module";
	}

	@Kroll.setProperty @Kroll.method
	public void setMessage(String message)
	{
		Log.d(LCAT, "Tried setting module message to: " + message);
	}

    
    
}
