/*
 * Serves a fixed list of prebuilt page views to a ViewPager: a page's view is added to the
 * container when the pager asks for it and removed when the pager drops it, and the view itself is
 * the key object the pager matches on.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel, one given view per page.
 */
public class FaceViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public FaceViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
