package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jx.tutor.domain.ChatMsg;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Chat message rows showing avatar, name, date, a content preview and an unread badge.
 */
public class TutoringMessageAdapter extends BaseAdapter {

    private List<ChatMsg> messages;
    private LayoutInflater inflater;
    // 加载图片用的
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    public TutoringMessageAdapter(Context context,
                                  List<ChatMsg> messages) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        displayOptions = ImageLoaderUtil.createDisplayOptions(R.drawable.default_header_icon, 15);
    }

    public void setData(List<ChatMsg> data) {
        this.messages = data;
        notifyDataSetChanged();
    }

    public List<ChatMsg> getData() {
        return this.messages;
    }

    @Override
    public int getCount() {
        if (this.messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell messages apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(
                    R.layout.activity_tutoring_message_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.name = (TextView) convertView.findViewById(R.id.textViewName);
            holder.date = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.message = (TextView) convertView
                    .findViewById(R.id.textViewMessage);
            holder.newCount = (TextView) convertView
                    .findViewById(R.id.textViewNewCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatMsg data = messages.get(position);
        String userIcon = "";
        // A null icon becomes "", and an empty icon skips the image load entirely.
        if (data.getUserIcon() != null) {
            userIcon = data.getUserIcon();
        }
        if (!TextUtils.isEmpty(userIcon)) {
            imageLoader.displayImage(userIcon, holder.icon, displayOptions);
        }

        holder.name.setText(data.getUserName());
        holder.date.setText(StringUtils.getDateOrTimeByToday(data.getCreateDate()));

        // Content types 1 to 5 show a fixed label instead of the content. Any other type shows
        // getContent() as is.
        if (data.getContentType() == 5) {
            holder.message.setText("[家教信息]");
        } else if (data.getContentType() == 4) {
            holder.message.setText("[分享链接]");
        } else if (data.getContentType() == 3) {
            holder.message.setText("[视频文件]");
        } else if (data.getContentType() == 2) {
            holder.message.setText("[语音文件]");
        } else if(data.getContentType() == 1){
            holder.message.setText("[图片文件]");
        }else {
            holder.message.setText(data.getContent());
        }

        // 读取未读数
        int unreadCount = data.getUnreadCount();

        // The badge is hidden first so a recycled row never keeps the previous row's count. Counts
        // of 0 or below stay hidden. For example, 3 shows "3", while 10 or 25 shows "10+".
        holder.newCount.setVisibility(View.INVISIBLE);
        if (unreadCount < 10 && unreadCount > 0) {
            holder.newCount.setVisibility(View.VISIBLE);
            holder.newCount.setText(String.valueOf(unreadCount));
        } else if (unreadCount >= 10) {
            holder.newCount.setVisibility(View.VISIBLE);
            holder.newCount.setText("10+");
        }
        return convertView;
    }

    public final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
        TextView message;
        TextView newCount;

    }
}
