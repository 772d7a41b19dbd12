/*
 * Shows one parent tutoring request that arrives in the intent, lets the user open it in the
 * editor, and lets them stop its publication on the server. onCreate runs initView first, which
 * reads the request from the "parentTutor" extra and sets up the action bar, and then initData,
 * which fills the text fields from it. setListener wires the edit button and the stop link.
 * Stopping sends the request's id with the saved login token and closes the screen once the server
 * answers with success.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutoringPublishDetailActivity extends BaseActivity {
    private Context context;
    private TextView titleView;
    private TextView dateView;
    private TextView gradeView;
    private TextView subjectView;
    private TextView priceView;
    private TextView tutorDateView;
    private TextView addressView;
    private TextView phoneView;
    private TextView notesView;
    private CustomLoadDataDialog loadingDialog;

    /**
     * Null when the intent carries no "parentTutor" extra; initData then blanks every field.
     */
    private ParentTutorInfoDTO tutorInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_publish_detail);
        context = this;
        // Order matters: initView loads tutorInfo, which initData reads right after.
        initView();
        initData();
        setListener();
    }


    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.textViewTitle);
        dateView = (TextView) findViewById(R.id.textViewDate);
        gradeView = (TextView) findViewById(R.id.textViewGrade);
        subjectView = (TextView) findViewById(R.id.textViewSubject);
        priceView = (TextView) findViewById(R.id.textViewHourPay);
        tutorDateView = (TextView) findViewById(R.id.textViewTutorDate);
        addressView = (TextView) findViewById(R.id.textViewAddress);
        phoneView = (TextView) findViewById(R.id.textViewPhone);
        notesView = (TextView) findViewById(R.id.textViewNotes);

        tutorInfo = (ParentTutorInfoDTO)getIntent().getSerializableExtra("parentTutor");

        actionbarTitle.setText(getResources().getString(R.string.tutor_details));
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setText(getResources().getString(R.string.edit));


    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, PublishFindTutorActivity.class);
                it.putExtra("parentTurotDTO",tutorInfo);
                // Passes the shown request to the editor under the key "parentTurotDTO" with
                // request code 1000, then finishes, so backing out of the editor does not return
                // to this screen.
                startActivityForResult(it, 1000);
                finish();
            }
        });

        findViewById(R.id.textViewStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStopPublish();
            }
        });
    }

    @Override
    protected void initData() {
        if (tutorInfo != null) {
            titleView.setText(tutorInfo.getTitle());
            dateView.setText(StringUtils.getDateTimeAll(tutorInfo.getCreateTime()));
            gradeView.setText(tutorInfo.getChildrenGrade());
            subjectView.setText(tutorInfo.getTutorialLessons());

            // The raw price is set first and replaced only when the negotiable flag is 1: price
            // "100" becomes "100,可商议", and an empty price shows "可商议" alone.
            priceView.setText(tutorInfo.getPrice());
            if (tutorInfo.getNegotiable() == 1) {
                if (TextUtils.isEmpty(tutorInfo.getPrice())) {
                    priceView.setText("可商议");
                } else {
                    priceView.setText(tutorInfo.getPrice() + ",可商议");
                }
            }
            tutorDateView.setText(tutorInfo.getTutorialTime());
            // City, area and street address are joined with no separator.
            addressView.setText(tutorInfo.getCityName() + tutorInfo.getAreaName()
                    + tutorInfo.getTutorialAddress());
            phoneView.setText(tutorInfo.getContactNum());
            notesView.setText(tutorInfo.getNotes());

            // Status 0 marks a closed request: the stop link is hidden with INVISIBLE, so it keeps
            // its layout space, and a closed badge is drawn at the right of the title. Any other
            // status shows the link and clears the badge.
            if (tutorInfo.getStatus() == 0) {
                findViewById(R.id.textViewStop).setVisibility(View.INVISIBLE);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tutoring_closed, 0);
            } else {
                findViewById(R.id.textViewStop).setVisibility(View.VISIBLE);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // Without a request, a toast reports the failure and all nine fields are blanked; the
            // stop link's visibility is left as the layout sets it.
            ToastUtils.showToast(context, "获取信息失败！");

            titleView.setText("");
            dateView.setText("");
            gradeView.setText("");
            subjectView.setText("");

            priceView.setText("");
            tutorDateView.setText("");
            addressView.setText("");
            phoneView.setText("");
            notesView.setText("");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getTAG() {
        return TutoringPublishDetailActivity.class.getSimpleName();
    }

    /**
     * Builds a body holding only the tutor id under "tutorId" and sends it with the stored login
     * token to the find-tutor service on the OpUrl endpoint. Both callbacks first check the
     * loading dialog, so a canceled dialog suppresses any reaction to the reply.
     */
    private void requestStopPublish() {
        // A new dialog is built for each request and kept in the field so the callbacks can check
        // whether it was canceled.
        loadingDialog = new CustomLoadDataDialog.Builder(this).create();
        String token = AppPreferences.getInstance().getLoginToken();
        RequestT<Map<String, Long>> requestT = new RequestT<Map<String, Long>>();
        Map<String, Long> datas = new HashMap<>();
        datas.put("tutorId", tutorInfo.getTutorId());
        requestT.setData(datas);
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(
                        AppEnum.EnumUrlService.OpUrl)).
                getFindTutorService().stopPublishTutor(token, requestT, new Callback<ResponseT<Object>>() {

            @Override
            public void success(ResponseT<Object> object, Response response) {
                handleSuccess(object, response);
            }


            public void handleSuccess(ResponseT<Object> data, Response retro) {

                // If the dialog was canceled, the reply is dropped: no toast, and the screen stays
                // open.
                if (loadingDialog.isCanceled()) {
                    return;
                }
                loadingDialog.dismiss();
                ToastUtils.showToastWithImage(context, "停止发布成功", R.drawable.share_success);
                finish();
            }

            @Override
            public void failure(RetrofitError arg0) {
                // On failure only the dialog is dismissed; no message is shown and the screen
                // stays open, so the user can tap stop again.
                if (loadingDialog.isCanceled()) {
                    return;
                }
                loadingDialog.dismiss();
            }
        });
    }
}
