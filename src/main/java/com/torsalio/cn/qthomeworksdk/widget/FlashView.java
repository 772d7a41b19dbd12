/*
 * A carousel banner that turns a list of image URIs into ImageViews paged by a ViewPager, with a
 * row of indicator dots and an optional title strip along the bottom. setImageUris rebuilds every
 * list and view and installs an adapter with an effectively unbounded page count, so pages wrap by
 * taking positions modulo the image count. It then jumps to a large multiple of that count. A
 * Handler holding only a weak reference flips to the next page every 5000 ms, and page-selection
 * callbacks feed the raw position back to it and update the dots and title. Attributes read at
 * construction (title, background, effect, dot gravity) must be in place before setImageUris runs,
 * because it reads them.
 */
package com.torsalio.cn.qthomeworksdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.Res.ColorRes;
import com.torsalio.cn.qthomeworksdk.Res.DrawableRes;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.util.ImageLoaderHelper;
import com.torsalio.cn.qthomeworksdk.util.Logger;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.OnPageClickListener;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect.DefaultTransformer;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect.DepthPageTransformer;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect.InRightDownTransformer;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect.InRightUpTransformer;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect.ZoomOutPageTransformer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FlashView extends FrameLayout {
	/**
	 * One view per entry in imageUris, reused by the adapter for every page whose position maps to
	 * it modulo the list size.
	 */
	private List<ImageView> imageViews;
	private List<String> imageUris;
	/**
	 * Indicator dots actually shown: two when the list was doubled, none for a single image,
	 * otherwise one per image.
	 */
	private List<ImageView> dotViews;
	private ViewPager viewPager;
	/**
	 * Written by instantiateItem with the folded index of the page it created most recently, which
	 * may be a neighbour of the page on screen.
	 */
	private int currentPosition;// 轮播当前位置
	/**
	 * The handler is a static nested class holding a weak reference, so a delayed message waiting
	 * in the queue does not keep this view reachable.
	 */
	private AutoScrollHandler handler = new AutoScrollHandler(
			new WeakReference<FlashView>(this));
	/**
	 * True when the caller passed exactly two URIs, which are then stored twice; titles, dots and
	 * clicks fold indices mod 2 while it is set.
	 */
	private boolean duplicated=false;
	private OnPageClickListener pageClickListener;
	private Context context;
	/**
	 * Stays 0 unless the effect attribute is present; 0 matches no case in setEffect, so the pager
	 * keeps its default transition.
	 */
	private int effect;
	private TextView titleView;
	private LinearLayout titleLayout;
	private LinearLayout dotLayout;
	private List<String> titles;
	/**
	 * Only "center" selects centred white dots; any other value, including empty or null, selects
	 * right-aligned plain dots.
	 */
	private String gravity = "";
	private boolean showTitle=false;
	private int titleBackground = Color.WHITE;

	public FlashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Attributes must be read before initView, which reads gravity and showTitle.
		initAttributes(context, attrs);
		initView(this.context);

		// initView has just created imageUris empty, so this builds one placeholder page from
		// banner_empty; here the argument and the field are the same list.
		if (imageUris != null)
			setImageUris(imageUris);
	}

	public FlashView(Context context) {
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Res.StyleableRes.FlashView);

		int n =typedArray.getIndexCount();

		// Only attributes actually present in the XML are visited, so absent ones keep their field
		// defaults.
		for (int i = 0; i<n; i++){

			int attr=typedArray.getIndex(i);

			readAttribute(attr, typedArray);
		}
		typedArray.recycle();
	}

	public void readAttribute(int attr,TypedArray typedArray) {

		 if(attr==Res.StyleableRes.FlashView_flashView_title){
			 showTitle = typedArray.getBoolean(attr, showTitle);
		}else if(attr == Res.StyleableRes.FlashView_flashView_titleBackground){
			 titleBackground = typedArray.getColor(attr, titleBackground);
		}else if(attr == Res.StyleableRes.FlashView_effect){
			effect = 7;// zoom-out effect
		}else if(attr == Res.StyleableRes.FlashView_flashView_dot_layout){

			// Can return null; every later use of gravity checks for null before comparing.
			gravity = typedArray.getString(Res.StyleableRes.FlashView_flashView_dot_layout);

		 }
	}

	private void initTitleLayout(){
		// Only created when titles are on; otherwise titleLayout stays null and every title step
		// is skipped. The TextView itself is added later by setImageUris.
		if(showTitle){
			titleLayout = new LinearLayout(context);
			titleLayout.setBackgroundColor(titleBackground);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setPadding(10, 0, 10, 0);
			FrameLayout.LayoutParams titleLayoutLp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleLayoutLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			addView(titleLayout, titleLayoutLp);
		}
	}

	public void setOnPageClickListener(OnPageClickListener pageClickListener) {
		this.pageClickListener = pageClickListener;
	}

	private void initView(Context context) {
		this.imageViews = new ArrayList<ImageView>();
		this.dotViews = new ArrayList<ImageView>();
		imageUris = new ArrayList<String>();
		titles = new ArrayList<String>();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The inflated layout must contain the linearlayout and viewPager ids looked up below.
		inflater.inflate(LayoutRes.hw_layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(IdRes.linearlayout);
		// Dot row alignment is fixed here once; a later setAttrGravity changes only the dot
		// drawables, not this alignment.
		if(gravity!=null&&gravity.equals("center")){
			dotLayout.setGravity(Gravity.CENTER);

		}else{
			dotLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		}
		viewPager = (ViewPager)findViewById(IdRes.viewPager);
		// Added after the inflated pager, so the title strip is drawn on top of the images.
		initTitleLayout();
	}

	/**
	 * 设置轮播的图片 Uri
	 * 
	 * @param imageUris
	 *            网络图片的uri列表
	 */
	public void setImageUrisAndTitle(List<String> imageUris, List<String> title) {
		// Titles are indexed by the selected image index, which is 0 or 1 for a doubled two-image
		// list, so two titles cover it.
		this.titles = title;
		setImageUris(imageUris);
	}

	public void setAttrGravity(String gravity){
		// Takes effect on the next setImageUris and on dot updates during paging.
		this.gravity = gravity;
	}

	/**
	 * 设置轮播的图片 Uri
	 *
	 * @param imageUris
	 *            网络图片的uri列表,图片载入时的默认图片，载入失败的默认图片
	 */
	public void setImageUris(List<String> imageUris, int defult, int fail) {
		// Same rebuild as the one-argument overload, but with caller-supplied placeholder and
		// failure images. Each build leaves at least one URI, so every call after construction
		// clears the previous views. The titles list is not cleared.
		if (this.imageUris.size() > 0) {
			this.imageUris.clear();
			this.imageViews.clear();
			this.dotViews.clear();
			this.dotLayout.removeAllViews();
			if(showTitle && titleLayout != null){
				this.titleLayout.removeAllViews();
			}
		}

		// An empty list gives one local drawable URI; a count of 1 means a one-page adapter, no
		// dots and no auto-scroll.
		if (imageUris.size() <= 0) {
			this.imageUris.add("drawable://" + defult);
		} else {
			// [a, b] becomes [a, b, a, b], giving four views; with only two, the pages on both
			// sides of the current one would map to the same view.
			if(imageUris.size()==2){
				duplicated = true;
				this.imageUris.addAll(imageUris);
				this.imageUris.addAll(imageUris);
			}else{
				duplicated = false;
				this.imageUris.addAll(imageUris);
			}
		}
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One params object with a 5 px left margin is shared by every dot.
		dotLayoutParams.setMargins(5, 0, 0, 0);
		FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < this.imageUris.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(imageViewLp);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setBackgroundResource(defult);
			ImageLoaderHelper.displayImageWithFallback(this.imageUris.get(i),
					imageView, defult, fail);
			imageViews.add(imageView);

			ImageView dotImageView = new ImageView(getContext());
			if(i == 0){
				if(gravity!=null&&gravity.equals("center")){
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_white_point_cur);
				}else{
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_point);
				}
			}else {
				if(gravity!=null&&gravity.equals("center")){
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_white_point);
				}else{
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_point);
				}
			}

			dotImageView.setLayoutParams(dotLayoutParams);
			// With the doubled list only i = 0 and 1 keep a dot, so four pages show two dots; a
			// single image gets none.
			if(duplicated){
				if(i<=1){
					dotViews.add(dotImageView);
					dotLayout.addView(dotImageView);
				}
			}else {
				if(this.imageUris.size()>1){
					dotViews.add(dotImageView);
					dotLayout.addView(dotImageView);
				}
			}
		}
		// A fresh TextView per build; its text is set only later by setTitle when a page is
		// selected.
		if(showTitle){
			titleView = new TextView(getContext());
			titleView.setEms(16);
			titleView.setTextSize(16);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextColor(context.getResources().getColor(ColorRes.white));
			titleLayout.addView(titleView);
		}
		viewPager.setFocusable(true);
		// A new adapter and listener replace any from a previous build.
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		setEffect(effect);

		// Only multi-image lists start paging. Any exception here is swallowed, and then neither
		// the jump nor the first flip happens.
		if (this.imageUris.size() > 1) {
			try {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				DurationScroller scroller = new DurationScroller(
						viewPager.getContext(), new AccelerateInterpolator());

				scroller.setmDuration(100);
				// With 3 images this is item 300, which is 0 mod 3, so the first image shows with
				// 300 pages of room to swipe back.
				viewPager.setCurrentItem(imageViews.size() * 100);
				handler.sendEmptyMessageDelayed(AutoScrollHandler.FLIP_MSG_WHAT,
						5000);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 设置轮播的图片 Uri
	 * 
	 * @param imageUris
	 *            网络图片的uri列表
	 */
	public void setImageUris(List<String> imageUris) {
		// Same sequence as the three-argument overload, using banner_empty as placeholder and
		// background and loading without a failure image.
		if (this.imageUris.size() > 0) {
			this.imageUris.clear();
			this.imageViews.clear();
			this.dotViews.clear();
			this.dotLayout.removeAllViews();
			if(showTitle && titleLayout != null){
				this.titleLayout.removeAllViews();
			}
		}

		if (imageUris.size() <= 0) {
			// The placeholder is added to the field; when the constructor passes the field itself,
			// the loop below sees this one entry.
			this.imageUris.add("drawable://" + DrawableRes.banner_empty);
		} else {
			if(imageUris.size()==2){
				duplicated = true;
				this.imageUris.addAll(imageUris);
				this.imageUris.addAll(imageUris);
			}else{
				duplicated = false;
				this.imageUris.addAll(imageUris);
			}
		}
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dotLayoutParams.setMargins(5, 0, 0, 0);
		FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < this.imageUris.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(imageViewLp);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setBackgroundResource(DrawableRes.banner_empty);
			ImageLoaderHelper.displayImage(this.imageUris.get(i),
					imageView);
			imageViews.add(imageView);

			ImageView dotImageView = new ImageView(getContext());
			if(i == 0){
				if(gravity!=null&&gravity.equals("center")){
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_white_point_cur);
				}else{
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_point);
				}
			}else {
				if(gravity!=null&&gravity.equals("center")){
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_white_point);
				}else{
					dotImageView
							.setBackgroundResource(DrawableRes.found_feature_point);
				}
			}

			dotImageView.setLayoutParams(dotLayoutParams);
			if(duplicated){
				if(i<=1){
					dotViews.add(dotImageView);
					dotLayout.addView(dotImageView);
				}
			}else {
				if(this.imageUris.size()>1){
					dotViews.add(dotImageView);
					dotLayout.addView(dotImageView);
				}
			}
		}
		if(showTitle){
			titleView = new TextView(getContext());
			titleView.setEms(16);
			titleView.setTextSize(16);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextColor(context.getResources().getColor(ColorRes.white));
			titleLayout.addView(titleView);
		}
		viewPager.setFocusable(true);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		setEffect(effect);

		if (this.imageUris.size() > 1) {
			try {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				DurationScroller scroller = new DurationScroller(
						viewPager.getContext(), new AccelerateInterpolator());

				scroller.setmDuration(100);
				// For a doubled list this is 4 * 100 = 400, which folds to image 0.
				viewPager.setCurrentItem(imageViews.size() * 100);
				handler.sendEmptyMessageDelayed(AutoScrollHandler.FLIP_MSG_WHAT,
						5000);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * A Scroller that ignores the duration requested by callers and always uses its own, 1500 ms
	 * unless setmDuration changes it.
	 */
	public class DurationScroller extends Scroller {
		private int duration = 1500;
		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Both overloads pass this.duration, so every scroll started through this scroller takes
		 * the set time.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
								int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
		public void setmDuration(int time) {
			duration = time;
		}
		public int getmDuration() {
			return duration;
		}
	}

	/**
	 * Keeps its own page counter: FLIP advances it by one and reschedules, VIEWPAGER_CHANGED
	 * resyncs it to the pager's selection, and START only schedules. STOP has no case, so its only
	 * effect is the removal step at the top.
	 */
	private static class AutoScrollHandler extends Handler {
		static final int FLIP_MSG_WHAT = 1;
		static final int STOP_MSG_WHAT = 2;
		static final int START_MSG_WHAT = 3;
		static final int VIEWPAGER_CHANGED_MSG_WHAT = 4;
		private int currentPage = 0;
		private WeakReference<FlashView> flashViewRef;

		protected AutoScrollHandler(WeakReference<FlashView> flashViewRef) {
			this.flashViewRef = flashViewRef;
			Logger.log("FlashView", currentPage+"");
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FlashView flashView = flashViewRef.get();
			if (flashView == null) {
				return;
			}
			// Once the counter is positive, pending flips are dropped before each message is
			// handled, so several scheduling paths collapse to the single flip queued below. While
			// it is 0, nothing is removed.
			if (flashView.handler.hasMessages(FLIP_MSG_WHAT)) {
				if(currentPage>0){
					flashView.handler.removeMessages(FLIP_MSG_WHAT);
				}
			}
			switch (msg.what) {
				case FLIP_MSG_WHAT:
					// Moves from the last known position, e.g. 300 to 301; the adapter maps 301 to
					// image 1 of 3.
					currentPage++;
					flashView.viewPager.setCurrentItem(currentPage);
					flashView.handler.sendEmptyMessageDelayed(FLIP_MSG_WHAT, 5000);
					break;
				case START_MSG_WHAT:
					flashView.handler.sendEmptyMessageDelayed(FLIP_MSG_WHAT, 5000);
					break;
				case VIEWPAGER_CHANGED_MSG_WHAT:
					// arg1 carries the raw position sent by onPageSelected.
					currentPage = msg.arg1;
					flashView.handler.sendEmptyMessageDelayed(FLIP_MSG_WHAT, 5000);
					break;
				default:
					break;
			}
		}
	}

	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle queues a flip in 5000 ms. Dragging sends STOP, which through the handler's
			// removal step cancels pending flips while the user swipes.
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					handler.sendEmptyMessageDelayed(AutoScrollHandler.FLIP_MSG_WHAT,
							5000);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					handler.sendEmptyMessage(AutoScrollHandler.STOP_MSG_WHAT);
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int i) {
			// i is the raw adapter position, e.g. 301; the handler, dots and title each fold it
			// themselves.
			handler.sendMessage(Message.obtain(handler,
					AutoScrollHandler.VIEWPAGER_CHANGED_MSG_WHAT, i, 0));
			setImageBackground(i);
			setTitle(i);
		}
	}

	private void setTitle(int selectItems){

		// Example: doubled list with selection 301 gives 301 % 4 = 1, then 1 % 2 = 1, the second
		// title.
		int index = selectItems % imageViews.size();
		if (index < 0) {
			index = index + imageViews.size();
		}
		if (duplicated) {
			index = index % 2;
		}
		// Text changes only when titles has an entry at the selected index.
		if(showTitle&&titles.size()>index){

			titleView.setText(titles.get(index));

		}

	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages let positions run far in both directions from the start
			// item; views are never created here, only reused.
			return imageUris.size() <= 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Positions are folded onto the fixed view list; the tag stores this unfolded index.
			int i = position% imageViews.size();
			if (i < 0) {
				i = i + imageViews.size();
			}
			// For the doubled list, index 3 maps to 1, so clicks refer to the two real images.
			if(duplicated){
				currentPosition = i%2;
			}else {
				currentPosition = i;
			}
			final int currentIndex = currentPosition;
			View imageView = imageViews.get(i);

			imageView.setTag(i);
			// The listener captures the folded index now, so a click reports the image index, e.g.
			// 1 for page 303 of a doubled list.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pageClickListener != null) {

						try {
							pageClickListener.onPageClick(currentIndex);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// destroyItem leaves views attached, so a view may still sit at an older position when
			// a new position maps to it. A View can have only one parent, so it is detached before
			// being added again.
			ViewParent parent = imageView.getParent();
			if (parent != null) {

				((ViewPager) parent).removeView(imageView);

			}

			((ViewPager) container).addView(imageView);

			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}
	}

	private void setImageBackground(int selectItems) {
		if(dotViews==null){
			return;
		}
		// No dots means the loop body never runs, so the modulo never divides by zero. With two
		// dots, position 303 lights dot 303 % 2 = 1, matching image b in [a, b, a, b].
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == selectItems % dotViews.size()) {
				if(gravity!=null&&gravity.equals("center")){
					dotViews.get(i).setBackgroundResource(
							DrawableRes.found_feature_white_point_cur);
				}else{
					dotViews.get(i).setBackgroundResource(
							DrawableRes.found_feature_point_cur);
				}
			} else {
				if(gravity!=null&&gravity.equals("center")){
					dotViews.get(i).setBackgroundResource(
							DrawableRes.found_feature_white_point);
				}else{
					dotViews.get(i).setBackgroundResource(
							DrawableRes.found_feature_point);
				}

			}
		}
	}

	/**
	 * 设置变幻效果
	 * 
	 */
	public void setEffect(int effect) {

		// Only 2, 3, 4, 5 and 7 select a transformer; any other value leaves the current one in
		// place.
		switch (effect) {

		case 2:

			setPageTransformer(true, new DefaultTransformer());

			break;

		case 7:

			setPageTransformer(true, new ZoomOutPageTransformer());

			break;

		case 3:

			setPageTransformer(true, new DepthPageTransformer());

			break;

		case 4:

			setPageTransformer(true, new InRightDownTransformer());

			break;

		case 5:

			setPageTransformer(true, new InRightUpTransformer());

			break;

		}

	}

	/**
	 * 
	 * 
	 *            PageTransformer是一个接口,setPageTransformer方法使用时，必须对其实现。
	 */
	public void setPageTransformer(boolean reverseDrawingOrder,
			ViewPager.PageTransformer transformer) {

		// setEffect always passes true for reverseDrawingOrder.
		viewPager.setPageTransformer(reverseDrawingOrder, transformer);

	}

}
