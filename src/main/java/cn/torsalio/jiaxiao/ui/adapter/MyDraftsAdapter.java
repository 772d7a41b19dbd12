/*
 * Lists questionnaire drafts grouped by month type. Each draft is numbered within its group, and
 * the first draft of each group shows a month tag. addDrafts and removeDraft keep the drafts list
 * and the parallel positionTags list in step by rebuilding the tags after each change, and getView
 * reads both lists by the same index. When a removal empties the list, an optional listener is
 * told that no data is left.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.PositionAndTagDto;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;

public class MyDraftsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<QuestionnaireInfoDto> drafts;
    /**
     * Holds one entry per draft, in the same order, with the order number shown before the title
     * and whether the month tag is shown.
     */
    private List<PositionAndTagDto> positionTags;
    private OnNoDataListenner listener;

    public void setNoDataListenner(OnNoDataListenner listener) {
        this.listener = listener;

    }

    public interface OnNoDataListenner {
        public void onNoData();
    }

    public MyDraftsAdapter(Activity activity) {
        this.activity = activity;
        drafts = new ArrayList<QuestionnaireInfoDto>();
        inflater = LayoutInflater.from(this.activity);
    }

    public void addDrafts(List<QuestionnaireInfoDto> list) {
        // Rebuilds the tags but does not call notifyDataSetChanged.
        drafts.addAll(list);
        rebuildPositionTags();
    }

    public void removeDraft(int position) {
        // Removes by int index; the tags are rebuilt before notifying, so getView never reads a
        // stale tag list.
        drafts.remove(position);
        rebuildPositionTags();
        notifyDataSetChanged();
        // Fires only once the last draft has been removed.
        if (drafts != null && drafts.size() == 0 && listener != null) {
            listener.onNoData();
        }
    }

    @Override
    public int getCount() {
        return drafts != null ? drafts.size() : 0;
    }

    @Override
    public QuestionnaireInfoDto getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_draft_list, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_questionnaire_title);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_questionnaire_desc);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_classify_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionnaireInfoDto draft = getItem(position);
        String content = draft.getQuestionnairecontent();
        // A null or empty description shows the placeholder text.
        if (content == null || "".equals(content)) {
            content = "描述未填写";
        }
        holder.descText.setText(content);
        String title = draft.getQuestionnaireTitle();
        setTipTextByPosition(position, holder.tagText, draft, holder.titleText, title);
        return convertView;
    }

    public class ViewHolder {
        TextView titleText;
        TextView descText;
        TextView tagText;
    }

    private void setTipTextByPosition(int position, TextView tagText, QuestionnaireInfoDto draft, TextView titleText, String title) {
        // Relies on rebuildPositionTags having run since the last change, so that this index
        // exists.
        PositionAndTagDto positionTag = positionTags.get(position);
        if (positionTag.isTag()) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(draft.getMonth());
        } else {
            tagText.setVisibility(View.GONE);
        }
        // The title is prefixed by its order within the month group, for example "2." for the
        // second draft of a month.
        if (title != null && !"".equals(title)) {
            titleText.setText(positionTag.getOrderStr() + "." + title);
        } else {
            titleText.setText(positionTag.getOrderStr() + "." + "标题未填写");
        }
    }


    /**
     * 重构或建立标签
     */
    private void rebuildPositionTags() {
        // The tag list object is reused: it is cleared if present and created only once.
        if (positionTags != null) {
            if (positionTags.size() > 0) {
                positionTags.clear();
            }
        } else {
            positionTags = new ArrayList<PositionAndTagDto>();
        }
        if (drafts.isEmpty()) {
            return;
        }


        // The first draft always starts a group, with order 1 and a shown tag.
        positionTags.add(new PositionAndTagDto("1", true));
        // Month types are parsed as integers, so a non-numeric value throws NumberFormatException.
        int compareMonth = Integer.parseInt(drafts.get(0).getMonthType());
        int questionnaireCount = drafts.size();
        Integer position = 1;
        int order = 1;
        while (position < questionnaireCount) {
            int month = Integer.parseInt(drafts.get(position).getMonthType());
            // Example: month types 3,3,4,4,4 give tags 1 (shown), 2, 1 (shown), 2, 3. Only
            // adjacent drafts are compared, so a month that reappears after a different one starts
            // a new group.
            if (month != compareMonth) {
                order = 1;
                positionTags.add(new PositionAndTagDto(1 + "", true));
            } else {
                order++;
                positionTags.add(new PositionAndTagDto(order + "", false));
            }
            position++;
            compareMonth = month;
        }
    }
}
