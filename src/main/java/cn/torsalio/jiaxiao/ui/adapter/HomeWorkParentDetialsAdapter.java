/*
 * Shows one cell per question in a homework result, with a right or wrong icon and the question's
 * 1-based number. Tapping the icon opens the answer detail screen for that question, passing its
 * questionId as an extra. setData only replaces the list, so the caller must refresh the view.
 * Data must be set before rows are requested, since getCount reads the list without a null check.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.OnlineHomeworkAnswerDetialsActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.QuestionResult;

public class HomeWorkParentDetialsAdapter extends BaseAdapter {
    private List<QuestionResult> results;
    private Activity activity;
    private LayoutInflater inflater;

    public HomeWorkParentDetialsAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<QuestionResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public QuestionResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_question_result, null);
            holder.resultIcon = (ImageView) convertView.findViewById(R.id.iv_question_result);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_question_position);
            convertView.setTag(holder);
        }
        final QuestionResult result = getItem(position);
        // The right icon is picked only when isTrue is a suffix of the literal "0". So "0" gives
        // the right icon, while "1" or any longer value gives the wrong one.
        if ("0".endsWith(result.getIsTrue())) {
            holder.resultIcon.setImageResource(R.drawable.question_right);
        } else {
            holder.resultIcon.setImageResource(R.drawable.question_wrong);
        }
        // A new listener is set on each bind, so a recycled icon opens the question of its current
        // row rather than the one it first showed.
        holder.resultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OnlineHomeworkAnswerDetialsActivity.class);
                intent.putExtra("questionId", result.getQuestionId());
                activity.startActivity(intent);
            }
        });

        // Rows are numbered from 1, so position 0 shows "1".
        holder.positionText.setText((position + 1) + "");
        return convertView;
    }

    public static class ViewHolder {
        ImageView resultIcon;
        TextView positionText;
    }
}
