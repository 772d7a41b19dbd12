/*
 * Shows the beginner guide as swipeable pages in a ViewPager. The adapter is built when the
 * activity is created and given this activity. onCreate prepares the package-visible inflater and
 * bitmapOptions before the adapter is attached to the pager.
 */
package com.ralretec.banbantong.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;

/**
 * 新手引导
 */
public class BeginnerGuideActivity extends BaseActivity {

	@Override
	protected String getTAG() {
		return BeginnerGuideActivity.class.getSimpleName();
	}

	private ViewPager viewPager;

	BitmapFactory.Options bitmapOptions;
	LayoutInflater inflater;

	int[] guideImages = new int[] {
			R.drawable.c_0,
			R.drawable.c_1,
			R.drawable.c_2,
			R.drawable.c_3
	};

	/**
	 * Created during field setup, before onCreate has set inflater and bitmapOptions, and handed
	 * to the pager only at the end of onCreate.
	 */
	private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beginner_guide_activity);

		inflater = LayoutInflater.from(this);

		bitmapOptions = new BitmapFactory.Options();
		// Marks decoded bitmaps with the screen's own density. RGB_565 uses 2 bytes per pixel
		// instead of the 4 used by ARGB_8888.
		bitmapOptions.inDensity = getResources().getDisplayMetrics().densityDpi;
		bitmapOptions.inPurgeable=true;
		bitmapOptions.inInputShareable = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}
}
