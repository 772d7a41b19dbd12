/*
 * Shows a fixed placeholder screen for a questionnaire that is private or closed. The "flag" extra
 * chooses the action bar title and image.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

public class ClosedOrPrivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_closed_private);
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");

        ImageView imageView = (ImageView) findViewById(com.ralretec.banbantong.R.id.iv_blank_image);

        // "private" sets the questionnaire-results title with the private image, and "closed" sets
        // the fill-in title with the closed image. Any other flag, including null, leaves the
        // title and image as they were.
        if ("private".equals(flag)) {
            actionbarTitle.setText("问卷结果");
            imageView.setImageResource(com.ralretec.banbantong.R.drawable.image_questionnaire_private);
        } else if ("closed".equals(flag)) {
            actionbarTitle.setText("填写问卷");
            imageView.setImageResource(com.ralretec.banbantong.R.drawable.image_questionnaire_closed);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return ClosedOrPrivateActivity.class.getSimpleName();
    }
}
