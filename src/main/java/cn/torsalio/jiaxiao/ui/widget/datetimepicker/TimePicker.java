/*
 * Shows two cyclic wheels, hours and minutes, each starting at the current time, and reports the
 * selection to a listener. initViews builds a 24-entry hour list and a 60-entry minute list, then
 * wraps each in a StringWheelAdapter. Both change listeners write the raw wheel index into the
 * calendar and then call notifyChanged. notifyChanged reports values read from the lists, not from
 * the calendar.
 */
package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 时间选择器
 * 
 */
public class TimePicker extends LinearLayout {
	private Calendar calendar = Calendar.getInstance();
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private OnChangeListener changeListener;
    private ArrayList<DateObject> hours;
    private ArrayList<DateObject> minutes;
    private DateObject dateObject;
    private float screenDensity;
	private final int visibleItems = 3;

	public TimePicker(Context context) {
		super(context);
		initViews(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		hours = new ArrayList<DateObject>();
		minutes = new ArrayList<DateObject>();
		screenDensity = DeviceUtils.getScreenDensity((Activity)context);
		// Entries run from the current hour to hour+23, so index 0 is the current hour. At 14:xx,
		// index 2 holds the entry built from i=16.
		for (int i = hour; i < 24 + hour; i++) {
			dateObject = new DateObject(i, -1,true);
			hours.add(dateObject);
		}
		// Likewise, index 0 is the current minute and the list holds 60 consecutive values from
		// it.
		for (int i = minute; i < 60 + minute; i++) {
			dateObject = new DateObject(-1, i,false);
			minutes.add(dateObject);
		}
		hourWheel = new WheelView(context);
		LayoutParams params = new LayoutParams((int) (56 * screenDensity),
				LayoutParams.WRAP_CONTENT);
		// This right margin is 3 raw pixels and is not scaled by density, unlike the width.
		params.setMargins(0, 0, 3, 0);
		hourWheel.bRoiteScreenDensity = (int) (46 * screenDensity);
		hourWheel.bTextSize = UiHelper.getDateTextSize(context);
		hourWheel.setLayoutParams(params);
		hourWheel.setAdapter(new StringWheelAdapter(hours, 24));
		hourWheel.setVisibleItems(visibleItems);
		hourWheel.setCyclic(true);
		hourWheel.addChangedListener(hourChangedListener);
		hourWheel.setBackgroundColor(Color.rgb(255, 255, 51));
		addView(hourWheel);
		minuteWheel = new WheelView(context);
		LayoutParams params2 = new LayoutParams((int) (56 * screenDensity),
				LayoutParams.WRAP_CONTENT);
		minuteWheel.setLayoutParams(params2);
		minuteWheel.bRoiteScreenDensity = (int) (46 * screenDensity);
		minuteWheel.bTextSize = UiHelper.getDateTextSize(context);
		minuteWheel.setAdapter(new StringWheelAdapter(minutes,60));
		minuteWheel.setVisibleItems(visibleItems);
		minuteWheel.setCyclic(true);
		minuteWheel.addChangedListener(minuteChangedListener);
		addView(minuteWheel);
	}

	public interface OnChangeListener {
		public void onTimeChanged(int hourOfDay, int minute);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}

	private void notifyChanged() {
		// Both values come from the DateObjects at the wheels' current indexes, so they match what
		// the lists hold.
		if (changeListener != null)
			changeListener.onTimeChanged(getHourOfDay(), getMinute());
	}

	private OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Stores the wheel index itself, not the hour held in the list at that index.
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			notifyChanged();
		}
	};
	private OnWheelChangedListener minuteChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			notifyChanged();
		}
	};

	public void setHourOfDay(int hourOfDay) {
		// Takes a list index, not an hour: setHourOfDay(0) selects the current hour.
		hourWheel.setCurrentItem(hourOfDay);
	}

	public int getHourOfDay() {
		// Returns the hour stored in the entry at the selected index.
		return hours.get(hourWheel.getCurrentItem()).getHour();
	}

	public void setMinute(int minute) {
		// Also takes an index: setMinute(0) selects the minute the picker was built at.
		minuteWheel.setCurrentItem(minute);
	}

	public int getMinute() {
		return minutes.get(minuteWheel.getCurrentItem()).getMinute();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates to LinearLayout's measuring.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
