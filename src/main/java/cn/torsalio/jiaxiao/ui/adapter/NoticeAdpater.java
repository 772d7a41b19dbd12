/*
 * Shows a list of school notices to the logged-in user and handles taps on each row; the role is
 * read once, and 1 picks the teacher binder while any other value picks the parent binder. getView
 * reuses a ViewHolder, finds or builds the row's attachment download record, and hands off to the
 * role binder. The binder resets shared views, fills them by notice type, and wires image,
 * attachment and click handlers. Taps either start activities or make Retrofit calls that update
 * the row. Downloads run through FileDownloader objects keyed by childId plus URL, and their
 * progress messages reach messageHandler, which rebinds the matching holder.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.download.utils.DownLoadLocalManager;
import cn.torsalio.jiaxiao.download.utils.FileDownloader;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.BlackboardOfTeacherDetailActivity;
import cn.torsalio.jiaxiao.ui.ChildScoreActivity;
import cn.torsalio.jiaxiao.ui.DetailContentActivity;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.SchoolGuardParentActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.ClosedOrPrivateActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForParentActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForTeacherActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.InnerLinkWebUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireResultDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads the caller's notice list in place without copying it. The list must be non-null from the
 * first getCount onward, and each row's dto must carry notice, child and sender info, because the
 * binders dereference all three.
 */
public class NoticeAdpater extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private List<QueryNoticeDto> notices;
    /**
     * Fixed at construction from AppPreferences, so a role change after login needs a new adapter
     * for the rows to switch between teacher and parent layouts.
     */
    private final int roleType;
    /**
     * Static, so every adapter instance shares it. showDownloadConfirm replaces it on each call,
     * and its buttons dismiss whatever dialog is stored at the moment they are pressed.
     */
    private static CustomDialog dialog;
    /**
     * Overwritten by each bindImageGrid call, so it holds only the adapter of the grid bound most
     * recently.
     */
    private BlackboardImageAdapter imageAdapter;
    /**
     * Gets one entry on every bind, so a recycled holder is added again each time its view is
     * rebound. Repeated entries are the same object and carry the downloadKey of its latest bind.
     * refreshAttachment searches this list and stops at the first match.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    /**
     * Key is the childId and attachment URL joined with no separator. For example, childId 12 and
     * URL "files/a.pdf" give "12files/a.pdf". downloadKey and refreshAttachment build the same
     * string.
     */
    public Map<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * handleMessage runs there and may touch views. Each FileDownloader receives this handler in
     * its constructor. Message codes other than 8000 and 8001 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object data = msg.obj;
            int childId;
            switch (msg.what) {
                case 8000://下载进度更新
                    // arg1 is an int; it is widened to long when passed to refreshAttachment, so
                    // the key it builds matches one made from a long childId of the same value.
                    childId = msg.arg1;
                    String url = data.toString();
                    System.out.println("url" + url);
                    // obj must be non-null here, since toString is called on it without a check.
                    refreshAttachment(url, childId);
                    break;
                case 8001://下载失败
                    Toast.makeText(context, "下载失败，内存已满，请清理手机存储空间后重试!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Stores the list reference as given and reads the login role once, so later role changes are
     * not seen by this instance.
     */
    public NoticeAdpater(Context context, List<QueryNoticeDto> notices) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.video_bg);
        roleType = AppPreferences.getInstance().getLoginRoleType();
        this.notices = notices;
    }


    @Override
    public int getCount() {

        // No null check, so setData must never be given null while the list is shown.
        return notices.size();
    }


    @Override
    public QueryNoticeDto getItem(int position) {

        return notices.get(position);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<QueryNoticeDto> notices) {
        this.notices = notices;
    }

    @Override
    public long getItemId(int position) {

        // The position is used as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    /**
     * Binds one row. The download record is resolved before the role binder runs, because both
     * binders pass it to bindAttachment and use it to set downloadKey.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QueryNoticeDto dto = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root come from the
            // ListView rather than from the XML.
            convertView = inflater.inflate(R.layout.notice_adpater_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind and reloads all stored download records each time. It returns null
        // when the notice has no attachment, which makes bindAttachment hide the attachment area.
        final LocalDownInfo localDownInfo = findOrCreateDownInfo(dto.getChildInfo().getId(), dto.getNoticeInfo());
        //刷新日期
        if (DateUtils.isToday(new Date(dto.getNoticeInfo().getSendTime()))) {
            holder.todayTips.setVisibility(View.VISIBLE);
        } else {
            holder.todayTips.setVisibility(View.GONE);
        }

        // Any role other than 1, including an unset value, gets the parent layout.
        if (roleType == 1) {//教师
            setTeacherViewData(holder, dto, position, localDownInfo);
        } else {
            setParentViewData(holder, dto, position, localDownInfo);
        }
        return convertView;
    }

    /**
     * Parent rows show the child's name and the sender. The notice type decides the icon, label
     * and button text, and setViewParentOnclink must test the types in the same order so the text
     * matches the action.
     */
    private void setParentViewData(final ViewHolder holder, final QueryNoticeDto dto, final int position, final LocalDownInfo localDownInfo) {

        holder.childName.setText(dto.getChildInfo().getName());
        holder.time.setText(DateUtils.formatDateTime(dto.getNoticeInfo().getSendTime()) + " 来自" + dto.getSenderInfo().getName());
        holder.content.setText(dto.getNoticeInfo().getContent());
        InnerLinkWebUtils.setInnerLink(context, holder.content);

        //重置状态--避免乱
        holder.questionnaireTitle.setVisibility(View.GONE);
        // These resets, together with the one just above, clear everything that only some types
        // turn on. A recycled row would otherwise keep the previous row's title, mark, edit line,
        // images or attachment.
        holder.questionnaireMark.setVisibility(View.GONE);
        holder.recompileText.setVisibility(View.GONE);
        holder.photoGrid.setVisibility(View.GONE);
        holder.photoLayout.setVisibility(View.GONE);
        holder.actionButton.setBackgroundResource(R.drawable.btn_normal);
        holder.attachmentLayout.setVisibility(View.GONE);

        if (dto.getNoticeInfo().getNoticeType() == 3) {//成绩
            holder.logo.setImageResource(R.drawable.icon_chengji1);
            holder.classification.setText("成绩");
            holder.actionButton.setText("查看");
        } else if (dto.getNoticeInfo().getNoticeType() == 3000) {//校园卫士
            holder.logo.setImageResource(R.drawable.icon_daka);
            holder.classification.setText("校园卫士");
            holder.actionButton.setText("查看");
        } else if (dto.getNoticeInfo().getNoticeType() == 1
                || dto.getNoticeInfo().getNoticeType() == 0) {//通知
            // For ordinary notices the logo follows the sender's course name rather than a fixed
            // icon.
            setNoticeSubjectData(dto.getSenderInfo().getCourseName(), holder.logo);
            holder.classification.setText("作业通知");
            // The listener set later in setViewParentOnclink makes the button clickable again. For
            // a confirmed notice the tap still does nothing, because the handler only confirms
            // when isConfirm is false.
            if (!dto.isConfirm()) {
                holder.actionButton.setText("收到");
            } else {
                holder.actionButton.setText("已收到");
                holder.actionButton.setClickable(false);
                holder.actionButton.setBackgroundResource(R.drawable.btn_unnormal);
            }
            // A non-null editTime adds a line saying when the notice was edited again. The line
            // stays hidden from the reset otherwise.
            if (dto.getEditTime() != null) {
                holder.recompileText.setVisibility(View.VISIBLE);
                holder.recompileText.setText("于" + DateUtils.formatDateTime(dto.getEditTime()) + "重新编辑");
            }
            setNoticeImage(dto, holder, position);
        } else if (dto.getNoticeInfo().getNoticeType() == 1002) {//通知
            // This overwrites the time text set at the start of the method and replaces the sender
            // name with an administrator suffix.
            holder.time.setText(DateUtils.formatDateTime(dto.getNoticeInfo().getSendTime()) + " 来自管理员");
            holder.logo.setImageResource(R.drawable.icon_notice);
            holder.classification.setText("作业通知");
            if (!dto.isConfirm()) {
                holder.actionButton.setText("收到");
            } else {
                holder.actionButton.setText("已收到");
                holder.actionButton.setClickable(false);
                holder.actionButton.setBackgroundResource(R.drawable.btn_unnormal);
            }
            if (dto.getEditTime() != null) {
                holder.recompileText.setVisibility(View.VISIBLE);
                holder.recompileText.setText("于" + DateUtils.formatDateTime(dto.getEditTime()) + "重新编辑");
            }
            setNoticeImage(dto, holder, position);

        } else if (dto.getNoticeInfo().getNoticeType() == 2001) {//问卷
            // Questionnaire rows also show the title and a mark image. The button reads "参加" (take
            // part) until confirmed and "查看" (view) afterwards.
            holder.logo.setImageResource(R.drawable.icon_wenjuan);
            holder.classification.setText("调查问卷");
            holder.questionnaireTitle.setVisibility(View.VISIBLE);
            holder.questionnaireTitle.setText(dto.getNoticeInfo().getTitle());
            holder.questionnaireMark.setVisibility(View.VISIBLE);
            holder.questionnaireMark.setImageResource(R.drawable.image_questionnaire_mark);
            if (!dto.isConfirm()) {
                holder.actionButton.setText("参加");
            } else {
                holder.actionButton.setText("查看");
            }
        } else {//在线作业
            // Every type not matched above ends up here, including values not listed anywhere in
            // this class.
            holder.logo.setImageResource(R.drawable.icon_wenjuan);
            holder.classification.setText("在线作业");
            if (!dto.isConfirm()) {
                holder.actionButton.setText("开始做作业");
            } else {
                holder.actionButton.setText("查看作业");
            }
        }

        // The attachment is bound before its click handler is attached, because the handler reads
        // the label text that bindAttachment writes.
        bindAttachment(holder, localDownInfo);
        setViewParentOnclink(holder, dto, position);

        //下载管理器绑定
        setAttachmentClick(holder, localDownInfo);

        // This key must match the downloaders key and the one refreshAttachment builds. It is
        // empty when there is no attachment, so progress messages never match this row.
        if (localDownInfo != null) holder.downloadKey = localDownInfo.getChildId() + localDownInfo.getAttachmentUrl();
        else holder.downloadKey = "";
        holders.add(holder);

    }

    /**
     * The button action follows the same type order as setParentViewData. A tap on the content
     * opens the full text whatever the type.
     */
    private void setViewParentOnclink(final ViewHolder holder, final QueryNoticeDto dto,final int position) {

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score and school-guard rows only open their screens; nothing is sent to the
                // server.
                if (dto.getNoticeInfo().getNoticeType() == 3) {//成绩
                    context.startActivity(new Intent(context, ChildScoreActivity.class));
                } else if (dto.getNoticeInfo().getNoticeType() == 3000) {//卫士
                    context.startActivity(new Intent(context, SchoolGuardParentActivity.class));
                } else if (dto.getNoticeInfo().getNoticeType() == 1
                        || dto.getNoticeInfo().getNoticeType() == 0) {//通知
                    if (!dto.isConfirm()) {
                        // Only unconfirmed rows send a confirmation, so tapping an already
                        // received notice is a no-op.
                        confirmNotice(holder.actionButton, dto.getNoticeInfo().getId(), dto.getChildInfo().getId());
                    }
                } else if (dto.getNoticeInfo().getNoticeType() == 1002) {//通知
                    if (!dto.isConfirm()) {
                        confirmNotice(holder.actionButton, dto.getNoticeInfo().getId(), dto.getChildInfo().getId());
                    }
                } else if (dto.getNoticeInfo().getNoticeType() == 2001) {//问卷
                    // Fetches the questionnaire first; openQuestionnaire then uses its status and
                    // visibility to pick the screen.
                    getQuestionnaireInfoById(dto.getNoticeInfo().getId(), dto.isConfirm(), position,dto.getChildInfo().getId());
                } else {//在线作业
                    // Homework rows only redraw their own views on tap and start no activity.
                    holder.logo.setImageResource(R.drawable.icon_wenjuan);
                    holder.classification.setText("在线作业");
                    if (!dto.isConfirm()) {
                        holder.actionButton.setText("开始做作业");
                    } else {
                        holder.actionButton.setText("查看作业");
                    }
                }
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content comes from the current list at this position, while the title comes
                // from the dto captured at bind time. When a title is present it is put on a line
                // above the content.
                NoticeInfoDto noticeInfoDto = getItem(position).getNoticeInfo();
                String content = noticeInfoDto.getContent();
                Intent intent = new Intent(context,DetailContentActivity.class);
                if (TextUtils.isEmpty(dto.getNoticeInfo().getTitle())) {
                    intent.putExtra("content", content);
                } else {
                    intent.putExtra("content", dto.getNoticeInfo().getTitle()+"\n"+content);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Matches the exact subject strings. equals is called on the literal, so a null course name
     * falls through to the generic notice icon.
     */
    private void setNoticeSubjectData(String subjectName, ImageView logo) {
        if ("语文".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_yuwen);
        } else if ("数学".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_shuxue);
        } else if ("英语".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_yingyu);
        } else if ("生物".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_shengwu);
        } else if ("思想品德(政治)".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_zhengzhi);
        } else if ("地理".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_dili);
        } else if ("物理".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_wuli);
        } else if ("化学".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_huaxue);
        } else if ("历史".equals(subjectName)) {
            logo.setImageResource(R.drawable.icon_lishi);
        } else {
            logo.setImageResource(R.drawable.icon_notice);
        }
    }

    /**
     * Teacher rows hide the child name, and because roleType never changes, no teacher path shows
     * it again. The type decides icon, label and button text. There is no type 3 case, so score
     * notices fall into the homework branch.
     */
    private void setTeacherViewData(final ViewHolder holder, final QueryNoticeDto dto, final int position, final LocalDownInfo localDownInfo) {

        holder.childName.setVisibility(View.GONE);
        holder.time.setText(DateUtils.formatDateTime(dto.getNoticeInfo().getSendTime()));
        holder.content.setText(dto.getNoticeInfo().getContent());
        InnerLinkWebUtils.setInnerLink(context, holder.content);
        //重置状态--避免乱
        holder.questionnaireTitle.setVisibility(View.GONE);
        // These resets, together with the one just above, stop a recycled row from keeping the
        // previous row's title, mark, edit line, images or attachment.
        holder.questionnaireMark.setVisibility(View.GONE);
        holder.recompileText.setVisibility(View.GONE);
        holder.photoGrid.setVisibility(View.GONE);
        holder.photoLayout.setVisibility(View.GONE);
        holder.actionButton.setBackgroundResource(R.drawable.btn_normal);
        holder.attachmentLayout.setVisibility(View.GONE);

        // School-guard rows get a details label, but setViewTeacherOnclink has no branch for this
        // type, so tapping the button does nothing.
        if (dto.getNoticeInfo().getNoticeType() == 3000) {//卫士
            holder.logo.setImageResource(R.drawable.icon_daka);
            holder.classification.setText("校园卫士");
            holder.actionButton.setText("查看详情");
        } else if (dto.getNoticeInfo().getNoticeType() == 1
                || dto.getNoticeInfo().getNoticeType() == 0) {//通知
            holder.logo.setImageResource(R.drawable.icon_notice);
            holder.classification.setText("作业通知");
            holder.actionButton.setText("查看详情");
            if (dto.getEditTime() != null) {
                holder.recompileText.setVisibility(View.VISIBLE);
                holder.recompileText.setText("于" + DateUtils.formatDateTime(dto.getEditTime()) + "重新编辑");
            }
            setNoticeImage(dto, holder, position);
        } else if (dto.getNoticeInfo().getNoticeType() == 1002) {//通知
            // For 1002 the button depends on who sent the notice. The sender gets a details
            // button, while other teachers receive it like a parent and can confirm it.
            holder.time.setText(DateUtils.formatDateTime(dto.getNoticeInfo().getSendTime()) + " 来自管理员");
            holder.logo.setImageResource(R.drawable.icon_notice);
            holder.classification.setText("作业通知");
            if (dto.getEditTime() != null) {
                holder.recompileText.setVisibility(View.VISIBLE);
                holder.recompileText.setText("于" + DateUtils.formatDateTime(dto.getEditTime()) + "重新编辑");
            }
            // Compares the row's user id with the sender id to decide whether this teacher sent
            // the notice.
            if (dto.getUserId() == dto.getSenderInfo().getId()) {
                holder.actionButton.setText("查看详情");
            } else {
                if (!dto.isConfirm()) {//未收到
                    holder.actionButton.setText("收到");
                } else {//已收到
                    holder.actionButton.setText("已收到");
                }
            }
            setNoticeImage(dto, holder, position);

        } else if (dto.getNoticeInfo().getNoticeType() == 2001) {//问卷
            // Teachers always get a details button for 2001 questionnaires; their results screen
            // is opened in setViewTeacherOnclink.
            holder.logo.setImageResource(R.drawable.icon_wenjuan);
            holder.classification.setText("调查问卷");
            holder.actionButton.setText("查看详情");
            holder.questionnaireMark.setVisibility(View.VISIBLE);
            holder.questionnaireMark.setImageResource(R.drawable.image_questionnaire_mark);
            holder.questionnaireTitle.setVisibility(View.VISIBLE);
            holder.questionnaireTitle.setText(dto.getNoticeInfo().getTitle());
        }  else if (dto.getNoticeInfo().getNoticeType() == 2002) {//系统推广
            // 2002 rows are labelled and marked like questionnaires and show the administrator as
            // sender. A non-sender can take part, just as with parent questionnaires.
            holder.time.setText(DateUtils.formatDateTime(dto.getNoticeInfo().getSendTime()) + " 来自管理员");
            holder.logo.setImageResource(R.drawable.icon_wenjuan);
            holder.classification.setText("调查问卷");
            holder.questionnaireMark.setVisibility(View.VISIBLE);
            holder.questionnaireMark.setImageResource(R.drawable.image_questionnaire_mark);
            holder.questionnaireTitle.setVisibility(View.VISIBLE);
            holder.questionnaireTitle.setText(dto.getNoticeInfo().getTitle());
            if (dto.getUserId() == dto.getSenderInfo().getId()) {
                holder.actionButton.setText("查看详情");
            } else {
                if (!dto.isConfirm()) {//未参加
                    holder.actionButton.setText("参加");
                } else {//已参加
                    holder.actionButton.setText("查看");
                }
            }
        }  else {//在线作业
            // Any type not matched above is shown as homework.
            holder.logo.setImageResource(R.drawable.icon_wenjuan);
            holder.classification.setText("在线作业");
            if (!dto.isConfirm()) {
                holder.actionButton.setText("开始做作业");
            } else {
                holder.actionButton.setText("查看作业");
            }
        }
        bindAttachment(holder, localDownInfo);
        setViewTeacherOnclink(holder, dto, position);


        //下载管理器绑定
        setAttachmentClick(holder, localDownInfo);

        if (localDownInfo != null) holder.downloadKey = localDownInfo.getChildId() + localDownInfo.getAttachmentUrl();
        else holder.downloadKey = "";
        holders.add(holder);
    }

    /**
     * The button action follows the type order of setTeacherViewData. Types with no branch here,
     * such as 3000 and homework, ignore button taps.
     */
    private void setViewTeacherOnclink(final ViewHolder holder, final QueryNoticeDto dto,final int position) {
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the full dto serialized to JSON by fastjson, plus
                // its id and list position.
                if (dto.getNoticeInfo().getNoticeType() == 1
                        || dto.getNoticeInfo().getNoticeType() == 0) {//通知
                    Intent intent = new Intent(context, BlackboardOfTeacherDetailActivity.class);
                    // 发送10分钟内允许编辑
                    if (System.currentTimeMillis() - dto.getNoticeInfo().getSendTime() < 600000L) {
                        // isEdit is true when less than 600000 ms (10 minutes) have passed since
                        // sendTime. For example, a notice sent 5 minutes ago gives 300000 <
                        // 600000, so editing is allowed; after 12 minutes, 720000 fails the test.
                        intent.putExtra("isEdit", true);
                    } else {
                        intent.putExtra("isEdit", false);
                    }
                    intent.putExtra("noticeId", dto.getNoticeInfo().getId());
                    intent.putExtra("position", position);
                    intent.putExtra("flag", "other");
                    intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(dto));
                    context.startActivity(intent);
                } else if (dto.getNoticeInfo().getNoticeType() == 1002) {//通知
                    // The sender gets the same detail screen and 10-minute edit rule as type 0/1.
                    // The return keeps the tap from also confirming the notice.
                    if (dto.getUserId() == dto.getSenderInfo().getId()) {
                        Intent intent = new Intent(context, BlackboardOfTeacherDetailActivity.class);
                        if (System.currentTimeMillis() - dto.getNoticeInfo().getSendTime() < 600000L) {
                            intent.putExtra("isEdit", true);
                        } else {
                            intent.putExtra("isEdit", false);
                        }
                        intent.putExtra("noticeId", dto.getNoticeInfo().getId());
                        intent.putExtra("position", position);
                        intent.putExtra("flag", "other");
                        intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(dto));
                        context.startActivity(intent);
                        return;
                    }
                    if (!dto.isConfirm()) {
                        confirmNotice(holder.actionButton, dto.getNoticeInfo().getId(), dto.getChildInfo().getId());
                    }
                } else if (dto.getNoticeInfo().getNoticeType() == 2001) {//问卷
                    // messageId and noticeId both carry the notice id.
                    Intent intent = new Intent(context, QuestionnaireResultForTeacherActivity.class);
                    intent.putExtra("messageId", dto.getNoticeInfo().getId());
                    intent.putExtra("noticeId", dto.getNoticeInfo().getId());
                    intent.putExtra("position", position);
                    intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(dto));
                    context.startActivity(intent);
                } else if (dto.getNoticeInfo().getNoticeType() == 2002) {//系统推广
                    // The sender sees the results screen. Anyone else goes through the same
                    // fetch-then-open path that parents use.
                    if (dto.getUserId() == dto.getSenderInfo().getId()) {
                        Intent intent = new Intent(context, QuestionnaireResultForTeacherActivity.class);
                        intent.putExtra("messageId", dto.getNoticeInfo().getId());
                        intent.putExtra("noticeId", dto.getNoticeInfo().getId());
                        intent.putExtra("position", position);
                        intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(dto));
                        context.startActivity(intent);
                        return;
                    }
                    getQuestionnaireInfoById(dto.getNoticeInfo().getId(), dto.isConfirm(), position,dto.getChildInfo().getId());
                }
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeInfoDto noticeInfoDto = getItem(position).getNoticeInfo();
                String content = noticeInfoDto.getContent();
                Intent intent = new Intent(context,DetailContentActivity.class);
                if (TextUtils.isEmpty(dto.getNoticeInfo().getTitle())) {
                    intent.putExtra("content", content);
                } else {
                    intent.putExtra("content", dto.getNoticeInfo().getTitle()+"\n"+content);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Marks a notice as received for one child. The button is disabled before the request so
     * repeated taps cannot send duplicates, and it is enabled again on any failure. childId must
     * be non-null, because it is unboxed when the request data is built.
     */
    private void confirmNotice(final TextView okTextView, final String noticeId, final Long childId) {
        okTextView.setClickable(false);
        final HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("noticeId", noticeId);
        data.put("childId", childId.longValue());
        requestT.setData(data);
        String token = AppPreferences.getInstance().getLoginToken();
        // The login token and the backend endpoint come from shared singletons, so the call uses
        // whichever user is logged in when the tap happens.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().confirmNotice(token, requestT, new Callback<ResponseT<Map<String, Object>>>() {
            @Override
            public void success(ResponseT<Map<String, Object>> responseT, Response response) {
                handleNoticeResponse(responseT, response);
            }

            public void handleNoticeResponse(ResponseT<Map<String, Object>> result, Response response) {
                // Only the return code "0000000" counts as success. A non-null result must carry a
                // non-null return code, since equals is called on it.
                if (result != null && result.getRtnCode().equals("0000000")) {
                    okTextView.setText("已收到");
                    okTextView.setBackgroundResource(R.drawable.btn_unnormal);
                    // Matches on both notice id and child id, so a notice sent to two children is
                    // marked received only for the child tapped. For example, confirming notice N
                    // for child 1 leaves child 2's row showing "收到".
                    for (QueryNoticeDto n : notices) {
                        if (noticeId.equals(n.getNoticeInfo().getId()) && childId.equals(n.getChildInfo().getId())) {
                            n.setConfirm(true);
                        }
                    }
                    // Redraws every row, so other rows for the same notice and child pick up the
                    // confirmed state through their binders.
                    notifyDataSetChanged();
                } else {
                    okTextView.setClickable(true);
                    // Shows the server's message when there is a result, and a fixed text
                    // otherwise.
                    ToastUtils.showToast(context, result != null ? result.getMsg() : "提交\"收到\"失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                okTextView.setClickable(true);
                ToastUtils.showToast(context, "提交\"收到\"失败");
            }
        });
    }

    /**
     * context must be an Activity, because it is cast to one to show the loading dialog. The
     * dialog is dismissed in both callbacks. A failed request, an unsuccessful return code or an
     * empty payload just closes the dialog, with no message.
     */
    private void getQuestionnaireInfoById(String noticeId, final boolean confirm, final int position ,final Long childId) {
        // 根据ID查询问卷
        UiHelper.setDialogShow("问卷信息获取中……", (Activity) context);
        String token = AppPreferences.getInstance().getLoginToken();
        final HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("noticeId", noticeId);
        requestT.setData(data);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().getQuestionnaireResult(token, requestT, new Callback<ResponseT<QuestionnaireResultDto>>() {
            @Override
            public void success(ResponseT<QuestionnaireResultDto> responseT, Response response) {
                handleQuestionnaireResponse(responseT, response);
            }

            public void handleQuestionnaireResponse(ResponseT<QuestionnaireResultDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // Opens the questionnaire only when the return code check passes and both the
                // result and its questionnaire object are present.
                if (result != null && "0000000".endsWith(result.getRtnCode())) {
                    QuestionnaireResultDto questionnaireResultDto = result.getBizData();
                    if (questionnaireResultDto != null) {
                        QuestionnaireInfoDto questionnaireInfoDto = questionnaireResultDto.getQuestionnaireDto();
                        if (questionnaireInfoDto != null) {
                            openQuestionnaire(questionnaireInfoDto, confirm, position,childId);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
            }
        });
    }

    /**
     * Picks the screen from three inputs: whether this child already took part, the
     * questionnaire's status, and whether it is public. If not yet taken part, status 1 opens the
     * answer screen and any other status opens the closed page. If already taken part, isPublic 1
     * opens the results and any other value opens the private page. The notice id comes from the
     * fetched questionnaire rather than from the row.
     */
    protected void openQuestionnaire(QuestionnaireInfoDto dto, boolean isconfirm, int position, Long childId) {
        String noticeId = dto.getNoticeId();
        int types = dto.getStatus();
        int isPublic = dto.getIsPublic();
        if (!isconfirm) {
            if (types == 1) {
                Intent intent = new Intent(context, DoQuestionnaireActivity.class);
                intent.putExtra("noticeId", noticeId);
                intent.putExtra("position", position);
                // submitId and confirmId both carry the child id as text.
                intent.putExtra("submitId", ""+childId);
                intent.putExtra("confirmId",""+childId);
                ((Activity) context).startActivity(intent);
            }
            else {
                Intent intent = new Intent(context, ClosedOrPrivateActivity.class);
                intent.putExtra("flag", "closed");
                context.startActivity(intent);
            }
        }
        else {
            if (isPublic == 1) {
                Intent intent = new Intent(context, QuestionnaireResultForParentActivity.class);
                intent.putExtra("noticeId", noticeId);
                Bundle bundle = new Bundle();
                // The whole questionnaire object goes into the bundle as a Serializable, so the
                // results screen does not have to fetch it again.
                bundle.putSerializable("questionnaireInfo", dto);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            else {
                Intent intent = new Intent(context, ClosedOrPrivateActivity.class);
                intent.putExtra("flag", "private");
                context.startActivity(intent);
            }
        }
    }

    /**
     * With no pictures it returns at once and both image containers stay hidden from the caller's
     * reset. One to four pictures use a fixed layout; five or more use a grid. The pics list must
     * be an ArrayList, because the grid path casts it to one.
     */
    private void setNoticeImage(final QueryNoticeDto dto, final ViewHolder holder, final int position) {
        List<String> photoList = dto.getNoticeInfo().getPics();
        if (photoList == null||photoList.size()==0 ) {
            return;
        }
        if (photoList.size() > 0 && photoList.size() <= 4 ) {
            showImages(holder.photoLayout, photoList);
            holder.photoGrid.setVisibility(View.GONE);
            holder.photoLayout.setVisibility(View.VISIBLE);
        } else if (photoList != null && photoList.size() > 4) {
            holder.photoGrid.setVisibility(View.VISIBLE);
            holder.photoLayout.setVisibility(View.GONE);
            bindImageGrid(holder.photoGrid, (ArrayList<String>) photoList);
        }
    }

    /**
     * Each call inflates a fresh layout sized to the picture count. removeAllViews comes before
     * addView so a recycled FrameLayout holds only this row's pictures. Counts outside 1 to 4 add
     * nothing, but setNoticeImage only calls this for 1 to 4.
     */
    private void showImages(FrameLayout photoLayout, List<String> photoList) {
        switch (photoList.size()) {
            case 1:
                View layout1 = inflater.inflate(R.layout.layout_gridview_notice_image_item1, null);
                ImageView iv_photo1 = (ImageView) layout1.findViewById(R.id.iv_photo1);
                String imageUrl_1 = photoList.get(0);
                // An empty URL or the literal text "null" shows the default image instead of being
                // loaded.
                if (TextUtils.isEmpty(imageUrl_1) || "null".equals(imageUrl_1)) {
                    iv_photo1.setImageResource(R.drawable.default_image);
                } else {
                    // The suffix "!200" is added to the stored URL before it is passed to the
                    // image loader.
                    imageLoader.displayImage(imageUrl_1 + "!200", iv_photo1, displayOptions);
                }
                setPhotoClickListener(iv_photo1, photoList, 0);
                photoLayout.removeAllViews();
                photoLayout.addView(layout1);
                break;
            case 2:
                View layout2 = inflater.inflate(R.layout.layout_gridview_notice_image_item2, null);
                ImageView iv_photo21 = (ImageView) layout2.findViewById(R.id.iv_photo21);
                ImageView iv_photo22 = (ImageView) layout2.findViewById(R.id.iv_photo22);
                String imageUrl_21 = photoList.get(0);
                String imageUrl_22 = photoList.get(1);
                if (TextUtils.isEmpty(imageUrl_21) || "null".equals(imageUrl_21)) {
                    iv_photo21.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_21 + "!200", iv_photo21, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_22) || "null".equals(imageUrl_22)) {
                    iv_photo22.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_22 + "!200", iv_photo22, displayOptions);
                }
                setPhotoClickListener(iv_photo21, photoList, 0);
                setPhotoClickListener(iv_photo22, photoList, 1);

                photoLayout.removeAllViews();
                photoLayout.addView(layout2);
                break;
            case 3:
                View layout3 = inflater.inflate(R.layout.layout_gridview_notice_image_item3, null);
                ImageView iv_photo31 = (ImageView) layout3.findViewById(R.id.iv_photo31);
                ImageView iv_photo32 = (ImageView) layout3.findViewById(R.id.iv_photo32);
                ImageView iv_photo33 = (ImageView) layout3.findViewById(R.id.iv_photo33);

                String imageUrl_31 = photoList.get(0);
                String imageUrl_32 = photoList.get(1);
                String imageUrl_33 = photoList.get(2);
                if (TextUtils.isEmpty(imageUrl_31) || "null".equals(imageUrl_31)) {
                    iv_photo31.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_31 + "!200", iv_photo31, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_32) || "null".equals(imageUrl_32)) {
                    iv_photo32.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_32 + "!200", iv_photo32, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_33) || "null".equals(imageUrl_33)) {
                    iv_photo33.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_33 + "!200", iv_photo33, displayOptions);
                }
                setPhotoClickListener(iv_photo31, photoList, 0);
                setPhotoClickListener(iv_photo32, photoList, 1);
                setPhotoClickListener(iv_photo33, photoList, 2);

                photoLayout.removeAllViews();
                photoLayout.addView(layout3);
                break;
            case 4:
                View layout4 = inflater.inflate(R.layout.layout_gridview_notice_image_item4, null);
                ImageView iv_photo41 = (ImageView) layout4.findViewById(R.id.iv_photo41);
                ImageView iv_photo42 = (ImageView) layout4.findViewById(R.id.iv_photo42);
                ImageView iv_photo43 = (ImageView) layout4.findViewById(R.id.iv_photo43);
                ImageView iv_photo44 = (ImageView) layout4.findViewById(R.id.iv_photo44);
                String imageUrl_41 = photoList.get(0);
                String imageUrl_42 = photoList.get(1);
                String imageUrl_43 = photoList.get(2);
                String imageUrl_44 = photoList.get(3);
                if (TextUtils.isEmpty(imageUrl_41) || "null".equals(imageUrl_41)) {
                    iv_photo41.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_41 + "!200", iv_photo41, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_42) || "null".equals(imageUrl_42)) {
                    iv_photo42.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_42 + "!200", iv_photo42, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_43) || "null".equals(imageUrl_43)) {
                    iv_photo43.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_43 + "!200", iv_photo43, displayOptions);
                }
                if (TextUtils.isEmpty(imageUrl_44) || "null".equals(imageUrl_44)) {
                    iv_photo44.setImageResource(R.drawable.default_image);
                } else {
                    imageLoader.displayImage(imageUrl_44 + "!200", iv_photo44, displayOptions);
                }
                setPhotoClickListener(iv_photo41, photoList, 0);
                setPhotoClickListener(iv_photo42, photoList, 1);
                setPhotoClickListener(iv_photo43, photoList, 2);
                setPhotoClickListener(iv_photo44, photoList, 3);

                photoLayout.removeAllViews();
                photoLayout.addView(layout4);
                break;
            default:
                break;
        }
        photoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each picture opens the preview with the whole list and its own index, so the preview can
     * page through every picture of the notice. The list must be an ArrayList, because it is cast
     * to one for the extra.
     */
    private void setPhotoClickListener(ImageView iv_photo, final List<String> photoList, final int position) {
        iv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MultiImagePreviewActivity.class);
                intent.putExtra("from", 102);
                intent.putStringArrayListExtra("image_file_path_list", (ArrayList<String>) photoList);
                intent.putExtra("current_image_position", position);
                context.startActivity(intent);
            }
        });
    }

    private void bindImageGrid(GridView gridView, ArrayList<String> photos) {
        // Each grid row gets its own image adapter holding that row's photos.
        imageAdapter = new BlackboardImageAdapter(context, photos);
        // A new adapter is set on every bind, so a recycled grid never keeps the previous row's
        // pictures.
        gridView.setAdapter(imageAdapter);
    }


    /**
     * Looks up every child view once per inflated row so later binds do not search the tree again.
     * downloadKey starts empty, so until a binder sets it, progress messages do not match this
     * holder.
     */
    static class ViewHolder {
        ImageView logo;
        TextView classification;
        TextView childName;
        TextView time;
        TextView content;
        TextView actionButton;
        ImageView todayTips;
        TextView recompileText;
        CustomGridView photoGrid;
        FrameLayout photoLayout;
        TextView questionnaireTitle;
        ImageView questionnaireMark;

        //附件相关控件
        LinearLayout attachmentLayout;      //附件的布局
        ImageView resourceIcon;         //文件资源所对应的图标
        TextView resourceName;          //文件资源的名称
        TextView downloadType;          //文件下载的类型
        ProgressBar downloadProgress;
        //下载key
        String  downloadKey;


        public ViewHolder(View convertView) {
            this.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            this.classification = (TextView) convertView.findViewById(R.id.tv_classification);
            this.childName = (TextView) convertView.findViewById(R.id.tv_child_name);
            this.time = (TextView) convertView.findViewById(R.id.tv_time);
            this.content = (TextView) convertView.findViewById(R.id.tv_questionnaire_content);
            this.actionButton = (TextView) convertView.findViewById(R.id.tv_work_btn_start);
            this.todayTips = (ImageView) convertView.findViewById(R.id.iv_black_item_today_tips);
            this.recompileText = (TextView) convertView.findViewById(R.id.tv_recompile);
            this.photoGrid = (CustomGridView) convertView.findViewById(R.id.grid_notice_content_photo);
            this.photoLayout = (FrameLayout) convertView.findViewById(R.id.fl_notice_content_photo);
            this.questionnaireTitle = (TextView) convertView.findViewById(R.id.tv_questionnaire_title);
            this.questionnaireMark = (ImageView) convertView.findViewById(R.id.iv_questionnaire_mark);
            this.attachmentLayout = (LinearLayout) convertView.findViewById(R.id.ll_attachment);
            // The four attachment views are searched inside attachmentLayout, so the item layout
            // must keep them as its descendants.
            this.resourceIcon = (ImageView) attachmentLayout.findViewById(R.id.image_resource);
            this.resourceName = (TextView) attachmentLayout.findViewById(R.id.resource_name);
            this.downloadType = (TextView) attachmentLayout.findViewById(R.id.download_type);
            this.downloadProgress = (ProgressBar) attachmentLayout.findViewById(R.id.download_progress);
            this.downloadKey = "";
        }
    }

    /**
     * Returns null when the notice has no attachment. Otherwise it returns the stored record whose
     * URL and child id both match, or a new unsaved record built from the notice's attachment
     * fields. A new record is only saved when startDownload runs.
     */
    private LocalDownInfo findOrCreateDownInfo(long childId, NoticeInfoDto noticeInfoDto) {
        LocalDownInfo localDownInfo = null;
        List<LocalDownInfo> localDownInfos = DownLoadLocalManager.getInstance().getAllResourceList();
        // The attachment URL must be non-null, because equals is called on it in the loop.
        if (noticeInfoDto.getAttachment() != null) {
            if (localDownInfos == null || localDownInfos.size() <= 0) {
                localDownInfo = new LocalDownInfo();
                localDownInfo.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
                localDownInfo.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
                localDownInfo.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
                localDownInfo.setEndPos(noticeInfoDto.getAttachment().getEndPos());
                localDownInfo.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
                localDownInfo.setStartPos(noticeInfoDto.getAttachment().getStartPos());
                localDownInfo.setChildId(childId);
            } else {
                // A mismatch creates the fallback record once, and a later match replaces it and
                // stops the loop. For example, with stored records [A for child 2, B for child 5]
                // and a row for B and child 5: index 0 builds a new record, then index 1 returns
                // the stored B.
                for (int i = 0; i < localDownInfos.size(); i++) {
                    if (noticeInfoDto.getAttachment().getAttachmentUrl().equals(localDownInfos.get(i).getAttachmentUrl()) && childId == localDownInfos.get(i).getChildId()) {
                        localDownInfo = localDownInfos.get(i);
                        break;
                    } else {
                        if (localDownInfo == null) {
                            localDownInfo = new LocalDownInfo();
                            localDownInfo.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
                            localDownInfo.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
                            localDownInfo.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
                            localDownInfo.setEndPos(noticeInfoDto.getAttachment().getEndPos());
                            localDownInfo.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
                            localDownInfo.setStartPos(noticeInfoDto.getAttachment().getStartPos());
                            localDownInfo.setChildId(childId);
                        }
                    }
                }
            }
        }
        return localDownInfo;
    }


    //**********************************************************************************************//
    //***********************************************下载管理************************************************//
    //**********************************************************************************************//

    /*
     * 绑定下载数据
     *
     * @param holder
     * @param item
     */
    private void bindAttachment(ViewHolder holder, LocalDownInfo item) {
        // Draws the attachment area from a download record: the icon by file extension, then the
        // name, progress bar and action label. A null record hides the whole area, which is also
        // what refreshAttachment gets when no stored record exists.
        if (item != null) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            // Extensions are compared with lowercase literals. Any other value, including one that
            // differs only in case, gets the unknown icon.
            String fileExtension = FileUtil.getFileExtension(item.getAttachmentUrl());

            if ("doc".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.doc);
            } else if ("docx".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.doc);
            } else if ("mp3".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.mp3);
            } else if ("mp4".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.mp4);
            } else if ("txt".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.txt);
            } else if ("pdf".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.pdf);
            } else if ("ppt".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.ppt);
            } else if ("xls".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.excel);
            } else if ("xlsx".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.excel);
            } else if ("pptx".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.ppt);
            } else if ("jpg".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.jpg);
            } else if ("jpeg".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.jpg);
            } else if ("png".equals(fileExtension)) {
                holder.resourceIcon.setBackgroundResource(R.drawable.jpg);
            } else {
                holder.resourceIcon.setBackgroundResource(R.drawable.unknown);
            }
            holder.resourceName.setText(item.getAttachmentName());

            // The fraction is progressSize divided by endPos as a float. For example, 512 of 2048
            // gives 0.25, which the bar shows as 25. When both are 0 the result is NaN, and
            // Float.compare treats NaN as equal to itself, so a not-yet-downloaded record resets
            // to 0 and hides the bar.
            float f = (float) item.getProgressSize() / item.getEndPos();
            if(Float.compare(f, Float.NaN) == 0&&item.getDownLoadStatus()==0){
                f = 0;
                holder.downloadProgress.setVisibility(View.GONE);
            } else if(item.getDownLoadStatus()==3){
                // A finished download (status 3) hides the bar; every status except not-downloaded
                // shows it.
                holder.downloadProgress.setVisibility(View.GONE);
            }  else {
                holder.downloadProgress.setVisibility(View.VISIBLE);
            }
            // In Java, casting NaN to int gives 0, so a NaN fraction with a non-zero status still
            // sets the bar to 0.
            holder.downloadProgress.setProgress((int) (f * 100));

            // These labels double as the state that setAttachmentClick reads back. A label changed
            // here must also be changed in the click handler's comparisons.
            switch (item.getDownLoadStatus()) {
                case 0://未下载
                    holder.downloadType.setText("下载");
                    break;
                case 1://下载中
                    holder.downloadType.setText("暂停");
                    break;
                case 2://已暂停
                    holder.downloadType.setText("继续");
                    break;
                case 3://已完成
                    holder.downloadType.setText("打开");
                    break;
            }
        }else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 附件点击：按当前状态下载、暂停、继续或打开
     */
    private void setAttachmentClick(final ViewHolder holder, final LocalDownInfo localDownInfo) {
        // The action depends on the label text: "下载" (download) asks for confirmation, "暂停"
        // (pause) pauses, "继续" (resume) resumes and "打开" (open) opens the local file. Any
        // exception in the handler, including one from a null record, is printed and ignored.
        holder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // trim means surrounding whitespace in the label does not affect the
                    // comparisons below.
                    String downLoadType = holder.downloadType.getText().toString().trim();
                    // One downloader is kept per childId + url. It is created on first click, or
                    // anew when a download starts with no live downloader, and otherwise reused,
                    // so pause and resume reach the same instance.
                    FileDownloader fileDownloader = downloaders.get(localDownInfo.getChildId() + localDownInfo.getAttachmentUrl());
                    if (fileDownloader == null || ("下载".equals(downLoadType) && !fileDownloader.isAlive())) {
                        fileDownloader = new FileDownloader(context, NoticeAdpater.this, localDownInfo.getAttachmentUrl(), localDownInfo.getChildId(), messageHandler);
                        downloaders.put(localDownInfo.getChildId() + localDownInfo.getAttachmentUrl(), fileDownloader);
                    }
                    if ("下载".equals(downLoadType)) {
                        // With no network the handler stops before the confirmation dialog, so no
                        // record is saved and the label stays on download.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "下载失败，请检查网络后重试!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String fileExtension = FileUtil.getFileExtension(localDownInfo.getAttachmentUrl());
                        // The allowed extensions are the same set that bindAttachment gives
                        // specific icons. Anything else gets a toast saying to download it on a
                        // computer.
                        if (fileExtension.equals("ppt") || fileExtension.equals("pptx")
                                || fileExtension.equals("txt") || fileExtension.equals("doc") || fileExtension.equals("docx")
                                || fileExtension.equals("pdf")
                                || fileExtension.equals("xls") || fileExtension.equals("xlsx")
                                || fileExtension.equals("jpg") || fileExtension.equals("jpeg")
                                || fileExtension.equals("png")
                                || fileExtension.equals("mp3")
                                || fileExtension.equals("mp4")) {

                            showDownloadConfirm(fileDownloader, holder, localDownInfo);
                        } else {
                            Toast.makeText(context, "该文件不支持在手机端查看,请您到电脑端下载查看。", Toast.LENGTH_SHORT).show();
                        }


                    } else if ("暂停".equals(downLoadType)) {

                        // The label changes before the pause call, so the next tap is treated as
                        // resume even if pause does nothing because the downloader is not running.
                        holder.downloadType.setText("继续");
                        pauseDownload(fileDownloader);
                    } else if ("继续".equals(downLoadType)) {
                        // Resuming checks the network the same way; with no network the label
                        // stays on resume and nothing starts.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "下载失败，请检查网络后重试!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        holder.downloadType.setText("暂停");
                        resumeDownload(localDownInfo, holder, fileDownloader);
                    } else if ("打开".equals(downLoadType)) {
                        String attachmentUrl = localDownInfo.getAttachmentUrl();
                        long childId = localDownInfo.getChildId();
                        // The local path is the app download directory, then the child id, then
                        // the part of the URL after the last "/". For example, child 12 and URL
                        // "files/a.pdf" give dir + "12a.pdf". The opener expects the file at
                        // exactly this path.
                        String filerLocalPath = MyApplication.getInstance().getAppDownloadDir()
                                + childId + attachmentUrl.substring(attachmentUrl.lastIndexOf("/") + 1, attachmentUrl.length());
                        File f = new File(filerLocalPath);
                        if (f.exists()) {
                            FileUtil.openFileWithApp(context, filerLocalPath);
                        } else {
                            Toast.makeText(context, "该文件已经被删除，请重新下载", Toast.LENGTH_SHORT).show();
                            // If the file is gone, the stored record is deleted and the list
                            // redrawn. The next bind then rebuilds the record from the notice's
                            // attachment fields.
                            DownLoadLocalManager.getInstance().deleteDownLoadInfo(attachmentUrl, childId);
                            NoticeAdpater.this.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Saving and starting happen only after the positive button is pressed. Cancel just closes the
     * dialog and leaves the label on download.
     */
    private void showDownloadConfirm(final FileDownloader fileDownloader, final ViewHolder holder, final LocalDownInfo localDownInfo) {
        dialog = new CustomDialog.Builder(context)
                .setMessage("您确定下载该附件吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        NoticeAdpater.dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The bar and the pause label are set before the download starts, so the
                        // row shows progress at once rather than waiting for the first handler
                        // message.
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadType.setText("暂停");
                        startDownload(localDownInfo, holder, fileDownloader);
                        NoticeAdpater.dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /*
     * 开始下载
     */
    public void startDownload(LocalDownInfo updateInfo, ViewHolder holdert, FileDownloader fileDownloader) {
        // Sets status 1 (downloading), saves the record, then reads it back and starts the
        // downloader only if the stored copy has status 1. Any exception is printed and ignored,
        // so a failed save leaves the row showing pause with nothing running.
        try {
            updateInfo.setDownLoadStatus(1);
            //入库
            DownLoadLocalManager.getInstance().saveDownLoadInfo(updateInfo);

            LocalDownInfo storedInfo = DownLoadLocalManager.getInstance().getDownLoadInfo(updateInfo.getAttachmentUrl(), updateInfo.getChildId());
            if (storedInfo != null && storedInfo.getDownLoadStatus() == 1) {
                // start is only called when isAlive reports false, so a second confirmation while
                // the downloader is running does not start it again.
                if (!fileDownloader.isAlive()) {
                    fileDownloader.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 继续下载
     */
    public void resumeDownload(LocalDownInfo updateInfo, ViewHolder holdert, FileDownloader fileDownloader) {
        // Calls resume on the old downloader, then puts a new one for the same child and URL into
        // downloaders and starts it. Later pause and open taps reach the new instance through the
        // shared key.
        fileDownloader.resume();
        FileDownloader fileDownloaderNew = new FileDownloader(context, this, updateInfo.getAttachmentUrl(), updateInfo.getChildId(), messageHandler);
        downloaders.put(updateInfo.getChildId() + updateInfo.getAttachmentUrl(), fileDownloaderNew);
        fileDownloaderNew.start();
    }

    /*
     * 暂停下载
     */
    public void pauseDownload(FileDownloader fileDownloader) {
        // Pausing only reaches a running downloader; for one that has not started or has finished,
        // the call does nothing.
        if (fileDownloader.isAlive()) {
            fileDownloader.pause();
        }
    }

    /**
     * Handles progress messages. It finds the first holder whose downloadKey equals childId
     * followed by the URL, which is the same key built in the binders. If no row is bound to that
     * download it returns without touching any view.
     */
    private void refreshAttachment(String url, long childId) {
        ViewHolder holder =  null;
        for(ViewHolder h: holders){
            if(!TextUtils.isEmpty(h.downloadKey)&&h.downloadKey.equals(childId + url)) {
                holder = h;
                break;
            }
        }
        if(holder==null)return;
        // The stored record is read again on every message, so the row shows whatever the
        // downloader last saved rather than the record captured at bind time.
        LocalDownInfo item = DownLoadLocalManager.getInstance().getDownLoadInfo(url, childId);
        // A finished record shows a toast naming the file each time a message arrives for it.
        if(item!=null&&item.getDownLoadStatus()==3){
            Toast.makeText(context, item.getAttachmentName()+"已下载完成！", Toast.LENGTH_SHORT).show();
        }

        // If the stored record is null, bindAttachment hides this row's attachment area.
        bindAttachment(holder, item);
    }

}
