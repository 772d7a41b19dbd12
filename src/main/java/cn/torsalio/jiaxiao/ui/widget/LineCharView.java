/*
 * Draws one percentage series as a polyline over a fixed 0 to 100 Y scale, with X labels, a dot
 * bitmap and a value label at each point, and reports taps on dots by index. onLayout derives the
 * origin, the first X position and the dot width from the view size and the styled attributes, and
 * setValue supplies the labels and values. onDraw draws the data line first and then the axes and
 * Y labels over it. Taps are tested against the dot corners recorded during the last draw, and
 * only when all points fit within the width right of the axis.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ResourceAttrs;

import java.util.ArrayList;
import java.util.List;

public class LineCharView extends View{

	/**
	 * x轴和y轴的原点的坐标
	 */
	private int xOri, yOri;
	/**
	 * x轴上的坐标的初始的位置
	 */
	private int xInit ;

	/**
	 * minXInit is viewWidth - xOri - n * interval and maxXInit is xInit, both fixed in onLayout
	 * from the xCoords size at that time; a later setValue does not change them.
	 */
	private int minXInit, maxXInit;
	/**
	 * 控件的宽度和高度
	 */
	private int viewWidth, viewHeight;

	private int dotWidth;

	/**
	 * Width of "100% " at xyTextSize; it sizes the space left of the Y axis.
	 */
	private float textWidth;
	/**
	 * x轴和y轴的线的颜色，宽度，x轴文字的颜色，大小
	 */
	private int xyLineColor, xyLineWidth, xyTextColor, xyTextSize;
	/**
	 * 线条的颜色
	 */
	private int lineColor;

	/**
	 * 点点之间的距离
	 */
	private int interval;
	private int bgColor;

	/**
	 * x轴上的文字
	 */
	private List<String> xCoords;
	/**
	 * 每个x坐标点对应的值
	 */
	private List<Integer> xCoordValues;
	
	/**
	 * Top-left corner of each dot bitmap from the last draw, in xCoords order.
	 */
	private List<Point> hitPoints;
	
	private OnPointClickListenner clickListener;
	public void setOnPointClickListenner(OnPointClickListenner onPointClickListenner){
		this.clickListener = onPointClickListenner;
	}	
	/**
	 * X of the last ACTION_DOWN, recorded only when the points overflow the view width.
	 */
	float downX = 0;

	/**
	 * With this constructor the style fields stay at 0 until their setters run; with interval 0,
	 * every point is drawn at xInit.
	 */
	public LineCharView(Context context) {
		super(context);
		xCoords = new ArrayList<String>();
		xCoordValues = new ArrayList<Integer>();
		this.hitPoints = new ArrayList<LineCharView.Point>();
	}

	/**
	 *	初始化属性，并赋初值
	 */
	public LineCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index 0 to 6, so each index must match the order of the LineChar
		// styleable; the array is recycled once read.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				ResourceAttrs.Styleables.LineChar);
		xyLineColor = ta.getColor(0, context.getResources().getColor(R.color.text_color_tab_black));
		xyLineWidth = ta.getInt(1, 2);
		xyTextColor = ta.getColor(2, Color.WHITE);
		xyTextSize = ta.getLayoutDimension(3, 10);
		lineColor = ta.getColor(4, context.getResources().getColor(R.color.bg_color_green));
		interval = ta.getLayoutDimension(5, 10);
		bgColor = ta.getColor(6, Color.WHITE);
		ta.recycle();
		
		xCoords = new ArrayList<String>();
		xCoordValues = new ArrayList<Integer>();
		this.hitPoints = new ArrayList<LineCharView.Point>();
	}

	/**
	 *	从y轴上得到适当的原点和x轴点的初始值或者是最小值，再得到view的宽和高，设置背景的颜色
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Example: textWidth 40, xyLineWidth 2, viewHeight 400, xyTextSize 30 and interval 100
		// give xOri 50, yOri 400 - 30 - 4 - 3 = 363 and xInit 100, half an interval right of the Y
		// axis.
		if(changed){
			viewWidth = getWidth();
			viewHeight = getHeight();
			Paint paint = new Paint();
			paint.setTextSize(xyTextSize);
			
			/*
			 *该p  paint.measureText（"text"）它一经使用就给出一个精确的度量string的一个像素长宽的值
			 */
			textWidth = paint.measureText("100% ");
		
			xOri = (int) (textWidth + 6f + xyLineWidth * 2);
			yOri = viewHeight - xyTextSize - xyLineWidth * 2 - 3;
			xInit = interval / 2 + xOri;

			// Decoded only for its width, which centers each dot and is the base of the tap
			// radius.
			dotWidth = BitmapFactory.decodeResource(getResources(), R.drawable.banner_dian).getWidth();
			
			minXInit = viewWidth - xOri - xCoords.size() * interval;
			maxXInit = xInit;

			setBackgroundColor(bgColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}


	/**
	 *	画线
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

			// The axes and Y labels come after drawDataLine so they stay visible over the
			// background rectangle it paints left of the axis.
			drawDataLine(canvas);
			drawAxes(canvas);
			drawYLabels(canvas);
	}

	/**
	 * 绘制x,y轴的线
	 */
	private void drawAxes(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(xyLineColor);
		paint.setStrokeWidth(xyLineWidth);
		canvas.drawLine(xOri, 0, xOri, yOri, paint);
		canvas.drawLine(xOri, yOri,  viewWidth, yOri, paint);
	}

	/**
	 * 绘制y 轴上的标签
	 */
	private void drawYLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(xyLineColor);
		paint.setStyle(Paint.Style.FILL);//让他填充 他不填充，我就画不出圆点。
		// Tick dots at 0.5, 1, 1.5 and 2 intervals above the origin, the heights of the 25 to 100
		// labels; interval * i / 2 uses integer division.
		for (int i = 1; i < 5; i++) {
			canvas.drawCircle(xOri, yOri - interval * i / 2, xyLineWidth * 2,
					paint);
		}
		
		paint.setTextSize(40);
		paint.setColor(xyTextColor);
		// With xOri from onLayout this reduces to about xyLineWidth, so the labels start near the
		// left edge.
		float leftX = xOri - textWidth - 6f - xyLineWidth;
		
		// Adding half the text size lowers each baseline so the label sits roughly centered on its
		// tick.
		float topY0 = (float) (yOri - 0.0*interval + xyTextSize / 2);
		float topY1 = (float) (yOri - 0.5*interval + xyTextSize / 2);
		float topY2 = (float) (yOri - 1.0*interval + xyTextSize / 2);
		float topY3 = (float) (yOri - 1.5*interval + xyTextSize / 2);
		float topY4 = (float) (yOri - 2.0*interval + xyTextSize / 2);
		float topY5 = (float) (yOri - 2.3*interval + xyTextSize / 2);

		canvas.drawText("      0", leftX, topY0, paint);
		canvas.drawText("  25", leftX, topY1, paint);
		canvas.drawText("  50", leftX, topY2, paint);
		canvas.drawText("  75", leftX, topY3, paint);
		canvas.drawText("100", leftX, topY4, paint);
	}

    /**
     *绘制图线
     */
	@SuppressLint("ResourceAsColor")
	private void drawDataLine(Canvas canvas) {
		Paint x_coordPaint = new Paint();
		Log.i("xinit", xInit + "");
		x_coordPaint.setTextSize(xyTextSize);
		x_coordPaint.setStyle(Paint.Style.FILL);
		
		Path path = new Path();
		for (int i = 0; i < xCoords.size(); i++) {
			int x = xInit + i * interval;
			// The first point starts the path and each later point extends it, giving one
			// polyline.
			if (i == 0) {
				path.moveTo(x, getYValue(xCoordValues.get(i)));
			} else {
				path.lineTo(x, getYValue(xCoordValues.get(i)));
			}
			x_coordPaint.setColor(xyLineColor);
			// Each X step also gets a tick dot on the axis and a label centered below it by half
			// its measured width.
			canvas.drawCircle(x, yOri, xyLineWidth * 2, x_coordPaint);
			String text = xCoords.get(i);
			x_coordPaint.setColor(xyTextColor);
			canvas.drawText(text, x
					- x_coordPaint.measureText(text) / 2.0f, yOri + xyTextSize
					+ xyLineWidth * 2, x_coordPaint);
		}
		x_coordPaint.setStyle(Paint.Style.STROKE);
		x_coordPaint.setStrokeWidth(xyLineWidth);
		x_coordPaint.setColor(lineColor);
		canvas.drawPath(path, x_coordPaint);
		// Cleared before refilling, so the hit areas match this draw.
		hitPoints.clear();
		for (int i = 0; i < xCoords.size(); i++) {
			int x = xInit +  i * interval;
			// dotWidth / 2 is integer division, and the width is also used for the vertical
			// offset, so the dot centers vertically on the point only when the bitmap is square.
			float left = x - dotWidth / 2;
			float top = getYValue(xCoordValues.get(i)) - dotWidth / 2;
			canvas.drawBitmap(getYBitmap(xCoordValues.get(i)), left, top,
					x_coordPaint);
			
			/**
			 * 记录所有点的点击区域
			 */
			Point po = new Point();
			po.left = left;
			po.top = top;
			hitPoints.add(po);
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(2.0f);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(xyTextSize*7/8);
			// Value label with a percent sign, 15 px left of and 10 px above the dot corner.
			canvas.drawText(String.valueOf(xCoordValues.get(i)) + "%", left-15, top-10, paint);
		}

		x_coordPaint.setStyle(Paint.Style.FILL);
		x_coordPaint.setColor(bgColor);
		x_coordPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// Fills from 0 to xOri over the full height with bgColor, hiding any line or dot drawn
		// left of the Y axis, for example after setXinit moves xInit below xOri.
		RectF rect = new RectF(0, 0, xOri, viewHeight);
		canvas.drawRect(rect, x_coordPaint);

	}

	/**
	 * interval 用来设置y 轴上值域的宽度
	 * @return   根据传入的值，得到在y轴上的位置
	 */
	private float getYValue(Integer value) {
      /*用于动态的调整值域之间的
        50是对满分（100）的一个适配的值*/
		float result = value.intValue() / 50f;
		// Places the value at value / 50 intervals above yOri: with interval 100, value 75 lands
		// 150 px above the axis, level with the 75 label, and 100 reaches the top label at 2
		// intervals.
		return yOri - interval * result;
	}

	/**
	 * Decodes the dot bitmap again on each call, once per point per draw.
	 */
	private Bitmap getYBitmap(Integer value) {
		return BitmapFactory.decodeResource(this.getResources(),
				R.drawable.banner_dian);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Points fit when interval times the count is at most the width right of the axis:
		// interval 100 and 6 values need 600 px, so a 1000 px view with xOri 50 tests taps.
		boolean consume = true;
		/**
		 * 如果整体数据宽度小于等于View控件宽度，则判断点击的点、
		 * 否则记录按下的位置
		 */
		if(interval * xCoordValues.size() <= viewWidth-xOri){
			// 获取点的位置
			if(clickListener != null){
				checkPointClick(event.getX(), event.getY());
			}
			// Returning false on ACTION_DOWN stops later events of the gesture from reaching this
			// view, so the check above in effect runs on the press.
			consume = false;
		}else{
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = event.getX();
					break;
				}
			}
			consume = true;
		}
		return consume;
	}


	/**
	 * Top-left corner of one drawn dot bitmap.
	 */
	public class Point{
		public float left;
		public float top;
	}

	public interface OnPointClickListenner{
		/**
		 * 点击的时候返回当前点的索引值
		 */
		public void onPointClick(int position);
	}

	private void checkPointClick(float eventX, float eventY){

		float a,b,c;
		// Distance is measured from the recorded top-left corner, within dotWidth + 8 px, and the
		// first match in xCoords order is reported.
		float r = dotWidth+8;
		for(int i=0; i < hitPoints.size(); i++){
			Point point = hitPoints.get(i);
			float pointLeft = point.left;
			float pointTop = point.top;
            a = eventX - pointLeft;
			b = eventY - pointTop;
			c = a*a + b*b;
			if(c <= r*r){
				clickListener.onPointClick(i);
				break ;
			}
		}
	}


// -----------------------------------------------------------------------------------------
	public int getXori() {
		return xOri;
	}

	public void setXori(int xori) {
		this.xOri = xori;
	}

	public int getYori() {
		return yOri;
	}

	public void setYori(int yori) {
		this.yOri = yori;
	}

	public int getXinit() {
		return xInit;
	}

	public void setXinit(int xinit) {
		this.xInit = xinit;
	}

	public int getMinXinit() {
		return minXInit;
	}

	public void setMinXinit(int minXinit) {
		this.minXInit = minXinit;
	}

	public int getMaxXinit() {
		return maxXInit;
	}

	public void setMaxXinit(int maxXinit) {
		this.maxXInit = maxXinit;
	}

	public int getXylinecolor() {
		return xyLineColor;
	}

	public void setXylinecolor(int xylinecolor) {
		this.xyLineColor = xylinecolor;
	}

	public int getXylinewidth() {
		return xyLineWidth;
	}

	public void setXylinewidth(int xylinewidth) {
		this.xyLineWidth = xylinewidth;
	}

	public int getXytextcolor() {
		return xyTextColor;
	}

	public void setXytextcolor(int xytextcolor) {
		this.xyTextColor = xytextcolor;
	}

	public int getXytextsize() {
		return xyTextSize;
	}

	public void setXytextsize(int xytextsize) {
		this.xyTextSize = xytextsize;
	}

	public int getLinecolor() {
		return lineColor;
	}

	public void setLinecolor(int linecolor) {
		this.lineColor = linecolor;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public List<String> getX_coords() {
		return xCoords;
	}

	public List<Integer> getX_coord_values() {
		return xCoordValues;
	}

	/**
	 * 设置X座标的值，和座标点对应的值 
	 */
	public void setValue(List<String> x_coords, List<Integer> x_coord_values) {
		// A null list throws NullPointerException here; both lists are kept as given and read on
		// every draw.
		if(x_coord_values.size() != x_coords.size()){
			throw new IllegalArgumentException("坐标轴点和坐标轴点的值的个数必须一样!");
		}
		this.xCoordValues = x_coord_values;
		this.xCoords = x_coords;
		invalidate();
	}
}
