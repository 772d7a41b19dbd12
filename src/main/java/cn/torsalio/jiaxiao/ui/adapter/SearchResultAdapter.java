/*
 * Lists video courses from a search, showing a thumbnail, title and play count for each, plus a
 * price for paid courses. setData replaces the list and appendData adds to it; both refresh the
 * list. Thumbnails load through the shared ImageLoader with options from ImageLoaderUtil, keyed on
 * a default drawable.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.video.dto.SearchCourseDto;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchCourseDto> videos;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    
    public SearchResultAdapter(Context context, List<SearchCourseDto> videos) {
        this.context = context;
        this.videos = videos;
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.weixue_default);
    }
    
    public void setData(List<SearchCourseDto> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
    
    /**
     * New items are added to the current list object, so that list must be non-null and
     * modifiable, and the list passed to the constructor or setData is itself changed.
     */
    public void appendData(List<SearchCourseDto> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }
    
    public List<SearchCourseDto> getData() {
        return videos;
    }

    @Override
    public SearchCourseDto getItem(int position) {
        // getItem returns null for a null list or an out-of-range position instead of throwing;
        // getView reads videos directly and skips this check.
        if (videos != null && position >= 0 && position < videos.size()) {
            return videos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_video_list, null);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.video_thumbnail_image);
            holder.titleText = (TextView)convertView.findViewById(R.id.tv_video_title);
            holder.playTimesText = (TextView)convertView.findViewById(R.id.tv_video_play_times);
            holder.priceText = (TextView)convertView.findViewById(R.id.tv_video_pay_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置view属性
        SearchCourseDto course = videos.get(position);
        // A null picture becomes "", so isEmpty alone decides the branch below.
        String thumbnail = course.getCoursePic() != null ? course.getCoursePic() : "";
        
        if (!TextUtils.isEmpty(thumbnail)) {
            // A non-empty URL gets the "!195x110" suffix, e.g. "a.jpg" becomes "a.jpg!195x110"; an
            // empty one is still passed to displayImage, so the loader still handles this image
            // view even when there is no picture.
            thumbnail += "!195x110";
            imageLoader.displayImage(thumbnail, holder.thumbnail, displayOptions);
        } else {
            imageLoader.displayImage(thumbnail, holder.thumbnail, displayOptions);
        }
        
        holder.titleText.setText(course.getCourseName());
        // The play count is concatenated into a string, because setText with an int would be read
        // as a resource id.
        holder.playTimesText.setText("" + course.getPlayTimes());
        // A payStatus of 1 shows the price between a yen sign and a 元 suffix; any other value
        // hides the price with INVISIBLE, which keeps its layout space.
        if (course.getPayStatus() == 1) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText("¥ " + course.getPrice() + "元");
        } else {
            holder.priceText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        TextView playTimesText;
        TextView priceText;
    }
}
