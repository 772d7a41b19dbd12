/*
 * Binds published public messages to article rows showing send time, title, an optional cover
 * image and an optional short intro. setData swaps in a whole list, setAddData appends a further
 * batch to the current one, and getLastMssage returns the last loaded message. Every method that
 * reads the list uses it directly, so it must stay non-null, and getLastMssage needs at least one
 * message.
 */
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

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.MessageDto;

/**
 * 历史公共消息数据
 * 
 * 
 */
public class OpPublishHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayOptions = null;
    private Context context;

    /**
     * List behind all rows; the constructor keeps the caller's list object itself, so setAddData
     * appends into that same list.
     */
    List<MessageDto> messages;

    public OpPublishHistoryAdapter(Context context, List<MessageDto> messagedtos) {
        this.context = context;
        this.messages = messagedtos;

        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Cover images use options built by ImageLoaderUtil from the default_public_image
        // drawable.
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_public_image);
    }

    public void setData(List<MessageDto> messagedtos) {
        this.messages = messagedtos;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list and redraws; the argument must be non-null for addAll.
     */
    public void setAddData(List<MessageDto> messagedto) {
        messages.addAll(messagedto);
        notifyDataSetChanged();
    }

    /**
     * For a list of 20 messages this returns index 19; on an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    public MessageDto getLastMssage() {
        return messages.get(messages.size() - 1);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageDto getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolderArticle holder;
        // A recycled view is reused whenever it is non-null, on the rule that its tag holds a
        // ViewHolderArticle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_public_message, null);
            holder = new ViewHolderArticle();
            holder.title = (TextView)convertView.findViewById(R.id.text_public_message_title);
            holder.time = (TextView)convertView.findViewById(R.id.text_public_message_time);
            holder.coverImage = (ImageView)convertView.findViewById(R.id.image_public_message_cover);
            holder.intro = (TextView)convertView.findViewById(R.id.text_public_message_intro);
            holder.sendTime = (TextView)convertView.findViewById(R.id.text_chat_sendtime);
            holder.dividerLine = (TextView)convertView.findViewById(R.id.last_dividerline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderArticle)convertView.getTag();
        }

        final MessageDto article = messages.get(position);
        // The send time goes through the Date(long) constructor, so it is read as milliseconds
        // since the epoch before StringUtils formats it.
        holder.sendTime.setText(StringUtils.getMessageTime(new Date(article.getSendTime())));
        // The separate time view is hidden on every bind; only sendTime shows the timestamp.
        holder.time.setVisibility(View.GONE);
        // 没有图片的消息
        if (TextUtils.isEmpty(article.getCoverUrl())) {
            holder.coverImage.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);

            // A fixed suffix is appended to the cover URL before it is loaded.
            imageLoader.displayImage(article.getCoverUrl() + "!560x300", holder.coverImage, displayOptions);
        }

        holder.title.setText(article.getTitle());
        // 是否有文章简介，没有就隐藏
        if (TextUtils.isEmpty(article.getShortContent())) {
            holder.intro.setVisibility(View.GONE);
        } else {
            holder.intro.setVisibility(View.VISIBLE);
            holder.intro.setText(article.getShortContent());
        }
        return convertView;
    }

    private static class ViewHolderArticle {
        TextView title;
        TextView time;
        TextView sendTime;
        ImageView coverImage;
        TextView intro;
        TextView dividerLine;

    }

}
