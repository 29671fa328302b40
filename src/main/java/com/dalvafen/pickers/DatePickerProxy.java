/*
 * Shows an Android DatePicker as a Titanium view proxy. The year, month and day come from the
 * creation dictionary or from updateDate, and the view built by createView starts from them. Each
 * change the user makes fires "onDateChangedLinstener" with the same three keys. The widget is
 * kept in a field that the inner view sets, so an update made before the view exists changes only
 * the stored fields.
 */
package com.dalvafen.pickers;

import android.app.Activity;
import android.widget.DatePicker;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=PickersModule.class, propertyAccessors = {
	"message",
	"opacity",
	"zIndex",
	"zIndex"
})
public class DatePickerProxy extends TiViewProxy {
	// Standard Debugging variables
	private static final String LCAT = "DatePickerProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private DatePicker datePicker;

	// These defaults apply when the creation dictionary lacks any of the three keys. Month counts
	// from zero, as DatePicker expects, so month 0 with day 1 is the first of January.
	private int year = 2017;
	private int month = 0;
	private int day = 1;

	// Constructor
	public DatePickerProxy() {
		super();
	}

	@Override
	public TiUIView createView(Activity activity) {
		TiUIView view = new DateView(this);
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
		// All three keys must be present, so a dictionary with only year and month leaves every
		// field at its default. Each value is cast to Integer, so scripts must pass whole numbers.
		if (options.containsKey("year") && options.containsKey("month") && options.containsKey("day")) {
			this.year = (Integer) options.get("year");
			this.month = (Integer) options.get("month");
			this.day = (Integer) options.get("day");
		}
	}

	// Methods
	@Kroll.method
	public void printMessage(String msg) {
		Log.d(LCAT, "printing message: " + msg);
	}

	@Kroll.method
	@Kroll.getProperty
	public String getMessage() {
		return "Hello World from my module";
	}

	@Kroll.method
	@Kroll.setProperty
	public void setMessage(String string) {
		Log.d(LCAT, "Tried setting module message to: " + string);
	}

	@Kroll.method
	public void updateDate(final HashMap options) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If a key is missing, the stored date is kept and still applied to the picker
				// below; before the view is built, the picker takes the stored date when it is.
				if (options.containsKey("year") && options.containsKey("month") && options.containsKey("day")) {
					DatePickerProxy.this.year = (Integer) options.get("year");
					DatePickerProxy.this.month = (Integer) options.get("month");
					DatePickerProxy.this.day = (Integer) options.get("day");
				}
				if (datePicker != null) {
					datePicker.updateDate(DatePickerProxy.this.year, DatePickerProxy.this.month, DatePickerProxy.this.day);
				}
			}
		});
	}

	class ChangedLinstener implements DatePicker.OnDateChangedListener {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The keys match those read by handleCreationDict and updateDate, so a script can pass
			// this payload straight back into updateDate.
			HashMap hashMap = new HashMap();
			hashMap.put("year", year);
			hashMap.put("month", monthOfYear);
			hashMap.put("day", dayOfMonth);
			fireEvent("onDateChangedLinstener", hashMap);
			org.appcelerator.kroll.common.Log.i("Lee", "发送日期回调成功");
		}
	}

	private class DateView extends TiUIView {

		public DateView(final TiViewProxy proxy) {
			super(proxy);

			// This sets the proxy's shared field, which is how updateDate reaches the widget
			// later. init reads the stored fields as they are at the moment the view is built.
			datePicker = new DatePicker(getActivity());
			datePicker.setCalendarViewShown(false);
			datePicker.init(year, month, day, new ChangedLinstener());
			setNativeView(datePicker);
		}

		@Override
		public void processProperties(KrollDict d) {

			super.processProperties(d);
		}

	}
}
