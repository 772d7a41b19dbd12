/*
 * Feeds a teacher's notice board list. Each QueryNoticeDto becomes one of two rows: an activity
 * banner, for a type-2 notice in the first position, or a homework-style card showing
 * sender-dependent text, photos, receiver avatars, a receipt button and an attachment row. getView
 * picks or recycles a holder and then hands it to bindNoticeViews, which delegates photos, avatars
 * and attachments to helper methods. Attachment taps go through MyCheckLis, which caches
 * FileDownloader instances in the downloaders map by child id plus URL; progress messages return
 * through downloadHandler, which finds the matching holder in workHolders and rebinds its
 * attachment row. The fields showMark, isOnlineWork and pictureUrls are per-row scratch state that
 * each getView call resets or overwrites.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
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
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.HorizontalListView;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.InnerLinkWebUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserProfile;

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
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import cn.torsalio.jx.protocol.notice.SenderInfoDto;

import retrofit.RetrofitError;

@SuppressLint("ResourceAsColor")
public class BlackboardTeacherAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list; may be null, in which case getCount reports 0 and getItem returns null.
     * setData either replaces this reference or appends to the list it points at, and getData
     * returns the same reference, which confirmReceive serializes after a receipt.
     */
    private List<QueryNoticeDto> notices;
    private ImageLoader imageLoader;
    private DisplayImageOptions headerImageOptions;
    private DisplayImageOptions photoImageOptions;
    private LayoutInflater inflater;
    BlackboardImageAdapter imageAdapter;
    BlackboardHeaderIconAdapter headerIconAdapter;
    /**
     * The account id is turned into a string once, at construction, and used as the storage key
     * when the list is saved after a confirmed receipt, so a later change of account is not seen
     * by this adapter instance.
     */
    private String accountIdText;
    /**
     * View-type codes returned by getItemViewType. Exam and questionnaire rows share the homework
     * layout and holder, so only typeActivity versus the rest decides which layout is inflated.
     */
    private final int typeActivity = 0;
    private final int typeHomeWork = 1;
    private final int typeQuestionnaire = 2;
    private final int typeExam = 3;
    private final int typeOther = 4;
    /**
     * Set by the exam and questionnaire cases in getView, passed into bindNoticeViews, then
     * cleared at the end of getView. It must be false again before the next row is bound, or a
     * plain homework row would show the mark icon.
     */
    private boolean showMark = false;
    // 当前项是否为在线作业（通知类型3100）
    private boolean isOnlineWork = false;

    public BlackboardTeacherAdapter(Context context, List<QueryNoticeDto> notices) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        accountIdText = "" + AppPreferences.getInstance().getAccountId();
        headerImageOptions = ImageLoaderUtil.createOptions(R.drawable.default_header_icon, 500);
        // Photo options reset the reused ImageView before loading, so a recycled row doesn't keep
        // showing the previous notice's picture. Placeholder drawables cover loading, empty URIs
        // and failures. Images are cached in memory and on disk and decoded as RGB_565, which uses
        // two bytes per pixel instead of four.
        photoImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.fail_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        inflater = LayoutInflater.from(this.context);
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public QueryNoticeDto getItem(int i) {
        return notices == null ? null : notices.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position can be an activity row: a type-2 notice at position 0 gives
        // typeActivity, while type 2 anywhere else falls through to typeHomeWork. Codes 2001 and
        // 2002 give the questionnaire and exam types; every other code, for example 1, 3 or 3100,
        // gives typeHomeWork.
        NoticeInfoDto notice = notices.get(position).getNoticeInfo();
        if (position == 0 && notice.getNoticeType() == 2) {
            return typeActivity;
        } else if (notice.getNoticeType() == 2001)
            return typeQuestionnaire;
        else if (notice.getNoticeType() == 2002)
            return typeExam;
        return typeHomeWork;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolderActivity holderActivity;
        ViewHolderHomeWork holderHomeWork;
        int type;
        // isOnlineWork is a field shared by all rows, so it is cleared here before a type-3100
        // notice may set it for this row.
        isOnlineWork = false;

        QueryNoticeDto queryNoticeDto = notices.get(postion);

        //=== 获取查询的数据信息
        long childId = queryNoticeDto.getChildInfo() == null ? 0 : queryNoticeDto
                .getChildInfo().getId();
        NoticeInfoDto noticeInfoDto = queryNoticeDto.getNoticeInfo();
        // Reads the download manager's stored records on every bind, so an attachment's label and
        // progress reflect what the manager held when the row was drawn.
        LocalDownInfo downInfo = findOrCreateDownInfo(childId, noticeInfoDto);
        SenderInfoDto senderInfoDto = queryNoticeDto.getSenderInfo();
        List<ReceiverInfoDto> receiverInfoDtos = queryNoticeDto.getReceiverInfo();
        type = getItemViewType(postion);
        if(noticeInfoDto.getNoticeType()==3100)
            isOnlineWork=true;

        //=== 获取视图与holder
        if (convertView != null) {
            // A recycled view is kept only if its holder class matches the wanted type.
            // Questionnaire and exam rows also carry a ViewHolderHomeWork tag and share the
            // homework layout, so they reuse a recycled homework view like any homework row.
            Object tag = convertView.getTag();
            if (tag != null) {
                int viewType = -1;
                if (tag instanceof ViewHolderActivity) {
                    viewType = typeActivity;
                } else if (tag instanceof ViewHolderHomeWork) {
                    viewType = typeHomeWork;
                }
                // 判断缓存的view与当前要获取的类型是否一致
                if (viewType != (type == typeActivity ? typeActivity : typeHomeWork)) convertView = null;
            }
        }
        if (convertView == null) {
            holderActivity = null;
            holderHomeWork = null;
            switch (type) {
                case typeActivity:
                    convertView = inflater.inflate(
                            R.layout.layout_blackboard_teacher_item_activity, null);
                    holderActivity = new ViewHolderActivity();
                    holderActivity.container = (LinearLayout) convertView
                            .findViewById(R.id.linearlayout_activity);
                    holderActivity.contentText = (TextView) convertView
                            .findViewById(R.id.activity_content);
                    convertView.setTag(holderActivity);
                    break;
                case typeExam:
                // Exam and questionnaire set showMark and then fall through (no break) into the
                // homework case. They therefore inflate the same layout with the mark icon shown
                // and its divider hidden.
                case typeQuestionnaire:
                    showMark = true;
                case typeHomeWork:
                    convertView = inflater.inflate(
                            R.layout.layout_blackboard_teacher_item, null);
                    holderHomeWork = new ViewHolderHomeWork();
                    holderHomeWork.markIcon = (ImageView) convertView.findViewById(R.id.iv_questionnaire_mark);
                    holderHomeWork.dividerView = convertView.findViewById(R.id.view_for_iv_questionnaire_mark);
                    if (showMark) {
                        holderHomeWork.markIcon.setVisibility(View.VISIBLE);
                        holderHomeWork.dividerView.setVisibility(View.GONE);
                    }
                    holderHomeWork.noticeTypeText = (TextView) convertView.findViewById(R.id.tv_noticeType);
                    holderHomeWork.courseText = (TextView) convertView.findViewById(R.id.tv_black_course);
                    holderHomeWork.classText = (TextView) convertView.findViewById(R.id.tv_black_class);
                    holderHomeWork.todayIcon = (ImageView) convertView
                            .findViewById(R.id.iv_black_item_today_tips);
                    holderHomeWork.headerIcon = (ImageView) convertView
                            .findViewById(R.id.riv_black_item_header);
                    holderHomeWork.timeText = (TextView) convertView
                            .findViewById(R.id.tv_notice_time_tip);
                    holderHomeWork.titleText = (TextView) convertView
                            .findViewById(R.id.tv_notice_title);
                    holderHomeWork.editText = (TextView) convertView.findViewById(R.id.tv_is_edit);
                    holderHomeWork.photoGrid = (CustomGridView) convertView
                            .findViewById(R.id.grid_notice_content_photo);
                    holderHomeWork.photoLayout = (FrameLayout) convertView
                            .findViewById(R.id.fl_notice_content_photo);
                    holderHomeWork.headerList = (HorizontalListView) convertView
                            .findViewById(R.id.horizontallistview_headerIcon);
                    holderHomeWork.attachmentLayout = (LinearLayout) convertView
                            .findViewById(R.id.linearlayout_attachment);
                    holderHomeWork.attachmentIcon = (ImageView) convertView
                            .findViewById(R.id.image_resource);
                    holderHomeWork.attachmentName = (TextView) convertView
                            .findViewById(R.id.resource_name);
                    holderHomeWork.downloadType = (TextView) convertView.findViewById(R.id.download_type);
                    holderHomeWork.downloadProgress = (ProgressBar) convertView
                            .findViewById(R.id.download_progress);

                    holderHomeWork.receiveLayout = (FrameLayout) convertView
                            .findViewById(R.id.fl_doreceiver);
                    holderHomeWork.receiveText = (TextView) convertView
                            .findViewById(R.id.tv_do_receive);
                    holderHomeWork.detailText = (TextView) convertView
                            .findViewById(R.id.iv_go_detail);
                    holderHomeWork.receiveProgress = (ProgressBar) convertView
                            .findViewById(R.id.progressBar);

                    holderHomeWork.bottomLayout = (RelativeLayout) convertView
                            .findViewById(R.id.black_relativeLayout);
                    holderHomeWork.contentText = (TextView) convertView.findViewById(R.id.tv_notice_content);

                    //作业内容
                    holderHomeWork.workContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_work_content);
                    //尾部（非作业）
                    holderHomeWork.footerLayout = (LinearLayout) convertView.findViewById(R.id.ll_footer_not_work);

                    holderHomeWork.workDescText = (TextView) convertView.findViewById(R.id.tv_work_desc);
                    holderHomeWork.finishedText = (TextView) convertView.findViewById(R.id.tv_finished_number);
                    holderHomeWork.unfinishedText = (TextView) convertView.findViewById(R.id.tv_unfinished_number);
                    holderHomeWork.questionText = (TextView) convertView.findViewById(R.id.tv_question_number);

                    holderHomeWork.typeText = (TextView) convertView.findViewById(R.id.tvNoticeType);

                    // Header icon and labels depend on the notice code. Codes 0, 1, 1001 and 1002
                    // share the homework-notice set, while 3100, 2001 and 3 each get their own.
                    // Any other code leaves the freshly inflated layout's defaults.
                    if (noticeInfoDto.getNoticeType() == 1 || noticeInfoDto.getNoticeType() == 0) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
                        holderHomeWork.noticeTypeText.setText("作业通知");
                        holderHomeWork.typeText.setHint("通知");
                    } else if (noticeInfoDto.getNoticeType() == 3100) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytx);
                        holderHomeWork.noticeTypeText.setText("作业提醒");
                        holderHomeWork.typeText.setHint("在线作业");
                    }
                    else if (noticeInfoDto.getNoticeType() == 2001) {

                        holderHomeWork.headerIcon.setImageResource(R.drawable.wjtx);
                        holderHomeWork.noticeTypeText.setText("问卷提醒");
                        holderHomeWork.typeText.setHint("问卷");
                    } else if (noticeInfoDto.getNoticeType() == 1001 || noticeInfoDto.getNoticeType() == 1002) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
                        holderHomeWork.noticeTypeText.setText("作业通知");
                        holderHomeWork.typeText.setHint("通知");
                    } else if (noticeInfoDto.getNoticeType() == 3) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.kscj);
                        holderHomeWork.noticeTypeText.setText("考试成绩");
                        holderHomeWork.typeText.setHint("成绩");
                    }

                    // Each inflated holder gets one MyCheckLis. It is rebound to the current
                    // holder and download record on every getView, so a recycled row's tap acts on
                    // the notice it now shows.
                    holderHomeWork.clickListener = new MyCheckLis();
                    holderHomeWork.attachmentLayout.setOnClickListener(holderHomeWork.clickListener);

                    if (downInfo != null) {
                        // The key is the child id and the attachment URL joined as strings; child
                        // 5 with URL "f/a.doc" gives "5f/a.doc". The downloaders map and
                        // refreshDownloadState build the same form, so all three places must
                        // change together.
                        holderHomeWork.downloadKey = downInfo.getChildId() + downInfo.getAttachmentUrl();
                    } else {
                        holderHomeWork.downloadKey = "";
                    }

                    // Every freshly inflated homework holder is appended here and kept for the
                    // adapter's lifetime. Download updates search this list by downloadKey.
                    workHolders.add(holderHomeWork);
                    convertView.setTag(holderHomeWork);
                    break;
            }
        } else {
            holderActivity = null;
            holderHomeWork = null;
            switch (type) {
                case typeActivity:
                    holderActivity = (ViewHolderActivity) convertView.getTag();
                    break;
                case typeExam:
                case typeQuestionnaire:
                    showMark = true;
                case typeHomeWork:
                    holderActivity = null;
                    // The recycled holder now shows a different notice, so label, icon, download
                    // key and mark visibility are all rewritten here rather than kept from the
                    // previous binding.
                    holderHomeWork = (ViewHolderHomeWork) convertView.getTag();
                    //更改了通告的时候还是要改
                    if (noticeInfoDto.getNoticeType() == 1 || noticeInfoDto.getNoticeType() == 0) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
                        holderHomeWork.noticeTypeText.setText("作业通知");
                        holderHomeWork.typeText.setHint("通知");
                    } else if (noticeInfoDto.getNoticeType() == 3100) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytx);
                        holderHomeWork.noticeTypeText.setText("作业提醒");
                        holderHomeWork.typeText.setHint("在线作业");
                    }
                    else if (noticeInfoDto.getNoticeType() == 2001) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.wjtx);
                        holderHomeWork.noticeTypeText.setText("问卷提醒");
                        holderHomeWork.typeText.setHint("问卷");
                    } else if (noticeInfoDto.getNoticeType() == 1001 || noticeInfoDto.getNoticeType() == 1002) {
                        holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
                        holderHomeWork.noticeTypeText.setText("作业通知");
                        holderHomeWork.typeText.setHint("通知");
                    } else if (noticeInfoDto.getNoticeType() == 3) {

                        holderHomeWork.headerIcon.setImageResource(R.drawable.kscj);
                        holderHomeWork.noticeTypeText.setText("考试成绩");
                        holderHomeWork.typeText.setHint("成绩");
                    }

                    if (downInfo != null) {
                        holderHomeWork.downloadKey = downInfo.getChildId() + downInfo.getAttachmentUrl();
                    } else {
                        holderHomeWork.downloadKey = "";
                    }

                    // Unlike the inflation branch, a recycled holder has to hide the mark
                    // explicitly when showMark is false, because the view may have shown it for an
                    // earlier exam or questionnaire row.
                    if (showMark) {
                        holderHomeWork.markIcon.setVisibility(View.VISIBLE);
                        holderHomeWork.dividerView.setVisibility(View.GONE);
                    } else {
                        holderHomeWork.markIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // 绑定数据到响应的视图上
        if (holderHomeWork != null) {
            // Resets to grid visible and fixed photo layout hidden; bindNoticeViews then switches
            // to whichever one fits the photo count. The shared click listener is pointed at this
            // row's record before binding.
            holderHomeWork.photoGrid.setVisibility(View.VISIBLE);
            holderHomeWork.photoLayout.setVisibility(View.GONE);

            holderHomeWork.clickListener.bind(holderHomeWork, downInfo);
        }
        bindNoticeViews(isOnlineWork, showMark, postion, holderActivity, holderHomeWork, queryNoticeDto, noticeInfoDto, senderInfoDto, receiverInfoDtos, downInfo);
        // Cleared only after binding, because bindNoticeViews receives the value as a parameter
        // during this call.
        showMark = false;
        return convertView;
    }

    /**
     * Returns null when the notice has no attachment. Otherwise it scans every stored record: one
     * whose URL and child id both match becomes the result, and a later match overrides an earlier
     * one. When nothing matches, the result is a new, unsaved record filled from the notice's
     * attachment fields. Example: stored records for children 3 and 5 share one URL; childId 5
     * returns the child-5 record, childId 9 returns a new record with status and positions copied
     * from the notice.
     */
    private LocalDownInfo findOrCreateDownInfo(long childId, NoticeInfoDto noticeInfoDto) {

        List<LocalDownInfo> downloadList = DownLoadLocalManager.getInstance().getAllResourceList();

        LocalDownInfo downInfo = null;
        if (noticeInfoDto.getAttachment() != null) {
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {
                    if (noticeInfoDto.getAttachment().getAttachmentUrl().equals(downloadList.get(i).getAttachmentUrl())
                            && childId == downloadList.get(i).getChildId()) {
                        downInfo = downloadList.get(i);
                    } else {
                        if (downInfo == null) {
                            downInfo = new LocalDownInfo();
                            downInfo.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
                            downInfo.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
                            downInfo.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
                            downInfo.setEndPos(noticeInfoDto.getAttachment().getEndPos());
                            downInfo.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
                            downInfo.setStartPos(noticeInfoDto.getAttachment().getStartPos());
                            downInfo.setChildId(childId);
                        }
                    }
                }
            } else {
                // With no stored records at all, the same unsaved placeholder is built directly
                // from the attachment.
                downInfo = new LocalDownInfo();
                downInfo.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
                downInfo.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
                downInfo.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
                downInfo.setEndPos(noticeInfoDto.getAttachment().getEndPos());
                downInfo.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
                downInfo.setStartPos(noticeInfoDto.getAttachment().getStartPos());
                downInfo.setChildId(childId);
            }
        }
        return downInfo;
    }

    @SuppressWarnings("Convert2Diamond")
    private void bindNoticeViews(boolean isOnlineWork, boolean showMark, int postion, ViewHolderActivity holderActivity, ViewHolderHomeWork holderHomeWork, QueryNoticeDto queryNoticeDto, NoticeInfoDto noticeInfoDto, SenderInfoDto senderInfoDto, List<ReceiverInfoDto> receiverInfoDtos, LocalDownInfo downInfo) {

        // Fills whichever holder getView produced. The showMark branch is reached only for exam
        // and questionnaire rows, which get a homework holder in both getView branches.
        LogUtils.debug("BlackBordTeacherFragmment_queryNoticeDto:", queryNoticeDto.toString());
        LogUtils.debug("BlackBordTeacherFragmment_noticeInfoDto:", noticeInfoDto.toString());
        // Exam and questionnaire rows show a linkified title and clip the content to two lines
        // with an ellipsis. Other homework rows hide the title, show the edit line and lift the
        // line limit, undoing clipping left on a recycled view.
        if (showMark) {
            holderHomeWork.editText.setVisibility(View.GONE);
            holderHomeWork.titleText.setVisibility(View.VISIBLE);
            holderHomeWork.titleText.setText(noticeInfoDto.getTitle());

            InnerLinkWebUtils.linkify(context, holderHomeWork.titleText);

            holderHomeWork.contentText.setEllipsize(TextUtils.TruncateAt.END);
            holderHomeWork.contentText.setMaxLines(2);
        } else if (holderHomeWork != null) {
            holderHomeWork.editText.setVisibility(View.VISIBLE);
            holderHomeWork.titleText.setVisibility(View.GONE);

            holderHomeWork.contentText.setEllipsize(null);
            holderHomeWork.contentText.setMaxLines(Integer.MAX_VALUE);
        }

        // Same test as getItemViewType, so this branch pairs with the ViewHolderActivity that
        // getView prepared. Empty content and the literal text "null" in any case hide the content
        // view. The return skips all homework binding, including the online-work block at the end.
        if (postion == 0 && noticeInfoDto.getNoticeType() == 2) {
            holderActivity.container.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(noticeInfoDto.getContent()) && !noticeInfoDto.getContent().equalsIgnoreCase("null")) {
                holderActivity.contentText.setVisibility(View.VISIBLE);
                holderActivity.contentText.setText(noticeInfoDto.getContent());
            } else {
                holderActivity.contentText.setVisibility(View.GONE);
            }
            return;
        } else {


            // Receiver avatars go to the horizontal list together with the notice's read count.
            holderHomeWork.bottomLayout.setVisibility(View.VISIBLE);
            setHeaderIcons(holderHomeWork.headerList, headerIconAdapter, receiverInfoDtos, queryNoticeDto.getReadCount());
            // Only codes 1001 and 1002 show the receipt area with its confirm button; every other
            // code shows the detail link instead. Course and class are hidden when the current
            // account id equals the sender id; a null sender counts as someone else.
            if (noticeInfoDto.getNoticeType() == 1001 || noticeInfoDto.getNoticeType() == 1002) {

                if (AppPreferences.getInstance().getAccountId().equals(senderInfoDto == null ? null
                        : senderInfoDto.getId())) {//教师自己发
                    holderHomeWork.classText.setVisibility(View.GONE);
                    holderHomeWork.courseText.setVisibility(View.GONE);
                }
                holderHomeWork.receiveLayout.setVisibility(View.VISIBLE);
                holderHomeWork.receiveText.setVisibility(View.VISIBLE);
                holderHomeWork.detailText.setVisibility(View.GONE);
                holderHomeWork.contentText.setText(noticeInfoDto.getContent());

                InnerLinkWebUtils.linkify(context, holderHomeWork.contentText);
                if (queryNoticeDto.getEditTime() != null) {
                    // The edit line reads "于<time>重新编辑" when the DTO has an edit time; without one
                    // the line is hidden.
                    holderHomeWork.editText.setText("于" + DateUtils.formatDateTime(queryNoticeDto.getEditTime()) + "重新编辑");
                } else {
                    holderHomeWork.editText.setVisibility(View.GONE);
                }
                // Online-work rows leave the content visibility alone here; the block at the end
                // of this method hides it and shows the work summary.
                if (!isOnlineWork)
                    holderHomeWork.contentText.setVisibility(View.VISIBLE);
            }
            else {
                holderHomeWork.detailText.setVisibility(View.VISIBLE);
                holderHomeWork.receiveLayout.setVisibility(View.GONE);
                holderHomeWork.receiveText.setVisibility(View.GONE);
                if (!isOnlineWork)
                    holderHomeWork.contentText.setVisibility(View.VISIBLE);
                LogUtils.debug("BlackBordTeacherFragmment",
                        "AppPreferences.getInstance().getAccountId()" + AppPreferences.getInstance().getAccountId());
                // Notices from others show their content as given, even when empty, whereas the
                // current account's own notices hide the content view when it is empty or the
                // literal "null".
                if (!AppPreferences.getInstance().getAccountId().equals(senderInfoDto == null ? null
                        : senderInfoDto.getId())) {//教师接收他人的通知
                    LogUtils.debug("BlackBordTeacherFragmment",
                            "黑板展示别人发送的通知！！");
                    holderHomeWork.contentText.setText(noticeInfoDto.getContent());

                    InnerLinkWebUtils.linkify(context, holderHomeWork.contentText);
                    if (queryNoticeDto.getEditTime() != null) {
                        holderHomeWork.editText.setText("于" + DateUtils.formatDateTime(queryNoticeDto.getEditTime()) + "重新编辑");
                    } else {
                        holderHomeWork.editText.setVisibility(View.GONE);
                    }

                } else {//教师接收自己
                    LogUtils.debug("BlackBordTeacherFragmment",
                            "黑板展示自己发送的通知！！");

                    holderHomeWork.courseText.setVisibility(View.GONE);
                    holderHomeWork.classText.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(noticeInfoDto.getContent()) && !noticeInfoDto.getContent().equalsIgnoreCase("null")) {
                        holderHomeWork.contentText.setText(noticeInfoDto.getContent());

                        InnerLinkWebUtils.linkify(context, holderHomeWork.contentText);
                    } else {
                        holderHomeWork.contentText.setVisibility(View.GONE);
                    }
                    if (queryNoticeDto.getEditTime() != null) {
                        holderHomeWork.editText.setText("于" + DateUtils.formatDateTime(queryNoticeDto.getEditTime()) + "重新编辑");
                    } else {
                        holderHomeWork.editText.setVisibility(View.GONE);
                    }
                }

            }
            //------------------------------------ 创建时间
            holderHomeWork.timeText.setText(DateUtils.formatNoticeTime(noticeInfoDto.getSendTime()));
            holderHomeWork.timeText.setVisibility(View.VISIBLE);
            // The send time is used as milliseconds for java.util.Date, and the badge shows only
            // when DateUtils treats that moment as today.
            if (DateUtils.isToday(new Date(noticeInfoDto.getSendTime()))) {
                holderHomeWork.todayIcon.setVisibility(View.VISIBLE);
            } else {
                holderHomeWork.todayIcon.setVisibility(View.GONE);
            }


            // Photo URLs land in the shared pictureUrls field, overwritten for each row; the cast
            // expects getPics to return an ArrayList.
            pictureUrls = (ArrayList<String>) noticeInfoDto.getPics();

            // No photos hides both photo views. One to four photos use the fixed layouts in
            // showPhotos, and five or more go to the grid adapter. For example, 3 URLs give the
            // three-image layout and 6 give the grid.
            if (pictureUrls == null || pictureUrls.size() == 0) {

                holderHomeWork.photoGrid.setVisibility(View.GONE);
                holderHomeWork.photoLayout.setVisibility(View.GONE);
            }
            if (pictureUrls != null && pictureUrls.size() > 0 && pictureUrls.size() <= 4) {

                showPhotos(holderHomeWork.photoLayout, pictureUrls);
                holderHomeWork.photoGrid.setVisibility(View.GONE);
                holderHomeWork.photoLayout.setVisibility(View.VISIBLE);
            } else if (pictureUrls != null && pictureUrls.size() > 4) {
                holderHomeWork.photoGrid.setVisibility(View.VISIBLE);
                holderHomeWork.photoLayout.setVisibility(View.GONE);
                setImageGrid(holderHomeWork.photoGrid, imageAdapter, pictureUrls);
            }
            bindAttachment(holderHomeWork, downInfo);
            // An unconfirmed notice gets a new ConfirmOnClickListener tied to this row's progress
            // bar, notice and avatar list. A confirmed one shows "已收到" and clears any listener
            // left by an earlier row on this recycled view.
            if (!queryNoticeDto.isConfirm()) {
                holderHomeWork.receiveText.setText(R.string.string_do_receive);
                holderHomeWork.receiveText.setOnClickListener(new ConfirmOnClickListener(holderHomeWork.receiveProgress, noticeInfoDto, queryNoticeDto, holderHomeWork.headerList, headerIconAdapter));
            } else {
                holderHomeWork.receiveText.setText("已收到");
                holderHomeWork.receiveText.setOnClickListener(null);
            }
        }
        if (isOnlineWork) {

            // Online-work figures are read from the extend map under "OnlineWork", using the keys
            // finishNum, unfinishedNum, questionNum and subject; the casts expect Integer and
            // String values. If either map is missing, the method returns before touching the
            // layout.
            Map<String, Object> extend = queryNoticeDto.getExtend();
            if (extend == null)
                return;
            Map onlineWork = (Map)extend.get("OnlineWork");
            if (onlineWork == null)
                return;
            Integer finishNum = (Integer)onlineWork.get("finishNum");
            Integer unfinishedNum = (Integer)onlineWork.get("unfinishedNum");
            Integer questionNum = (Integer)onlineWork.get("questionNum");
            String subject = (String)onlineWork.get("subject");
            holderHomeWork.contentText.setVisibility(View.GONE);
            holderHomeWork.footerLayout.setVisibility(View.GONE);
            holderHomeWork.workContentLayout.setVisibility(View.VISIBLE);

            holderHomeWork.workDescText.setText("" + queryNoticeDto.getNoticeInfo().getContent());

            InnerLinkWebUtils.linkify(context, holderHomeWork.workDescText);

            holderHomeWork.markIcon.setVisibility(View.VISIBLE);
            // 按科目设置图标
            if ("语文".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.yuwen);
            } else if ("数学".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.shuxue);
            } else if ("英语".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.yingyu);
            } else if ("生物".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.shengwu);
            } else if ("思想品德(政治)".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.zhengzhi);
            } else if ("地理".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.dili);
            } else if ("物理".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.wuli);
            } else if ("化学".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.huaxue);
            } else if ("历史".equals(subject)) {
                holderHomeWork.markIcon.setImageResource(R.drawable.shili);
            } else {
                holderHomeWork.markIcon.setImageResource(R.drawable.icon_subject_other);
            }
            // A missing count is printed as the text "null", since concatenating a null Integer
            // with a string yields that word.
            holderHomeWork.finishedText.setText(finishNum + "人已完成");
            holderHomeWork.unfinishedText.setText(unfinishedNum + "人未完成");
            holderHomeWork.questionText.setText("" + questionNum);
        } else {
            // Non-online rows restore the content and footer and hide the work summary, because a
            // recycled view may come from an online-work row. The mark follows showMark.
            holderHomeWork.contentText.setVisibility(View.VISIBLE);
            holderHomeWork.footerLayout.setVisibility(View.VISIBLE);
            holderHomeWork.workContentLayout.setVisibility(View.GONE);
            if (!showMark) {
                holderHomeWork.markIcon.setVisibility(View.GONE);
            } else {
                holderHomeWork.markIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds a fresh layout for one to four photos. Each slot loads its URL with "!200" appended,
     * or shows the default image when the URL is empty or the literal "null". Tapping a slot opens
     * the preview at that slot's index. The frame's old children are removed first, so only the
     * current notice's photos remain; for any other count no layout is added but the frame is
     * still made visible.
     */
    private void showPhotos(FrameLayout frameLayout, final ArrayList<String> path) {
        View view;
        ImageView photoImage;
        switch (path.size()) {
            case 1:
                view = inflater.inflate(R.layout.layout_gridview_notice_image_item1, null);
                photoImage = (ImageView) view.findViewById(R.id.iv_photo1);
                if (!TextUtils.isEmpty(path.get(0)) && !"null".equals(path.get(0))) {
                    imageLoader.displayImage(path.get(0) + "!200", photoImage,
                            photoImageOptions);
                } else {
                    photoImage.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(photoImage, path, 0);
                frameLayout.removeAllViews();
                frameLayout.addView(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.layout_gridview_notice_image_item2, null);
                ImageView photoImage1 = (ImageView) view.findViewById(R.id.iv_photo21);
                ImageView photoImage2 = (ImageView) view.findViewById(R.id.iv_photo22);
                if (!TextUtils.isEmpty(path.get(0)) && !"null".equals(path.get(0))) {
                    imageLoader.displayImage(path.get(0) + "!200", photoImage1,
                            photoImageOptions);
                } else {
                    photoImage1.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(1)) && !"null".equals(path.get(1))) {
                    imageLoader.displayImage(path.get(1) + "!200", photoImage2,
                            photoImageOptions);
                } else {
                    photoImage2.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(photoImage1, path, 0);
                setPhotoClickListener(photoImage2, path, 1);

                frameLayout.removeAllViews();
                frameLayout.addView(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_gridview_notice_image_item3, null);
                ImageView photoImage31 = (ImageView) view.findViewById(R.id.iv_photo31);
                ImageView photoImage32 = (ImageView) view.findViewById(R.id.iv_photo32);
                ImageView photoImage33 = (ImageView) view.findViewById(R.id.iv_photo33);
                if (!TextUtils.isEmpty(path.get(0)) && !"null".equals(path.get(0))) {
                    imageLoader.displayImage(path.get(0) + "!200", photoImage31,
                            photoImageOptions);
                } else {
                    photoImage31.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(1)) && !"null".equals(path.get(1))) {
                    imageLoader.displayImage(path.get(1) + "!200", photoImage32,
                            photoImageOptions);
                } else {
                    photoImage32.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(2)) && !"null".equals(path.get(2))) {
                    imageLoader.displayImage(path.get(2) + "!200", photoImage33,
                            photoImageOptions);
                } else {
                    photoImage33.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(photoImage31, path, 0);
                setPhotoClickListener(photoImage32, path, 1);
                setPhotoClickListener(photoImage33, path, 2);

                frameLayout.removeAllViews();
                frameLayout.addView(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.layout_gridview_notice_image_item4, null);
                ImageView photoImage41 = (ImageView) view.findViewById(R.id.iv_photo41);
                ImageView photoImage42 = (ImageView) view.findViewById(R.id.iv_photo42);
                ImageView photoImage43 = (ImageView) view.findViewById(R.id.iv_photo43);
                ImageView photoImage44 = (ImageView) view.findViewById(R.id.iv_photo44);
                if (!TextUtils.isEmpty(path.get(0)) && !"null".equals(path.get(0))) {
                    imageLoader.displayImage(path.get(0) + "!200", photoImage41,
                            photoImageOptions);
                } else {
                    photoImage41.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(1)) && !"null".equals(path.get(1))) {
                    imageLoader.displayImage(path.get(1) + "!200", photoImage42,
                            photoImageOptions);
                } else {
                    photoImage42.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(2)) && !"null".equals(path.get(2))) {
                    imageLoader.displayImage(path.get(2) + "!200", photoImage43,
                            photoImageOptions);
                } else {
                    photoImage43.setImageResource(R.drawable.default_image);
                }
                if (!TextUtils.isEmpty(path.get(3)) && !"null".equals(path.get(3))) {
                    imageLoader.displayImage(path.get(3) + "!200", photoImage44,
                            photoImageOptions);
                } else {
                    photoImage44.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(photoImage41, path, 0);
                setPhotoClickListener(photoImage42, path, 1);
                setPhotoClickListener(photoImage43, path, 2);
                setPhotoClickListener(photoImage44, path, 3);

                frameLayout.removeAllViews();
                frameLayout.addView(view);
                break;
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens MultiImagePreviewActivity with the full URL list, without the suffix, and the tapped
     * index, and passes 102 under the "from" extra.
     */
    private void setPhotoClickListener(ImageView photoImage, final ArrayList<String> path, final int pos) {
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MultiImagePreviewActivity.class);
                intent.putExtra("from", 102);
                intent.putStringArrayListExtra("image_file_path_list", path);
                intent.putExtra("current_image_position", pos);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the attachment row only when a download record exists; a null record hides it, which
     * refreshDownloadState relies on. The extension is compared with exact lowercase strings, and
     * any other value gets the unknown icon.
     */
    private void bindAttachment(ViewHolderHomeWork holderHomeWork, LocalDownInfo downInfo) {
        if (downInfo != null) {
            holderHomeWork.attachmentLayout.setVisibility(View.VISIBLE);
            String suffix = FileUtil.getFileExtension(downInfo.getAttachmentUrl());
            if ("doc".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.doc);
            } else if ("docx".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.doc);
            } else if ("mp3".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.mp3);
            } else if ("mp4".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.mp4);
            } else if ("txt".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.txt);
            } else if ("pdf".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.pdf);
            } else if ("ppt".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.ppt);
            } else if ("xls".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.excel);
            } else if ("xlsx".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.excel);
            } else if ("pptx".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.ppt);
            } else if ("jpg".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.jpg);
            } else if ("jpeg".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.jpg);
            } else if ("png".equals(suffix)) {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.jpg);
            } else {
                holderHomeWork.attachmentIcon.setBackgroundResource(R.drawable.unknown);
            }

            holderHomeWork.attachmentName.setText(downInfo.getAttachmentName());
            // Progress is the stored size divided by the end position: 512 of 2048 gives 0.25,
            // shown as 25 on the bar. Zero over zero gives NaN, which Float.compare treats as
            // equal to NaN. For status 0 that case is reset to 0 and the bar hidden; otherwise the
            // bar shows unless the status is 3.
            float progress = (float) downInfo.getProgressSize()
                    / (float) downInfo.getEndPos();
            if (Float.compare(progress, Float.NaN) == 0 && downInfo.getDownLoadStatus() == 0) {
                progress = 0;
                holderHomeWork.downloadProgress.setVisibility(View.GONE);
            } else {
                if (downInfo.getDownLoadStatus() != 3) {
                    holderHomeWork.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holderHomeWork.downloadProgress.setVisibility(View.GONE);
                }
            }
            holderHomeWork.downloadProgress.setProgress((int) (progress * 100));
            // Status codes become the action label that MyCheckLis later reads back: 0 下载, 1 暂停, 2
            // 继续, 3 打开. Any other code leaves the label's previous text.
            switch (downInfo.getDownLoadStatus()) {
                case 0:
                    holderHomeWork.downloadType.setText("下载");
                    break;
                case 1:
                    holderHomeWork.downloadType.setText("暂停");
                    break;
                case 2:
                    holderHomeWork.downloadType.setText("继续");
                    break;
                case 3:
                    holderHomeWork.downloadType.setText("打开");
                    break;
            }
        } else {
            holderHomeWork.attachmentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Appending happens only when isCreate is true, the current list is non-empty and type is 1.
     * Every other combination replaces the list with datas, including type 3 with classId 0.
     * Example: 10 items, isCreate true and type 1 give 10 plus the new items, while type 2
     * replaces them. Appending changes the current list object in place.
     */
    public void setData(boolean isCreate, List<QueryNoticeDto> datas, int type,
                        long classId) {
        if (isCreate && notices != null && notices.size() > 0) {
            if (type == 3 && classId == 0) {
                notices = datas;
            } else {
                if (type == 1) {
                    notices.addAll(datas);
                } else {
                    notices = datas;
                }
            }
        } else {
            notices = datas;
        }
        notifyDataSetChanged();
    }

    public List<QueryNoticeDto> getData() {
        return notices;
    }

    /**
     * When given null, builds a new image adapter for these URLs; otherwise refills the given one.
     * Either way the grid is (re)attached to it.
     */
    private void setImageGrid(GridView grid, BlackboardImageAdapter imageAdapter, ArrayList<String> pictureUrls) {
        if (imageAdapter == null) {
            imageAdapter = new BlackboardImageAdapter(context, pictureUrls);
        } else {
            imageAdapter.setImages(pictureUrls);
        }
        grid.setAdapter(imageAdapter);
    }


    /**
     * Same pattern for avatars: a new adapter when given null, otherwise the existing one is
     * refilled with the receivers and read count before being set on the list.
     */
    private void setHeaderIcons(HorizontalListView listView, BlackboardHeaderIconAdapter headerIconAdapter, List<ReceiverInfoDto> receiverInfoDtos, int readCount) {
        if (headerIconAdapter == null) {
            headerIconAdapter = new BlackboardHeaderIconAdapter(context, receiverInfoDtos, readCount);
        } else {
            headerIconAdapter.setData(receiverInfoDtos, readCount);
        }
        listView.setAdapter(headerIconAdapter);
    }

    /**
     * Posts the notice id with childId 0 to the notice service, using the stored login token. The
     * callback casts context to Activity, so this adapter must be created with an Activity context
     * for a receipt to be sent.
     */
    private void confirmReceive(final ProgressBar progressbar, final TextView textView, String id, final QueryNoticeDto queryNoticeDto, final HorizontalListView listView, final BlackboardHeaderIconAdapter iconAdapter) {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("noticeId", id);
        paramsMap.put("childId", 0);
        httpRequestT.setData(paramsMap);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager manager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));
        manager.getNoticeService().confirmNotice(token, httpRequestT, new RetrofitCallback<Map<String, Object>>((Activity) context, false, false, "") {

            @Override
            public void onResponse(ResponseT<Map<String, Object>> responseT) {

                // Only this exact return code is treated as success; any other code shows the
                // server's message as a toast.
                if (responseT.getRtnCode().equals("0000000")) {
                    LogUtils.info("Login", "result.toString() :" + responseT.getBizData().toString());

                    textView.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    textView.setBackgroundColor(Color.parseColor("#F9FAFB"));
                    textView.setText("已收到");
                    textView.setTextColor(Color.rgb(102, 102, 102));
                    textView.setPadding(10, 4, 10, 4);

                    // The DTO is updated in place so that later rebinds show the receipt:
                    // confirmed flag set, read count raised by one, and the current user's avatar
                    // added only while fewer than four receiver entries exist. Example: 3 entries
                    // become 4; with 4 entries the list stays as is but the count still rises.
                    queryNoticeDto.setConfirm(true);
                    queryNoticeDto.setReadCount(queryNoticeDto.getReadCount() + 1);
                    List<ReceiverInfoDto> infoDtos = queryNoticeDto.getReceiverInfo();
                    if (infoDtos == null) {
                        infoDtos = new ArrayList<ReceiverInfoDto>();
                        queryNoticeDto.setReceiverInfo(infoDtos);
                    }
                    if (infoDtos != null && infoDtos.size() < 4) {
                        ReceiverInfoDto receiverInfoDto = new ReceiverInfoDto();
                        UserProfile profile = AccountPreferences.getInstance().getUserProfile();
                        receiverInfoDto.setUserId(profile.getAccountId());
                        receiverInfoDto.setUserIcon(profile.getUserIcon());
                        infoDtos.add(receiverInfoDto);
                    }
                    setHeaderIcons(listView, iconAdapter, infoDtos, queryNoticeDto.getReadCount());
                    notifyDataSetChanged();
                    // The whole list is serialized with fastjson and stored in account preferences
                    // under accountIdText.
                    AccountPreferences.getInstance().setTeacherBlackboardListviewContent(JSON.toJSONString(getData()), accountIdText);
                } else {
                    ToastUtils.showText(context, responseT.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                // On a network error the button is shown and made clickable again and the spinner
                // hidden, so the user can tap again.
                textView.setClickable(true);
                textView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8000:
                    Object src = msg.obj;
                    int downStatusProgress = msg.arg1;
                    String url = src.toString();
                    System.out.println("url" + url);
                    refreshDownloadState(url, downStatusProgress);
                    break;
            }
        }
    };
    /**
     * Downloaders keyed by child id plus URL, shared by MyCheckLis and restartDownload so that a
     * pause or resume finds the instance started earlier.
     */
    public Map<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();

    /**
     * Keeps the notice, DTO, progress bar and avatar list captured when the row was bound, so the
     * request and the UI update act on that notice.
     */
    class ConfirmOnClickListener implements View.OnClickListener {
        NoticeInfoDto notice;
        QueryNoticeDto queryNoticeDto;
        private ProgressBar progressBar;
        HorizontalListView listView;
        BlackboardHeaderIconAdapter headerIconAdapter;

        ConfirmOnClickListener(ProgressBar progressBar, NoticeInfoDto notice, QueryNoticeDto queryNoticeDto, HorizontalListView listView, BlackboardHeaderIconAdapter headerIconAdapter) {
            this.progressBar = progressBar;
            this.notice = notice;
            this.queryNoticeDto = queryNoticeDto;
            this.listView = listView;
            this.headerIconAdapter = headerIconAdapter;
        }

        @Override
        public void onClick(View view) {
            //----确认收到通知
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showTextRes(context, R.string.string_no_network);
                return;
            }
            view.setVisibility(View.GONE);
            view.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            confirmReceive(progressBar, (TextView) view, notice.getId(), queryNoticeDto, listView, headerIconAdapter);

        }
    }

    /**
     * Every homework holder ever inflated, searched by downloadKey when a download message
     * arrives.
     */
    private List<ViewHolderHomeWork> workHolders = new ArrayList<ViewHolderHomeWork>();

    /**
     * Marks the record as status 1 and saves it, then reads the stored record back. The downloader
     * starts only when that stored status is 1 and it isn't already running.
     */
    public void startDownload(final LocalDownInfo downInfo,
                              ViewHolderHomeWork holder, FileDownloader downloader) {
        downInfo.setDownLoadStatus(1);
        DownLoadLocalManager.getInstance().saveDownInfo(downInfo);
        LocalDownInfo localDownInfo = DownLoadLocalManager.getInstance()
                .getDownLoadInfo(downInfo.getAttachmentUrl(),
                        downInfo.getChildId());

        if (localDownInfo != null
                && localDownInfo.getDownLoadStatus() == 1) {
            if (!downloader.isAlive()) {
                downloader.start();
            }
        }
    }

    /**
     * Resumes the given downloader if there is one, then builds a new FileDownloader for the same
     * URL and child, stores it under the same key and starts it.
     */
    public void restartDownload(final LocalDownInfo downInfo,
                                ViewHolderHomeWork holder, FileDownloader downloader) {
        // 继续下载
        if (downloader != null) {
            downloader.resume();
        }
        downloader = new FileDownloader(context, this,
                downInfo.getAttachmentUrl(), downInfo.getChildId(),
                downloadHandler);
        downloaders.put(downInfo.getChildId() + downInfo.getAttachmentUrl(),
                downloader);
        downloader.start();
    }

    /**
     * Pauses only a downloader that is currently running.
     */
    public void pauseDownload(FileDownloader downloader) {
        if (downloader.isAlive()) {
            downloader.pause();
        }
    }

    /**
     * Chooses the action from the label text currently shown, not from the stored status. The
     * strings compared here must therefore match those set in bindAttachment and in the confirm
     * dialog.
     */
    public class MyCheckLis implements View.OnClickListener {
        private ViewHolderHomeWork holder;
        private LocalDownInfo downInfo;

        public void bind(ViewHolderHomeWork holder, LocalDownInfo downInfo) {
            this.holder = holder;
            this.downInfo = downInfo;
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.linearlayout_attachment:
                        String type = holder.downloadType.getText().toString()
                                .trim();
                        // A downloader is looked up or created and cached before the action is
                        // chosen, whichever label is shown.
                        FileDownloader downloader = downloaders.get(downInfo
                                .getChildId() + downInfo.getAttachmentUrl());
                        if (downloader == null) {
                            downloader = new FileDownloader(context,
                                    BlackboardTeacherAdapter.this, downInfo
                                    .getAttachmentUrl(),
                                    downInfo.getChildId(), downloadHandler);

                            downloaders.put(downInfo.getChildId()
                                    + downInfo.getAttachmentUrl(), downloader);
                        }
                        if ("下载".equals(type)) {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "下载失败，请检查网络后重试!",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String fileSuffix = FileUtil.getFileExtension(downInfo.getAttachmentUrl());
                            // Only these extensions can be downloaded on the phone; any other
                            // shows a toast asking the user to use a computer. The comparison is
                            // case-sensitive.
                            if (fileSuffix.equals("ppt")
                                    || fileSuffix.equals("pptx")
                                    || fileSuffix.equals("txt")
                                    || fileSuffix.equals("doc")
                                    || fileSuffix.equals("docx")
                                    || fileSuffix.equals("pdf")
                                    || fileSuffix.equals("xls")
                                    || fileSuffix.equals("xlsx")
                                    || fileSuffix.equals("jpg")
                                    || fileSuffix.equals("jpeg")
                                    || fileSuffix.equals("png")
                                    || fileSuffix.equals("mp3")
                                    || fileSuffix.equals("mp4")) {
                                showConfirmDialog(downloader);
                            } else {
                                Toast.makeText(context,
                                        "该文件不支持在手机端查看,请您到电脑端下载查看。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if ("暂停".equals(type)) {
                            // The label switches to 继续 before pausing, so the next tap takes the
                            // resume path.
                            holder.downloadType.setText("继续");
                            pauseDownload(downloader);

                        } else if ("继续".equals(type)) {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "下载失败，请检查网络后重试!",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            holder.downloadType.setText("暂停");
                            restartDownload(downInfo, holder, downloader);
                        } else if ("打开".equals(type)) {
                            String attachmentUrl = downInfo.getAttachmentUrl();
                            long childId = downInfo.getChildId();
                            // The local path is the app download directory, then the child id,
                            // then the URL's text after its last slash. Example: child 7 and URL
                            // "x/y/a.pdf" give dir + "7a.pdf".
                            String attactmentPath = MyApplication.getInstance()
                                    .getAppDownloadDir()
                                    + childId
                                    + attachmentUrl
                                    .substring(attachmentUrl.lastIndexOf("/") + 1,
                                            attachmentUrl.length());
                            File file = new File(attactmentPath);
                            if (file.exists()) {
                                FileUtil.openFileWithApp(context, attactmentPath);
                            } else {
                                Toast.makeText(context,
                                        "该文件已经被删除，请重新下载",
                                        Toast.LENGTH_SHORT).show();
                                // When the file is gone, the stored record is deleted and the list
                                // redrawn. The next bind then rebuilds the attachment record from
                                // the notice's own attachment fields.
                                DownLoadLocalManager.getInstance().deleteDownInfo(
                                        attachmentUrl, childId);
                                notifyDataSetChanged();
                            }
                        }

                        break;
                }
            } catch (Exception e) {
                // Any exception in the handler is caught and printed here, so it doesn't propagate
                // out of the click callback.
                e.printStackTrace();
            }
        }

        private void showConfirmDialog(final FileDownloader downloader) {
            // The dialog goes into the static field, and both buttons dismiss through that field.
            // Confirming shows the progress bar, sets the label to 暂停 so the next tap pauses, and
            // starts the download.
            dialog = new CustomDialog.Builder(context).setMessage("您确定下载该附件吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadType.setText("暂停");
                                    startDownload(downInfo, holder, downloader);
                                    dialog.dismiss();
                                }
                            }).create();
            dialog.show();
        }
    }

    /**
     * Finds the first tracked holder whose key equals childId joined with url; if none matches,
     * nothing happens. It then reads the stored record again, shows a completion toast when its
     * status is 3, and rebinds the attachment row; a missing record hides the row.
     */
    private void refreshDownloadState(String url, long childId) {
        ViewHolderHomeWork viewHolderHomeWork = null;
        for (ViewHolderHomeWork holder : workHolders) {
            if (!TextUtils.isEmpty(holder.downloadKey)
                    && holder.downloadKey.equals(childId + url)) {
                viewHolderHomeWork = holder;
                break;
            }
        }
        if(viewHolderHomeWork == null){
            return;
        }
        LocalDownInfo tempInfo = DownLoadLocalManager.getInstance()
                .getDownLoadInfo(url, childId);
        if(tempInfo!=null &&tempInfo.getDownLoadStatus()==3){
            Toast.makeText(context, tempInfo.getAttachmentName()+"已下载完成！", Toast.LENGTH_SHORT).show();
        }
        bindAttachment(viewHolderHomeWork, tempInfo);
    }

    /**
     * Scratch field holding the photo URLs of the row most recently bound.
     */
    ArrayList<String> pictureUrls;

    /**
     * Views of the activity banner row, found once when its layout is inflated.
     */
    private static class ViewHolderActivity {
        LinearLayout container;
        TextView contentText;
    }

    /**
     * Views of homework, exam, questionnaire and online-work rows, plus the row's click listener
     * and the download key used to route progress updates.
     */
    private static class ViewHolderHomeWork {
        LinearLayout attachmentLayout;
        ImageView attachmentIcon;
        TextView attachmentName;
        TextView downloadType;
        ProgressBar downloadProgress;
        TextView typeText;
        TextView noticeTypeText;

        TextView courseText;
        TextView classText;
        TextView timeText;
        TextView editText;
        TextView contentText;


        LinearLayout workContentLayout;
        TextView workDescText;

        LinearLayout footerLayout;
        TextView finishedText;
        TextView questionText;
        TextView unfinishedText;

        View dividerView;

        ImageView markIcon;


        TextView titleText;
        ImageView todayIcon;
        ImageView headerIcon;
        TextView detailText;
        CustomGridView photoGrid;
        FrameLayout photoLayout;
        HorizontalListView headerList;

        FrameLayout receiveLayout;
        TextView receiveText;
        ProgressBar receiveProgress;

        RelativeLayout bottomLayout;

        MyCheckLis clickListener = null;
        /**
         * Empty when the row has no attachment; refreshDownloadState skips empty keys.
         */
        String downloadKey = null;
    }

    /**
     * Static, so it is shared by every adapter instance and holds the most recently created
     * download confirmation dialog.
     */
    private static CustomDialog dialog;
}
