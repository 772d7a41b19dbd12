/*
 * Builds a single cyclic wheel of up to 31 consecutive days starting today and reports the chosen
 * day to a listener. initViews runs from the constructor, fills dateObjects from today's date and
 * hands that list to a StringWheelAdapter. Wheel changes are kept in selectedDay rather than in
 * the calendar, and notifyChanged reads the date fields from dateObjects at the wheel's current
 * index.
 */
package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择器
 *
 */
public class DatePicker_30DayNew extends LinearLayout {
    private Calendar calendar = Calendar.getInstance();
    /**
     * Field initializers run in declaration order, so calendar already exists here; until the
     * wheel first moves, getDay returns today's day of month.
     */
    private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnChangeListener changeListener;
    private ArrayList<DateObject> dateObjects;
    private ArrayList<DateObject> hours;
    private ArrayList<DateObject> minutes;
    private final int  visibleItems=3;
    private float screenDensity;
    private DateObject dateObject;
    /**
     * Sets both the list length and the adapter's maximum length. It is read only during
     * construction, so setCanChoosedDateNumber afterwards doesn't rebuild the wheel.
     */
    private int canChoosedDateNumber=31;
	
	public DatePicker_30DayNew(Context context) {
        super(context);
        initViews(context);
    }

    public DatePicker_30DayNew(Context context, AttributeSet attrs) {
        super(context, attrs);
		initViews(context);
    }
	public void setCanChoosedDateNumber(int canChoosedDateNumber) {
		this.canChoosedDateNumber = canChoosedDateNumber;
	}
    private void initViews(Context context) {
		final int year=calendar.get(Calendar.YEAR);
		final int month=calendar.get(Calendar.MONTH)+1;
		final int day=calendar.get(Calendar.DAY_OF_MONTH);
		final int week=calendar.get(Calendar.DAY_OF_WEEK);
		dateObjects=new ArrayList<DateObject>();
		// Each entry adds the offset to today's day and weekday. With today the 10th and weekday
		// 6, offset 3 gives day 13 and weekday 9 in the same month and year.
		for(int i=0;i<canChoosedDateNumber;i++){
			int newDay=day+i;
			int newWeek=week+i;
			dateObject=new DateObject(year, month, newDay, newWeek);
			dateObjects.add(dateObject);
		}

		// The context must be an Activity, or this cast throws ClassCastException.
		screenDensity = DeviceUtils.getScreenDensity((Activity)context);
		dayWheel=new WheelView(context);
		// Width and right margin are scaled by screen density; at density 1.5 the wheel is 300 px
		// wide.
		LayoutParams params = new LayoutParams((int) (200 * screenDensity),
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, (int) (3 * screenDensity), 0);
		dayWheel.setLayoutParams(params);
		dayWheel.bRoiteScreenDensity = (int) (46 * screenDensity);
		dayWheel.bTextSize = UiHelper.getDateTextSize(context);
		dayWheel.setAdapter(new StringWheelAdapter(dateObjects, canChoosedDateNumber));
		dayWheel.setVisibleItems(visibleItems);
		dayWheel.setCyclic(true);
		dayWheel.addChangedListener(wheelChangedListener);
		addView(dayWheel);
    }

    public interface OnChangeListener {
        public void onDateChanged(int year, int month, int day,int week);
    }
	
    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    private void notifyChanged() {
        if (changeListener != null){
            // Every argument is read from the DateObject at the wheel's current index.
            changeListener.onDateChanged(dateObjects.get(dayWheel.getCurrentItem()).getYear(), dateObjects.get(dayWheel.getCurrentItem()).getMonth(), dateObjects.get(dayWheel.getCurrentItem()).getDay(), dateObjects.get(dayWheel.getCurrentItem()).getWeek());
		}
    }

    private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Converts the zero-based index to a one-based day, so index 4 becomes 5, without
			// touching the calendar.
			selectedDay = newValue+1;
			notifyChanged();
		}
    };

    public void setDay(int day){
        // Reverses the listener's mapping: setDay(5) selects index 4.
        dayWheel.setCurrentItem(day - 1);
    }

    public int getDay(){
        return selectedDay;
    }
    public void setHourOfDay(int hourOfDay){
        hourWheel.setCurrentItem(hourOfDay);
    }

    public int getHourOfDay(){
        return hours.get(hourWheel.getCurrentItem()).getHour();
    }
    public void setMinute(int minute){
        minuteWheel.setCurrentItem(minute);
    }
    public int getMinute(){
        return minutes.get(minuteWheel.getCurrentItem()).getMinute();
    }
	/**
	 * 输入数字(1-7)转化成星期
	 * 
	 * @param week
	 */
	public static String getDayOfWeekCN(int week) {
		String dayOfWeek = null;
		// Uses Calendar's DAY_OF_WEEK numbering, 1 for Sunday to 7 for Saturday; values outside
		// that range return null.
		switch (week) {
		case 1:
			dayOfWeek = "星期日";
			break;
		case 2:
			dayOfWeek = "星期一";
			break;
		case 3:
			dayOfWeek = "星期二";
			break;
		case 4:
			dayOfWeek = "星期三";
			break;
		case 5:
			dayOfWeek = "星期四";
			break;
		case 6:
			dayOfWeek = "星期五";
			break;
		case 7:
			dayOfWeek = "星期六";
			break;
		}
		return dayOfWeek;
	}
}
