/*
 * Converts between Date, Calendar, millisecond values, ten-digit second timestamps and pattern
 * strings, and turns time spans into Chinese or English labels for display. Most methods build
 * their own SimpleDateFormat or Calendar on each call. getDayStartTime, getDayEndTime and
 * getWeekInterval instead all write to one shared static Calendar, so each result depends on no
 * other call moving it between steps. The send-time label methods and isToday take "now" as
 * System.currentTimeMillis plus the offset from AppPreferences.getDiffTime, and compare midnights
 * taken from getDayStartTime. The trailing format and toMillis wrappers accept boxed or null
 * values and delegate to the helpers above.
 */
package cn.torsalio.jiaxiao.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * Public and not final: assigning it elsewhere changes what getDatePattern returns and how
	 * getDateAddDays and getDateStringAddDays format their output.
	 */
	public static String datePattern = "yyyy-MM-dd";
	public static String yearPattern = "yyyy";
	public static String yearMonthPattern = "yyyy-MM";
	public static String monthDayPattern = "MM-dd";
	public static String hourMinutePattern = "HH:mm";
	public static String monthDayTimePattern = "MM-dd HH:mm";
	public static String simpleDatePattern = "yyyy-MM-dd";
	public static String chineseDatePattern = "yyyy年MM月dd日";
	public static String hourPattern = "yyyy-MM-dd HH";
	public static String minutePattern = "yyyy-MM-dd HH:mm";
	public static String secondPattern = "yyyy-MM-dd HH:mm:ss";
	public static String millisPattern = "yyyy-MM-dd HH:mm:ss:SSS";

	public static String timePattern = "HH:mm:ss";
	/**
	 * Shared by getDayStartTime, getDayEndTime and getWeekInterval. Each call overwrites its time,
	 * and getWeekInterval's Monday first-day setting stays on it for later calls.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * @param lhs
	 * @param rhs
	 * @return boolean
	 */
	public static boolean isInTheSameDay(Date lhs, Date rhs) {
		// Wraps both dates in fresh Calendars in the default time zone so the Calendar overload
		// can compare fields. That overload's null check covers only Calendar arguments.
		Calendar ltime = Calendar.getInstance();
		ltime.setTime(lhs);
		Calendar rTime = Calendar.getInstance();
		rTime.setTime(rhs);
		return isInTheSameDay(ltime, rTime);
	}

	/**
	 * @param lCalendar
	 * @param rCalendar
	 * @return boolean
	 */
	public static boolean isInTheSameDay(Calendar lCalendar, Calendar rCalendar) {
		// A missing side counts as not the same day rather than throwing.
		if (lCalendar == null || rCalendar == null) {
			return false;
		}

		// Fast reject when the two are more than 86,400,000 ms apart. Being closer does not prove
		// the same date: 23:00 and 01:00 the next day are 2 hours apart but differ in
		// DAY_OF_MONTH, so the field comparison below decides.
		if (Math.abs(lCalendar.getTimeInMillis() - rCalendar.getTimeInMillis()) > (24 * 60 * 60 * 1000)) {
			return false;
		}
		return (lCalendar.get(Calendar.YEAR) == rCalendar.get(Calendar.YEAR))
				&& (lCalendar.get(Calendar.MONTH) == rCalendar.get(Calendar.MONTH))
				&& (lCalendar.get(Calendar.DAY_OF_MONTH) == rCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获取一天的起始时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDayStartTime(Date date) {
		// Null input gives null. Otherwise the result is the same calendar date at 00:00:00.000 in
		// the default time zone.
		Date time = null;

		if (date != null) {
			// Uses the shared static calendar, so the result must be read before another call that
			// shares it moves it.
			calendar.setTime(date);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			time = calendar.getTime();
		}

		return time;
	}

	/**
	 * 获取一天的结束时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDayEndTime(Date date) {
		Date time = null;

		if (date != null) {
			calendar.setTime(date);
			// The end is the last millisecond of the day, 23:59:59.999, so range checks against it
			// can use <= inclusively.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			time = calendar.getTime();
		}

		return time;
	}

	/**
	 * Returns {Monday 00:00:00.000, Sunday 23:59:59.999} in milliseconds for the week containing
	 * time. Sunday is treated as the last day of the week, not the first.
	 */
	public static long[] getWeekInterval(long time) {
		// DAY_OF_WEEK numbering stays fixed at Sunday=1 through Saturday=7 whatever the first day
		// of week, so the switch below does the Monday alignment itself.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(time);
		int diffFirstDay = 0;
		int diffEndDay = 0;
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Sunday (1) goes back 6 days to Monday and forward 0. Any other day d goes back d-2 and
		// forward 8-d. For example, Wednesday (4) goes back 2 to Monday, and the second add then
		// moves forward 2+4=6 days to Sunday.
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			diffFirstDay = 6;
			diffEndDay = 0;
			break;
		case Calendar.MONDAY:
		case Calendar.TUESDAY:
		case Calendar.WEDNESDAY:
		case Calendar.THURSDAY:
		case Calendar.FRIDAY:
		case Calendar.SATURDAY:
			diffFirstDay = dayOfWeek - 2;
			diffEndDay = 8 - dayOfWeek;
			break;
		}
		// 第一天
		calendar.add(Calendar.DATE, -diffFirstDay);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Read before the second add moves the same calendar on to Sunday.
		Date firstDay = calendar.getTime();

		// 最后一天
		calendar.add(Calendar.DATE, diffFirstDay + diffEndDay);
		// The preceding add moved forward diffFirstDay + diffEndDay days, 6 in every case, from
		// the Monday just set to the Sunday. These fields then set its last millisecond.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		Date endDay = calendar.getTime();

		return new long[] { firstDay.getTime(), endDay.getTime() };
	}

	/**
	 * 判断某时间是否是今日
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isToday(Date time) {
		// A null time is not guarded here; only isInTheSameDay's Calendar arguments are checked.
		Calendar compared = Calendar.getInstance();
		compared.setTime(time);	
		Calendar currentTime = Calendar.getInstance();
		
		// "Now" is the device clock plus the AppPreferences offset, the same definition the
		// send-time label methods use, so "today" follows the adjusted clock.
		Long localCurrentTime = System.currentTimeMillis()+ AppPreferences.getInstance().getDiffTime();
		currentTime.setTime(new Date(localCurrentTime));
		return isInTheSameDay(currentTime, compared);

	}

	/**
	 * Device clock only, with no AppPreferences offset, unlike isToday and the send-time labels.
	 */
	public static Date getDateNow() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * 按指定格式将字符串日期时间转换为日期对象，如果转换错误返回null
	 * 
	 * @param aMask
	 *            日期时间格式
	 * @param strDate
	 *            日期时间字符串
	 * @return 日期对象
	 */
	public static final Date parseDate(String aMask, String strDate) {
		// Returns null when the text does not match the mask. Only ParseException is caught, so
		// other failures from the format or the parse still propagate.
		Date date = null;
		SimpleDateFormat df;

		df = new SimpleDateFormat(aMask);

		try {
			date = df.parse(strDate);
		} catch (ParseException pe) {
			Log.e("ParseException", pe.getMessage());
		}
		return date;
	}

	/**
	 * 获取指定日期的格式化字符串
	 * 
	 * @param aMask
	 *            日期格式
	 * @param aDate
	 *            要格式化的日期
	 * @return
	 */
	public static final String getDateTime(String aMask, Date aDate) {
		SimpleDateFormat df;
		// A null date gives "" and a log under the tag "warn"; the "1" suffix tells this method's
		// log from formatDate's, which ends in "2".
		String returnValue = "";
		if (aDate == null) {
			Log.e("warn", "aDate is null!"+"1");
		} else {
			df = new SimpleDateFormat(aMask);
			returnValue = df.format(aDate);
		}
		return (returnValue);
	}

	/**
	 * 获取两个日期相差的天数 (end - start)
	 */
	public static int getSubDay(Date end, Date start) {
		// Integer division truncates toward zero: 36 hours gives 1 and -36 hours gives -1. Any gap
		// under 86,400,000 ms, including a 23-hour daylight-saving day, counts as 0.
		return (int) ((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 获取某个日期的下一天
	 */
	public static Date getNextDay(Date date) {
		// Uses a local Calendar, so the shared static one is untouched. Adding DATE rolls across
		// month and year ends, for example Jan 31 to Feb 1 and Dec 31 to Jan 1.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		return (Date) calendar.getTime().clone();
	}

	/**
	 * Formats the current year as "yyyy" and parses it back. Any failure leaves 0.
	 */
	public static int getYearInt() {
		SimpleDateFormat sdf = new SimpleDateFormat(yearPattern);
		int i = 0;
		try {
			i = Integer.parseInt(sdf.format(new Date()));
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Any exception, such as a null date or a bad pattern, gives null. formatDate(Date, String)
	 * gives "" for a null date instead.
	 */
	public static String getStringByDate(Date date, String format) {
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 获取某个日期的当月的最后一天
	 */
	public static Date getLastDayOfMonth(Date date) {
		// Moves forward a month, goes to its day 1, then steps back one day. For Jan 31, adding a
		// month clamps to Feb 28 or 29, day 1 gives Feb 1, and minus one day gives Jan 31. The
		// input's time of day is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		return calendar.getTime();
	}

	/**
	 * 获取某个日期的当月的第一天
	 * 
	 * @param date
	 * @return
	 */
	public static Date getFirstDayOfMonth(Date date) {
		// Only the day field changes; the time of day stays as in the input.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * 将日期时间格式化为指定格式的日期时间字符串
	 * 
	 * @param aDate
	 *            日期对象
	 * @param aMask
	 *            日期时间格式
	 * @return 日期时间字符串
	 */
	public static final String formatDate(Date aDate, String aMask) {
		SimpleDateFormat df;
		String returnValue = "";
		if (aDate == null) {
			Log.e("warn", "aDate is null!"+"2");
		} else {
			df = new SimpleDateFormat(aMask);
			returnValue = df.format(aDate);
		}
		return (returnValue);
	}

	/**
	 * 获取默认的日期格式
	 * 
	 * @return
	 */
	public static String getDatePattern() {
		// Returns the current value of the mutable static field, not a fixed constant.
		return datePattern;
	}

	/**
	 * Reads the device clock without the AppPreferences offset and maps DAY_OF_WEEK 1 (Sunday)
	 * through 7 (Saturday) to the weekday character placed after "星期".
	 */
	public static String getWeekByNow() {
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String resultStr = "";
		if (week == 2) {
			resultStr = "一";
		}
		if (week == 3) {
			resultStr = "二";
		}
		if (week == 4) {
			resultStr = "三";
		}
		if (week == 5) {
			resultStr = "四";
		}
		if (week == 6) {
			resultStr = "五";
		}
		if (week == 7) {
			resultStr = "六";
		}
		if (week == 1) {
			resultStr = "日";
		}
		return "星期" + resultStr;
	}

	/** 取得指定日期所在周的星期 */
	public static String getDayOfWeek(Date date) {
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		String showDate = null;
		// Each label ends in a space, so getWeekSendTime can append HH:mm directly. The default
		// branch covers 7, Saturday.
		switch (cd.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			showDate = "星期日 ";
			break;
		case 2:
			showDate = "星期一 ";
			break;
		case 3:
			showDate = "星期二 ";
			break;
		case 4:
			showDate = "星期三 ";
			break;
		case 5:
			showDate = "星期四 ";
			break;
		case 6:
			showDate = "星期五 ";
			break;
		default:
			showDate = "星期六 ";
			break;
		}
		return showDate;
	}

	/**
	 * 返回当前时间与给定时间相差的毫秒数
	 * 
	 * @param dateStr
	 * @return
	 */
	public static long getMilliseconds(String dateStr) {
		// 创建模式对象
		String pattern = "MMddHHmmss";
		// The pattern has no year field, so both the input and the current time, formatted and
		// then re-parsed with the same mask, fall in the same default year. The difference
		// therefore ignores the year: now "0102000000" against input "0101000000" gives
		// 86,400,000, positive when the input is earlier.
		java.util.Date date = parseDate(pattern, dateStr);
		long d1 = date.getTime();
		long d2 = parseDate(pattern, formatDate(new Date(), pattern)).getTime();
		return d2 - d1;
	}

	/***
	 * 将 yyyy-MM-dd HH:mm 格式的时间字符串转为毫秒数
	 * 
	 * @param dateStr
	 * @return
	 */
	public static long getMillisByMinuteString(String dateStr) {
		String pattern = "yyyy-MM-dd HH:mm";
		// 创建模式对象

		SimpleDateFormat s = new SimpleDateFormat(pattern);

		// On a parse failure this current-time default is kept, so the method returns now in
		// milliseconds instead of signalling an error.
		Date date = new Date();

		try {

			date = s.parse(dateStr);

		} catch (ParseException e) {

			e.printStackTrace();
			LogUtils.log("===dataUtils===", "时间格式不合理，导致异常");

		}

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);

		long time = calendar.getTimeInMillis();

		return time;

	}

	/**
	 * 将毫秒时长转为 小时 分钟 秒 形式
	 * 
	 * @param timeInMillis
	 *            时长（毫秒）
	 * @return
	 */
	public static String getRangeTime(long timeInMillis) {
		// The argument is milliseconds; 3,725,000 gives "1小时 2分钟 5秒".
		long hours = timeInMillis / (1000 * 3600);
		// Whole hours are removed before dividing, so minutes and seconds stay within 0–59 for
		// non-negative input. There is no day part: 90,000,000 ms gives "25小时 0分钟 0秒".
		long minutes = (timeInMillis - hours * 3600 * 1000) / (60 * 1000);
		long seconds = (timeInMillis - hours * 3600 * 1000 - minutes * 60
				* 1000) / (1000);
		String rangeTime = hours + "小时 " + minutes + "分钟 " + seconds + "秒";
		return rangeTime;
	}

	/**
	 * 将英文 时间字符串 转为Unix时间戳 - 英文格式： yyyy-MM-dd HH:mm:ss
	 * 
	 * @param str_DateString
	 * @return
	 */
	public static String getStringToTimeStampEN(String str_DateString) {
		// Parses "yyyy-MM-dd HH:mm:ss" and keeps the first ten digits of the millisecond value;
		// for a 13-digit value those are the seconds, for example 1,469,061,000,000 gives
		// "1469061000". A parse failure returns "".
		String re_time = "";

		SimpleDateFormat sdf = new SimpleDateFormat(secondPattern);
		Date d;
		try {
			d = sdf.parse(str_DateString);
			long l = d.getTime();
			re_time = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 将unix时间戳转为英文 时间形式
	 * 
	 * @param strTimeStamp
	 *            Unix时间戳
	 * @return
	 */
	public static String getTimeStampToStringEN(String strTimeStamp) {
		// Pads with ten zeros, then cuts to ten characters. A 13-digit millisecond string becomes
		// its seconds, and a short string such as "123" becomes "1230000000". The value is then
		// read as seconds and multiplied by 1000 for Date.
		String s = (strTimeStamp + "0000000000").substring(0, 10);

		BigDecimal bigDecimal1 = new BigDecimal(s);
		String s1 = bigDecimal1.toPlainString().substring(0, 10);

		SimpleDateFormat sdf = new SimpleDateFormat(secondPattern);
		long lcc_time = Long.valueOf(s1);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}

	/***
	 * 将时间戳转为Date 类型
	 * 
	 * @param strTimeStamp
	 * @return
	 */
	public static Date getTimeStampToDate(String strTimeStamp) {
		// Cuts to ten digits before the padding in getTimeStampToStringEN, so input shorter than
		// ten characters fails at this substring. The value then goes through the seconds text
		// form and is parsed back, giving a Date on a whole second.
		BigDecimal bigDecimal1 = new BigDecimal(strTimeStamp);
		String s = bigDecimal1.toPlainString().substring(0, 10);

		// 先转为"yyyy-MM-dd HH:mm:ss"标准格式日期
		Date newTime = new Date();// 初始
		String dateString = getTimeStampToStringEN(s);
		// getStringToDateEN returns the current time, not null, if that text cannot be parsed.
		newTime = getStringToDateEN(dateString);
		return newTime;
	}

	public static Date getStringToDateEN(String stringValue) {
		SimpleDateFormat StringToDate = new SimpleDateFormat(secondPattern);
		// If parsing fails this current-time default is returned, so callers cannot tell failure
		// from "now".
		Date returnDate = new Date();
		try {
			returnDate = StringToDate.parse(stringValue);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "FormatStringToDate is Error in FormatStringToDate!");
		}
		return returnDate;
	}

	public static Date getStringToDateSimple(String stringValue) {
		SimpleDateFormat StringToDate = new SimpleDateFormat(simpleDatePattern);
		// Same as getStringToDateEN but date only. A bad string yields today, which
		// getDateStringAddDays then shifts.
		Date returnDate = new Date();
		try {
			returnDate = StringToDate.parse(stringValue);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "FormatStringToDate is Error in FormatStringToDate!");
		}
		return returnDate;
	}

	/**
	 * Formats to whole seconds and cuts to ten digits, so the milliseconds are dropped.
	 */
	public static String getDateToTimeStamp(Date dateValue) {
		String dateString = getDateToStringEN(dateValue);

		return getStringToTimeStampEN(dateString);
	}

	public static String getDateToStringEN(Date dateValue) {
		SimpleDateFormat DateToString = new SimpleDateFormat(secondPattern);
		String strReturn = "";
		try {
			// A failure such as a null date falls back to formatting the current time.
			strReturn = DateToString.format(dateValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "FormatDateToString is Error in FormatDateToString!");
			strReturn = DateToString.format(new Date());
		}
		return strReturn;
	}

	public static String getDateAddDays(Date date, int days) {
		SimpleDateFormat df = new SimpleDateFormat(datePattern);
		Calendar calendar = Calendar.getInstance(); // 得到日历
		calendar.setTime(date);// 把当前时间赋给日历
		// Setting DAY_OF_YEAR past the year's length rolls into the next year because Calendar is
		// lenient by default: Dec 30 plus 5 gives Jan 4. Negative days roll back the same way.
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days); // 向后推延days天
		String dateNow = df.format(calendar.getTime()); // 输出String型
		return dateNow;
	}

	public static String getDateStringAddDays(String dateString, int days) {
		// An unparseable string becomes today (see getStringToDateSimple), so the days are added
		// to the current date.
		Date date = getStringToDateSimple(dateString);
		SimpleDateFormat df = new SimpleDateFormat(datePattern);
		Calendar calendar = Calendar.getInstance(); // 得到日历
		calendar.setTime(date);// 把当前时间赋给日历
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days); // 向后推延days天
		String dateNow = df.format(calendar.getTime()); // 输出String型
		return dateNow;

	}

	/**
	 * 两个UNIX Stamp 之间的差距 - 英文格式
	 * 
	 * @param strTimeStamp1
	 * @param strTimeStamp2
	 * @return
	 */
	public static String getStampDifferenceStampEn(String strTimeStamp1, String strTimeStamp2) {
		// The difference is first minus second, in seconds. It uses 30-day months and 360-day
		// years and reports the largest unit that is positive: 277,200 s (3 days 5 hours) gives
		// "3d". A negative difference makes every unit non-positive and falls to the leftover
		// seconds: -90 s gives -90 % 60 = -30, shown as "30s". Any exception leaves "0d".
		String strOut = "0d";
		try {
			BigDecimal bigDecimal1 = new BigDecimal(strTimeStamp1);
			String s = bigDecimal1.toPlainString().substring(0, 10);

			BigDecimal bigDecimal2 = new BigDecimal(strTimeStamp2);
			String s1 = bigDecimal2.toPlainString().substring(0, 10);

			// Both sides pass through getTimeStampToDate, so they sit on whole seconds and the
			// division by 1000 is exact.
			Long lngDuration = (getTimeStampToDate(s).getTime() - getTimeStampToDate(s1).getTime()) / 1000;

			// 12*30*24*3600 = 31,104,000, which fits in int, so these constant products do not
			// overflow.
			int nYear = (int) (lngDuration / (12 * 30 * 24 * 3600));
			int nMonth = (int) (lngDuration / (30 * 24 * 3600));
			int nDay = (int) (lngDuration / (24 * 3600));
			int nHours = (int) (lngDuration / 3600);
			int nMinutes = (int) (lngDuration / 60);
			int nSeconds = (int) (lngDuration % 60);
			Log.i("DateUtils", "getStampDifferenceStampEn lngDuration = " + lngDuration + ",nSeconds = " + nSeconds);
			if (nYear > 0) {
				strOut = nYear + "Y";
			} else if (nMonth > 0) {
				strOut = nMonth + "M";
			} else if (nDay > 0) {
				strOut = nDay + "d";
			} else if (nHours > 0) {
				strOut = nHours + "h";
			} else if (nMinutes > 0) {
				strOut = nMinutes + "m";
			} else {
				strOut = Math.abs(nSeconds) + "s";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getStampDifferenceStampEn is Error! ErrorCode = " + e.getMessage());
		}

		return strOut;
	}

	/**
	 * 两个UNIX Stamp 之间的差距 - 中文格式
	 * 
	 * @param strTimeStamp1
	 * @param strTimeStamp2
	 * @return
	 */
	public static String getStampDifferenceStampCn(String strTimeStamp1, String strTimeStamp2) {
		// Same unit choice as getStampDifferenceStampEn with Chinese unit words; non-numeric or
		// too-short input leaves "0天".
		String strOut = "0天";
		try {
			BigDecimal bigDecimal1 = new BigDecimal(strTimeStamp1);
			String s = bigDecimal1.toPlainString().substring(0, 10);

			BigDecimal bigDecimal2 = new BigDecimal(strTimeStamp2);
			String s1 = bigDecimal2.toPlainString().substring(0, 10);
			Long lngDuration = (getTimeStampToDate(s).getTime() - getTimeStampToDate(s1).getTime()) / 1000;
			int nYear = (int) (lngDuration / (12 * 30 * 24 * 3600));
			int nMonth = (int) (lngDuration / (30 * 24 * 3600));
			int nDay = (int) (lngDuration / (24 * 3600));
			int nHours = (int) (lngDuration / 3600);
			int nMinutes = (int) (lngDuration / 60);
			int nSeconds = (int) (lngDuration % 60);
			Log.i("DateUtils", "getStampDifferenceStampCn lngDuration = " + lngDuration + ",nSeconds = " + nSeconds);
			if (nYear > 0) {
				strOut = nYear + "年";
			} else if (nMonth > 0) {
				strOut = nMonth + "月";
			} else if (nDay > 0) {
				strOut = nDay + "天";
			} else if (nHours > 0) {
				strOut = nHours + "小时";
			} else if (nMinutes > 0) {
				strOut = nMinutes + "分钟";
			} else {
				strOut = Math.abs(nSeconds) + "秒";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getStampDifferenceStampCn is Error! ErrorCode = " + e.getMessage());
		}
        // Appended on every path, including after an exception, which gives "0天 前".
        strOut+=" 前";
		return strOut;
	}

	/**
	 * Takes the difference directly in seconds with the same 30-day and 360-day buckets and
	 * Chinese units. A null argument fails on unboxing inside the try and returns "0天".
	 */
	public static String getENTimeByTimeStamp(Long lngDuration) {
		String strOut = "0天";
		try {
			int nYear = (int) (lngDuration / (12 * 30 * 24 * 3600));
			int nMonth = (int) (lngDuration / (30 * 24 * 3600));
			int nDay = (int) (lngDuration / (24 * 3600));
			int nHours = (int) (lngDuration / 3600);
			int nMinutes = (int) (lngDuration / 60);
			int nSeconds = (int) (lngDuration % 60);
			Log.i("DateUtils", "getStampDifferenceStampCn lngDuration = " + lngDuration + ",nSeconds = " + nSeconds);
			if (nYear > 0) {
				strOut = nYear + "年";
			} else if (nMonth > 0) {
				strOut = nMonth + "月";
			} else if (nDay > 0) {
				strOut = nDay + "天";
			} else if (nHours > 0) {
				strOut = nHours + "小时";
			} else if (nMinutes > 0) {
				strOut = nMinutes + "分钟";
			} else {
				strOut = Math.abs(nSeconds) + "秒";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getStampDifferenceStampCn is Error! ErrorCode = " + e.getMessage());
		}
		return strOut;
	}

	/**
	 * 两个UNIX Stamp 之间的差距 - 秒数 （ 目标时间- 现在时间 = 秒数） 秒数为负 ，为 过期时间多少
	 * 
	 * @param strTimeStamp1
	 * @param strTimeStamp2
	 * @return
	 */
	public static Long getStampDifferenceStampRemainSecond(String strTimeStamp1, String strTimeStamp2) {
		// Returns first minus second in whole seconds. Any failure returns 0, the same value as
		// two equal timestamps.
		Long intRemainSecond = 0L;
		try {
			BigDecimal bigDecimal1 = new BigDecimal(strTimeStamp1);
			String s = bigDecimal1.toPlainString().substring(0, 10);

			BigDecimal bigDecimal2 = new BigDecimal(strTimeStamp2);
			String s1 = bigDecimal2.toPlainString().substring(0, 10);
			Long lngDuration = (getTimeStampToDate(s).getTime() - getTimeStampToDate(s1).getTime()) / 1000;
			intRemainSecond = lngDuration;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getStampDifferenceStampRemainSecond is Error! ErrorCode = " + e.getMessage());
		}

		return intRemainSecond;
	}

	public static String getStampDifferenceStampRemainCn(String strTimeStamp1, String strTimeStamp2) {
		// The sign picks "后" when the first is later and "前" otherwise, including zero. The
		// absolute value is split into days, hours and minutes, leaving out zero parts: 90,061 s
		// gives "1天1时1分后", with the last second dropped. Under a minute leaves only the direction
		// word, and a failure gives "0 天 0时 0 分前".
		String strOut = "0 天 0时 0 分";
		String strFrontOrBack = "前";
		try {
			BigDecimal bigDecimal1 = new BigDecimal(strTimeStamp1);
			String s = bigDecimal1.toPlainString().substring(0, 10);

			BigDecimal bigDecimal2 = new BigDecimal(strTimeStamp2);
			String s1 = bigDecimal2.toPlainString().substring(0, 10);
			Long lngDuration = (getTimeStampToDate(s).getTime() - getTimeStampToDate(s1).getTime()) / 1000;
			if (lngDuration > 0) {
				strFrontOrBack = "后";
			} else {
				strFrontOrBack = "前";
			}
			// 方向已记录，以下按绝对值计算天、时、分
			lngDuration = Math.abs(lngDuration);
			int nDay = (int) (lngDuration / (24 * 3600));
			lngDuration = lngDuration - (24 * 3600 * nDay);
			int nHours = (int) (lngDuration / 3600);
			int nMinutes = (int) ((lngDuration - nHours * 3600) / 60);

			strOut = "";
			if (nDay > 0) {
				strOut = strOut + nDay + "天";
			}
			if (nHours > 0) {
				strOut = strOut +nHours + "时";
			}

			if (nMinutes > 0) {
				strOut = strOut +nMinutes + "分";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getStampDifferenceStampRemainCn is Error! ErrorCode = " + e.getMessage());
		}

		return strOut + strFrontOrBack;
	}

	/****
	 * 
	 * @param dateIN
	 * @return
	 */
	public static String getDateDifferenceDateEn(Date dateIN) {
		// Formatting now to "yyyy-MM-dd HH:mm:ss" and parsing it back drops its milliseconds, so
		// both sides are compared on whole seconds.
		String strOut = "1d";
		try {
			// 现在时间
			Date DateNow = new Date();
			SimpleDateFormat sd = new SimpleDateFormat(secondPattern);
			String NowStr = sd.format(DateNow);
			// 理论上NowStr 和 DateNow 应该没有区别 。可转换！
			try {
				DateNow = sd.parse(NowStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar c1 = Calendar.getInstance();
			c1.setTime(DateNow);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(dateIN);
			int TT = 0;
			// Day difference counts the days of each year crossed, so Jan 2 against Dec 31 of the
			// prior year gives 2 days before hours are added.
			TT = getDayDiff(c1, c2) * 24 * 60 * 60;
			// Field differences may be negative and correct the day count: yesterday 23:00 against
			// now 01:00 gives 86,400 + (1-23)*3,600 = 7,200 s, shown as "2h".
			TT = TT + (c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY)) * 60 * 60;
			TT = TT + (c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE)) * 60;
			TT = TT + (c1.get(Calendar.SECOND) - c2.get(Calendar.SECOND)) * 1;

			// 年，月，周的计算
			int YY = 0;
			int MM = 0;
			int ww = 0;
			// Weeks apply only above 7 days, so 7 days shows "7d" and 8–13 days shows "1w". Months
			// are tried only above 4 weeks, from the difference of the MONTH fields.
			int dd = TT / (24 * 60 * 60);
			if (dd > 7) {
				ww = dd / 7;
				if (ww > 4) {
					MM = c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
				}
				if (MM > 12) {
					YY = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
				}
			}

			int hh = TT / (60 * 60);
			int mm = TT / 60;
			// For a dateIN in the future TT is negative, no unit count is positive, and the label
			// falls through to the absolute leftover seconds.
			int ss = TT % 60;
			if (YY > 0) {
				strOut = Math.abs(YY) + "Y";
			} else if (MM > 0) {
				strOut = Math.abs(MM) + "M";
			} else if (ww > 0) {
				strOut = Math.abs(ww) + "w";
			} else if (dd > 0) {
				strOut = Math.abs(dd) + "d";
			} else if (hh > 0) {
				strOut = Math.abs(hh) + "h";
			} else if (mm > 0) {
				strOut = Math.abs(mm) + "m";
			} else {
				strOut = Math.abs(ss) + "s";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getDateDifferenceDateEn is Error! ErrorCode = " + e.getMessage());
		}
		// " ago" is added on the error path too, giving "1d ago".
		return strOut + " ago";
	}

	/****
	 * 
	 * @param dateIN
	 * @return
	 */
	public static String getDateDifferenceDateCn(Date dateIN) {
		// Same computation as getDateDifferenceDateEn with Chinese units, weeks as "周", a default
		// of "1天" and " 前" always appended.
		String strOut = "1天";
		try {
			// 现在时间
			Date DateNow = new Date();
			SimpleDateFormat sd = new SimpleDateFormat(secondPattern);
			String NowStr = sd.format(DateNow);
			// 理论上NowStr 和 DateNow 应该没有区别 。可转换！
			try {
				DateNow = sd.parse(NowStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar c1 = Calendar.getInstance();
			c1.setTime(DateNow);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(dateIN);
			int TT = 0;
			TT = getDayDiff(c1, c2) * 24 * 60 * 60;
			TT = TT + (c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY)) * 60 * 60;
			TT = TT + (c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE)) * 60;
			TT = TT + (c1.get(Calendar.SECOND) - c2.get(Calendar.SECOND)) * 1;

			int YY = 0;
			int MM = 0;
			int ww = 0;
			int dd = TT / (24 * 60 * 60);
			if (dd > 7) {
				ww = dd / 7;
				if (ww > 4) {
					MM = c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
				}
				if (MM > 12) {
					YY = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
				}
			}

			int hh = TT / (60 * 60);
			int mm = TT / 60;
			int ss = TT % 60;

			if (YY > 0) {
				strOut = Math.abs(YY) + "年";
			} else if (MM > 0) {
				strOut = Math.abs(MM) + "月";
			} else if (ww > 0) {
				strOut = Math.abs(ww) + "周";
			} else if (dd > 0) {
				strOut = Math.abs(dd) + "天";
			} else if (hh > 0) {
				strOut = Math.abs(hh) + "小时";
			} else if (mm > 0) {
				strOut = Math.abs(mm) + "分钟";
			} else {
				strOut = Math.abs(ss) + "秒";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DateUtils", "getDateDifferenceDateCn is Error! ErrorCode = " + e.getMessage());
		}
		return strOut + " 前";
	}

	/**
	 * 通过时间戳返回日期字符串
	 * 
	 * @param timeStamp
	 *            时间戳
	 * @param dateFormat
	 *            需要的日期格式，如yyyy-MM-dd HH:mm:ss
	 * @return 一个日期
	 */
	public static String getStrDateFormatByTimeStamp(Long timeStamp, String dateFormat) {
		// The timestamp is in milliseconds, and a null Long fails on unboxing.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(new Date(timeStamp));
	}

	/**
	 * 发送时间转换：5分钟内为 刚刚，1小时内为 N分钟前，2小时内为 1小时前，
	 * 当天其余为 HH:mm；之后为 昨天、前天；更早为 日期 (如07-21)
	 * 
	 * @param timestamp
	 *            发送时间
	 * @return
	 */
	public static String getRelativeSendTime(long timestamp) {
		// First compares midnights: one day apart (1440 min) gives "昨天", two (2880) gives "前天",
		// and more gives MM-dd. Only when the midnights are the same, or the timestamp's day is
		// later than now's, does it fall to minutes since the timestamp.
		LogUtils.trace("sendTime", "sendTime " + getStrDateFormatByTimeStamp(timestamp,secondPattern));
		long serverDiffTime = AppPreferences.getInstance().getDiffTime();
		Long localCurrentTime = System.currentTimeMillis() + serverDiffTime;
		LogUtils.trace("sendTime", "localCurrentTime " + getStrDateFormatByTimeStamp(localCurrentTime,secondPattern));
		String uiTime = "";
		long startTime = DateUtils.getDayStartTime(new Date(timestamp)).getTime();
		long todadyStartTime = DateUtils.getDayStartTime(new Date(localCurrentTime)).getTime();
		// Minutes between the two midnights, not between the times. A message at 23:59 yesterday
		// seen at 00:01 gives 1440 and so "昨天", though only 2 minutes have passed.
		long diffTime = (todadyStartTime - startTime) / 1000 / 60; 
		if (diffTime > 0 && diffTime <= 60 * 24) {
			uiTime = "昨天";
		} else if (diffTime > 60 * 24 && diffTime <= 2 * 60 * 24) {
			uiTime = "前天";
		} else if (diffTime > 2 * 60 * 24) {
			uiTime = getStrDateFormatByTimeStamp(timestamp, monthDayPattern);
		} else { // 今天 以两小时为界限 分删差
			// Now measured from the timestamp itself. For example, 45 gives "45分钟前" and 150 gives
			// HH:mm. A negative value from a future timestamp is under 5, so it shows "刚刚".
			diffTime = (localCurrentTime - timestamp) / 1000 / 60;
			if (diffTime < 5) {
				uiTime = "刚刚";
			} else if (diffTime >= 5 && diffTime < 60) {
				uiTime = diffTime + "分钟前";
			} else if (diffTime >= 60 && diffTime < 60 * 2) {
				uiTime = "1小时前";
			} else if (diffTime >= 60 * 2 && diffTime < 60 * 24) {
				uiTime = getStrDateFormatByTimeStamp(timestamp,
						hourMinutePattern);
			}
		}

		return uiTime;
	}

	/**
	 * 返回 消息某一周 转换的 时间 如 星期一 02:45 ，且消息时间 在本周 返回。 否则为 07-22 06：00
	 * 
	 * @param timestamp
	 */
	public static String getWeekSendTime(long timestamp) {
		// Today gives "今天 HH:mm". Otherwise a time inside the current Monday–Sunday week gives the
		// weekday label, whose trailing space separates it from HH:mm. Anything else gives "MM-dd
		// HH:mm".
		LogUtils.trace("sendTime", "sendTime " + getStrDateFormatByTimeStamp(timestamp,secondPattern));
		long serverDiffTime = AppPreferences.getInstance().getDiffTime();
		Long localCurrentTime = System.currentTimeMillis() + serverDiffTime;
		LogUtils.trace("sendTime", "localCurrentTime " + getStrDateFormatByTimeStamp(localCurrentTime,secondPattern));
		String uiTime = "";
		long startTime = DateUtils.getDayStartTime(new Date(timestamp)).getTime();
		long todadyStartTime = DateUtils.getDayStartTime(new Date(localCurrentTime)).getTime();
		long diffTime = (todadyStartTime - startTime) / 1000 / 60; 
		// 本周的起止时间
		long[] weekInterval = DateUtils.getWeekInterval(localCurrentTime);
		
		LogUtils.log("DateUtils", "firstDay :" + getStrDateFormatByTimeStamp(weekInterval[0],minutePattern)+ " " +getDayOfWeek(new Date(weekInterval[0])));
        LogUtils.log("DateUtils", "endDay :" + getStrDateFormatByTimeStamp(weekInterval[1],minutePattern) + " " + getDayOfWeek(new Date(weekInterval[1])));
        LogUtils.log("DateUtils", "timestamp:" + getStrDateFormatByTimeStamp(timestamp,minutePattern)+ " " +getDayOfWeek(new Date(timestamp)));
        LogUtils.log("DateUtils", "nowDay:" + getStrDateFormatByTimeStamp(localCurrentTime,minutePattern)+ " " + getDayOfWeek(new Date(localCurrentTime)));
        
		// Checked before the week range so a time from today is labelled 今天 rather than by its
		// weekday.
		if (diffTime == 0) {
			uiTime = "今天 " + getStrDateFormatByTimeStamp(timestamp, hourMinutePattern);
		} else if (timestamp >= weekInterval[0] && timestamp <= weekInterval[1] ){
			uiTime = getDayOfWeek(new Date(timestamp))
					+ getStrDateFormatByTimeStamp(timestamp, hourMinutePattern);
		} else {
			uiTime = getStrDateFormatByTimeStamp(timestamp, monthDayTimePattern);
		}
		return uiTime;
	}

	/***
	 * chat 界面时间(最近消息) 今天 ：今天 时间 昨天 ：昨天 时间 , 更早：日期 时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getDaySendTime(long timestamp) {
		// Exactly 1440 minutes between midnights means yesterday. Older days, and days after
		// today, show "MM-dd HH:mm".
		long serverDiffTime = AppPreferences.getInstance().getDiffTime();
		Long localCurrentTime = System.currentTimeMillis() + serverDiffTime;
		String uiTime = "";
		long startTime = DateUtils.getDayStartTime(new Date(timestamp))
				.getTime();
		long todadyStartTime = DateUtils.getDayStartTime(
				new Date(localCurrentTime)).getTime();
		long diffTime = (todadyStartTime - startTime) / 1000 / 60; // 以天为界限
		if (diffTime == 0) {
			uiTime = "今天 " + getStrDateFormatByTimeStamp(timestamp, hourMinutePattern);
		} else if (diffTime == 60 * 24) {
			uiTime = "昨天 "
					+ getStrDateFormatByTimeStamp(timestamp, hourMinutePattern);
		} else {
			uiTime = getStrDateFormatByTimeStamp(timestamp, monthDayTimePattern);
		}
		return uiTime;
	}

	/*
	 * 两个时间相差是否超过一分钟
	 */
	public static boolean isCloseEnough(Date date1, Date date2) {
		// True only when date1 is later than date2 by more than 60 whole seconds, since every
		// branch above 60 returns true. Each time is truncated to seconds separately, so 60 gives
		// false and 61 gives true. Equal times, or date2 later, give false.
		boolean done = false;
		long currentSeconds = date1.getTime() / 1000;
		long timeGap = currentSeconds - date2.getTime() / 1000;
		if (timeGap > 24 * 60 * 60 * 2) {
			done = true;
		} else if (timeGap > 24 * 60 * 60) {
			done = true;
		} else if (timeGap > 60 * 60) {
			done = true;
		} else if (timeGap > 60) {
			done = true;
		} else {
			done = false;
		}

		return done;
	}

	/**
	 * Starts from the DAY_OF_YEAR difference and corrects it by the length of each year crossed.
	 * For example, c1 on day 10 and c2 on day 360 of a prior 365-day year give 10 - 360 + 365 =
	 * 15.
	 */
	private static int getDayDiff(Calendar c1, Calendar c2) {
		int days = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
		// Steps a clone, so the caller's c2 is not moved. getActualMaximum gives that year's
		// length, 365 or 366.
		Calendar c = (Calendar) c2.clone();
		while (c.get(Calendar.YEAR) < c1.get(Calendar.YEAR)) {
			days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.add(Calendar.YEAR, 1);
		}
		// When c2 is in a later year, it steps back first and then subtracts the length of the
		// earlier year just reached.
		while (c.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
			c.add(Calendar.YEAR, -1);
			days -= c.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return days;
	}

	/**
	 * Current device time in whole seconds: format and parse drop the milliseconds before the
	 * division, and no AppPreferences offset is applied.
	 */
	public static long getCurrTime() {
		SimpleDateFormat df = new SimpleDateFormat(secondPattern);// 设置日期格式
		String str = df.format(new Date()); // new Date()为获取当前系统时间
		Date result = new Date();
		DateFormat format = new SimpleDateFormat(secondPattern);
		try {
			result = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result.getTime() / 1000;
	}

	/**
	 * 返回当天的日期 例如：2010-09-12
	 * 
	 * @return
	 */
	public static String getTodayString() {
		// 实例化一个日期格式化对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 得到当前系统时间
		Date currentDate = new Date();

		// 得到yyyy-MM-dd格式的当前系统日期字符串
		String currentDateString = sdf.format(currentDate);
		return currentDateString;
	}

	/**
	 * Returns the current device time down to the second.
	 */
	public static String getTodayStringTimeMinutes() {
		// 实例化一个日期格式化对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 得到当前系统时间
		Date currentDate = new Date();

		// 得到yyyy-MM-dd HH:mm:ss格式的当前系统时间字符串
		String currentDateString = sdf.format(currentDate);
		return currentDateString;
	}

	/** 返回昨天日期 例如：2010-09-11 **/
	@SuppressWarnings("static-access")
	public static String getyesTodayString() {
		// Uses the device clock. Adding -1 DATE rolls back across month and year starts, for
		// example Jan 1 to Dec 31.
		Date date = new Date();// 当前时间
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// 把日期往前移动一天
		calendar.add(calendar.DATE, -1);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);

	}

	/**
	 * 得到【星期几】
	 * 
	 * @param strDate
	 *            例如：2004-03-10
	 * @return
	 */
	public static String getWeekByDateStr(String strDate) {

		// Reads fixed positions, so the text must be zero-padded yyyy-MM-dd. "2004-3-10" would
		// make the month substring "3-" and throw NumberFormatException.
		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(5, 7));
		int day = Integer.parseInt(strDate.substring(8, 10));

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// MONTH is zero-based, so the text's month is reduced by 1. The other fields keep the
		// current time of day, and a lenient day such as 31 in a 30-day month rolls forward.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);

		String week = "";
		int weekIndex = c.get(Calendar.DAY_OF_WEEK);

		switch (weekIndex) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}

		return week;

	}

	/** Patterns named by the screens: date, date and minute, time of day, year, full time. */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String TIME_FORMAT = "HH:mm";
	public static final String FORMAT_YEAR = "yyyy";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** A notice's time as date and minute, e.g. 2016-07-21 08:30; null gives "". */
	public static String formatDateTime(Long timestamp) {
		// Formats in milliseconds with the minute pattern. A null timestamp gives "", not an
		// exception.
		return timestamp == null ? "" : getStrDateFormatByTimeStamp(timestamp, DATE_TIME_FORMAT);
	}

	/** A notice's time relative to now (刚刚, N分钟前, 昨天, 07-21 ...); null gives "". */
	public static String formatNoticeTime(Long timestamp) {
		return timestamp == null ? "" : getRelativeSendTime(timestamp);
	}

	/**
	 * The same label and null handling as formatNoticeTime.
	 */
	public static String formatTimeTip(Long timestamp) {
		return formatNoticeTime(timestamp);
	}

	/** A time as today/yesterday with the minute, or the date and minute; null gives "". */
	public static String formatDaySendTime(Long timestamp) {
		return timestamp == null ? "" : getDaySendTime(timestamp);
	}

	/**
	 * Primitive overload with no null case; it gives the same label as getDaySendTime.
	 */
	public static String formatTime(long timestamp) {
		return getDaySendTime(timestamp);
	}

	/** A time given in seconds; null gives "". */
	public static String formatTime(Integer seconds) {
		// Multiplying by 1000L keeps the product in long: a seconds value near 1.47 billion times
		// 1000 would overflow int.
		return seconds == null ? "" : getDaySendTime(seconds * 1000L);
	}

	/**
	 * Milliseconds of a date text in the form yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd;
	 * 0 when the text is empty or in no such form.
	 */
	public static long toMillis(String dateStr) {
		// Null, empty or all-whitespace text gives 0, the same result as text in no known form.
		if (dateStr == null || dateStr.trim().length() == 0) {
			return 0;
		}
		// The longest pattern is tried first, because DateFormat.parse(String) accepts a match of
		// leading text and ignores the rest. Trying yyyy-MM-dd first would accept "2016-07-21
		// 08:30:00" and drop its time.
		String[] patterns = {FORMAT_DATE_TIME, DATE_TIME_FORMAT, DATE_FORMAT};
		for (String pattern : patterns) {
			try {
				// Surrounding whitespace is trimmed before each attempt. A ParseException moves on
				// to the next pattern.
				return new SimpleDateFormat(pattern).parse(dateStr.trim()).getTime();
			} catch (java.text.ParseException e) {
				// next pattern
			}
		}
		return 0;
	}

	public static long parseToMillis(String dateStr) {
		return toMillis(dateStr);
	}

	public static long parseDateToMillis(String dateStr) {
		return toMillis(dateStr);
	}

	/**
	 * Gives the getDaySendTime label, not pattern formatting like the formatDate(Date, String)
	 * overload.
	 */
	public static String formatDate(long timestamp) {
		return getDaySendTime(timestamp);
	}
}
