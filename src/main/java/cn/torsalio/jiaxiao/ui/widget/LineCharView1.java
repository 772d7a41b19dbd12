/*
 * Draws a line chart with one labelled tick per x entry, spaced by a fixed interval, and a
 * polyline through the values. Each point gets a dot bitmap and its value as text, and the y axis
 * carries fixed labels from 0 to 100. onLayout derives the origin and start offset from the view
 * size and text metrics, and onDraw uses them. Each draw rebuilds the list of dot positions that
 * touch handling later tests for point taps. Data comes in through setValue, whose two lists must
 * be the same length; styling comes from the LineChar attributes or the setters.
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

public class LineCharView1 extends View {
    private List<String> xCoords ;//X坐标点标签

    private List<Integer> xCoordValues;//X坐标点上对应的值


    private int xori;//XY轴、原点坐标

    private int yori ;

    private int xinit ;//X坐标点起始位置

    private int maxXinit ;//X坐标点起始位置
    private int minXinit ;//X坐标点起始位置

    private int xylinecolor ;

    private int xylinewidth;//XY轴线的宽度

    private int xytextcolor ;//XY轴标签字体颜色

    private int xytextsize;//XY轴标签字体大小

    private int linecolor;//数据连线的颜色
    private int dotWidth;//数据点图片的宽度


    private float textWidth;

    /**
     * Horizontal pixel gap between adjacent x entries; it is also the vertical unit, since a value
     * of 50 sits one interval above the x axis.
     */
    private int interval;

    private int bgColor;
    private int width;
    private int height;



    private OnPointClickListenner1 listener;
    /**
     * Top-left corners of the dot bitmaps from the last draw, in data order, so the index of a hit
     * equals the index passed to the listener.
     */
    private List<Point> points;
    public class Point{
        public float x,y;
    }
    /**
     * Reads no attributes, so colors, sizes and interval stay at zero until the setters are used.
     */
    public LineCharView1(Context context) {
        super(context);
        xCoords = new ArrayList<>();
        xCoordValues = new ArrayList<>();
        points = new ArrayList<>();
    }

    public LineCharView1(Context context, AttributeSet attrs){
        super(context,attrs);
        // Attributes are read by position in the LineChar styleable: axis color, axis width, label
        // color, label size, line color, interval and background, in that order.
        TypedArray array =  context.obtainStyledAttributes(attrs, ResourceAttrs.Styleables.LineChar);
        xylinecolor = array.getColor(0,context.getResources().getColor(R.color.text_color_tab_black));
        xylinewidth = array.getInt(1, 2);
        xytextcolor = array.getColor(2, Color.WHITE);
        xytextsize = array.getLayoutDimension(3, 10);
        linecolor = array.getColor(4,context.getResources().getColor(R.color.bg_color_green)) ;
        interval = array.getLayoutDimension(5, 10);
        bgColor = array.getColor(6, Color.WHITE);

        array.recycle();

        xCoords = new ArrayList<>();
        xCoordValues = new ArrayList<>();

        points = new ArrayList<>();
    }

    public void setOnPointClickListenner(OnPointClickListenner1 listener){
        this.listener = listener;
    }

    @SuppressLint("DrawAllocation") @Override protected void onLayout(boolean changed,
            int left, int top, int right, int bottom) {

        // Only recomputed when bounds change; setValue alone does not rerun this, so minXinit
        // reflects the entry count at the last layout change.
        if(changed){//宽、高等发生修改才重新绘图
            this.width = this.getWidth();
            this.height = this.getHeight();

            Paint paint = new Paint();
            paint.setTextSize(xytextsize);
            // The width of "100 " reserves room for the widest y label left of the axis.
            this.textWidth = paint.measureText("100 ");

            // Example: a label width of 30 and an axis width of 2 give an origin x of 30 + 6 + 4 =
            // 40.
            this.xori = (int)(this.textWidth + 6+xylinewidth*2);
            // The x axis sits above room for one row of x labels, the tick dots and a 3 pixel
            // margin.
            this.yori = this.height -xytextsize-xylinewidth*2-3;

            // The first entry is centred half an interval right of the y axis; with interval 10
            // and origin 40 it sits at x 45.
            this.xinit = this.interval/2 + xori;

            // Only the bitmap's width is kept, to centre each dot on its data point and to size
            // the tap radius.
            Bitmap dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_dian);
            this.dotWidth = dotBitmap.getWidth();

            // Start offset that would put the last entry's span flush with the right edge; with
            // width 400, origin 40, 20 entries and interval 10 it is 400 - 40 - 200 = 160.
            this.minXinit = width -xori-xCoords.size()*interval;
            this.maxXinit = xinit;

            this.setBackgroundColor(bgColor);
        }
        super.onLayout(changed,left,top,right,bottom);
    }

    @SuppressLint("DrawAllocation") @Override protected void onDraw(Canvas canvas) {
        // The data is drawn first so its final step can paint over anything left of the y axis;
        // the axis and y labels drawn afterwards stay on top of that mask.
        drawXCoords(canvas);
        drawAxis(canvas);
        drawYLabels(canvas);
    }

    /**
     * 画XY轴
     */
    private void drawAxis(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(xylinecolor);
        paint.setStrokeWidth(xylinewidth);
        canvas.drawLine(xori, 0, xori, yori, paint);
        canvas.drawLine(xori, yori, width, yori, paint);
    }

    /**
     * 绘制Y标签
     * @param canvas
     */
    private void drawYLabels(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(xylinecolor);
        paint.setStyle(Paint.Style.FILL);
        // Marks at half, one, one and a half and two intervals above the axis, matching the 25,
        // 50, 75 and 100 labels.
        for(int i=1; i<5; i++){
            canvas.drawCircle(xori, yori - interval*i/2, xylinewidth*2, paint);
        }
        // These labels use a fixed text size of 40, while the half-size offset in their y
        // positions still uses xytextsize.
        paint.setTextSize(40);
        paint.setColor(xytextcolor);
        // Since xori is textWidth + 6 + 2 * xylinewidth, each label starts at x equal to
        // xylinewidth.
        canvas.drawText("      0", xori-textWidth-6-xylinewidth, (float)(yori-0.0*interval + xytextsize/2), paint);
        canvas.drawText("  25", xori-textWidth-6-xylinewidth, (float)(yori-0.5*interval + xytextsize/2), paint);
        canvas.drawText("  50", xori-textWidth-6-xylinewidth, (float)(yori-1.0*interval + xytextsize/2), paint);
        canvas.drawText("  75", xori-textWidth-6-xylinewidth, (float)(yori-1.5*interval + xytextsize/2), paint);
        canvas.drawText("100", xori-textWidth-6-xylinewidth, (float)(yori-2.0*interval + xytextsize/2), paint);
        float topLabelTop = (float)(yori-2.3*interval + xytextsize/2);
    }

    /**
     * 绘制X坐标点
     * @param canvas
     */
    @SuppressLint("ResourceAsColor") private void drawXCoords(Canvas canvas){
        Paint p = new Paint();
        Log.i("xinit",Integer.toString(xinit));
        p.setTextSize(xytextsize);
        p.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // First pass: builds one path through all values while drawing each tick dot and its
        // centred x label; the path is stroked after the loop so it is drawn in one piece.
        for(int i=0; i<xCoords.size(); i++){
            int xinitarp = interval*i+xinit;
            // The first point starts the path with moveTo so no segment comes from the path
            // origin.
            if (i==0){
                path.moveTo(xinitarp,getYValue(xCoordValues.get(i)));
            }else{
                path.lineTo(xinitarp ,getYValue(xCoordValues.get(i)));
            }
            p.setColor(xylinecolor);
            canvas.drawCircle(xinitarp, yori, xylinewidth*2, p);
            String text = xCoords.get(i);
            p.setColor(xytextcolor);
            // The label is centred on the tick by subtracting half its measured width, and placed
            // one text height plus the dot size below the axis.
            canvas.drawText(text, xinitarp-p.measureText(text)/2, yori+ xytextsize+ xylinewidth*2, p);
        }

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(xylinewidth);
        p.setColor(linecolor);
        canvas.drawPath(path, p);
        // Cleared before refilling so positions from a previous draw, possibly of another data
        // set, never answer a tap.
        points.clear();


        // Second pass draws the dots after the line so they cover its joints.
        for(int i=0; i<xCoords.size(); i++){
            int xinitarp = interval*i+xinit;
            // Centres the bitmap on the data point; with dot width 20 and point x 45 the bitmap
            // starts at 35.
            float left = xinitarp-dotWidth/2;
            float top = getYValue(xCoordValues.get(i)) - dotWidth/2;
            canvas.drawBitmap(getYBitmap(xCoordValues.get(i)), left, top, p);


            Point point = new Point();
            point.x = left;
            point.y = top;
            points.add(point);

            Paint paint2 = new Paint();
            paint2.setColor(0xFF00FF00);//设置为绿色
            paint2.setStrokeWidth(2);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setTextSize(xytextsize*7/8);
            // The value is printed slightly left of and above the dot's top-left corner, in green
            // at seven eighths of the label size.
            canvas.drawText(""+String.valueOf(xCoordValues.get(i)), left-15, top-10, paint2);
        }

        p.setStyle(Paint.Style.FILL);
        p.setColor(bgColor);
        // SRC_OVER is the ordinary blend, so this rectangle simply paints the background color
        // over the strip left of the y axis, hiding lines and dots that fall there.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        RectF rectF = new RectF(0,0,xori,height);
        canvas.drawRect(rectF, p);

    }

    /**
     * 根据Y坐标值计算Y轴坐标
     * @param percent
     * @return
     */
    private float getYValue(Integer percent){
        // Each 50 units is one interval up from the x axis, so 100 lands two intervals up at the
        // 100 label and 25 lands half an interval up; negative values fall below the axis.
        float shareNumber = percent/(float)50;
        return yori - interval*shareNumber;
    }

    /**
     * 根据Y坐标值获取绘制点Bitmap
     * @param value
     * @return
     */
    private Bitmap getYBitmap(Integer value){
        return BitmapFactory.decodeResource(getResources(), R.drawable.banner_dian);
    }


    float   downX = 0;//按下时x点坐标
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When the entries are wider than the space right of the axis, every event is consumed and
        // only the down x is recorded; otherwise point taps are checked.
        if(this.interval * this.xCoordValues.size()>this.width-this.xori){//若X坐标点的跨度超过显示范围 则消费触摸事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
            }
            return true;
        }else{
            // Returning false on the down event means no later events of that gesture reach the
            // view, so a tap is detected on finger down.
            if (listener!=null)
                checkPointClick(event.getX(), event.getY());
            return false;
        }
    }
    private void checkPointClick(float x,float y) {

        // A tap counts if its squared distance from a stored point is within (dotWidth + 8)
        // squared, which avoids a square root; with dot width 20 that is a 28 pixel radius.
        float litterR = dotWidth+8;
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);

            // The stored point is the bitmap's top-left corner, so the hit circle is centred
            // there.
            float centerX = point.x;
            float centerY = point.y;

            float mx = x-centerX;
            float my = y-centerY;

            float result = mx*mx+my*my;
            if (result <= litterR*litterR) {

                listener.onPointClick(i);
                // Only the first matching point in data order is reported.
                break;
            }
        }
    }

    public interface OnPointClickListenner1{
        void onPointClick(int position);
    }

    public int getXori() {
        return xori;
    }

    public void setXori(int xori) {
        this.xori = xori;
    }

    public int getYori() {
        return yori;
    }

    public void setYori(int yori) {
        this.yori = yori;
    }

    public int getXinit() {
        return xinit;
    }

    public void setXinit(int xinit) {
        this.xinit = xinit;
    }

    public int getMinXinit() {
        return minXinit;
    }

    public void setMinXinit(int minXinit) {
        this.minXinit = minXinit;
    }

    public int getMaxXinit() {
        return maxXinit;
    }

    public void setMaxXinit(int maxXinit) {
        this.maxXinit = maxXinit;
    }

    public int getXylinecolor() {
        return xylinecolor;
    }

    public void setXylinecolor(int xylinecolor) {
        this.xylinecolor = xylinecolor;
    }

    public int getXylinewidth() {
        return xylinewidth;
    }

    public void setXylinewidth(int xylinewidth) {
        this.xylinewidth = xylinewidth;
    }

    public int getXytextcolor() {
        return xytextcolor;
    }

    public void setXytextcolor(int xytextcolor) {
        this.xytextcolor = xytextcolor;
    }

    public int getXytextsize() {
        return xytextsize;
    }

    public void setXytextsize(int xytextsize) {
        this.xytextsize = xytextsize;
    }

    public int getLinecolor() {
        return linecolor;
    }

    public void setLinecolor(int linecolor) {
        this.linecolor = linecolor;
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

    /**
     * Returns the live list, so changes made through it show on the next draw.
     */
    public List<String> getX_coords() {
        return xCoords;
    }

    public List<Integer> getX_coord_values() {
        return xCoordValues;
    }

    public void setValue(List<String> x_coords, List<Integer> x_coord_values) {

        // Mismatched sizes throw before any field is touched, so the view keeps its previous data.
        if (x_coord_values.size()!= x_coords.size()){
            throw new IllegalArgumentException("坐标轴点和坐标轴点的值的个数必须一样!");
        }
        // The lists are kept by reference, not copied.
        this.xCoordValues = x_coord_values;
        this.xCoords = x_coords;
        // Only redraws; layout-derived offsets such as minXinit are not recomputed here.
        this.invalidate();
    }
}
