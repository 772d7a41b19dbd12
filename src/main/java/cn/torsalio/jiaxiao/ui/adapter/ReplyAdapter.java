/*
 * Shows notice replies as rows holding their titles. The list starts null and is supplied through
 * setData, which replaces it and asks the list to rebind, and getCount reports zero until then.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.protocol.notice.NoticeReplyDto;

public class ReplyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<NoticeReplyDto> replies;

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public NoticeReplyDto getItem(int position) {
        // A non-null list is indexed without a range check, so position must lie within 0..size-1.
        return replies == null ? null : replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<NoticeReplyDto> data) {
        this.replies = data;
        notifyDataSetChanged();
    }

    public List<NoticeReplyDto> getData() {
        return this.replies;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // No constructor takes a context, so the inflater is created from the parent's context
            // on the first inflation and reused after that.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.reply_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.questionView = (TextView) convertView.findViewById(R.id.question);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NoticeReplyDto feedback = getItem(position);
        // A null entry leaves the recycled row's previous title in place.
        if (feedback != null) {
            viewHolder.questionView.setText(feedback.getTitle());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView questionView;
    }
}
