/*
 * Holds list items in one private list that subclasses read through getItem and getCount, leaving
 * only getView to them; adds and clears change that list in place.
 */
package com.torsalio.cn.qthomeworksdk.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础BaseListAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter
{

	private final List<T> items = new ArrayList<T>();


	public T getFirstItem(){
		if(items.size() > 0){
			return items.get(0);
		}
		return null;
	}

	/**
	 * With three items, count is 3 and index 2 is returned; an empty list yields null instead of
	 * throwing.
	 */
	public T getLastItem(){
		int count = items.size();
		if(count > 0){
			return items.get(count - 1);
		}
		return null;
	}

	public List<T> getList(){
		return items;
	}

	/**添加一组数据*/
	public void addItems(List<T> contents) {
		if(contents == null) return;

		items.addAll(contents);
	}

	/**清除数据*/
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		if(position < 0 || position >= getCount()) return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
