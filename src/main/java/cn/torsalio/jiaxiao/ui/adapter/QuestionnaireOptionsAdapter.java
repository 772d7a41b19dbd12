/*
 * Keeps an editable list of questionnaire option rows whose count stays between a minimum and a
 * maximum, holding each row's text in contents and caching each row's inflated view, EditText and
 * delete button by position instead of recycling convertView. saveContents copies typed text from
 * the cached EditTexts back into contents, and it runs before the count changes and before the
 * contents are handed out. addOption and removeOption change optionCount and the parallel lists,
 * then call the abstract onOptionsChanged so the subclass can react. Delete listeners capture a
 * row index, so after each removal bindDeleteListeners rebinds them with the shifted indices.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

public abstract class QuestionnaireOptionsAdapter extends BaseAdapter {
    private Activity activity;

    private int minCount = 2;// 选项的最小数量
    private int maxCount = 10;// 选项的最大数量
    /**
     * Returned by getCount; addOption and removeOption keep it equal to contents.size().
     */
    private int optionCount;// 当前选项数量
    private LayoutInflater inflater;
    private List<String> contents;
    /**
     * These three lists are parallel and indexed by row position; getView fills them only when a
     * position is first shown, so they can be shorter than contents.
     */
    private List<View> itemViews;
    private List<EditText> editTexts;// 记住，每一行只有一个EditText
    private List<TextView> deleteButtons;

    /**
     * 问卷选项的适配器
     * @param activity
     * @param minCount 选项最少数量
     * @param maxCount 选项最大数量
     */
    public QuestionnaireOptionsAdapter(Activity activity, int minCount, int maxCount) {
        this.activity = activity;
        this.minCount = minCount;
        this.maxCount = maxCount;

        // Starts at the minimum, with one empty string per row, so a new questionnaire shows
        // minCount blank options.
        optionCount = minCount;
        inflater = LayoutInflater.from(activity);

        contents = new ArrayList<String>();
        itemViews = new ArrayList<View>();
        editTexts = new ArrayList<EditText>();
        deleteButtons = new ArrayList<TextView>();

        // 初始化原始选项
        for (int i = 0; i < optionCount; i++) {
            contents.add(new String(""));
        }
    }

    public void addOption() {
        // Rejects when optionCount is already maxCount or more: with maxCount 10 and ten rows, 10
        // > 9 shows the limit toast and nothing is added.
        if (optionCount > maxCount - 1) {
            ToastUtils.showToast(activity, "最多" + maxCount + "个选项");
            return;
        }

        // Copies the current input into contents first, so contents matches what the user typed
        // before the new empty entry is appended.
        saveContents();

        optionCount++;
        contents.add(new String(""));
        // 通知监听者选项状态改变
        onOptionsChanged();
    }

    public void removeOption(int position) {
        // saveContents reads editTexts only for the rows getView has built.
        saveContents();

        // All four lists drop the same index together, so index i keeps naming one row's view,
        // text, EditText and button.
        optionCount--;
        itemViews.remove(position);
        contents.remove(position);
        editTexts.remove(position);
        deleteButtons.remove(position);

        // 重新绑定删除按钮的点击事件的监听
        bindDeleteListeners();
        // 通知监听者选项状态改变
        onOptionsChanged();
    }

    /**
     * 保存界面中的配置到数据源中
     */
    private void saveContents() {
        // 保存现有的编辑内容
        for (int i = 0; i < optionCount && i < editTexts.size(); i++) {
            // Concatenating with an empty string turns the Editable into a String.
            contents.set(i, "" + editTexts.get(i).getText());
        }
    }

    /**
     * 重新绑定删除按钮的点击事件的监听
     */
    private void bindDeleteListeners() {
        for (int i = 0; i < optionCount && i < deleteButtons.size(); i++) {
            final int position = i;
            deleteButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is refused once the count is down to minCount, so the list never
                    // drops below the minimum through this button.
                    if (getCount() == minCount) {
                        ToastUtils.showToast(activity, "问卷选项数不能少于" + minCount + "个");
                    }
                    else {
                        removeOption(position);
                    }
                }
            });
        }
    }

    /**
     * 回调方法：选项改变状态后通知监听者
     */
    public abstract void onOptionsChanged();

    /**
     * Saves pending edits first; the returned list is the adapter's own contents list, so changes
     * made to it by the caller change the adapter's data.
     */
    public List<String> getOptionsContent() {
        saveContents();
        return contents;
    }

    @Override
    public int getCount() {
        return optionCount;
    }

    @Override
    public String getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // A cached row is reused as is; only its label is rewritten, since numbers shift after a
        // removal (the row at position 2 becomes "选项3").
        if (position < itemViews.size()) {
            itemView = itemViews.get(position);
            TextView tv_optionName = (TextView)
                    itemView.findViewById(R.id.tv_for_option_name);
            tv_optionName.setText("选项" + (position + 1));

            return itemView;
        }
        else {
            // First time this position is shown: a row is inflated and its EditText and delete
            // button are cached below.
            itemView = inflater.inflate(R.layout.item_questionnaire_for_create, null);
            final TextView tv_optionName = (TextView)
                    itemView.findViewById(R.id.tv_for_option_name);
            final EditText editText = (EditText)
                    itemView.findViewById(R.id.et_for_option_content);
            TextView delete = (TextView) itemView.findViewById(R.id.tv_for_option_delete);

            String content = getItem(position);
            tv_optionName.setText("选项" + (position + 1));
            // Empty content shows the hint instead of setting text.
            if (!"".equals(content)) {
                editText.setText(content);
            }
            else {
                editText.setHint("请输入选项内容");
            }
            // Captures this position; bindDeleteListeners replaces the listener with a fresh index
            // after later removals.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() == minCount) {
                        ToastUtils.showToast(activity, "问卷选项数不能少于" + minCount + "个");
                    }
                    else {
                        removeOption(position);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Runs after every edit, so onOptionsChanged fires once per keystroke; focus is
                // then requested again on this field so typing stays in it.
                @Override
                public void afterTextChanged(Editable s) {
                    // 通知监听者选项状态改变
                    onOptionsChanged();
                    // 处理焦点位置
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                }
            });

            itemView.setId(position);
            // Appended in position order, which matches the index because rows are first built in
            // increasing position.
            itemViews.add(itemView);
            editTexts.add(editText);
            deleteButtons.add(delete);
        }

        return itemView;
    }

    public class ViewHolder {
    }
}
