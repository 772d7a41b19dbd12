/*
 * Provides a horizontal, scrollable tab strip for a ViewPager, with a highlighted title and an
 * underline that follows paging. The calls must come in order. setTabs creates the tab TextViews
 * and setLineStyle styles the line. setOk makes the next measure pass insert the tabs and read one
 * tab's size, and bindViewPager must run before any tab is clicked. Page scroll callbacks move the
 * underline and the scroll position together, while tab clicks jump the pager straight to that
 * page.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicate extends HorizontalScrollView implements View.OnClickListener {
	/** ViewPager控件 */
	private ViewPager viewPager;
	/** Tab集合 */
	private ArrayList<TextView> tabs;
	/** Tab LinearLayout */
	private LinearLayout tabLayout;

	/** Tab页标题字体正常颜色 */
	private int normalColor;
	/** Tab页标题字体高亮颜色 */
	private int highlightColor;
	/**
	 * Horizontal pixel position of the underline within the tab row.
	 */
	private float scrollOffset;
	/** View实际占位宽度 */
	private int viewWidth;
	/** Tab页实际占位宽度 */
	private int tabWidth;
	private int tabHeight;

	private Context context;
	private Paint paint;
	/** 指示线可见 */
	private boolean indicatorVisible;
	/**
	 * Set by setOk so the next onMeasure rebuilds the children, and cleared once they have been
	 * measured.
	 */
	private boolean pendingLayout;
	private LayoutInflater inflater;
	private final WindowManager windowManager;


	public ViewPagerIndicate(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.paint = new Paint();
		this.indicatorVisible = false;
		this.pendingLayout = false;
		this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * lineHeight is in dp and is converted to pixels; with a single title the color is 0, fully
	 * transparent, so no line shows.
	 */
	public void setLineStyle(int lineHeight, int color, List<String> titles) {
		paint.setStrokeWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, lineHeight, context.getResources().getDisplayMetrics()));
		if (titles.size() == 1) {
			paint.setColor(0);
		} else {
			paint.setColor(color);
		}
	}
	
	/**
	 * 设置Tab
	 * @param resId Item布局文件ID
	 * @param titles
	 * @param colors 正常及高亮颜色
	 */
	public void setTabs(int resId, List<String> titles, int[] colors) {
		normalColor = colors[0];
		highlightColor = colors[1];
		this.tabs = new ArrayList<>();
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = (TextView) inflater.inflate(resId, null);
			tv.setPadding(20, 20, 20, 20);
			tv.setText(titles.get(i));
			// Fewer than five tabs share the screen width evenly; otherwise each gets a fifth, so
			// five are visible and the rest scroll. On 1080 pixels, 3 tabs are 360 wide and 8 tabs
			// are 216.
			if (titles.size() < 5) {
				tv.setWidth(windowManager.getDefaultDisplay().getWidth() / titles.size());
			} else {
				tv.setWidth(windowManager.getDefaultDisplay().getWidth() / 5);
			}

			// The tag holds the index that onClick turns back into a page number.
			tv.setTag(i);
			tv.setOnClickListener(this);
			tabs.add(tv);
		}
		// colors must have at least two entries; the first tab starts highlighted.
		setTextHighlight(0);
	}

	private void setTextHighlight(int pos) {
		for (int i = 0; i < tabs.size(); i++) {
			if (i == pos) {
				tabs.get(pos).setTextColor(highlightColor);
			} else {
				tabs.get(i).setTextColor(normalColor);
			}
		}
	}

	public void setOk(){
		this.pendingLayout = true;
		this.indicatorVisible = true;
		requestLayout();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pendingLayout) {
			// Detaches the old row and empties it so the same TextViews can join a fresh row
			// without already having a parent.
			removeAllViews();
			if (tabLayout != null) {
				tabLayout.removeAllViews();
			}
			tabLayout = new LinearLayout(context);
			for (TextView tv : tabs) {
				tabLayout.addView(tv);
			}
			addView(tabLayout);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// After measuring, the first tab's size stands for all tabs, since they were all given the
		// same width.
		if (pendingLayout) {
			if (tabs.size() > 0) {
				viewWidth = getMeasuredWidth();
				TextView tv = (TextView) tabLayout.getChildAt(0);
				tabWidth = tv.getMeasuredWidth();
				tabHeight = tv.getMeasuredHeight();
			}
			pendingLayout = false;
		}
	}

	private void setScrollOffset(int pos, float posOffset) {
		// Example: with tab width 216, page 2 scrolled half way gives an offset of 540.
		scrollOffset = tabWidth * pos + tabWidth * posOffset;
		invalidate();
	}

	private void setScrollPosition(int pos) {
		scrollOffset = tabWidth * pos;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (indicatorVisible) {
			// Children are drawn first, then the canvas is shifted so the line spans one tab width
			// along the bottom of the tabs.
			canvas.translate(scrollOffset, 0);
			canvas.drawLine(0, tabHeight, tabWidth, tabHeight, paint);
		}
	}

	public void bindViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setScrollOffset(position, positionOffset);
				// Scrolls so the tab before the current one sits at the left edge; with tab width
				// 216, page 3 and offset 0.5 it scrolls to 540.
				scrollTo((int)((position + positionOffset - 1) * tabWidth), 0);
			}
			
			@Override
			public void onPageSelected(int position) {
				setTextHighlight(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		setScrollPosition(pos);
		// The line is moved directly, then the page switches without animation; the highlight
		// follows through onPageSelected.
		viewPager.setCurrentItem(pos, false);
	}
}
