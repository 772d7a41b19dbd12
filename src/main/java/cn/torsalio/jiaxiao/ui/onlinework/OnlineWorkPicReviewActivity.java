/*
 * Shows a read-only review of one picture-based homework record for one student. onCreate reads
 * the record and student ids from the launching Intent, then initData sends them with the stored
 * login token to the online homework service. A response with the expected return code fills
 * pictureQuestions and imagePaths and then attaches the ViewPager adapter. A different code, an
 * empty list or a network failure hides the pager and shows the no-data image. Each page shows one
 * question picture, a page counter and, through AnswerAdapter, the recorded answers as locked
 * radio buttons; tapping the picture opens MultiImagePreviewActivity over every collected URL.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.PictureDto;
import jx.protocol.onlinework.dto.PictureQuestionDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业
 */
public class OnlineWorkPicReviewActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Assigned only in the success callback and read by both adapters, so WorkDtilAdpter must not
     * be attached to the pager before this list is set.
     */
    private List<PictureQuestionDto> pictureQuestions;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private WorkDtilAdpter adapter;
    /**
     * Holds -1 when the Intent has no "studentId" extra, and that value is sent to the service
     * unchanged.
     */
    private long studentId;
    /**
     * Picture URLs in the same order as pictureQuestions, so a page position is also a valid index
     * into this list for the preview screen.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ImageView noDataView;
    /**
     * Holds -1 when the Intent has no "recordId" extra; it is sent to the service as is.
     */
    private long recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These options are shared by every loadImage call: a placeholder while loading or for an
        // empty URI, a failure drawable on error, memory and disk caching, EXIF orientation
        // applied, and RGB_565 decoding at two bytes per pixel instead of four.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.fail_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before initView looks up the pager and the no-data view.
        setContentView(R.layout.activity_onlineworkpicture_layout);
        recordId = getIntent().getLongExtra("recordId", -1);
        studentId = getIntent().getLongExtra("studentId", -1);
        // initView runs before initData because the request callbacks change viewPager and
        // noDataView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("回顾");
        viewPager = (ViewPager)findViewById(R.id.vp_onlineWorkDital);
        noDataView = (ImageView) findViewById(R.id.iv_no_data);
    }

    @Override
    protected void initData() {
        // The adapter is created now but attached only after data arrives, because getCount reads
        // pictureQuestions.
        adapter = new WorkDtilAdpter();
        // The loading dialog is dismissed on the success path and on the failure path, so it never
        // stays open after a reply.
        UiHelper.setDialogShow("加载中……", activity);
        // Appending an empty string turns whatever getLoginToken returns into the String the
        // service call expects.
        String token = AppPreferences.getInstance().getLoginToken() + "";
        RequestDto dto = new RequestDto();
        dto.setRecordId(recordId);
        // The request carries the record id and the student id, which selects one student's
        // answers for that record.
        dto.setStudentId(studentId);
        HttpRequestT<RequestDto> httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService().getPicReviewRecord(token, httpRequestT, new Callback() {

            /**
             * Successful HTTP response.
             *
             * @param o
             * @param response
             */
            @Override
            public void success(Object o, Response response) {
                // The untyped Retrofit body is cast to the typed response and handled in the
                // helper below.
                handleResponse((ResponseT<RecordDto>) o , response);

            }

            public void handleResponse(ResponseT<RecordDto> t, Response response){
                // The dialog is closed first so that it closes on every branch of this method,
                // including the early return.
                UiHelper.setDialogDissMiss();
                String code = t.getRtnCode();
                // TextUtils.isEmpty checks for null before equals runs. Any code other than the
                // exact expected string is handled like a failure.
                if (TextUtils.isEmpty(code) || !code.equals("0000000")) {
                    viewPager.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                // Once the code matches, the body is taken to contain biz data. Its question list
                // becomes the shared data for the adapters.
                pictureQuestions = t.getBizData().getPictureQuestionDtoList();
                if (pictureQuestions != null && pictureQuestions.size() > 0) {
                    // URLs are appended in question order; for example, three questions give three
                    // URLs at indices 0 to 2, matching pages 0 to 2.
                    for(int i=0;i<pictureQuestions.size();i++) {
                        String imgurl = pictureQuestions.get(i).getPic();
                        imagePaths.add(imgurl);
                    }
                    // Attaching the adapter only here guarantees getCount runs on a non-empty
                    // list.
                    viewPager.setAdapter(adapter);
                } else {
                    viewPager.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Unsuccessful HTTP response due to network failure, non-2XX status code, or unexpected
             * exception.
             *
             * @param error
             */
            @Override
            public void failure(RetrofitError error) {
                // A network error, a non-2XX status or an unexpected exception leads to the same
                // no-data state as a bad return code.
                viewPager.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                UiHelper.setDialogDissMiss();
            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * 加载图片
     * @param imageUrl
     * 图片路径
     * @param imageView
     */
    private void loadImage(String imageUrl,ImageView imageView) {
        imageLoader.displayImage(imageUrl, imageView,displayOptions);
    }




    /**
     * Builds one page per question. instantiateItem inflates a fresh view for every page, and
     * destroyItem removes it, so nothing is reused.
     */
    class WorkDtilAdpter extends PagerAdapter{

        @Override
        public int getCount() {
            return pictureQuestions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container,  final int position) {
            View view = View.inflate(activity, R.layout.question_adpater_layout, null);
            ImageView iv_photograph = (ImageView) view.findViewById(R.id.iv_photograph);
            ListView lv_question_number = (ListView) view.findViewById(R.id.lv_question_number);
            LinearLayout ll_question_number = (LinearLayout) view.findViewById(R.id.ll_question_number);
            // The question-number container is hidden on every page, whatever the answer list
            // holds.
            ll_question_number.setVisibility(View.GONE);
            TextView page = (TextView) view.findViewById(R.id.page);
            // The counter is 1-based; position 0 of 5 pages shows "1/5".
            page.setText("" + (position + 1) + "/" + getCount());
            String url = pictureQuestions.get(position).getPic();
            loadImage(url,iv_photograph);

            List<PictureDto> list = pictureQuestions.get(position).getList();
            // An answer adapter is set only when the question has answers; otherwise the list
            // stays empty.
            if(list!=null && list.size()>0){
                lv_question_number.setAdapter(new AnswerAdapter(list));
            }
            // The page is added to the container before it is returned, as PagerAdapter requires.
            container.addView(view);
            // position is final so the listener captures it. Because imagePaths matches page
            // order, the preview opens on the tapped picture.
            iv_photograph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
                    intent.putExtra("from", 102);
                    intent.putStringArrayListExtra("image_file_path_list", imagePaths);
                    intent.putExtra("current_image_position", position);
                    activity.startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Lists the recorded answers for one question, one row per answer, with its A to D choice
     * checked.
     */
    class AnswerAdapter extends BaseAdapter {
        private List<PictureDto> pictures;

        public AnswerAdapter(List<PictureDto> list){
            this.pictures = list;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public PictureDto getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new row is inflated on every call.
            View view = View.inflate(activity, R.layout.question_selecter_layout, null);
            TextView select_anwser = (TextView) view.findViewById(R.id.select_anwser);
            TextView qu_num = (TextView) view.findViewById(R.id.qu_num);
            RadioButton question_A = (RadioButton) view.findViewById(R.id.question_A);
            RadioButton question_B = (RadioButton) view.findViewById(R.id.question_B);
            RadioButton question_C = (RadioButton) view.findViewById(R.id.question_C);
            RadioButton question_D = (RadioButton) view.findViewById(R.id.question_D);

            // The radio buttons are made non-clickable so the rows only display the answers and
            // cannot be changed.
            question_A.setClickable(false);
            question_B.setClickable(false);
            question_C.setClickable(false);
            question_D.setClickable(false);
            // The "答案" heading appears only above the first row.
            if(position == 0) {
                select_anwser.setVisibility(View.VISIBLE);
                select_anwser.setText("答案");
            } else {
                select_anwser.setVisibility(View.GONE);
            }
            // The question label is 1-based; position 2 reads "第3道题".
            qu_num.setText("第"+(position+1)+"道题");
            PictureDto dtop = getItem(position);
            // A null answer becomes an empty string so the comparisons below can run. The match
            // ignores case, so "b" checks B. Any value outside A to D leaves all four unchecked.
            String answer = dtop.getAnswer() == null ? "" : dtop.getAnswer();
            if(answer.equalsIgnoreCase("A")) {
                question_A.setChecked(true);
            } else if (answer.equalsIgnoreCase("B")) {
                question_B.setChecked(true);
            } else if (answer.equalsIgnoreCase("C")) {
                question_C.setChecked(true);
            } else if (answer.equalsIgnoreCase("D")) {
                question_D.setChecked(true);
            }
            return view;
        }
    }
}
