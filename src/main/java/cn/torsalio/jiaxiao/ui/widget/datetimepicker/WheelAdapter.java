package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Maximum item length; StringWheelAdapter returns the value it was given at construction.
	 */
	public int getMaximumLength();
}
