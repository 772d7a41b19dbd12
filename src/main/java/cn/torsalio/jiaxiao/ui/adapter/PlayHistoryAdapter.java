/*
 * Shows the video play history as rows with a course cover, course name and learn status. The list
 * may be null: getCount then reports 0 and getItem returns null. setData replaces the list, while
 * addData starts a new list if none exists and appends in place; both redraw afterwards.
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

import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.HistoryDto;

public class PlayHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryDto> histories;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PlayHistoryAdapter(Context context, List<HistoryDto> histories) {
        this.context = context;
        this.histories = histories;
        // Uses the shared ImageLoader instance with options built by ImageLoaderUtil from the
        // video_bg drawable.
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.video_bg);
    }

    public void setData(List<HistoryDto> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories != null ? histories.size() : 0;
    }

    /**
     * Appends a further page and redraws.
     */
    public void addData(List<HistoryDto> more) {
        // A null list is replaced by an empty one first, so the first page can also arrive through
        // addData; the argument must be non-null for addAll.
        if (histories == null) {
            histories = new ArrayList<HistoryDto>();
        }
        histories.addAll(more);
        notifyDataSetChanged();
    }

    public List<HistoryDto> getData() {
        return histories;
    }

    @Override
    public HistoryDto getItem(int position) {
        // Returns null for a null list or a position outside 0..size-1.
        return histories != null && position >= 0 && position < histories.size() ? histories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated with View.inflate against the stored context and no parent.
            convertView = View.inflate(context, R.layout.item_video_play_history, null);

            holder.thumbnail = (ImageView)convertView.findViewById(R.id.video_thumbnail_image);
            holder.titleText = (TextView)convertView.findViewById(R.id.tv_video_title);
            holder.learnInfo = (TextView)convertView.findViewById(R.id.tv_video_learn_info);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Reads the list directly, relying on getCount to keep the position in range.
        HistoryDto history = histories.get(position);
        // 显示封面图片
        String coverUrl;
        // A null cover becomes "", so the single isEmpty check below covers both null and empty
        // URLs.
        if (history.getCoursePic() != null) {
            coverUrl = history.getCoursePic();
        } else {
            coverUrl = "";
        }
        // Loading is only started when a cover URL is present.
        if (!TextUtils.isEmpty(coverUrl)) {
            imageLoader.displayImage(coverUrl, holder.thumbnail, displayOptions);
        }

        holder.titleText.setText(history.getCourseName());
        holder.learnInfo.setText(history.getLearnStatus());
        return convertView;
    }

    /**
     * Row child views cached on the row's tag so findViewById only runs when a row is inflated.
     */
    private final class ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        TextView learnInfo;
    }
}
