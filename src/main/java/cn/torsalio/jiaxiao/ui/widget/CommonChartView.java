/*
 * Draws a line chart of one or more integer series on a white background, with X and Y axes,
 * optional gridlines, axis titles and a dot bitmap at each point, and reports taps on those dots
 * by index. onMeasure stores the view size in screenX and screenY. onDraw builds evenly spaced
 * axis points from that size and the four margins, then draws the axes and gridlines. It then lets
 * setYTitle fix maxNumber, and only after that computes point positions, so setYTitle must run
 * before computePositions. drawPoints refills clickAreas on every draw, onTouchEvent tests a
 * lifted tap against them, and among the setters only setPointList triggers a redraw.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

public class CommonChartView extends View {

    /**
     * 图表点点击事件监听
     */
    private OnPoinClickListenner clickListener;

    /**
     * 是否绘制Y轴
     */
    private boolean drawY;

    /**
     * 是否绘制是绘制X轴
     */
    private boolean drawX;

    /**
     * 坐标轴与控件边缘的间距
     */
    private int paddingTop;
    /**
     * Chart margins in pixels: left and right shrink the plot width, top and down the plot height,
     * so a 600 px tall view with top and down of 50 leaves a 500 px plot.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingDown;

    /**
     * 控件宽度和高度
     */
    private int screenY;
    /**
     * Both are overwritten on every onMeasure, so values passed to setScreenX or setScreenY last
     * only until the next measure pass.
     */
    private int screenX;

    /**
     * X轴和Y轴点的个数
     */
    private int numberOfY;
    /**
     * Each must be at least 2, because the axis builders divide the plot span by the count minus
     * one; a count of 1 throws ArithmeticException.
     */
    private int numberOfX;

    /**
     * X轴和Y轴上坐标的值
     */
    private List<String> titleYList;
    private List<String> titleXList;

    /**
     * 是否绘制内部 X轴和Y轴线条
     */
    private boolean drawInsideY;
    private boolean drawInsideX;

    /**
     * 附加增加X 轴的长度
     */
    private boolean appendX;
    /**
     * Pixels that the X axis and the horizontal gridlines extend left of paddingLeft when appendX
     * is set; the Y titles move left by the same amount.
     */
    private int appendXLength;

    /**
     * Value drawn at the top of the plot; computePositions divides every point value by it.
     */
    private float maxNumber;

    /**
     * 每条线的点所在坐标轴的数值
     */
    private List<List<Integer>> pointList;

    /**
     * 点击判断区域
     */
    private List<Point1> clickAreas = new ArrayList<>();

    /**
     * Width in pixels of the dot bitmap, read in onLayout; the tap radius is this plus 8.
     */
    private int dotWidth;
    /**
     * Y轴单位
     */
    private String yUnit;

    public CommonChartView(Context context) {
        super(context);
    }

    public CommonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position counts across all series in draw order, so with two series of two points each, the
     * first point of the second series reports 2.
     */
    public interface OnPoinClickListenner{
        /**
         * 点击的时候返回当前点的索引值
         */
        void onPointClick(int position);
    }

    /**
     * 设置点的点击事件监听
     */
    public void setOnPoinClickListenner(OnPoinClickListenner onPoinClickListenner) {
        // A null listener turns tap testing off, because onTouchEvent checks it first.
        this.clickListener = onPoinClickListenner;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        if(changed)
        {
            // Decodes the whole dot bitmap only to read its width; this runs only when the layout
            // bounds change, so dotWidth stays 0 until the first layout.
            dotWidth  = BitmapFactory.decodeResource(getResources(), R.drawable.banner_dian).getWidth();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取点的位置. Only the lift of a tap is tested, so one tap reports one click.
        if(clickListener != null && event.getAction() == MotionEvent.ACTION_UP){
            checkPointClick(event);
        }
        // Returning true also for ACTION_DOWN is what lets the view receive the later ACTION_UP of
        // the same gesture.
        return true;
    }

    /**
     * 判断是否点击到点
     */
    private void checkPointClick(MotionEvent event){
        float eventX = event.getX();
        float eventY = event.getY();
        // Tap radius is dotWidth plus 8 pixels, and squared distances are compared so no square
        // root is needed; with a 20 px dot, a tap within 28 px hits.
        float litterR  = dotWidth+8;
        for(int i=0; i < clickAreas.size(); i++){
            Point1 area = clickAreas.get(i);
            float pointCenterX  = area.centerX;
            float pointCenterY  = area.centerY;
            float a = eventX - pointCenterX;
            float b = eventY - pointCenterY;
            float c = a*a + b*b;
            if(c <= litterR*litterR){
                // The first hit in draw order wins, and later overlapping dots are not reported.
                clickListener.onPointClick(i);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int measuredHeight = measureHeight(heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        screenX = measuredWidth;
        screenY = measuredHeight;
    }

    /**
     * 测量高度
     */
    private int measureHeight(int measureSpec) {
        // 300 px is used only in UNSPECIFIED mode; AT_MOST and EXACTLY both take the full spec
        // size, so wrap_content fills the space the parent offers.
        int result = 300;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST)// 相当于我们设置为wrap_content
        {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY)// 相当于我们设置为match_parent或者精确值
        {
            result = specSize;
        }
        return result;
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        // 450 px default, following the same rule as measureHeight.
        int result = 450;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST)// 相当于我们设置为wrap_content
        {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY)// 相当于我们设置为match_parent或者精确值
        {
            result = specSize;
        }
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Reset on every draw; any setMaxNumber value is discarded here. setYTitle sets it to the
        // top Y title before computePositions divides by it.
        maxNumber = 0.0f;
        // Each listX point has x at its X step and y equal to the plot height; each listY point
        // has y at its Y step and x equal to the plot width. Vertical values are offsets that need
        // paddingTop added.
        List<Point> listX = buildXAxisPoints();
        List<Point> listY = buildYAxisPoints();
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 0, 0));
        // The X axis ends at screenX - paddingRight, because the listY points carry the plot width
        // as x and paddingLeft is added to it.
        if(drawX){
        int xExtension = 0;
        if(appendX){
            xExtension = appendXLength;
        }
        // listY.get(0).y is the plot height, so adding paddingTop gives the baseline pixel.
        // appendX extends the axis xExtension pixels to the left.
        canvas.drawLine(paddingLeft-xExtension, listY.get(0).y+paddingTop, listY.get(0).x+paddingLeft, listY.get(0).y+paddingTop, paint);
        }
        /**
         * 绘制Y，与X各自交于原点
         */
        canvas.drawLine(listX.get(0).x, paddingTop, listX.get(0).x, listX.get(0).y+paddingTop, paint);
        /**
         * 绘制Y轴上的点，并且没有零点的直线
         */
        if(drawInsideY){
            // With drawX false, the first point gets no line on every draw; drawX itself is not
            // changed.
            boolean lineX = drawX;
            // Vertical gridlines at every X step, each running from paddingTop down to the
            // baseline.
            for(Point p : listX){
                if(lineX){
                    canvas.drawLine( p.x, paddingTop, p.x, p.y+paddingTop, paint);
                } else{
                    lineX = !lineX;
                }
            }
        }
        /**
         * 绘制X轴上的点，并且没有零点的直线
         */
        if(drawInsideX){
            // Same pattern with drawY: the first gridline is skipped on every draw, and drawY is
            // not changed.
            boolean lineY = drawY;
            // listY index 0 is the baseline, so the first line this pattern skips is the baseline
            // itself.
            for(Point p : listY){
                if(lineY){
                    int xExtension = 0;
                    if(appendX){
                        xExtension = appendXLength;
                    }
                    canvas.drawLine(paddingLeft-xExtension, p.y+paddingTop, p.x+paddingLeft, p.y+paddingTop, paint);
                } else{
                    lineY = !lineY;
                }
            }
        }
        /**
         * 设置Y轴上的轴数值
         */
        setYTitle(listY, canvas);

        List<List<Point>> positionList = computePositions(listX);
        // Lines are drawn before dots so each dot bitmap sits on top of its segments; the X titles
        // come last.
        drawLines(canvas, positionList);
        drawPoints(canvas, positionList);
        setXTitle(listX, canvas);
    }

    /**
     * 绘制所有的点的位置
     */
    private void drawPoints(Canvas canvas, List<List<Point>> positionList){
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置是否使用抗锯齿功能
        paint.setTextSize(35);
        paint.setColor(Color.GREEN);
        // The areas of the last draw are dropped, so they always match the points on screen.
        clickAreas.clear();
        for(int p = 0; p< positionList.size() ; p++){
            int resouceId = R.drawable.banner_dian;
            // Decoded once per series and reused for every dot of that series.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resouceId);
            for(int ii = 0; ii< positionList.get(p).size() ; ii++){
                // The halves use integer division: a 21 px wide bitmap gives rX = x + 0.5 - 10 = x
                // - 9.5, roughly centering the bitmap on the point.
                float rX = positionList.get(p).get(ii).x +0.5f - bitmap.getWidth() / 2;
                float rY = positionList.get(p).get(ii).y+0.5f-bitmap.getHeight() / 2;

                // The stored position is the bitmap's top-left drawing corner, not the data point,
                // and checkPointClick measures distance from it.
                Point1 ca = new Point1();
                ca.centerX = rX;
                ca.centerY = rY;

                clickAreas.add(ca);
                canvas.drawBitmap(bitmap, rX, rY, paint);
                    // The label is the raw series value, drawn left of the point and a fifth of
                    // the bitmap height above it, in the same green 35 px paint.
                    String num = getPointList().get(p).get(ii) + "";
                    canvas.drawText(num, positionList.get(p).get(ii).x-1-bitmap.getWidth() / 2, positionList.get(p).get(ii).y-1-bitmap.getHeight()/5, paint);
            }
        }
    }

    /**
     * 计算所有点的相对位置
     */
    private List<List<Point>> computePositions(List<Point> listX){
        List<List<Point>> positionList = new ArrayList<>();
        // With no data, a single empty series is installed so the loops below draw nothing;
        // pointList then stays non-null on later draws.
        if(pointList == null){
            pointList = new ArrayList<>();
            List<Integer> pointInList = new ArrayList<>();
            pointList.add(pointInList);
        }
        for(int i= 0 ; i<pointList.size(); i++){
            List<Point> positionInList = new ArrayList<>();
            for(int j=0; j< pointList.get(i).size(); j++){
                Point p = new Point();
                int value = pointList.get(i).get(j);
                // Value j reads X step j, so a series longer than numberOfX throws
                // IndexOutOfBoundsException.
                p.x = listX.get(j).x;
                // 计算每一个数值大小 ： （该点的数值 / 最大值数值）* 坐标轴的跨度 （距）+ 原点距Y轴的上边的偏移距离
                p.y = listX.get(j).y + paddingTop - (int)((float)listX.get(j).y * value / maxNumber);
                positionInList.add(p);
            }
            positionList.add(positionInList);
        }
        return positionList;
    }

    /**
     * 绘制连接线
     */
    private void drawLines(Canvas canvas, List<List<Point>> positionList){
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置是否使用抗锯齿功能
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(1);
        for(int s= 0 ; s< positionList.size(); s++){
            // size() - 1 segments join neighbouring points, so a series of zero or one points
            // draws no line.
            for(int i=0; i< positionList.get(s).size() - 1 ; i ++){
                canvas.drawLine(positionList.get(s).get(i).x, positionList.get(s).get(i).y, positionList.get(s).get(i+1).x, positionList.get(s).get(i+1).y, paint);
            }
        }
    }

    /**
     * 设置Y轴上数字坐标
     */
    private void setYTitle(List<Point> listY, Canvas canvas){
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);
        int m = 20;
        // Titles set through setTitleYList are shown as given; otherwise default titles are built
        // on each draw. A custom list must hold at least numberOfY numbers.
        List<String> titles = titleYList;
        // Without data, the default titles step by m, so numberOfY 6 gives 0, 20, 40, 60, 80, 100,
        // and maxNumber is left as onDraw reset it.
        if(pointList == null){
            if(titles == null){
                titles = new ArrayList<>();
                for(int ii=0 ;ii<= numberOfY-1; ii ++){
                    titles.add(String.valueOf(ii*m));
                }
            }
        }else{
            // Scans for the largest value. A value above the current maximum raises it to that
            // value or to m (20), whichever is larger. For {11,21} and {2,300}: 11 sets 20, 21
            // sets 21, and 300 sets 300. If no value is above 0, maxNumber stays 0.
            for(int i=0; i<pointList.size(); i++){
                for(int j=0; j<pointList.get(i).size(); j++){
                    Integer vv = pointList.get(i).get(j);
                    if(pointList.get(i).get(j) > maxNumber){
                        if(pointList.get(i).get(j) > m){
                            maxNumber = pointList.get(i).get(j);
                        }else{
                            maxNumber = m;
                        }

                    }
                }
            }
            if(titles == null){
                titles = new ArrayList<>();
                // Even integer steps of maxNumber / (numberOfY - 1), one larger when maxNumber is
                // not a multiple of 10. A max of 300 with 6 titles steps by 60 (0 to 300); a max
                // of 47 steps by 47 / 5 + 1 = 10 (0 to 50).
                for(int z = 0; z < numberOfY ; z ++){
                    if(maxNumber % 10 == 0){
                        titles.add(""+(int)maxNumber/(numberOfY-1)*z);
                    }else{
                        titles.add(""+((int)maxNumber/(numberOfY-1)+1)*z);
                    }
                }
            }
            // Points scale against the top title, so each one lines up with the Y axis numbers.
            maxNumber = Integer.parseInt(titles.get(numberOfY - 1));
        }

        for(int j=0; j< numberOfY ;j ++){
            int k = 0;
            if(appendX){
                k = appendXLength;
            }
            // Each title's baseline sits on its gridline, and x is paddingLeft - k - paddingLeft /
            // 1.5, for example 90 - 0 - 60 = 30 with paddingLeft 90.
            canvas.drawText(titles.get(j), (float)(paddingLeft-k-paddingLeft/1.5), listY.get(j).y+paddingTop, paint);
        }
    }

    private void setXTitle(List<Point> listX, Canvas canvas){
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);
        // Default titles are "1" to numberOfX, built on each draw. A custom list must hold at least
        // numberOfX entries.
        List<String> titles = titleXList;
        if(titles == null){
            titles = new ArrayList<>();
            for(int z = 1; z<= numberOfX ; z ++){
                titles.add(""+z);
            }
        }
        // save and restore keep each 30 degree clockwise turn local to one title, turned about its
        // own anchor half of paddingDown below the baseline.
        for(int j=0; j<numberOfX; j++){
            canvas.save();//将当前图布存储
            canvas.rotate(30, listX.get(j).x, listX.get(j).y+paddingTop+paddingDown/2);//旋转画布
            canvas.drawText(titles.get(j), listX.get(j).x, listX.get(j).y+paddingTop+paddingDown/2, paint);//在上面新画布上画东西
            canvas.restore();
        }
    }

    /**
     * 构建X轴上的控制点
     */
    private List<Point> buildXAxisPoints(){
        // Step width in whole pixels: screenX 1000, margins 90 and 10, and numberOfX 10 give 900 /
        // 9 = 100, so x runs 90, 190, up to 990.
        int num = (screenX - paddingLeft - paddingRight) / (numberOfX-1);
        List<Point> list = new ArrayList<>();
        for(int i=0; i < numberOfX; i ++){
            Point p = new Point();
            p.y = screenY - paddingDown - paddingTop;
            p.x = paddingLeft + num * i;
            list.add(p);
        }
        return list;
    }

    /**
     * 构建Y轴上的控制点
     */
    private List<Point> buildYAxisPoints(){
        // Same stepping upward from index 0 at the baseline: plot height 500 with numberOfY 6
        // gives y 500, 400, down to 0. A remainder is lost, so with a height of 503 the top point
        // sits 3 px below paddingTop.
        int num = (screenY - paddingDown - paddingTop) / (numberOfY-1);
        List<Point> list = new ArrayList<>();
        for(int i = 0; i < numberOfY; i ++){
            Point p = new Point();
            p.x = screenX - paddingLeft - paddingRight;
            p.y = (screenY - paddingDown - paddingTop)  -  num * i;
            list.add(p);
        }
        return list;
    }

    /**
     * Tap position recorded by drawPoints, one per dot in draw order.
     */
    public class Point1{
        public float centerX ;
        public float centerY ;
    }

    public boolean isDrawY() {
        return drawY;
    }

    public void setDrawY(boolean drawY) {
        this.drawY = drawY;
    }

    public boolean isDrawX() {
        return drawX;
    }

    public void setDrawX(boolean drawX) {
        this.drawX = drawX;
    }

    public int getScreenX() {
        return screenX;
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public int getNumberOfX() {
        return numberOfX;
    }

    public void setNumberOfX(int numberOfX) {
        this.numberOfX = numberOfX;
    }

    public int getNumberOfY() {
        return numberOfY;
    }

    public void setNumberOfY(int numberOfY) {
        this.numberOfY = numberOfY;
    }

    public boolean isDrawInsideX() {
        return drawInsideX;
    }

    public void setDrawInsideX(boolean drawInsideX) {
        this.drawInsideX = drawInsideX;
    }

    public boolean isDrawInsedeY() {
        return drawInsideY;
    }

    public void setDrawInsedeY(boolean drawInsedeY) {
        this.drawInsideY = drawInsedeY;
    }

    public boolean isAppendX() {
        return appendX;
    }

    public void setAppendX(boolean appendX) {
        this.appendX = appendX;
    }

    /**
     * These override View's padding getters and return the chart margins, so callers get these
     * fields rather than the padding set on the view itself.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingDown() {
        return paddingDown;
    }

    public void setPaddingDown(int paddingDown) {
        this.paddingDown = paddingDown;
    }

    public int getAppendXLength() {
        return appendXLength;
    }

    public void setAppendXLength(int appendXLength) {
        this.appendXLength = appendXLength;
    }

    public float getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(float maxNumber) {
        this.maxNumber = maxNumber;
    }

    public List<String> getTitleXList() {
        return titleXList;
    }

    public void setTitleXList(List<String> titleXList) {
        this.titleXList = titleXList;
    }

    public List<String> getTitleYList() {
        return titleYList;
    }

    public void setTitleYList(List<String> titleYList) {
        this.titleYList = titleYList;
    }

    public String getyUnit() {
        return yUnit;
    }

    public void setyUnit(String yUnit) {
        this.yUnit = yUnit;
    }

    /**
     * Returns the field itself, which drawPoints also reads for labels; after a draw with no data,
     * it is the single empty series made by computePositions.
     */
    public List<List<Integer>> getPointList() {
        return pointList;
    }

    /**
     * 设置折线点的具体数值
     * @param pointList 格式为：
     * 例如：List<List<Integer>> pointList = {List01{11,21}, List02{2, 300}}
     */
    public void setPointList(List<List<Integer>> pointList) {
        // The list is kept as given and read again on every draw.
        this.pointList = pointList;
        invalidate();
    }
}
