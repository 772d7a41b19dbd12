/*
 * Builds a popup for picking a date and time in the future and reports the choice to a listener.
 * show inflates a fresh layout and wires the date and time pickers to update selectedTime, then
 * creates the popup and its ok and cancel handlers. The ok handler compares selectedTime with the
 * current time and either shows a toast or returns a formatted string plus milliseconds.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.widget.datetimepicker.DatePicker;
import cn.torsalio.jiaxiao.ui.widget.datetimepicker.TimePicker;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.Calendar;

public class DateTimePickerView {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView cancelButton;
	private TextView okButton;
	/**
	 * Public so callers can reach the window that show creates.
	 */
	public PopupWindow popupWindow;
	private Activity activity;
	private Calendar currentTime = Calendar.getInstance();
	private Calendar selectedTime = Calendar.getInstance();

	public DateTimePickerView(Activity activity) {
		this.activity = activity;
	}

	public interface OnTimeSelectedListenner {
		void onTimeSelected(String time, Long timeInMillis);
	}

	private OnTimeSelectedListenner listener;

	public void setTimeSelectedListenner(OnTimeSelectedListenner listener) {
		this.listener = listener;
	}

	public void show() {
		// Both calendars restart at the current time on each show, so choices from an earlier show
		// are discarded.
		currentTime = Calendar.getInstance();
		selectedTime = Calendar.getInstance();
		View content = View.inflate(activity, R.layout.layout_select_time, null);
		datePicker = (DatePicker) content.findViewById(R.id.dp_test);
		timePicker = (TimePicker) content.findViewById(R.id.tp_test);
		okButton = (TextView) content.findViewById(R.id.tv_ok);
		cancelButton = (TextView) content.findViewById(R.id.tv_cancel);

		datePicker.setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onDateChanged(int year, int month, int day, int week) {
				// The picker's month is 1-based and Calendar's is 0-based, so month 3 becomes
				// Calendar.MARCH. The week argument is not used here.
				selectedTime.set(year, month-1, day);
			}
		});

		timePicker.setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onTimeChanged(int hour, int minute) {
				// Only hour and minute change; the seconds taken when selectedTime was created
				// remain in it.
				selectedTime.set(Calendar.HOUR_OF_DAY, hour);
				selectedTime.set(Calendar.MINUTE, minute);
			}
		});

		popupWindow = new PopupWindow(content,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable so that touches outside the
		// popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTime = Calendar.getInstance();
				long currentTimeMills = currentTime.getTimeInMillis();
				long selectedTimeMills = selectedTime.getTimeInMillis();
				// A selected time earlier than now is rejected with a toast and the popup stays
				// open.
				if (selectedTimeMills < currentTimeMills) {
					ToastUtils.showToast(activity, R.string.string_schedule_time_tip);
				} else{
					Calendar selectedTimeToReturn = Calendar.getInstance();
					selectedTimeToReturn.set(Calendar.YEAR, selectedTime.get(Calendar.YEAR));
					selectedTimeToReturn.set(Calendar.MONTH, selectedTime.get(Calendar.MONTH));
					selectedTimeToReturn.set(Calendar.DAY_OF_MONTH, selectedTime.get(Calendar.DAY_OF_MONTH));
					selectedTimeToReturn.set(Calendar.HOUR_OF_DAY, selectedTime.get(Calendar.HOUR_OF_DAY));
					selectedTimeToReturn.set(Calendar.MINUTE, selectedTime.get(Calendar.MINUTE));
					// Seconds are not copied, so the result keeps the seconds of this new
					// Calendar; milliseconds are cleared to 0.
					selectedTimeToReturn.set(Calendar.MILLISECOND, 0);

					String timeStr = "" + DateUtils.getStrDateFormatByTimeStamp(selectedTimeToReturn.getTimeInMillis(), DateUtils.DATE_TIME_FORMAT);
					Long timeInMillis = selectedTimeToReturn.getTimeInMillis();
					if (listener != null) {
						listener.onTimeSelected(timeStr, timeInMillis);
					}
					// Reset so a later confirm in the same popup starts again from the current
					// time.
					selectedTime = Calendar.getInstance();
					popupWindow.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

}
