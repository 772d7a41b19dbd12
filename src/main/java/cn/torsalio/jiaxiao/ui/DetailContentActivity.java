/*
 * Shows the text passed in the content extra and lets the user copy it; tapping the text or the
 * surrounding layout closes the screen, while the copy button puts the whole text on the clipboard
 * and leaves the screen open.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

public class DetailContentActivity extends Activity implements View.OnClickListener {

    private TextView copyTextView;
    private RelativeLayout detailLayout;
    private TextView copyButton;
    private String content;
    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail);
        context = this;
        // If the extra is missing, content is null and setText shows an empty view.
        content = getIntent().getStringExtra("content");
        copyTextView = (TextView) findViewById(R.id.copy_text_view);
        detailLayout = (RelativeLayout) findViewById(R.id.rl_detail_content);
        copyButton = (TextView) findViewById(R.id.text_copy);

        copyTextView.setText(content);
        copyButton.setOnClickListener(this);
        copyTextView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_text_view:
                finish();
                break;
            case R.id.rl_detail_content:
                finish();
                break;
            case R.id.text_copy:    //复制
                // Copies the text as received, not what the view displays, then confirms with a
                // toast while the activity stays open.
                ClipboardManagerUtils.setClipboardText(context, content);
                ToastUtils.showToast(context, "复制成功!");
                break;
        }
    }


}
