/*
 * Full-screen popup on a translucent dark background that offers three question types: single
 * choice, multiple choice and short answer. The caller's one click listener is attached to all
 * three icons, so it has to tell them apart by view id. The cancel text, or a touch released above
 * the type bar, dismisses the popup.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretec.banbantong.R;

/**
 * 选择题目类型弹出提示框
 */
public class ChooTypePopupWindow extends PopupWindow{

    private View contentView;
    private ImageView singleChoiceIcon;
    private ImageView multiChoiceIcon;
    private ImageView simpleAnswerIcon;
    private TextView cancelText;

    public ChooTypePopupWindow(final Activity activity, View.OnClickListener onClickListener) {
        // The activity is both the popup's context and the source of the LayoutInflater used
        // below.
        super(activity);

        LayoutInflater inflater= (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.activity_choose_question_type, null);

        singleChoiceIcon = (ImageView) contentView.findViewById(R.id.iv_single_choice_question);
        multiChoiceIcon = (ImageView) contentView.findViewById(R.id.iv_multi_choice_question);
        simpleAnswerIcon = (ImageView) contentView.findViewById(R.id.iv_simple_answer_question);
        cancelText = (TextView) contentView.findViewById(R.id.tv_choose_type_cancel);

        //取消按钮
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        //选择不同的题目类型
        singleChoiceIcon.setOnClickListener(onClickListener);
        // Choosing a type does not dismiss the popup here; the caller's listener has to call
        // dismiss itself if needed.
        multiChoiceIcon.setOnClickListener(onClickListener);
        simpleAnswerIcon.setOnClickListener(onClickListener);


        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的高
        this.setFocusable(true); // 设置弹出窗体可点击
        this.setAnimationStyle(R.style.animBottom); // 设置弹出窗体的动画效果
        // The alpha byte 0xb0 is 176 of 255, which dims the screen behind the sheet.
        ColorDrawable dw = new ColorDrawable(0xb0000000); // 实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(dw); // 设置弹出窗体的背景

        // 触摸响应
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured from the bar's parent, and getY is measured from contentView.
                // A release with y above the bar's top edge dismisses the popup; a release on or
                // below the bar does not. Returning true consumes every touch on the root.
                int height = contentView.findViewById(R.id.my_type_bar).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
