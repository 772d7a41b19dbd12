package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per Session. Each Session holds its latest MessageRecord as JSON, which is parsed again
 * on every bind.
 */
public class ServiceAccountChatListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Session> sessions;
    private DisplayImageOptions options;

    private ImageLoader imageLoader;


    public ServiceAccountChatListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<Session> sessions) {
        this.imageLoader = imageLoader;
        this.options = options;
        this.sessions = sessions;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<Session> sessions) {
        this.sessions = sessions;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // sessions has no null guard here, so it must be set before the list asks for a count.
        return sessions.size();
    }

    @Override
    public Session getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.notificationannouncement_item_activity, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.summary = (TextView) convertView.findViewById(R.id.text_summary);
            holder.unread = (TextView) convertView.findViewById(R.id.unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Session item = sessions.get(position);
        // The JSON has to parse to a record; a null result throws on the next line.
        MessageRecord  record = JSON.parseObject(item.getMsgRescordJson(), MessageRecord.class);
        // 消息记录项更新
        if(record.getIsMyMessage() == 1) {//如果为自己发送的消息 那么取receiver 否则取sender
            // With no receiver JSON only the default avatar is set.
            if(!TextUtils.isEmpty(record.getReceiverJson())) {
                OpSender opSender = JSON.parseObject(record.getReceiverJson(), OpSender.class);
                if(!TextUtils.isEmpty(opSender.getIcon())){
                    imageLoader.displayImage(opSender.getIcon()+"!200",  holder.avatar, options);
                }else{
                    holder.avatar.setImageResource(R.drawable.ic_avatar_service_rounded_rect);
                }
                holder.title.setText(opSender.getUserName());
            } else {
                holder.avatar.setImageResource(R.drawable.ic_avatar_service_rounded_rect);
            }
        } else {
            // With no sender JSON only the default avatar is set.
            if(!TextUtils.isEmpty(record.getSenderJson())) {
                OpSender opSender = JSON.parseObject(record.getSenderJson(), OpSender.class);
                if(!TextUtils.isEmpty(opSender.getIcon())){
                    imageLoader.displayImage(opSender.getIcon()+"!200",  holder.avatar, options);
                }else{
                    holder.avatar.setImageResource(R.drawable.ic_avatar_service_rounded_rect);
                }
                holder.title.setText(opSender.getUserName());
            } else {
                holder.avatar.setImageResource(R.drawable.ic_avatar_service_rounded_rect);
            }
        }


        // A send time of 0 or less shows as blank instead of being formatted.
        if(record.getSendTime() > 0) {
            holder.time.setText(DateUtils.getRelativeSendTime(record.getSendTime()));
        } else {
            holder.time.setText("");
        }

        if (item.getUnreadCount() > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            if(item.getUnreadCount() > 10) {
                holder.unread.setBackgroundResource(R.drawable.icon_new);
            } else {
                holder.unread.setBackgroundResource(R.drawable.icon_new);
            }
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        // The count text is set even when the badge is hidden, so it is current once the badge
        // shows again.
        holder.unread.setText(String.valueOf(item.getUnreadCount()));

        // equals is called on the session type, so a null type throws here.
        if(record.getSessionType().equals("opPublish")) {
            // Publish content is article JSON. A parse failure is printed and does not stop the
            // row from being returned.
            try {
                ArticleMessage articleMessage = JSON.parseObject(record.getContent(), ArticleMessage.class);
                holder.summary.setText(articleMessage.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For one's own messages the record name is shown; otherwise the raw content.
            if (record.getIsMyMessage() == 1){
                holder.summary.setText(record.getRecordName());
            }
            else{
                holder.summary.setText(record.getContent());
            }

        }

        return convertView;
    }

    public class ViewHolder {
        ImageView avatar;
        TextView title;
        TextView time;
        TextView summary;
        TextView unread;
    }

}
