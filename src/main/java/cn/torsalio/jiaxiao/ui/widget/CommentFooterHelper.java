/*
 * Controls a comment input footer inside rootView. The send button is visible only while the field
 * holds text. setupDate stores the target ids, the listener and the hint, and the send click uses
 * whatever was set last. A send posts an AddCommentRequestDto carrying the URL-encoded text. On
 * success it passes the raw text to the listener, clears the field and hides the footer and
 * keyboard. On error it calls onCommentFailed. setInputVisible and isShow let the host open, close
 * and test the footer.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import jx.protocol.backned.dto.protocol.classcircle.AddCommentRequestDto;

import retrofit.RetrofitError;

public class CommentFooterHelper {
    private View rootView;
    ImageButton sendButton;

    private Activity activity;
    private EditText inputField;
    private View facechooseLayout;


    private OnSendCommentListener listener;


    /**
     * These are boxed, so they stay null until setupDate runs; they go into the request as they
     * are.
     */
    private Long shareId;
    private Integer commentType;
    private Long commentId;
    private String commentUrl;

    public CommentFooterHelper(Activity activity, View rootView) {
        this.activity=activity;
        this.rootView = rootView;
        setupViews();
    }

    /**
     * 声明视图的控件
     */
    private void setupViews() {
        sendButton = (ImageButton)rootView.findViewById(R.id.footer_send);
        inputField= (EditText) rootView.findViewById(R.id.footer_input);

        //当填写后按钮显示
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only whitespace is not empty, so the button still shows. The click
                // handler below then ignores it because it trims first.
                if(TextUtils.isEmpty(s)){
                    sendButton.setVisibility(View.GONE);
                }else {
                    if(!(sendButton.getVisibility()==View.VISIBLE)){
                    sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        facechooseLayout=rootView.findViewById(R.id.ll_facechoose);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(inputField.getText().toString().trim()))
                    return;

                //提交后台评论数据
                HttpRequestT<AddCommentRequestDto> mHttpRequestT = HttpRequestT.getInstance();
                AddCommentRequestDto dto = new AddCommentRequestDto();
                dto.setShareId(shareId);
                dto.setCommentType(commentType);
                dto.setCommentId(commentId);
                dto.setCommentUrl(commentUrl);
                // The server receives URL-encoded content, while the listener receives the raw
                // text read on success.
                dto.setCommentContent(StringUtils.encodeUrlParam(inputField.getText().toString()));
                mHttpRequestT.setData(dto);

                String token = AppPreferences.getInstance().getLoginToken();

                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                                .getClassCircleService().addComment(token, mHttpRequestT,
                        new RetrofitCallback<Object>(activity, true,false, "") {
                            @Override
                            public void onResponse(ResponseT<Object> bizData) {
                                if(listener != null){
                                    // The text must be read before it is cleared on the next line,
                                    // or the listener would receive "".
                                    listener.onCommentSent(inputField.getText().toString());
                                }
                                inputField.setText("");

                                rootView.setVisibility(View.GONE);
                                UiHelper.hideKeyboard(activity);
                            }

                            @Override
                            public void onError(RetrofitError retrofitError) {
                                if(listener != null)
                                    listener.onCommentFailed();
                            }
                        });
            }
        });
    }

    /**
     * 设置是否显示输入框
     */
    public void setInputVisible(boolean isVisible){
        // Opening the footer makes the field focusable again and requests focus before asking the
        // input method for the keyboard.
        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);
            inputField.setFocusable(true);
            //设置可以获取点击事件
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so when the keyboard is already open this
            // call closes it.
            keyboard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可见判断
     */
    public boolean isShow(){
        // isShown is true only when the view and all of its ancestors are visible and it is
        // attached to a window.
        return rootView.isShown();
    }

    /**
     * 初始化数据
     */
    public void setupDate(final long shareId,final int commentType,final long commentId,final String commentUrl, OnSendCommentListener listener, String pre){

        this.shareId=shareId;
        this.commentType=commentType;
        this.commentId=commentId;
        this.commentUrl=commentUrl;
        this.listener=listener;

        // A non-zero commentId means a reply, and the hint names the person replied to. For
        // example, pre "A" gives "回复A:". A value of 0 means a top-level comment, and the hint is
        // "评论".
        if(commentId!=0){
            inputField.setHint("回复"+pre+":");
        }else {
            inputField.setHint("评论");
        }

    }

    /**
     * The host implements this to react to the send result. onCommentSent receives the unencoded
     * text.
     */
    public interface OnSendCommentListener{
        void onCommentSent(String content);
        void onCommentFailed();
    }
}
