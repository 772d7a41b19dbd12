/*
 * Supplies images for Html.fromHtml text by handing back a placeholder at once and loading the
 * real picture in the background. getDrawable starts one AsyncTask per image source. The task
 * downloads and scales the image off the UI thread. Back on the UI thread it stores the image in
 * the placeholder and asks the TextView to lay out again, so the text redraws with it.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.URLDrawable;

import java.net.URL;

public class URLImageGetter implements Html.ImageGetter {

    Context context;
    /*
     * 该TextView仅用来辅助ImageGetter来重绘界面，即在图片加载好后通过该textView调用requestLayout()方法，
     * 从而实现重绘的一种方式
     */
    TextView textView;

    public URLImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String paramString) {
        URLDrawable urlDrawable = new URLDrawable(context);
        ImageGetterAsyncTask getterTask =
                new ImageGetterAsyncTask(urlDrawable);
        getterTask.execute(paramString);
        return urlDrawable;
    }

    /**
     * 默认宽高为屏幕宽度、高度3/4的矩形
     *
     * @param context 上下文
     * @return 矩形对象
     */
    public Rect getDefaultImageBounds(Context context) {
        // The context is cast to Activity, so this getter must be built with an Activity context.
        Display display =
                ((Activity) context).getWindowManager().getDefaultDisplay();
        // Example: a 1080 pixel wide display gives bounds of 1080 by 810.
        int width = display.getWidth(); // meaning : 屏幕宽度

        // 屏幕宽度的3/4
        int height = width * 3 / 4;
        // Rect参数的含义：前两者是左上角的坐标，后两者是右下角的坐标
        return new Rect(0, 0, width, height);
    }

    public class ImageGetterAsyncTask extends
            AsyncTask<String, Void, Drawable> {
        URLDrawable target;

        public ImageGetterAsyncTask(URLDrawable paramURLDrawable) {
            this.target = paramURLDrawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A failed download leaves the placeholder unchanged and triggers no relayout.
            if (result != null) {
                // 设置目标图片
                target.drawable = result;
                // 强迫TextView加载图片，让全局刷新支持异步加载
                textView.requestLayout();
            }
        }

        public Drawable fetchDrawable(String urlString) {
            Drawable drawable = null;
            // Any failure while parsing the URL or reading the stream yields null.
            try {
                URL Url = new URL(urlString);
                drawable = Drawable.createFromStream(Url.openStream(), "");
            } catch (Exception e) {
                return drawable;
            }//end try
            if (drawable == null) {
                return null;
            }
            //对图片进行缩放处理
            Rect bounds = getDefaultImageBounds(context);
            int newwidth = bounds.width();
            int newheight = bounds.height();
            //获取宽放大的倍数
            double fx = (double) drawable.getIntrinsicWidth() / newwidth;
            //获取高放大的倍数
            double fy = (double) drawable.getIntrinsicHeight() / newheight;

            double factor;
            // Taking the larger ratio makes the scaled image fit both the width and the height
            // bounds.
            if (fx > fy) {
                factor = fx;
            } else {
                factor = fy;
            }
            // Clamping to 1 means images only shrink and are never enlarged.
            if (factor < 1) {
                factor = 1;
            }
            // Example: 2160x900 into 1080x810 gives ratios 2 and about 1.11, so the factor is 2
            // and the result is 1080x450.
            newwidth = (int) (drawable.getIntrinsicWidth() / factor);
            newheight = (int) (drawable.getIntrinsicHeight() / factor);
            drawable.setBounds(0, 0, newwidth, newheight);
            return drawable;
        }
    }
}
