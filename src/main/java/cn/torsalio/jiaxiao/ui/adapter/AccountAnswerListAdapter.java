/*
 * A ListView adapter that shows one row per OptionAccountDto, with an avatar, the child name and
 * the chosen vote options. Callers pass the first list to the constructor and swap it later with
 * setData, which refreshes the list. Each row view is inflated once and then reused through a
 * ViewHolder kept in the view's tag. Avatars are loaded through the shared ImageLoader singleton,
 * and rows with no usable photo URL fall back to a bundled default icon.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.backned.dto.questionnaire.OptionAccountDto;

/**
 * 回复列表adapter.
 */
public class AccountAnswerListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied, so getData returns the same object the caller
     * supplied. It may be null, and getCount then reports 0, so getView is only called while a
     * list is present.
     */
    private List<OptionAccountDto> items;
    private Context context;
    private ImageLoader imageLoader;

    public AccountAnswerListAdapter(Context context, List<OptionAccountDto> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public OptionAccountDto getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the ListView asks for its rows
     * again; passing null empties the list view.
     */
    public void setData(List<OptionAccountDto> result) {
        this.items = result;
        this.notifyDataSetChanged();
    }

    public List<OptionAccountDto> getData() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means the ListView has no recycled row to offer, so the row is
        // inflated and its child views are looked up once. Recycled rows carry their holder in the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_answer_list, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.accountName = (TextView) convertView.findViewById(R.id.tv_account_name);
            holder.answerContent = (TextView) convertView.findViewById(R.id.tv_answer_content);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        OptionAccountDto vote = getItem(position);

        String photoUrl = vote.getParentPhotoUrl();
        // Appending "" turns a null URL into the text "null", so this one check sends a null URL,
        // the literal string "null" and an empty string all to the default icon.
        if ("null".equals(photoUrl + "") || "".equals(photoUrl + "")) {
            holder.avatar.setImageResource(R.drawable.default_header_icon);
        } else {
            imageLoader.displayImage(photoUrl, holder.avatar);
        }
        // Both texts are set on every bind, because a recycled row would otherwise keep the
        // previous account's name and answer.
        holder.accountName.setText(vote.getChildname());
        holder.answerContent.setText(vote.getVoteOptions());
        return convertView;
    }

    /**
     * ViewHolder.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView accountName;
        TextView answerContent;
    }
}
