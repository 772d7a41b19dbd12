/*
 * A value object for one wheel row: a date with its weekday, or an hour or a minute, together with
 * the text shown for it. The date constructor lets Calendar carry overflowing days into later
 * months and years. The time constructor wraps with modulo. Fields a constructor does not set stay
 * at 0, or at -1 for hour and minute.
 */
package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

import java.util.Calendar;

/**
 * One entry of a date or time wheel. The pickers count on from today or from the current hour and
 * minute, so values past the end of a month, week, day or hour are carried over here: the 32nd of
 * January is the 1st of February, hour 25 is 1 o'clock and minute 70 is minute 10.
 */
public class DateObject {

	private int year;
	private int month;
	private int day;
	private int week;
	private int hour = -1;
	private int minute = -1;
	private String listItem;

	/**
	 * @param month 1 to 12
	 * @param week  1 (Sunday) to 7, counted on together with the day
	 */
	public DateObject(int year, int month, int day, int week) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time and all other fields, so the result depends only on year,
		// month and day.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Adding day - 1 to the 1st rolls across month and year ends: month 12 and day 33 give 2
		// January of the next year.
		calendar.add(Calendar.DAY_OF_MONTH, day - 1);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		// Wraps the weekday into 1..7: 8 gives 1 and 14 gives 7.
		this.week = (week - 1) % 7 + 1;
		this.listItem = this.month + "月" + this.day + "日 " + DatePicker.getDayOfWeekCN(this.week);
	}

	/**
	 * An hour entry when isHour, else a minute entry; the other value is ignored.
	 */
	public DateObject(int hour, int minute, boolean isHour) {
		if (isHour) {
			// Hour 25 gives 1. A negative hour stays negative, since Java's % keeps the sign.
			this.hour = hour % 24;
			this.listItem = String.format("%02d时", this.hour);
		} else {
			this.minute = minute % 60;
			this.listItem = String.format("%02d分", this.minute);
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getWeek() {
		return week;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public String getListItem() {
		return listItem;
	}
}
