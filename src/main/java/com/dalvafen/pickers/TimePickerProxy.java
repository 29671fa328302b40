/*
 * Shows an Android TimePicker in 24-hour mode as a Titanium view proxy. The hour and minute come
 * from the creation dictionary or from updateTime, and the view built by createView starts from
 * them. Each change the user makes fires "onTimeChangedLinstener" with "hour" and "minute". The
 * widget lives in a field that the inner view sets, so updateTime changes the widget only after
 * the view exists and otherwise changes only the stored fields.
 */
package com.dalvafen.pickers;

import android.app.Activity;
import android.widget.TimePicker;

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
public class TimePickerProxy extends TiViewProxy {
	// Standard Debugging variables
	private static final String LCAT = "TimePickerProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private TimePicker timePicker;

	// When the creation dictionary lacks either key, these defaults give midnight, 00:00.
	private int hour = 0;
	private int minute = 0;

	// Constructor
	public TimePickerProxy() {
		super();
	}

	@Override
	public TiUIView createView(Activity activity) {
		TiUIView view = new TimeView(this);
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);
		// Both keys are required, or neither field changes. Each value is cast to Integer, so
		// scripts must pass whole numbers.
		if (options.containsKey("hour") && options.containsKey("minute")) {
			this.hour = (Integer) options.get("hour");
			this.minute = (Integer) options.get("minute");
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
	public void updateTime(final HashMap options) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If either key is missing, neither the fields nor the picker change. Before the
				// view is built, only the fields change and the picker starts from them.
				if (options.containsKey("hour") && options.containsKey("minute")) {
					TimePickerProxy.this.hour = (Integer) options.get("hour");
					TimePickerProxy.this.minute = (Integer) options.get("minute");
					if (timePicker != null) {
						timePicker.setCurrentHour(TimePickerProxy.this.hour);
						timePicker.setCurrentMinute(TimePickerProxy.this.minute);
					}
				}
			}
		});
	}

	class ChangedLinstener implements TimePicker.OnTimeChangedListener {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			HashMap hashMap = new HashMap();
			hashMap.put("hour", hourOfDay);
			hashMap.put("minute", minute);
			fireEvent("onTimeChangedLinstener", hashMap);
			Log.i("Lee", "发送时间成功");
		}
	}

	private class TimeView extends TiUIView {

		public TimeView(final TiViewProxy proxy) {
			super(proxy);
			timePicker = new TimePicker(getActivity());
			// In 24-hour mode, both setCurrentHour and the hourOfDay in events use 0 to 23, so 13
			// is shown as 13 rather than 1 PM.
			timePicker.setIs24HourView(true);
			// The time is set before the listener is attached, so setting these starting values
			// fires no event.
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			timePicker.setOnTimeChangedListener(new ChangedLinstener());
			setNativeView(timePicker);
		}

		@Override
		public void processProperties(KrollDict d) {

			super.processProperties(d);
		}

	}
}
