/*
 * Shows questionnaire options as checkbox rows and reports a tapped option to an optional
 * listener. The report carries the row index, the fixed option type 2 and the option id. The
 * adapter keeps no selection of its own and never sets the checkbox's checked state.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;

public class MultiOptionAdapter extends BaseAdapter {
    //dto中的数据
    private List<QuestionnaireOptionDto> options;

    private Activity activity;
    private OnOptionSelectedListenner listener;

    public void setOnOptionSelectedListenner(OnOptionSelectedListenner listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectedListenner {
        public void onOptionSelected(int position, int optionType, Long optionId);
    }

    public MultiOptionAdapter(Activity activity, List<QuestionnaireOptionDto> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public QuestionnaireOptionDto getItem(final int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root view is cast straight to CheckBox below, so the layout's root has
            // to be a CheckBox.
            convertView = View.inflate(activity, R.layout.item_question_option_multi, null);
        }


        final QuestionnaireOptionDto option = getItem(position);
        CheckBox checkBox = (CheckBox) convertView;
        checkBox.setText(option.getOptionName() + "");
        checkBox.setTextColor(Color.parseColor("#444444"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 12sp.
        checkBox.setTextSize(2, 12);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped silently while no listener is set.
                if (listener != null) {
                    listener.onOptionSelected(position, 2, option.getId());
                }
            }
        });
        return convertView;
    }
}
