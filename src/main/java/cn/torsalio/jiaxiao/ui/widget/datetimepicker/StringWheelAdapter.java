package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

import java.util.ArrayList;

/**
 * Wheel adapter backed by a list of DateObject items
 */
public class StringWheelAdapter implements WheelAdapter {
	private int maxLength;
	private ArrayList<DateObject> items;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the wheel items
	 * @param maxLength
	 *            the maximum length
	 */
	public StringWheelAdapter(ArrayList<DateObject> items, int maxLength) {
		// The list is kept by reference, so later changes to it show up in the wheel.
		this.items = items;
		this.maxLength = maxLength;
	}

	public String getItem(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index).getListItem();
		}
		return null;
	}

	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		// Returns the value given to the constructor, not a length measured from the items.
		return maxLength;
	}
}
