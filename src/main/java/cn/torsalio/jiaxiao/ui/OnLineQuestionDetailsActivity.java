/*
 * Shows one question and the answer thread for it, by the "questionId" extra, with the question in
 * a list header and each answer content as a row. onCreate works out density and itemWidth,
 * initView inflates the header and reads the extras, and initData fetches a QuestionDetailBean. On
 * success the bean is kept in questionBean and setData fills the header, shows or hides the
 * answered icon and ask button, and installs a MyListAdapter when an answer exists. The ask button
 * sends the first question content again through sendQuestionNew, naming the answering expert as
 * disableExpertId, and success returns RESULT_OK to the caller and finishes. Taps on header or row
 * photos open MultiImagePreviewActivity with a path list and start index under request code 101.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.op.dto.expert.ExpertIdDto;
import jx.protocol.op.dto.expert.add.AnswerDetailDto;
import jx.protocol.op.dto.expert.add.QuestionContentDto;
import jx.protocol.op.dto.expert.add.QuestionDetailBean;
import jx.protocol.op.dto.expert.add.QuestionDetailDto;
import jx.protocol.op.dto.expert.query.IdQuery;
import jx.protocol.op.dto.expert.query.SendQuestionNewQuery;

import retrofit.RetrofitError;

public class OnLineQuestionDetailsActivity extends BaseActivity {
    /**
     * From the "questionId" extra, 0 if absent; used as the detail query id and again as the
     * questionId when asking again.
     */
    private long questionId;
    private ListView listView;
    private ImageView questionHeader;
    private ImageView answeredIcon;
    private TextView questionName;
    private TextView contentText;
    private ImageView contentPhoto;
    private Button askButton;

    private DisplayImageOptions headerOptions;
    private DisplayImageOptions photoOptions;
    /**
     * From the "isAnwser" extra; only the value 1 shows the answered icon and can reveal the ask
     * button.
     */
    private int answerFlag = 0;
    /**
     * Whole-number device density from DeviceUtils; photo heights are 188 times it, so a density
     * of 3 gives 564 px.
     */
    private int density;
    private Context context;
    /**
     * Null until a success response; submitQuestion refuses to send while it is null.
     */
    private QuestionDetailBean questionBean;
    /**
     * Answer-row image URLs, filled on the first photo tap and reused afterwards; once it holds
     * any entry it is never rebuilt.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Cached on each inflated row through setTag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public RelativeLayout topLayout;
        public ImageView headerImage;
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public ImageView photoImage;
    }

    @Override
    protected String getTAG() {
        return OnLineQuestionDetailsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_question_details);
        density = DeviceUtils.getDensity(getApplicationContext());
        context = this;
        // Device width minus two dip2px(30) values; with a width of 1080 and dip2px(30) returning
        // 90, itemWidth is 900.
        itemWidth = AppPreferences.getInstance().getDeviceWidth() - UiHelper.dip2px(this, 30)
                - UiHelper.dip2px(this, 30);
        // initView must come first: it reads questionId for initData and finds askButton for
        // setListener.
        initView();
        initData();
        setListener();
    };

    @Override
    protected void initView() {
        actionbarTitle.setText("问题详情");
        listView = (ListView) findViewById(R.id.lv_question);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent and added as a header view, so the question scrolls together
        // with the answer rows.
        View listHeader = mInflater.inflate(R.layout.list_item_qustion_details_header, null);
        questionHeader = (ImageView) listHeader.findViewById(R.id.question_item_header);
        answeredIcon = (ImageView) listHeader.findViewById(R.id.question_item_answered);
        questionName = (TextView) listHeader.findViewById(R.id.question_item_name);
        contentText = (TextView) listHeader.findViewById(R.id.question_item_content_word);
        contentPhoto = (ImageView) listHeader.findViewById(R.id.question_item_content_photo);
        headerOptions = ImageLoaderUtil.getOptions(R.drawable.default_header_icon, 500);
        photoOptions = ImageLoaderUtil.getOptions(R.drawable.default_public_image);

        questionId = getIntent().getLongExtra("questionId", 0);
        answerFlag = getIntent().getIntExtra("isAnwser", 0);
        askButton = (Button) findViewById(R.id.btn_ask_question);

        // The header is added before any setAdapter call, which older Android versions require;
        // the null adapter shows only the header until setData installs a MyListAdapter.
        listView.addHeaderView(listHeader);
        listView.setAdapter(null);

    }
    /**
     * One row per answer content; every row takes the answerer's icon, name and time from the same
     * AnswerDetailDto, and only the first row shows them.
     */
    private class MyListAdapter extends BaseAdapter {

        List<QuestionContentDto> answerContents;
        private LayoutInflater inflater;
        AnswerDetailDto answerDetail;

        public MyListAdapter(Context context, AnswerDetailDto answerDetail) {
            answerContents = answerDetail.getAnswers();
            inflater = LayoutInflater.from(context);
            this.answerDetail = answerDetail;
        }

        public int getCount() {

            // A null answer list counts as zero rows, so getView is never asked for an item.
            return (answerContents == null) ? 0 : answerContents.size();

        }

        /**
         * Returns the position itself, not the content object.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View childView, ViewGroup arg2) {
            ViewHolder conversationDataHolder;
            // A view that is missing, or that has no tag, is inflated afresh; otherwise its holder
            // is reused.
            if ((childView == null) || (childView.getTag() == null)) {
                conversationDataHolder = new ViewHolder();
                childView = inflater.inflate(R.layout.list_item_question_result, null);
                conversationDataHolder.headerImage = (ImageView) childView
                        .findViewById(R.id.question_item_header);
                conversationDataHolder.nameText = (TextView) childView
                        .findViewById(R.id.question_item_name);
                conversationDataHolder.timeText = (TextView) childView
                        .findViewById(R.id.question_item_time);
                conversationDataHolder.contentText = (TextView) childView
                        .findViewById(R.id.question_item_content_word);
                conversationDataHolder.photoImage = (ImageView) childView
                        .findViewById(R.id.question_item_content_photo);
                conversationDataHolder.topLayout = (RelativeLayout) childView
                        .findViewById(R.id.rl_top);

                childView.setTag(conversationDataHolder);
            } else {
                conversationDataHolder = (ViewHolder) childView.getTag();
            }
            final QuestionContentDto answerContent = answerContents.get(position);

            // 头像
            String imgUrl = (answerDetail.getUserIcon() != null) ? answerDetail.getUserIcon()
                    : "";
            imageLoader.displayImage(imgUrl, conversationDataHolder.headerImage, headerOptions);
            if (answerDetail.getUserName() != null) {
                // All "老师" are removed before one is appended, so "X" and "X老师" both show as
                // "X老师".
                conversationDataHolder.nameText.setText(answerDetail.getUserName().replace("老师", "") + "老师");
            }
            // 时间
            String time = "";
            // Time is set only for a non-null, non-zero answer time.
            if (answerDetail.getAnswerTime() != null && answerDetail.getAnswerTime() != 0){
                time = DateUtils.formatTime(answerDetail.getAnswerTime());
                conversationDataHolder.timeText.setText(time);
            }

            // 只有第一条显示回答者信息
            if (position == 0) {
                conversationDataHolder.headerImage.setVisibility(View.VISIBLE);
                conversationDataHolder.nameText.setVisibility(View.VISIBLE);
                conversationDataHolder.timeText.setVisibility(View.VISIBLE);
                conversationDataHolder.topLayout.setVisibility(View.VISIBLE);

            } else {
                // The avatar is INVISIBLE rather than GONE so later rows keep its width as an
                // indent, while the name, time and top bar take no space.
                conversationDataHolder.headerImage.setVisibility(View.INVISIBLE);
                conversationDataHolder.nameText.setVisibility(View.GONE);
                conversationDataHolder.timeText.setVisibility(View.GONE);
                conversationDataHolder.topLayout.setVisibility(View.GONE);
            }
            // 文字
            if (!TextUtils.isEmpty(answerContent.getText())) {
                conversationDataHolder.contentText.setVisibility(View.VISIBLE);
                conversationDataHolder.contentText.setText(answerContent.getText());
            } else {
                conversationDataHolder.contentText.setVisibility(View.GONE);
            }

            // 照片
            if (answerContent.getImg() == null) {
                conversationDataHolder.photoImage.setVisibility(View.GONE);
            } else {
                conversationDataHolder.photoImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(answerContent.getImg(),
                        conversationDataHolder.photoImage,
                        photoOptions);
            }

            // The listener is set again on every bind so it captures the row's current position.
            conversationDataHolder.photoImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is built in row order from every content with an image, so its
                    // order matches the index counted below.
                    if (imagePaths.size() == 0) {
                        for (QuestionContentDto contentDto : answerContents) {
                            if (contentDto.getImg() != null) {
                                imagePaths.add(contentDto.getImg());
                            }
                        }
                    }
                    if (imagePaths.size() > 0) {
                        Intent intent = new Intent(OnLineQuestionDetailsActivity.this,
                                MultiImagePreviewActivity.class);
                        intent.putExtra("from", 102);
                        intent.putStringArrayListExtra("image_file_path_list", imagePaths);
                        int currentImagePosition;
                        // position counts all rows, including text-only ones, while imagePaths
                        // holds only images, so the images in earlier rows give the index. An
                        // index outside the list falls back to 0.
                        int imageIndex = 0;
                        for (int i = 0; i < position; i++) {
                            if (answerContents.get(i).getImg() != null) {
                                imageIndex++;
                            }
                        }
                        if (imagePaths.size() <= imageIndex) {
                            currentImagePosition = 0;
                        } else {
                            currentImagePosition = imageIndex;
                        }
                        intent.putExtra("current_image_position", currentImagePosition);
                        OnLineQuestionDetailsActivity.this.startActivityForResult(intent,
                                101);
                    }
                }
            });

            // Applied on every bind, even when the photo is hidden: full width, 188 × density
            // tall, center-cropped.
            ViewGroup.LayoutParams layoutParams = conversationDataHolder.photoImage.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 188 * density;
            conversationDataHolder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            conversationDataHolder.photoImage.setLayoutParams(layoutParams);
            return childView;
        }
    }

    int itemWidth = 0;

    /**
     * Each question content overwrites the same header text and photo, so the last one is what
     * shows; with two contents the header shows the second's text and image.
     */
    public void setData(final QuestionDetailBean data) {
        QuestionDetailDto questionDetailBean = data.getQuestion();
        if (questionDetailBean != null) {
            List<QuestionContentDto> questions = questionDetailBean.getQuestions();
            for (final QuestionContentDto content : questions) {
                contentText.setText(content.getText());
                if (content.getImg() == null) {
                    contentPhoto.setVisibility(View.GONE);
                } else {
                    contentPhoto.setVisibility(View.VISIBLE);
                    contentPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A local list that hides the field, so the header preview holds only
                            // this one image and starts at index 0.
                            ArrayList<String> imagePaths = new ArrayList<String>();
                            if (content.getImg() != null) {
                                // The preview gets the URL with "!1024" appended, while the header
                                // thumbnail below loads it with "!200".
                                imagePaths.add(content.getImg() + "!1024");
                            }
                            if (imagePaths.size() > 0) {
                                Intent intent = new Intent(OnLineQuestionDetailsActivity.this,
                                        MultiImagePreviewActivity.class);
                                intent.putExtra("from", 102);
                                intent.putStringArrayListExtra("image_file_path_list", imagePaths);
                                int currentImagePosition = 0;
                                intent.putExtra("current_image_position", currentImagePosition);
                                OnLineQuestionDetailsActivity.this.startActivityForResult(intent,
                                        101);
                            }
                        }
                    });
                    ViewGroup.LayoutParams layoutParams = contentPhoto
                            .getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 188 * density;
                    contentPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    contentPhoto.setLayoutParams(layoutParams);
                    imageLoader.displayImage(content.getImg() + "!200", contentPhoto,
                            photoOptions);
                }
            }

        }
        // With answerFlag 1 the ask button appears only when the question's userId matches the
        // logged-in account id and disableStatus is not 1; in every other case it stays GONE.
        if (answerFlag == 1) {
            answeredIcon.setVisibility(View.VISIBLE);
            if(data.getQuestion().getUserId() == AccountPreferences.getInstance().getUserProfile().getAccountId()){
                if(data.getQuestion().getDisableStatus() != 1){
                    askButton.setVisibility(View.VISIBLE);
                }else{
                    askButton.setVisibility(View.GONE);
                }
            }else{
                askButton.setVisibility(View.GONE);
            }
        } else {
            answeredIcon.setVisibility(View.GONE);
            askButton.setVisibility(View.GONE);
        }

        questionName.setText(data.getQuestion().getUserName());
        imageLoader.displayImage(data.getQuestion().getUserIcon(), questionHeader, headerOptions);

        // No answer leaves the list with only the header.
        AnswerDetailDto answerDetail = data.getAnswer();
        if (answerDetail != null) {

            MyListAdapter adapter = new MyListAdapter(this, answerDetail);
            listView.setAdapter(adapter);

        }
    }

    @Override
    protected void initData() {
        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        IdQuery query = new IdQuery();
        query.setId(questionId);
        LogUtils.debug("==问题ID==questionId", questionId + "");
        httpRequestT.setData(query);

        JxServiceManager.getInstance(
                EndpointAwareImpl
                        .getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService()
                        .getQuestionDetail(token, httpRequestT,
                        new RetrofitCallback<QuestionDetailBean>(this, true) {

                            @Override
                            public void onError(RetrofitError error) {
                                // Failures only log the request URL; the header keeps its layout
                                // defaults.
                                LogUtils.debug("===在线专家获取问题详情===失败", error.getUrl());
                            }

                            @Override
                            public void onResponse(
                                    ResponseT<QuestionDetailBean> ResponseT) {
                                // Any code other than "0000000" shows the server message and
                                // leaves questionBean null.
                                if (ResponseT.getRtnCode().equals("0000000")) {
                                    LogUtils.debug("===在线专家获取问题详情===成功", ResponseT.getBizData().toString());
                                    questionBean = ResponseT.getBizData();
                                    setData(questionBean);
                                } else {
                                    ToastUtils.show(OnLineQuestionDetailsActivity.this,
                                            ResponseT.getMsg());
                                }
                            }
                        });
    }

    @Override
    protected void setListener() {
        askButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is re-enabled only by submitQuestion's onError; a response with any
                // other code leaves it unclickable.
                submitQuestion();
                // 点击一次后按钮不可再点击
                askButton.setClickable(false);
            }
        });
    }

    /**
     * Builds a new request from the loaded question: disableExpertId is the previous answerer's
     * userId, the single content copies the first question content, and questionId is the same
     * one.
     */
    private void submitQuestion() {
        if (questionBean == null) {
            ToastUtils.showWithDuration(context, "问题异常，不能提问！", Toast.LENGTH_SHORT);
            return;
        }
        String token = AppPreferences.getInstance().getLoginToken();
        SendQuestionNewQuery sendQuestionQuery = new SendQuestionNewQuery();
        sendQuestionQuery.setDisableExpertId(questionBean.getAnswer().getUserId());
        List<QuestionContentDto> questions = new ArrayList<QuestionContentDto>();
        QuestionContentDto questionContentDto = new QuestionContentDto();
        Object text = questionBean.getQuestion().getQuestions().get(0).getText();
        // The text is taken as an Object and trimmed, so " abc " becomes "abc"; a null text stays
        // null.
        String string = (text != null) ? text.toString().trim() : null;
        questionContentDto.setText(string);

        // The image URL is copied as stored, without the suffixes used for display.
        questionContentDto.setImg(questionBean.getQuestion().getQuestions().get(0).getImg());

        questions.add(questionContentDto);
        sendQuestionQuery.setQuestions(questions);
        sendQuestionQuery.setQuestionId(questionId);

        HttpRequestT instance = HttpRequestT.getInstance();
        instance.setData(sendQuestionQuery);
        JxServiceManager
                .getInstance(
                        EndpointAwareImpl
                                .getInstance(AppEnum.EnumUrlService.OpUrl))
                .getExpertNewService()
                .sendQuestionNew(token, instance, new RetrofitCallback<ExpertIdDto>(this, true, false,
                        getResources().getString(R.string.string_load_data)) {

                    @Override
                    public void onResponse(ResponseT<ExpertIdDto> ResponseT) {
                        if (ResponseT.getRtnCode().equals("0000000")) {
                            LogUtils.info("onSuccess",
                                    "ResponseT.toString() :" + ResponseT.getBizData());
                            ToastUtils.show(OnLineQuestionDetailsActivity.this, "提问成功!");
                            // RESULT_OK tells the screen that started this one that a new question
                            // was sent; finishing closes the details.
                            OnLineQuestionDetailsActivity.this.setResult(RESULT_OK);
                            OnLineQuestionDetailsActivity.this.finish();
                        } else {
                            ToastUtils.show(OnLineQuestionDetailsActivity.this, ResponseT.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // Re-enables the ask button after a network error so the user can try
                        // again.
                        askButton.setClickable(true);
                        System.out.println(error);
                    }
                });
    }
}
