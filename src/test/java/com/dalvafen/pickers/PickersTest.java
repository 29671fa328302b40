/*
 * Checks that DatePickerProxy and TimePickerProxy start their native pickers at the values given
 * at creation or through earlier update calls, report updates through their change events, and
 * keep defaults when keys are missing.
 */
package com.dalvafen.pickers;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;
import android.widget.TimePicker;

import com.talrebex.haiercam.Activity;
import com.talrebex.haiercam.Events;
import static com.talrebex.haiercam.Events.map;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	@Before
	public void start() {
		Robolectric.buildActivity(Activity.class).setup();
	}


	@Test
	public void datePickerStartsAtTheCreationDateAndReportsChanges() {
		DatePickerProxy proxy = new DatePickerProxy();
		proxy.handleCreationDict(map("year", 2020, "month", 5, "day", 15));
		DatePicker picker = (DatePicker) proxy.getOrCreateView().getNativeView();
		assertEquals(2020, picker.getYear());
		// month is zero-based as in DatePicker, so 5 is June.
		assertEquals(5, picker.getMonth());
		assertEquals(15, picker.getDayOfMonth());
		Events changed = Events.listen(proxy, "onDateChangedLinstener");
		proxy.updateDate(map("year", 2021, "month", 0, "day", 3));
		assertEquals(map("year", 2021, "month", 0, "day", 3), changed.await(1));
		assertEquals(2021, picker.getYear());
	}

	@Test
	public void datePickerKeepsTheDefaultsWithoutAllThreeKeys() {
		DatePickerProxy proxy = new DatePickerProxy();
		// Without day the creation date is ignored and the picker keeps 2017, month 0, day 1.
		proxy.handleCreationDict(map("year", 2020, "month", 5));
		DatePicker picker = (DatePicker) proxy.getOrCreateView().getNativeView();
		assertEquals(2017, picker.getYear());
		assertEquals(0, picker.getMonth());
		assertEquals(1, picker.getDayOfMonth());
	}

	@Test
	public void updatesMadeBeforeTheViewIsBuiltAreWhereThePickersStart() {
		DatePickerProxy date = new DatePickerProxy();
		// An update made before getOrCreateView is kept and applied once the view is built.
		date.updateDate(map("year", 2019, "month", 11, "day", 24));
		assertEquals(2019, ((DatePicker) date.getOrCreateView().getNativeView()).getYear());
		TimePickerProxy time = new TimePickerProxy();
		time.updateTime(map("hour", 18, "minute", 45));
		assertEquals(18, (int) ((TimePicker) time.getOrCreateView().getNativeView()).getCurrentHour());
	}

	@Test
	public void timePickerStartsAtTheCreationTimeAndReportsChanges() {
		TimePickerProxy proxy = new TimePickerProxy();
		proxy.handleCreationDict(map("hour", 15, "minute", 30));
		TimePicker picker = (TimePicker) proxy.getOrCreateView().getNativeView();
		assertEquals(15, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());
		Events changed = Events.listen(proxy, "onTimeChangedLinstener");
		proxy.updateTime(map("hour", 7, "minute", 5));
		assertEquals(map("hour", 7, "minute", 5), changed.calls.get(changed.calls.size() - 1));
		assertEquals(7, (int) picker.getCurrentHour());
		// An update with only hour leaves the picker at 7, so hour and minute are both needed.
		proxy.updateTime(map("hour", 9));
		assertEquals(7, (int) picker.getCurrentHour());
	}
}
