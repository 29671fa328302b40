/*
 * A Titanium view proxy that script creates through PhotoCompressionModule. It builds a native
 * composite layout that fills its parent, and the "layout" property picks a horizontal or vertical
 * arrangement. The message getter, setter and method only log or return a fixed string, so the
 * proxy stores no message state.
 */
package com.dalvafen.compression;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule = PhotoCompressionModule.class)
public class ExampleProxy extends TiViewProxy {

    //标准的安卓tag的定义
    //Standard debugging variables
    private static final String LCAT = "ExampleProxy";
    /**
     * Copies the framework's debug-logging flag once, when the class loads.
     */
    private static final boolean DBG = TiConfig.LOGD;

    @Override
    public TiUIView createView(Activity activity) {
        TiUIView view = new ExampleView(this);
        // Setting both flags lets the layout stretch the view to fill its parent in each
        // direction.
        view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;

        return view;
    }

    //Load default paramters.
    @Override
    public void handleCreationDict(KrollDict options) {
        // The super call comes first so the standard view properties are handled. "message" is
        // only logged and is not stored.
        super.handleCreationDict(options);
        if (options.containsKey("message")) {
            Log.d(LCAT, "example created with message: " + options.get("message"));
        }
    }

    @Kroll.method
    public void printMessage(String message) {
        Log.d(LCAT, "printing message: " + message);
    }

    @Kroll.getProperty @Kroll.method
    public String getMessage() {
        // Always returns the same fixed string, whatever setMessage was given.
        return "Hello World from my module";
    }

    @Kroll.setProperty @Kroll.method
    public void setMessage(String message) {
        // Only logs, so the value from getMessage never changes.
        Log.d(LCAT, "Tried setting module message to: " + message);
    }

    private class ExampleView extends TiUIView {
        public ExampleView(TiViewProxy proxy) {
            super(proxy);
            // DEFAULT stays when "layout" is missing or is anything other than the two exact
            // lowercase strings. For example, "Horizontal" keeps DEFAULT because equals is case
            // sensitive.
            TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;

            if (proxy.hasProperty("layout")) {
                String layoutProperty = TiConvert.toString(proxy.getProperty("layout"));
                if (layoutProperty.equals("horizontal")) {
                    arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
                } else if (layoutProperty.equals("vertical")) {
                    arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
                }
            }
            // The arrangement is read once, when the native view is built.
            setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));

        }


        @Override
        public void processProperties(KrollDict options) {
            super.processProperties(options);
        }

    }

}
