/*
 * Feeds a parent's notice list to a list view. It picks one of three row layouts from each
 * notice's type and reuses a recycled row only when its holder class fits that type. getView sets
 * flags for the row's kind, hands the row to bindNoticeContent, then sets the row's own click
 * action; bindNoticeContent and bindAttachment fill in the views. Attachment downloads run through
 * FileDownloader instances kept in downloaders under a key of child id followed by attachment URL.
 * Their progress messages come back through handler, which finds the matching holder in
 * workHolders and rebinds its attachment area. Button taps call server endpoints to confirm a
 * notice, open a questionnaire or open an online homework screen, and after a confirmation the
 * list is saved as JSON in the account preferences.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.ChildScoreActivity;
import cn.torsalio.jiaxiao.ui.DetailContentActivity;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.SchoolGuardParentActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoPictureOnlineWorkActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentDetailsActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.ClosedOrPrivateActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForParentActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.HorizontalListView;
import cn.torsalio.jiaxiao.utils.BlackBoardHelper;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.InnerLinkWebUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.NoDoubleClickListener;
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

import cn.torsalio.jx.protocol.notice.ChildInfoDto;
import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import cn.torsalio.jx.protocol.notice.SenderInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireResultDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 家长端黑板报通知数据集合适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class BlackboardParentAdapter extends BaseAdapter {
	
	/**
	 * Built once from the activity and used for every row layout and photo layout this adapter
	 * inflates.
	 */
	private LayoutInflater inflater;
    
    private Activity activity;
    
    /**
     * Shared loader instance; every photo thumbnail goes through it with imageOptions.
     */
    private ImageLoader imageLoader;

    /**
     * Shows the default image while loading or for an empty URI and the fail image on error.
     * Caches in memory and on disk, honours EXIF rotation, and decodes as RGB_565, which uses two
     * bytes a pixel instead of four for ARGB_8888.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Rows in display order. It may be null, which getCount treats as empty. setData either
     * replaces it or appends to it, and getData hands out this same list object.
     */
    private List<QueryNoticeDto> notices;
    
    /**
     * Holds the view returned by the very first getView call, guarded by isFirstBind; later binds
     * do not update it.
     */
    public View firstView = null;
    
    private boolean isFirstBind = true;
    
    /**
     * Scratch holder for the picture URLs of the row being bound. Each bind overwrites it, so it
     * says nothing about any other row.
     */
    ArrayList<String> pics;
    
    /**
     * Passed to setupImageGrid as the starting adapter; setupImageGrid builds a new
     * BlackboardImageAdapter whenever the value it receives is null.
     */
    BlackboardImageAdapter imageAdapter;
    
    /**
     * Passed to setupHeaderIcons and to each ConfirmOnClickListener as the starting adapter; a
     * null value makes setupHeaderIcons build a new one.
     */
    BlackboardHeaderIconAdapter headerIconAdapter;

	/**
	 * Values returned by getItemViewType. viewTypeFour and viewTypeFive use the same layout and
	 * holder as viewTypeHomeWork.
	 */
	private final int viewTypeActivity = 0;
	
	private final int viewTypeHomeWork = 1;
	
	private final int viewTypeTimeCard = 2;
	
	private final int viewTypeThree = 3;
	
	private final int viewTypeFour = 4;
	
	private final int viewTypeFive = 5;
	
	/**
	 * Per-row flags. getView clears all four at its start and sets them from the notice type, so
	 * they hold meaning only during one getView call and the bindNoticeContent call it makes.
	 */
	private boolean isQuestionnaire = false;
	
	private boolean isExam = false;
	
	private boolean isSchoolGuard = false;

	private boolean isOnlineWork = false;

    /**
     * Static, so one dialog reference is shared by every adapter instance; both dialog buttons
     * dismiss the dialog through this field.
     */
    private  static CustomDialog dialog;

	/**
	 * Send type, as text, from the most recent online homework record query. The click handler
	 * copies it to a local before using it.
	 */
	private String sendType;


    /**
     * Account id as text, read once at construction; confirmReceive saves the notice list JSON
     * under this key.
     */
    private String userIdText;

    /**
     * One downloader per attachment and child, keyed by child id followed by attachment URL, so
     * the same file for two children gets two entries. Example: child 12 and /files/a.pdf give the
     * key 12/files/a.pdf.
     */
    public Map<String, FileDownloader> downloaders = new HashMap<>();
    
    /**
     * 父黑板报 获取通知/作业 Holder
     */
    private static class ViewHolderHomeWork {
    	/**
    	 * Holder for the shared layout of homework, notice, score, third-party, check-in and
    	 * questionnaire rows. Its checkListener is made once per holder and rebound on each bind.
    	 * Its downloadKey is child id plus attachment URL, or empty when the row has no
    	 * attachment, and onDownloadProgress matches against it.
    	 */
    	ImageView headerIcon;
    	ImageView todayTips;
    	TextView noticeTypeHint;
    	TextView noticeType;
    	TextView timeTip;
    	TextView courseText;
    	TextView classText;
    	TextView title;
    	TextView subject;
    	TextView content;
		TextView workDesc;
		TextView workStartButton;
		TextView finishedNumber;
		TextView questionNumber;
		TextView editTip;
		TextView receiveButton;
		TextView resourceName;
		TextView downloadType;
		ImageView resourceImage;
		ImageView markImage;
    	ProgressBar progressBar;
    	ProgressBar downloadProgress;
    	CustomGridView photoGrid;
    	HorizontalListView headerIconList;
        View contentLayout;
        FrameLayout photoLayout;
		FrameLayout receiverLayout;
		LinearLayout itemMarkLayout;
		LinearLayout workContentLayout;
		LinearLayout footerNotWorkLayout;
		LinearLayout attachmentLayout;
        MyCheckLis checkListener = null;
        String downloadKey = "";
    }

    /**
     * Holder for the activity row, used only at position 0 with notice type 2.
     */
    private static class ViewHolderActivity {
        TextView content;
        LinearLayout layout;
    }

    /**
     * Holder for rows of notice type 2000.
     */
    private static class ViewHolderTimeCard {
        LinearLayout layout;
        TextView timeTip;
        TextView content;
    }

    
    /**
     * Maps a position to the receive button of a questionnaire row. getView adds or overwrites an
     * entry each time such a row is bound.
     */
    public Map<Integer, TextView> receiveButtons;
    
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * adapter; the Toast and view updates need that to be the UI thread. Each FileDownloader gets
     * this handler. Message 8000 carries the attachment URL in obj and a number in arg1, and
     * message 8001 reports that storage is full.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object o = msg.obj;
            switch (msg.what) {
                // arg1 goes in as the second argument of onDownloadProgress, which uses it as the
                // child id when it builds the child id plus URL key.
                case 8000:
                    int process = msg.arg1;
                    String mUrl=o.toString();
                    System.out.println("url"+mUrl);
                    onDownloadProgress(mUrl,process);
                    break;
                case 8001:
                	Toast.makeText(activity, "下载失败，内存已满，请清理手机存储空间后重试!", Toast.LENGTH_SHORT).show();
                	break;
                    
                default:
                    break;
            }
        }
    };
    
   

    /**
     * Stores the given list without copying it, so a later append in setData also changes the
     * caller's list.
     */
    public BlackboardParentAdapter(Activity context, List<QueryNoticeDto> notices) {
        this.activity = context;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        userIdText = AppPreferences.getInstance().getAccountId()+"";
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.fail_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.notices = notices;
        receiveButtons = new HashMap<>();
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        if (notices == null) {
            return 0;
        }
        return notices.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public QueryNoticeDto getItem(int position) {
        if (notices == null) {
            return null;
        }
        // Unlike getCount, this still throws for a position out of range.
        return notices.get(position);
    }

	/**
	 * Checks run in order, so type 2 becomes the activity row only at position 0 and falls to the
	 * default home-work type elsewhere. Example: 2001 maps to viewTypeFive and 2002 to
	 * viewTypeFour, which getView both treats as questionnaires; 3000, 3100 and every unlisted
	 * type give viewTypeHomeWork. It reads notices directly, so unlike getItem it needs a non-null
	 * list.
	 */
	@Override
	public int getItemViewType(int position) {
		NoticeInfoDto info = notices.get(position).getNoticeInfo();
		if (position == 0 && info.getNoticeType() == 2){
			return viewTypeActivity;
		}else if (info.getNoticeType() == 2000){
			return viewTypeTimeCard;
		}else if (info.getNoticeType() == 3100){
			return viewTypeHomeWork;
		}else if (info.getNoticeType() == 2001){
			return viewTypeFive;
		}else if (info.getNoticeType() == 2002){
			return viewTypeFour;
		}else if(info.getNoticeType() == 3000){
			return viewTypeHomeWork;
		}else{
			return viewTypeHomeWork;
		}

	}

	/**
	 * Binds one row in three steps. It picks or inflates a view whose holder suits the row type,
	 * fills it through bindNoticeContent, then sets the row's click behaviour for check-in,
	 * questionnaire, exam, online homework or plain notices. The click step runs after
	 * bindNoticeContent, so its listeners and texts replace the ones bindNoticeContent put on the
	 * receive button.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	QueryNoticeDto queryNoticeDto = null;
    	ViewHolderActivity holderActivity = null;
        ViewHolderHomeWork holderHomeWork = null;
        ViewHolderTimeCard holderTimeCard = null;

		long childId = 0l;

		// These are fields, so they must be reset here or the previous row's kind would carry over
		// into this one.
		isQuestionnaire = false;
		isExam = false;
		isSchoolGuard =  false;
		isOnlineWork = false;
		
		queryNoticeDto = notices.get(position);
		// Every notice must carry child info; its id selects the download record and forms the
		// download key.
		childId = queryNoticeDto.getChildInfo().getId();
		final NoticeInfoDto noticeInfoDto = queryNoticeDto.getNoticeInfo();
		final SenderInfoDto senderInfoDto = queryNoticeDto.getSenderInfo();
		final ChildInfoDto childDto = queryNoticeDto.getChildInfo();
		final List<ReceiverInfoDto> recipients = queryNoticeDto.getReceiverInfo();
		
		//判断是否是考试
		if(noticeInfoDto.getNoticeType() == 3){
			isExam = true;
		}
		//校园打卡
		if(noticeInfoDto.getNoticeType() == 3000){
			isSchoolGuard = true;
		}

		if(noticeInfoDto.getNoticeType() == 3100){
			isOnlineWork = true;
		}
		
		final long finalChildId = childId;
		// Runs on every bind and scans all saved download records; see findDownloadInfo.
		final LocalDownInfo localdowninfo = findDownloadInfo(finalChildId,noticeInfoDto);
        int type = getItemViewType(position);

        // A recycled view is kept only if its holder class matches this row's type. Types four and
        // five share the home-work holder, so they are compared as viewTypeHomeWork.
        if (convertView != null && convertView != null) {
            Object tag = convertView.getTag();
            if (tag != null) {
                int existingType = -1;
                if (tag instanceof ViewHolderActivity) {
                    existingType = viewTypeActivity;
                } else if (tag instanceof ViewHolderHomeWork) {
                    existingType = viewTypeHomeWork;
                } else if (tag instanceof ViewHolderTimeCard) {
                    existingType = viewTypeTimeCard;
                }
                if (existingType != ((type == viewTypeFour || type == viewTypeFive) ? viewTypeHomeWork : type)) {
                    convertView = null;
                }
               
            }
        }
    	// Inflating with a null parent means the root layout parameters of the item layout are not
    	// applied when the view is created.
    	if (convertView == null) {
    		switch (type) {
				case viewTypeActivity:
					convertView = inflater.inflate(R.layout.layout_blackboard_parent_item_activity, null);
					holderActivity = new ViewHolderActivity();
					holderActivity.layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_activity);
					holderActivity.content = (TextView) convertView.findViewById(R.id.activity_content);
					convertView.setTag(holderActivity);
					break;
				case viewTypeTimeCard:
					convertView = inflater.inflate(R.layout.layout_blackboard_parent_item_timecard, null);
					holderTimeCard = new ViewHolderTimeCard();
					holderTimeCard.layout = (LinearLayout) convertView.findViewById(R.id.timecard_linearlayout);
					holderTimeCard.timeTip = (TextView) convertView.findViewById(R.id.tv_timecard_time_tip);
					holderTimeCard.content = (TextView) convertView.findViewById(R.id.timecard_content);
					convertView.setTag(holderTimeCard);
					break;
				case viewTypeHomeWork:// 作业、通知、成绩单、第三方公告
                case viewTypeFour:// 问卷
                case viewTypeFive:// 问卷提醒
				
					// The questionnaire flag is set only in these branches, so for other types it
					// stays false from the reset above.
					if (type == viewTypeFour || type == viewTypeFive) {
						isQuestionnaire = true;
					}
					
					convertView = inflater.inflate(R.layout.layout_blackboard_parent_item, null);
					holderHomeWork = new ViewHolderHomeWork();
					holderHomeWork.markImage = (ImageView) convertView.findViewById(R.id.iv_questionnaire_mark);
					if (isQuestionnaire) {
						holderHomeWork.markImage.setVisibility(View.VISIBLE);
					}
					holderHomeWork.headerIcon = (ImageView) convertView.findViewById(R.id.riv_black_item_header);
					holderHomeWork.todayTips = (ImageView) convertView.findViewById(R.id.iv_black_item_today_tips);
					holderHomeWork.noticeType = (TextView) convertView.findViewById(R.id.tv_noticeType);
					holderHomeWork.courseText = (TextView) convertView.findViewById(R.id.tv_black_course);
					holderHomeWork.timeTip = (TextView) convertView.findViewById(R.id.tv_notice_time_tip);
					holderHomeWork.classText = (TextView) convertView.findViewById(R.id.tv_black_class);
					holderHomeWork.subject = (TextView) convertView.findViewById(R.id.tv_black_subject);
					holderHomeWork.content = (TextView) convertView.findViewById(R.id.tv_notice_content);
					
					holderHomeWork.title = (TextView)convertView.findViewById(R.id.tv_notice_title);
					holderHomeWork.editTip = (TextView) convertView.findViewById(R.id.tv_is_edit);
					
					holderHomeWork.noticeTypeHint = (TextView) convertView.findViewById(R.id.tvNoticeType);
					holderHomeWork.receiveButton = (TextView) convertView.findViewById(R.id.tv_do_receive);
					
					holderHomeWork.photoGrid = (CustomGridView) convertView.findViewById(R.id.grid_notice_content_photo);
					holderHomeWork.receiverLayout = (FrameLayout) convertView.findViewById(R.id.fl_doreceiver);
					holderHomeWork.photoLayout = (FrameLayout) convertView.findViewById(R.id.fl_notice_content_photo);
					
					holderHomeWork.headerIconList = (HorizontalListView) convertView.findViewById(R.id.horizontallistview_headerIcon);
					holderHomeWork.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holderHomeWork.contentLayout = convertView.findViewById(R.id.black_relativeLayout);
					
					holderHomeWork.attachmentLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_attachment);
					holderHomeWork.resourceImage = (ImageView) convertView.findViewById(R.id.image_resource);
					holderHomeWork.resourceName = (TextView) convertView.findViewById(R.id.resource_name);
					holderHomeWork.downloadType = (TextView) convertView.findViewById(R.id.download_type);
					holderHomeWork.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
					
					holderHomeWork.workContentLayout = (LinearLayout)convertView.findViewById(R.id.ll_work_content);
					holderHomeWork.footerNotWorkLayout = (LinearLayout)convertView.findViewById(R.id.ll_footer_not_work);
					holderHomeWork.workDesc = (TextView) convertView.findViewById(R.id.tv_work_desc);
					holderHomeWork.workStartButton = (TextView) convertView.findViewById(R.id.tv_work_btn_start);
					holderHomeWork.finishedNumber = (TextView) convertView.findViewById(R.id.tv_finished_number);
					holderHomeWork.questionNumber = (TextView) convertView.findViewById(R.id.tv_question_number);
					holderHomeWork.itemMarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_mark);
					// Icon and labels are chosen from the raw notice type; a type with no branch
					// here keeps whatever the inflated layout shows.
					if (noticeInfoDto.getNoticeType() == 1 || noticeInfoDto.getNoticeType() == 0) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
						holderHomeWork.noticeType.setText("作业通知");
						holderHomeWork.noticeTypeHint.setHint("通知");
					} else if (noticeInfoDto.getNoticeType() == 3100) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.zytx);
						holderHomeWork.noticeType.setText("作业提醒");
						holderHomeWork.noticeTypeHint.setHint("在线作业");
					} else if (noticeInfoDto.getNoticeType() == 2001) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.wjtx);
						holderHomeWork.noticeType.setText("问卷提醒");
						holderHomeWork.noticeTypeHint.setHint("问卷");
					} else if (noticeInfoDto.getNoticeType() == 3) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.kscj);
						holderHomeWork.noticeType.setText("考试成绩");
						holderHomeWork.noticeTypeHint.setHint("成绩");
					} else if (noticeInfoDto.getNoticeType() == 3200) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
						holderHomeWork.noticeType.setText("第三方通知");
						holderHomeWork.noticeTypeHint.setHint(senderInfoDto.getName());
						holderHomeWork.workStartButton.setVisibility(View.GONE);
					} else if (noticeInfoDto.getNoticeType() == 3000) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.dktx);
						holderHomeWork.noticeType.setText("打卡提醒");
						holderHomeWork.noticeTypeHint.setHint("安全卫士");
					} else if (noticeInfoDto.getNoticeType() == 1001 || noticeInfoDto.getNoticeType() == 1002) {
						holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
						holderHomeWork.noticeType.setText("作业通知");
						holderHomeWork.noticeTypeHint.setHint("通知");
						holderHomeWork.workStartButton.setVisibility(View.GONE);
					}
					
					// One listener per holder, attached once. The record it acts on is swapped
					// later through bind, so a recycled view's taps follow the row it shows now.
					holderHomeWork.checkListener = new MyCheckLis();
					holderHomeWork.attachmentLayout.setOnClickListener(holderHomeWork.checkListener);
					
					// Same key format as the downloaders map, so onDownloadProgress can find this
					// holder from a downloader's message.
					if(localdowninfo!=null){
						holderHomeWork.downloadKey = localdowninfo.getChildId()+localdowninfo.getAttachmentUrl();	
					}else{
						holderHomeWork.downloadKey = "";
					}
					holderHomeWork.photoGrid.setVisibility(View.VISIBLE);
					holderHomeWork.photoLayout.setVisibility(View.GONE);
					// Each new home-work holder is recorded so that download progress can find it.
					// A recycled holder is already in the list, and its downloadKey is refreshed
					// on each bind instead.
					workHolders.add(holderHomeWork);
					convertView.setTag(holderHomeWork);
					break;
				}
			} else {
				// A recycled view reaches this branch only after its tag passed the type check
				// above, so the casts below match the holder class.
				switch (type) {
					case viewTypeHomeWork:
					case viewTypeFour:
					case viewTypeFive:
						if (type == viewTypeFour || type == viewTypeFive) {
							isQuestionnaire = true;
						}
						holderHomeWork = (ViewHolderHomeWork) convertView.getTag();
						// Same label choice as for a new view. It is repeated because a recycled
						// holder still shows the previous row's icon and labels, and a type with
						// no branch here keeps them.
						if (noticeInfoDto.getNoticeType() == 1 || noticeInfoDto.getNoticeType() == 0) {
							holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
							holderHomeWork.noticeType.setText("作业通知");
							holderHomeWork.noticeTypeHint.setHint("通知");
							holderHomeWork.workStartButton.setVisibility(View.GONE);
						} else if (noticeInfoDto.getNoticeType() == 3100) {
							holderHomeWork.headerIcon.setImageResource(R.drawable.zytx);
							holderHomeWork.noticeType.setText("作业提醒");
							holderHomeWork.noticeTypeHint.setHint("在线作业");
						} else if (noticeInfoDto.getNoticeType() == 2001) {
						    /** 问卷提醒 */
							holderHomeWork.headerIcon.setImageResource(R.drawable.wjtx);
							holderHomeWork.noticeType.setText("问卷提醒");
							holderHomeWork.noticeTypeHint.setHint("问卷");
						} else if (noticeInfoDto.getNoticeType() == 3) {
						    /** 考试成绩 */
							holderHomeWork.headerIcon.setImageResource(R.drawable.kscj);
							holderHomeWork.noticeType.setText("考试成绩");
							holderHomeWork.noticeTypeHint.setHint("成绩");
						} else if (noticeInfoDto.getNoticeType() == 3200) {
							holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
							holderHomeWork.noticeType.setText("第三方通知");
							holderHomeWork.noticeTypeHint.setHint(senderInfoDto.getName());
							holderHomeWork.workStartButton.setVisibility(View.GONE);
						} else if (noticeInfoDto.getNoticeType() == 3000) {
						    /** 校园打卡 */
							holderHomeWork.headerIcon.setImageResource(R.drawable.dktx);
							holderHomeWork.noticeType.setText("打卡提醒");
							holderHomeWork.noticeTypeHint.setHint("安全卫士");
						} else if (noticeInfoDto.getNoticeType() == 1001 ||
								noticeInfoDto.getNoticeType() == 1002) {
							holderHomeWork.headerIcon.setImageResource(R.drawable.zytz);
							holderHomeWork.noticeType.setText("作业通知");
							holderHomeWork.noticeTypeHint.setHint("通知");
							holderHomeWork.workStartButton.setVisibility(View.GONE);
						}


						// Refreshed on reuse so that progress messages for the previous row's
						// attachment no longer match this holder.
						if(localdowninfo!=null){
							holderHomeWork.downloadKey = localdowninfo.getChildId()+localdowninfo.getAttachmentUrl();	
						}else{
							holderHomeWork.downloadKey = "";
						}
						
						// Set both ways because a recycled holder may have shown a questionnaire
						// before.
						if (isQuestionnaire) {
							holderHomeWork.markImage.setVisibility(View.VISIBLE);
						} else {
							holderHomeWork.markImage.setVisibility(View.GONE);
						}


						holderHomeWork.photoGrid.setVisibility(View.VISIBLE);
						holderHomeWork.photoLayout.setVisibility(View.GONE);
						
						break;
					case viewTypeActivity:
						holderActivity = (ViewHolderActivity) convertView.getTag();
						break;
					case viewTypeTimeCard:
						holderTimeCard = (ViewHolderTimeCard) convertView.getTag();
						break;
				}
			}
           
            switch (type){
				case viewTypeHomeWork:
				case viewTypeFour:
				case viewTypeFive:
					// The attachment listener is pointed at this row's holder and record on every
					// bind of a row that uses the home-work holder.
					holderHomeWork.checkListener.bind(holderHomeWork,localdowninfo);
					break;
            }
	    	// isSchoolGuard and isQuestionnaire both select the questionnaire-style layout: title
	    	// shown, body clipped to two lines, and the receive button labelled for answering.
	    	bindNoticeContent(isOnlineWork,(isSchoolGuard || isQuestionnaire),position,holderActivity,holderHomeWork,holderTimeCard,queryNoticeDto,noticeInfoDto,senderInfoDto,childDto,recipients,localdowninfo);
	    	
		    // Check-in rows: the receive button opens the check-in screen and replaces the confirm
		    // listener set in bindNoticeContent.
		    if(isSchoolGuard){
		    	//校园打卡
		    	holderHomeWork.markImage.setVisibility(View.GONE);
		    	holderHomeWork.workStartButton.setVisibility(View.GONE);
		    	holderHomeWork.receiveButton.setClickable(false);
		    	holderHomeWork.receiveButton.setText("查看");
		    	holderHomeWork.receiveButton.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					protected void onNoDoubleClick(View v) {
						Intent intent = new Intent(activity,SchoolGuardParentActivity.class);
		    			activity.startActivity(intent);
					}
				});
		    	
		    } else if (isQuestionnaire) {
		    	// Questionnaire rows open from a tap anywhere on the row. The tap fetches the
		    	// questionnaire, and openQuestionnaire picks the screen from its status and from
		    	// whether the notice was confirmed when the row was bound.
		    	receiveButtons.put(position, holderHomeWork.receiveButton);
		    	final Long stuId =queryNoticeDto.getChildInfo().getId();
		    	holderHomeWork.receiveButton.setClickable(false);
		    	final String noticeId = queryNoticeDto.getNoticeInfo().getId();
		    	final boolean isConfirm = queryNoticeDto.isConfirm();
		    	
		    	convertView.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					protected void onNoDoubleClick(View v) {
						getQuestionnaireInfoById(noticeId, isConfirm,position,stuId);
					}
				});
		    	
		    }else if(isExam){
		    	// Exam rows open the child score screen from a tap anywhere on the row.
		    	holderHomeWork.receiveButton.setClickable(false);
		    	holderHomeWork.receiveButton.setText("查看");
		    	convertView.setOnClickListener(new View.OnClickListener() {
                    /** 点击后跳转到成绩单界面 */
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,ChildScoreActivity.class);
		    			activity.startActivity(intent);
					}
				});
		    } else if (isOnlineWork) {
				// Online homework rows get a listener that does nothing, so the row consumes the
				// tap; the work button set in bindNoticeContent does the navigation.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}

				});
			} else if (holderHomeWork != null) {
		    	// Plain notices drop any row listener a recycled view kept from an exam,
		    	// questionnaire or online homework row, and leave only the receive button
		    	// clickable.
		    	convertView.setClickable(false);
		    	convertView.setOnClickListener(null);
		    	holderHomeWork.receiveButton.setClickable(true);		    	
		    }

        // Only the first view ever returned is kept, even if setData later replaces the list.
        if (isFirstBind) {
            isFirstBind = false;
            firstView = convertView;
        }

        return convertView;
    }

    
    /**
     * Fills one row. Position 0 with type 2 uses holderActivity, type 2000 uses holderTimeCard,
     * and every other case needs holderHomeWork to be non-null. For home-work rows it sets the
     * header texts, recipients, photos, attachment and receive button, then switches between the
     * online homework panel and the plain footer. The early returns inside the online homework
     * part leave the rest of that part unbound when the extend data is missing.
     */
    private void bindNoticeContent(final boolean isOnlineWork, final boolean isTypeQuestionnaire,final int position,final ViewHolderActivity holderActivity,final ViewHolderHomeWork holderHomeWork,ViewHolderTimeCard holderTimeCard,final QueryNoticeDto queryNoticeDto,final NoticeInfoDto noticeInfoDto,final SenderInfoDto senderInfoDto,final ChildInfoDto childInfoDto,final List<ReceiverInfoDto> recipients,final LocalDownInfo localdowninfo ) {
		// Questionnaire-style rows show a title and clip the body to two lines with an ellipsis;
		// other rows hide the title, show the edit tip and let the body take as many lines as it
		// needs.
		if (holderHomeWork != null && isTypeQuestionnaire) {
			holderHomeWork.editTip.setVisibility(View.GONE);
			holderHomeWork.title.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(noticeInfoDto.getTitle())) {
				holderHomeWork.title.setVisibility(View.GONE);
			} else {
				holderHomeWork.title.setText(noticeInfoDto.getTitle());
				InnerLinkWebUtils.linkify(activity, holderHomeWork.title);
			}

			holderHomeWork.content.setEllipsize(TextUtils.TruncateAt.END);
			holderHomeWork.content.setMaxLines(2);
		} else if (holderHomeWork != null) {
			holderHomeWork.title.setVisibility(View.GONE);
			holderHomeWork.editTip.setVisibility(View.VISIBLE);
		
			holderHomeWork.content.setEllipsize(null);
			holderHomeWork.content.setMaxLines(Integer.MAX_VALUE);

		}
		
    	// 处理第一个活动-->start
        if (position == 0 && noticeInfoDto.getNoticeType() == 2) {
            holderActivity.layout.setVisibility(View.VISIBLE);
            // The literal text null, in any case, counts as no content, the same as an empty
            // string.
            if(TextUtils.isEmpty(noticeInfoDto.getContent()) || noticeInfoDto.getContent().equalsIgnoreCase("null")){
            	holderActivity.content.setVisibility(View.GONE);
            }else{
            	holderActivity.content.setVisibility(View.VISIBLE);
            	holderActivity.content.setText(noticeInfoDto.getContent());
            }
    	// 处理第一个活动<--end
    	
    	// 处理打卡提示
        } else if (noticeInfoDto.getNoticeType() == 2000) {
    		holderTimeCard.layout.setVisibility(View.VISIBLE);
    		holderTimeCard.timeTip.setText(DateUtils.formatDateTime(noticeInfoDto.getSendTime()));
    		if (TextUtils.isEmpty(noticeInfoDto.getContent()) || noticeInfoDto.getContent().equalsIgnoreCase("null")){
    			holderTimeCard.content.setVisibility(View.GONE);
    		}else{
    			holderTimeCard.content.setVisibility(View.VISIBLE);
				holderTimeCard.content.setText(noticeInfoDto.getContent());
    		}
		}else{

			holderHomeWork.contentLayout.setVisibility(View.VISIBLE);

			// 点击查看通知详情
			setDetailClickListeners(position,holderHomeWork);
			// 接收人头像
			setupHeaderIcons(holderHomeWork.headerIconList, headerIconAdapter, recipients, queryNoticeDto.getReadCount());

			 String senderName = senderInfoDto.getName();
				holderHomeWork.receiverLayout.setVisibility(View.VISIBLE);
	            holderHomeWork.receiveButton.setVisibility(View.VISIBLE);
			
			String subject;
			// Types 1001 and 1002 show a fixed administrator label in place of the sender's course
			// name.
			if (noticeInfoDto.getNoticeType() == 1001 || noticeInfoDto.getNoticeType() == 1002) {
				subject = "管理员";
			}else{
				subject = senderInfoDto.getCourseName();
			}
			holderHomeWork.subject.setText(subject);
			// 发布通知人名称
			if (noticeInfoDto.getNoticeType() != 3200) {
				// For 3200 the type hint already shows the sender name, so the from line is hidden
				// for that type only.
				holderHomeWork.classText.setVisibility(View.VISIBLE);
				holderHomeWork.classText.setText("来自" + senderName);
			} else {
				holderHomeWork.classText.setVisibility(View.GONE);
			}

			// 孩子姓名
			holderHomeWork.courseText.setText(queryNoticeDto.getChildInfo().getName());
			//日期
			holderHomeWork.timeTip.setText(DateUtils.formatNoticeTime(noticeInfoDto.getSendTime()));

			if (!isOnlineWork) {
				holderHomeWork.content.setVisibility(View.VISIBLE);
			}

            // The send time is read as epoch milliseconds for the today badge.
            if (DateUtils.isToday(new Date(noticeInfoDto.getSendTime()))) {
            	holderHomeWork.todayTips.setVisibility(View.VISIBLE);
            } else {
            	holderHomeWork.todayTips.setVisibility(View.GONE);
            }
            
            // For plain notices the edit tip was made visible above; a null edit time hides it
            // again.
            if (queryNoticeDto.getEditTime() != null) {
            	holderHomeWork.editTip.setText("于" + DateUtils.formatDateTime(queryNoticeDto.getEditTime()) + "重新编辑");
            } else {
            	holderHomeWork.editTip.setVisibility(View.GONE);
            }

			// 内容
			if (!TextUtils.isEmpty(noticeInfoDto.getContent()) && !noticeInfoDto.getContent().equalsIgnoreCase("null")) {
				if (!isOnlineWork) {
					holderHomeWork.content.setVisibility(View.VISIBLE);
				}

				holderHomeWork.content.setText(noticeInfoDto.getContent());
				InnerLinkWebUtils.linkify(activity, holderHomeWork.content);
			}else{
				holderHomeWork.content.setVisibility(View.GONE);
			}

			// The cast needs getPics to return an ArrayList or null; any other List type throws
			// ClassCastException here.
			pics = (ArrayList<String>) noticeInfoDto.getPics();

			// Photo layout by count: no photos hides both containers, one to four use the fixed
			// layouts in showPhotos, five or more use the grid. Example: six URLs go to
			// setupImageGrid and three go to showPhotos case 3.
			if (pics == null || pics.size() == 0) {
				holderHomeWork.photoGrid.setVisibility(View.GONE);
				holderHomeWork.photoLayout.setVisibility(View.GONE);
			}

			if (pics != null && pics.size() > 0 && pics.size() <= 4) {

				showPhotos(holderHomeWork.photoLayout, pics);
				holderHomeWork.photoGrid.setVisibility(View.GONE);
				holderHomeWork.photoLayout.setVisibility(View.VISIBLE);

			} else if (pics != null && pics.size() > 4) {

				setupImageGrid(holderHomeWork.photoGrid, imageAdapter, pics);
				holderHomeWork.photoGrid.setVisibility(View.VISIBLE);
				holderHomeWork.photoLayout.setVisibility(View.GONE);

			}

			// Runs for every home-work row, so a row without an attachment hides the attachment
			// area that a recycled view may still show.
			bindAttachment(holderHomeWork,localdowninfo);
			
			//是否已点击接收
			if (!queryNoticeDto.isConfirm()) {
				// Unconfirmed rows get a new ConfirmOnClickListener holding this row's data.
				// Confirmed rows clear the listener so that a recycled button cannot confirm
				// another notice.
				holderHomeWork.receiveButton.setText(isTypeQuestionnaire ? R.string.string_do_answer : R.string.string_do_receive);
				holderHomeWork.receiveButton.setOnClickListener(new ConfirmOnClickListener(isTypeQuestionnaire, holderHomeWork.progressBar, noticeInfoDto, childInfoDto, queryNoticeDto, holderHomeWork.headerIconList, headerIconAdapter));
			} else {
				holderHomeWork.receiveButton.setText(isTypeQuestionnaire ? R.string.string_do_answered : R.string.string_do_received);
				holderHomeWork.receiveButton.setOnClickListener(null);
				
			}
		}

		// Online homework rows swap the plain footer for the work panel, which is filled from the
		// OnlineWork map inside extend: checkStatus, finishNum, questionNum and subject.
		if (isOnlineWork) {
			holderHomeWork.content.setVisibility(View.GONE);
			holderHomeWork.footerNotWorkLayout.setVisibility(View.GONE);
			holderHomeWork.workContentLayout.setVisibility(View.VISIBLE);
			holderHomeWork.workStartButton.setVisibility(View.VISIBLE);
			holderHomeWork.receiveButton.setVisibility(View.GONE);

			Map<String, Object> extend = queryNoticeDto.getExtend();
			// Without this data the method returns with the panel shown but its texts, button
			// action and mark image left as the previous bind set them.
			if (extend == null) {
				return;
			}

			Map<String, Object> onlineWork = (Map) extend.get("OnlineWork");
			if (onlineWork == null) {
				return;
			}

			final Integer checkStatus = (Integer) onlineWork.get("checkStatus");
			final Integer finishNum = (Integer) onlineWork.get("finishNum");
			final Integer questionNum = (Integer) onlineWork.get("questionNum");
			final String subject = (String) onlineWork.get("subject");

			holderHomeWork.workDesc.setText(queryNoticeDto.getNoticeInfo().getContent() + "");

			InnerLinkWebUtils.linkify(activity, holderHomeWork.workDesc);

			// checkStatus is unboxed here, so it must be present in the map. 0 shows the start
			// label; any other value shows the details label.
			if (checkStatus == 0) {
				holderHomeWork.workStartButton.setText("开始作业");
			} else {
                holderHomeWork.workStartButton.setText("查看详情");
            }

			//在线作业跳转
            holderHomeWork.workStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read at tap time from the row's data object. The title is parsed
                    // as the record id, so it must hold a number that fits in a long.
                    final Long id = queryNoticeDto.getChildInfo().getId();
                    final String title = queryNoticeDto.getNoticeInfo().getTitle();
                    final String childName = queryNoticeDto.getChildInfo().getName() +"";
                    final String token = AppPreferences.getInstance().getLoginToken() +"";
                    RequestDto dto = new RequestDto();
                    dto.setRecordId(Long.parseLong(title));
                    //获得作业类型
                    HttpRequestT<RequestDto> requestT = HttpRequestT.getInstance();
                    requestT.setData(dto);
                    JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().queryRecord(token, requestT, new retrofit.Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleResult((ResponseT<RequestDto>) o, response);
                        }

                        public void handleResult(ResponseT<RequestDto> responseT, Response response){
                            // Only the success code with biz data goes on. Other replies, and the
                            // failure callback below, change nothing on screen.
                            if (responseT == null || !"0000000".equals(responseT.getRtnCode()) || responseT.getBizData() == null) {
                                return;
                            }
                            RequestDto data = responseT.getBizData();
                            sendType ="" +  data.getSendType();
                            // The send type of this row is kept in a local copy, so the screen
                            // opened matches the record queried by this click.
                            final String rowSendType = sendType;
                            if(!TextUtils.isEmpty(rowSendType)) {
                                // loadCheckStatus calls back onNotChecked or onChecked. Send type
                                // 2 opens the picture homework screen and other types open the
                                // standard one, both with request code 10004 so the activity
                                // receives the result.
                                new BlackBoardHelper() {
                                    @Override
                                    public void onNotChecked() {
                                        if ("2".equals(rowSendType)) {
                                            //进入图片作业界面
                                            Intent intent = new Intent(activity, DoPictureOnlineWorkActivity.class);
                                            intent.putExtra("recordId", title);
                                            intent.putExtra("subject", "" + subject);
                                            intent.putExtra("studentId", id);
                                            activity.startActivityForResult(intent, 10004);
                                        } else {
                                            Intent intent = new Intent(activity, DoOnlineWorkActivity.class);
                                            intent.putExtra("recordId", title);
                                            intent.putExtra("subject", "" + subject);
                                            intent.putExtra("studentId", id);
                                            activity.startActivityForResult(intent, 10004);
                                        }
                                    }

                                    @Override
                                    public void onChecked(final Long recordDetailId) {
                                        Intent intent = new Intent(activity, OnlineWorkParentDetailsActivity.class);
                                        intent.putExtra("recordId", title);
                                        intent.putExtra("recordDetailId", recordDetailId);
                                        intent.putExtra("studentId", id);
                                        //向详情界面传送作业内容类型
                                        intent.putExtra("sendType", Integer.parseInt(rowSendType));
                                        intent.putExtra("childName", childName);
                                        intent.putExtra("from", "parent");
                                        activity.startActivity(intent);
                                    }
                                }.loadCheckStatus(activity, title, id);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }
            });

			// The mark image shows a subject icon picked by exact name match; an unmatched or null
			// subject gets the generic icon.
			holderHomeWork.markImage.setVisibility(View.VISIBLE);

			if ("语文".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.yuwen);
			} else if ("数学".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.shuxue);
			} else if ("英语".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.yingyu);
			} else if ("生物".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.shengwu);
			} else if ("思想品德(政治)".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.zhengzhi);
			} else if ("地理".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.dili);
			} else if ("物理".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.wuli);
			} else if ("化学".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.huaxue);
			} else if ("历史".equals(subject)) {
				holderHomeWork.markImage.setImageResource(R.drawable.shili);
			} else {
				holderHomeWork.markImage.setImageResource(R.drawable.icon_subject_other);
			}

			holderHomeWork.finishedNumber.setText(finishNum + "人已完成");
			holderHomeWork.questionNumber.setText(questionNum + "");
		} else if (holderHomeWork != null) {
			// Plain rows hide both footers. The mark image follows the questionnaire-style flag,
			// and getView later hides it again for check-in rows.
			if (!isOnlineWork) {
				holderHomeWork.content.setVisibility(View.VISIBLE);
			}

			holderHomeWork.footerNotWorkLayout.setVisibility(View.GONE);
			holderHomeWork.workContentLayout.setVisibility(View.GONE);

			if (!isTypeQuestionnaire) {
				holderHomeWork.markImage.setVisibility(View.GONE);
			} else {
				holderHomeWork.markImage.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Inflates one of four fixed layouts for one to four URLs, loads each thumbnail with "!200"
	 * appended to its URL, and links each image to the preview at its own index. The container is
	 * emptied before the new layout goes in, because a recycled row still holds the previous row's
	 * photos. Any other count inflates nothing but still makes the container visible, so callers
	 * pass only one to four items.
	 */
	private void showPhotos(FrameLayout fl, final ArrayList<String> list) {
		View view = null;
		ImageView iv1, iv2, iv3, iv4;
		switch (list.size()) {
		case 1:
			view = inflater.inflate(R.layout.layout_gridview_notice_image_item1, null);
			iv1 = (ImageView) view.findViewById(R.id.iv_photo1);
			String image = list.get(0);
			// The single-photo case treats a URL of five characters or fewer as missing, while the
			// other cases treat empty text or the literal null as missing. A missing item shows
			// the default image.
			if (!TextUtils.isEmpty(image) && image.length() > 5) {
				imageLoader.displayImage(image + "!200", iv1, imageOptions);
			} else {
				iv1.setImageResource(R.drawable.default_image);
			}
			setPhotoClickListener(iv1, list, 0);
			fl.removeAllViews();
			fl.addView(view);
			break;
		case 2:
			view = inflater.inflate(R.layout.layout_gridview_notice_image_item2, null);
			iv1 = (ImageView) view.findViewById(R.id.iv_photo21);
			iv2 = (ImageView) view.findViewById(R.id.iv_photo22);
			String image1 = list.get(0);
			String image2 = list.get(1);
			if(!(TextUtils.isEmpty(image1) || "null".equals(image1))){
			imageLoader.displayImage(image1 + "!200", iv1, imageOptions);
			}else{
				iv1.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image2) || "null".equals(image2))){
			imageLoader.displayImage(image2 + "!200", iv2, imageOptions);
			}else{
				iv2.setImageResource(R.drawable.default_image);
			}
			setPhotoClickListener(iv1, list, 0);
			setPhotoClickListener(iv2, list, 1);
			fl.removeAllViews();
			fl.addView(view);
			break;
		case 3:
			view = inflater.inflate(R.layout.layout_gridview_notice_image_item3, null);
			iv1 = (ImageView) view.findViewById(R.id.iv_photo31);
			iv2 = (ImageView) view.findViewById(R.id.iv_photo32);
			iv3 = (ImageView) view.findViewById(R.id.iv_photo33);
			String image3 = list.get(0);
			String image4 = list.get(1);
			String image5 = list.get(2);
			if(!(TextUtils.isEmpty(image3) || "null".equals(image3))){
			imageLoader.displayImage(image3 + "!200", iv1, imageOptions);
			}else{
				iv1.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image4) || "null".equals(image4))){
			imageLoader.displayImage(image4 + "!200", iv2, imageOptions);
			}else{
				iv2.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image5) || "null".equals(image5))){
			imageLoader.displayImage(image5 + "!200", iv3, imageOptions);
			}else{
				iv3.setImageResource(R.drawable.default_image);
			}
			setPhotoClickListener(iv1, list, 0);
			setPhotoClickListener(iv2, list, 1);
			setPhotoClickListener(iv3, list, 2);
			fl.removeAllViews();
			fl.addView(view);
			break;
		case 4:
			view = inflater.inflate(R.layout.layout_gridview_notice_image_item4, null);
			iv1 = (ImageView) view.findViewById(R.id.iv_photo41);
			iv2 = (ImageView) view.findViewById(R.id.iv_photo42);
			iv3 = (ImageView) view.findViewById(R.id.iv_photo43);
			iv4 = (ImageView) view.findViewById(R.id.iv_photo44);
			String image6 = list.get(0);
			String image7 = list.get(1);
			String image8 = list.get(2);
			String image9 = list.get(3);
			if(!(TextUtils.isEmpty(image6) || "null".equals(image6))){
			imageLoader.displayImage(image6 + "!200", iv1, imageOptions);
			}else{
				iv1.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image7) || "null".equals(image7))){
			imageLoader.displayImage(image7 + "!200", iv2, imageOptions);
			}else{
				iv2.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image8) || "null".equals(image8))){
			imageLoader.displayImage(image8 + "!200", iv3, imageOptions);
			}else{
				iv3.setImageResource(R.drawable.default_image);
			}
			if(!(TextUtils.isEmpty(image9) || "null".equals(image9))){
			imageLoader.displayImage(image9 + "!200", iv4, imageOptions);
			}else{
				iv4.setImageResource(R.drawable.default_image);
			}
			setPhotoClickListener(iv1, list, 0);
			setPhotoClickListener(iv2, list, 1);
			setPhotoClickListener(iv3, list, 2);
			setPhotoClickListener(iv4, list, 3);
			fl.removeAllViews();
			fl.addView(view);
			break;
		default:
			break;
		}
		fl.setVisibility(View.VISIBLE);
	}

	/**
	 * 选择单张照片后进行点击事件监听
	 */
	private void setPhotoClickListener(ImageView iv, final ArrayList<String> list, final int position) {
		// The whole list and the tapped index go to the preview screen, so it can page through all
		// of the notice's photos starting at that image; from is set to 102.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
				intent.putExtra("from", 102);
				intent.putStringArrayListExtra("image_file_path_list", list);
				intent.putExtra("current_image_position", position);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Both the mark area and the content text open the full-content screen. The content is looked
	 * up by position at tap time, not captured at bind time, so it shows whatever notice sits at
	 * that position when tapped.
	 */
	private void setDetailClickListeners(final int position,ViewHolderHomeWork holder) {
		holder.itemMarkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = getItem(position).getNoticeInfo().getContent();
				Intent intent = new Intent(activity, DetailContentActivity.class);
				intent.putExtra("content", str);
				activity.startActivity(intent);
			}
		});
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = getItem(position).getNoticeInfo().getContent();
				Intent intent = new Intent(activity, DetailContentActivity.class);
				intent.putExtra("content", str);
				activity.startActivity(intent);
			}
		});
	}
    
  //获得文件下载信息
 	private LocalDownInfo findDownloadInfo(long childId,NoticeInfoDto noticeInfoDto) {
 		// Returns null when the notice has no attachment. Otherwise it returns the saved record
 		// whose URL and child id both match, or failing that a new, unsaved record built from the
 		// notice's attachment fields for this child. Example: with saved records only for child 5,
 		// a row for child 7 gets a new record with child id 7. The URL comparison needs a non-null
 		// attachment URL.
 		List<LocalDownInfo> list = DownLoadLocalManager.getInstance().getAllResourceList();
 		LocalDownInfo data = null;
 		if (noticeInfoDto.getAttachment() != null) {
	 		if (list != null && list.size() > 0) {
	 			for (int i = 0; i < list.size(); i++) {
					if (noticeInfoDto.getAttachment().getAttachmentUrl().equals(list.get(i).getAttachmentUrl()) && childId == (list.get(i).getChildId())) {
						data = list.get(i);
						return data;
					} else {
						// The fallback is built once, on the first mismatch, and is returned only
						// if no later entry matches.
						if(data == null){
							data = new LocalDownInfo();
							data.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
							data.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
							data.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
							data.setEndPos(noticeInfoDto.getAttachment().getEndPos());
							data.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
							data.setStartPos(noticeInfoDto.getAttachment().getStartPos());
							data.setChildId(childId);
						}
					}
 				}
 			} else {
 				data = new LocalDownInfo();
 				data.setAttachmentName(noticeInfoDto.getAttachment().getAttachmentName());
 				data.setAttachmentUrl(noticeInfoDto.getAttachment().getAttachmentUrl());
 				data.setDownLoadStatus(noticeInfoDto.getAttachment().getDownLoadStatus());
 				data.setEndPos(noticeInfoDto.getAttachment().getEndPos());
 				data.setProgressSize(noticeInfoDto.getAttachment().getProgressSize());
 				data.setStartPos(noticeInfoDto.getAttachment().getStartPos());
 				data.setChildId(childId);
 			}
 		}

 		return data;
 	}
 	/**
 	 * Attachment tap handler that uses the text of the download label as its state: download asks
 	 * for confirmation, pause pauses, continue resumes and open opens the local file.
 	 * bindAttachment sets the label from the stored status, so the label and the stored status
 	 * must stay in step.
 	 */
 	public class MyCheckLis implements View.OnClickListener {
 		private ViewHolderHomeWork holder;
 		private LocalDownInfo downInfo;
 		public void bind(ViewHolderHomeWork holder,LocalDownInfo downInfo){
 			this.holder = holder;
 			this.downInfo = downInfo;
 		}
 		@Override
 		public void onClick(View v) {
 			switch (v.getId()) {
 				case R.id.linearlayout_attachment:
 					try {
 						// getView calls bind on this listener before the row is shown, so holder
 						// and downInfo belong to the row on screen. Any exception in this block is
 						// caught and printed, and the tap then does nothing more.
 						final String downLoadType = holder.downloadType.getText().toString().trim();
 						// Reuses the downloader for this child and URL when one exists, so pause
 						// and resume act on the running instance.
 						FileDownloader downloader = downloaders.get(downInfo.getChildId()+downInfo.getAttachmentUrl());
 						
 						if(downloader == null){
 							downloader = new FileDownloader(activity,BlackboardParentAdapter.this, downInfo.getAttachmentUrl(),downInfo.getChildId(),handler);
 							downloaders.put(downInfo.getChildId()+downInfo.getAttachmentUrl(), downloader);
 						}
 						if ("下载".equals(downLoadType)) {
 							if (!NetworkUtils.isNetworkAvailable(activity)) {
 								Toast.makeText(BlackboardParentAdapter.this.activity, "下载失败，请检查网络后重试!", Toast.LENGTH_SHORT).show();
 								// break leaves the switch and skips the download.
 								break;
 							}
 							// Only these extensions are offered for download; any other gets a
 							// message asking to download on a computer.
 							String surffx = FileUtil.getFileExtension(downInfo.getAttachmentUrl());
							if (surffx.equals("ppt")||surffx.equals("pptx")||surffx.equals("txt")||surffx.equals("doc")||surffx.equals("docx")||surffx.equals("pdf")||surffx.equals("xls")||surffx.equals("xlsx")
								||surffx.equals("jpg")||surffx.equals("jpeg")||surffx.equals("png")||surffx.equals("mp3")||surffx.equals("mp4")) {
								showDownloadConfirm(downloader);
							} else {
								Toast.makeText(activity, "该文件不支持在手机端查看,请您到电脑端下载查看。", Toast.LENGTH_SHORT).show();
							}
 						} else if ("暂停".equals(downLoadType)) {
 							  // The label changes first, so the next tap on this row offers
 							  // continue.
 							  holder.downloadType.setText("继续");
 							  pauseDownload(downloader);
 						} else if ("继续".equals(downLoadType)) {
 							 if (!NetworkUtils.isNetworkAvailable(activity)) {
 							  Toast.makeText(activity, "下载失败，请检查网络后重试!", Toast.LENGTH_SHORT).show();
 							  break;
 							 }
 							 holder.downloadType.setText("暂停");
 							 resumeDownload(downInfo, holder,downloader);
 						} else if ("打开".equals(downLoadType)) {
 							// The local file name is the child id followed by the last path
 							// segment of the URL, inside the app download folder. Example: child
 							// 12 and /files/a.pdf give 12a.pdf.
 							String filePath = downInfo.getAttachmentUrl();
 							long childId = downInfo.getChildId();
 							String fileName = childId+filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
 							String dirPath = MyApplication.getInstance().getAppDownloadDir();
 							File file = new File(dirPath + fileName);
 							if(file.exists()){
 							FileUtil.openFileWithApp(activity, dirPath + fileName);
 							}else{
 								// A missing file removes the stored record and refreshes the list,
 								// so the next bind no longer finds that saved record.
 								Toast.makeText(activity, "该文件已经被删除，请重新下载", Toast.LENGTH_SHORT).show();
 								DownLoadLocalManager.getInstance().deleteDownInfo(filePath,childId);
 								notifyDataSetChanged();
 							}
 						}
 					} catch (Exception e) {
 						e.printStackTrace();
 					}
 					break;

 			}
 		}
 		/**
 		 * The dialog goes into the static field so that both buttons can dismiss it. Confirming
 		 * shows the progress bar, sets the label to pause and starts the download.
 		 */
 		private void showDownloadConfirm(final FileDownloader downloader){
 			dialog = new CustomDialog.Builder(activity).setMessage("您确定下载该附件吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					BlackboardParentAdapter.dialog.dismiss();
 				}
 			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					holder.downloadProgress.setVisibility(View.VISIBLE);
 					holder.downloadType.setText("暂停");
 					startDownload(downInfo, holder,downloader);
 					BlackboardParentAdapter.dialog.dismiss();

 				}
 			}).create();
 			dialog.show();
 		}
 		
 		}
	
 	/**
 	 * 开始下载
 	 */
 	public void startDownload(LocalDownInfo ldi,ViewHolderHomeWork mHolder,FileDownloader downloader)  {
 		// Marks the record with status 1, saves it and reads it back. The downloader starts only
 		// if the stored copy has status 1 and isAlive reports false. Exceptions are caught and
 		// printed, which leaves the label on pause with no running download.
 		try {
 			ldi.setDownLoadStatus(1);
 			DownLoadLocalManager.getInstance().saveDownInfo(ldi);
 			LocalDownInfo storedInfo = DownLoadLocalManager.getInstance().getDownLoadInfo(ldi.getAttachmentUrl(), ldi.getChildId());
 			if (storedInfo != null && storedInfo.getDownLoadStatus() == 1) {
 				if (!downloader.isAlive()) {
					downloader.start();					
 				}
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
	
 	/**
 	 * 重新开始下载
 	 */
 	public void resumeDownload(LocalDownInfo ldi,ViewHolderHomeWork mHolder,FileDownloader downloader){
 		 // Calls resume on the current downloader, then stores a new downloader under the same key
 		 // and starts it, so the map holds the newest instance for this attachment.
 		 downloader.resume();
		 FileDownloader newDownloader = new FileDownloader(activity,BlackboardParentAdapter.this, ldi.getAttachmentUrl(),ldi.getChildId(),handler);
         downloaders.put(ldi.getChildId()+ldi.getAttachmentUrl(), newDownloader);
         newDownloader.start();
 	}
 	/**
 	 * 暂停下载
 	 */
 	public void  pauseDownload(FileDownloader downloader){
		// Pauses only when isAlive is true; otherwise nothing happens here and only the label
		// changed.
		if(downloader.isAlive()){  			
 			downloader.pause();
		}
 	}
    /**
     * 下载进度
     * @param url
     * @param childId
     */
    private List<ViewHolderHomeWork> workHolders = new ArrayList<>();
    /**
     * Finds the holder whose downloadKey equals child id plus URL, skipping holders with an empty
     * key. It returns if none matches, for example when the matching view now shows another
     * notice. It then rereads the stored record, shows a completion toast whenever that record has
     * status 3, and rebinds the attachment area from it.
     */
    private void onDownloadProgress(String url,long childId) {
    	ViewHolderHomeWork cItem = null;
		for (ViewHolderHomeWork h:workHolders){
			if ((!TextUtils.isEmpty(h.downloadKey))&&h.downloadKey.equals(childId+url)){
				cItem = h;
				break;
			}
		}
		
		if (cItem == null) {
			return;
		}

		final LocalDownInfo downInfo = DownLoadLocalManager.getInstance().getDownLoadInfo(url, childId);

		if (downInfo != null && downInfo.getDownLoadStatus() == 3) {
			Toast.makeText(activity, downInfo.getAttachmentName() + "已下载完成！", Toast.LENGTH_SHORT).show();
		}

		bindAttachment(cItem,downInfo);
    }

    //绑定附件
    private void bindAttachment(ViewHolderHomeWork holderHomeWork,LocalDownInfo downInfo){

    	
        // A null record hides the whole attachment area. Otherwise the icon comes from the URL
        // extension, the name from the record, and the progress bar and label from the record's
        // sizes and status.
        if (downInfo != null) {
	    holderHomeWork.attachmentLayout.setVisibility(View.VISIBLE);
		String fileName = downInfo.getAttachmentUrl();
		String surffx = FileUtil.getFileExtension(fileName);
		if ("doc".equals(surffx)) {

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.doc);

		}else if("docx".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.doc);

		}else if("mp3".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.mp3);
			
		} else if("mp4".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.mp4);

		} else if("txt".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.txt);

		} else if("pdf".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.pdf);

		} else if("ppt".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.ppt);

		} else if("xls".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.excel);

		} else if("xlsx".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.excel);

		} else if("pptx".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.ppt);

		} else if("jpg".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.jpg);

		} else if("jpeg".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.jpg);

		} else if("png".equals(surffx)){

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.jpg);

		} else {

			holderHomeWork.resourceImage.setBackgroundResource(R.drawable.unknown);
		}
				 
				holderHomeWork.resourceName.setText(downInfo.getAttachmentName());
				
				// Float division keeps partial progress. Example: 512 of 2048 gives 0.25, and the
				// bar is set to 25. With both sizes 0 the result is NaN.
				float progress = downInfo.getProgressSize() / (float) downInfo.getEndPos();
				
				// Float.compare treats NaN as equal to NaN, unlike ==, so this detects the 0 over
				// 0 case.
				boolean nan = Float.compare(progress, Float.NaN) == 0;
				if (nan && downInfo.getDownLoadStatus() == 0) {
					// 为未下载状态
					progress = 0;
					holderHomeWork.downloadProgress.setVisibility(View.GONE);
				} else if (downInfo.getDownLoadStatus() == 3) {

					holderHomeWork.downloadProgress.setVisibility(View.GONE);
					
				} else {

					holderHomeWork.downloadProgress.setVisibility(View.VISIBLE);

				}
				// If progress is still NaN here, the int cast gives 0.
				holderHomeWork.downloadProgress.setProgress((int) (100 * progress));

				// The labels written here are the states MyCheckLis reads: 0 download, 1 pause, 2
				// continue, 3 open. Any other status leaves the label from the previous bind.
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
	 * Appends only when notify is true, the current list is non-empty and count is 1; every other
	 * combination replaces the list. Example: notify true, count 1 and 20 rows already shown give
	 * those 20 plus the new page. Appending changes the current list object, which may be the one
	 * given to the constructor.
	 */
	public void setData(boolean notify, List<QueryNoticeDto> notices, int count, long minNoticeId) {
		if(notify && this.notices != null && this.notices.size() > 0){
			if(count == 3 && minNoticeId == 0){
				this.notices = notices;
			}else if(count == 1){
				this.notices.addAll(notices);
			}else{
				this.notices = notices;
			}
		}else{
			this.notices = notices;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; confirmReceive serialises it after a confirmation.
	 */
	public List<QueryNoticeDto> getData() {
		return this.notices;
	}
	
	/**
	 * Reuses the given adapter by swapping its images, or builds a new one when it is null, and
	 * sets the adapter on the grid in both cases. An adapter built here is not written back to the
	 * caller's variable or field.
	 */
	private void setupImageGrid(GridView grid, BlackboardImageAdapter adapter, ArrayList<String> data) {
        if (adapter == null) {
            adapter = new BlackboardImageAdapter(activity, data);
        } else {
            adapter.setImages(data);
        }
        grid.setAdapter(adapter);
    }

    /**
     * Same pattern as setupImageGrid, for recipient avatars plus the read total.
     */
    private void setupHeaderIcons(HorizontalListView grid, BlackboardHeaderIconAdapter adapter, List<ReceiverInfoDto> data, int total) {
        if (adapter == null) {
            adapter = new BlackboardHeaderIconAdapter(activity, data, total);
        } else {
            adapter.setData(data, total);
        }
        grid.setAdapter(adapter);
    }


    /**
     * Holds one row's data and views for a confirm tap. Without network it only shows a message.
     * With network it hides and disables the button and shows the progress bar before the request,
     * so a second tap cannot send another confirmation.
     */
    class ConfirmOnClickListener implements View.OnClickListener {

    	boolean isQuestionnaire = false;
        private ProgressBar progressBar;
        NoticeInfoDto noticeInfo;
        ChildInfoDto childInfo;
        QueryNoticeDto queryDto;
        HorizontalListView headerList;
        BlackboardHeaderIconAdapter headerAdapter;

        ConfirmOnClickListener(boolean isQuestionnaire, ProgressBar progressBar, NoticeInfoDto noticeInfo, ChildInfoDto childInfo, QueryNoticeDto queryDto, HorizontalListView headerList, BlackboardHeaderIconAdapter headerAdapter) {
            this.progressBar = progressBar;
            this.noticeInfo = noticeInfo;
            this.childInfo = childInfo;
            this.queryDto = queryDto;
            this.headerList = headerList;
            this.headerAdapter = headerAdapter;
            this.isQuestionnaire = isQuestionnaire;
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showMessageRes(activity, R.string.string_no_network);
            } else {
                v.setVisibility(View.GONE);
                v.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);

                confirmReceive(isQuestionnaire, progressBar, (TextView) v, noticeInfo.getId(), childInfo.getId(), queryDto, headerList, headerAdapter);
            }
        }
    }

    /**
     * 确认接收
     */
    private void confirmReceive(boolean isQuestionnaire, ProgressBar pv, TextView button, String noticeId, Long childId, final QueryNoticeDto queryDto, final HorizontalListView headerList, final BlackboardHeaderIconAdapter headerAdapter) {
        // Sends notice id and child id to the confirm endpoint; the long cast unboxes childId, so
        // it must not be null. On success it updates the row's data in place, refreshes the list
        // and saves the whole list as JSON. On error it brings the button back so the user can try
        // again.
        HttpRequestT<Map<String, Object>> requestT = HttpRequestT.getInstance();
        Map<String, Object> stamp = new HashMap<String, Object>();
        stamp.put("noticeId", noticeId);
        stamp.put("childId", (long) childId);
        requestT.setData(stamp);
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().confirmNotice(token, requestT, new RetrofitCallback<Map<String, Object>>(activity, false, false, "") {

            @Override
            public void onResponse(ResponseT<Map<String, Object>> responseT) {
                // Only the success code marks the notice confirmed. Other codes show the server
                // message and restore the button.
                if (responseT.getRtnCode().equals("0000000")) {
                    LogUtils.debug("Login", "result.toString() :" + responseT.getBizData().toString());
                    pv.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    button.setText(isQuestionnaire ? R.string.string_do_answered : R.string.string_do_received);
                    // The data object changes in place, so the next bind shows the row as
                    // confirmed.
                    queryDto.setConfirm(true);
                    queryDto.setReadCount((queryDto.getReadCount() + 1));
                    List<ReceiverInfoDto> recipientDtoList = queryDto.getReceiverInfo();
                    // A null recipient list is replaced by a new empty list that is also stored on
                    // the data object.
                    if (recipientDtoList == null) {
                        recipientDtoList = new ArrayList<>();
                        queryDto.setReceiverInfo(recipientDtoList);
                    }
                    // Adds the child as a recipient avatar only while fewer than four are listed,
                    // but the read count grows either way. Example: 3 avatars and count 10 become
                    // 4 and 11; 4 avatars and count 10 become 4 and 11.
                    if (recipientDtoList != null && recipientDtoList.size() < 4) {
                        ReceiverInfoDto dto = new ReceiverInfoDto();
                        dto.setChildId(queryDto.getChildInfo().getId());
                        dto.setUserIcon(queryDto.getChildInfo().getUserIcon());
                        recipientDtoList.add(dto);
                    }
                    setupHeaderIcons(headerList, headerAdapter, recipientDtoList, queryDto.getReadCount());
                    notifyDataSetChanged();
                    // Saves the whole current list, including this confirmation, under the account
                    // id text.
                    AccountPreferences.getInstance().setParentBlackboardListviewContent(JSON.toJSONString(getData()), userIdText);
                } else {
                    ToastUtils.showMessage(activity, responseT.getMsg());
                    button.setClickable(true);
                    button.setVisibility(View.VISIBLE);
                    pv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                // Request failure: restores the button and hides the progress bar, leaving the
                // data unconfirmed.
                button.setClickable(true);
                button.setVisibility(View.VISIBLE);
                pv.setVisibility(View.GONE);
            }

        });
    }
    /**
     * Request code for starting the answer screen, so the activity can tell that result apart from
     * others.
     */
    private static final int QUESTIONNAIRE_RESULT = 1234;
	/**
	 * Shows a wait dialog, asks the server for the questionnaire by notice id, then passes it to
	 * openQuestionnaire. The dialog is dismissed on both success and failure, and any missing
	 * piece of the reply stops without opening a screen.
	 */
	private void getQuestionnaireInfoById(final String noticeId, final boolean isConfirm,final int position,final Long stuId) {
		UiHelper.setDialogShow("问卷信息获取中……", activity);
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT<Map<String, String>> requestT = HttpRequestT.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		map.put("noticeId", noticeId);
		requestT.setData(map);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().getQuestionnaireResult(token, requestT, new retrofit.Callback() {

			@Override
			public void success(Object arg0, Response arg1) {
				handleResult((ResponseT<QuestionnaireResultDto>) arg0, arg1);
			}

			private void handleResult(ResponseT<QuestionnaireResultDto> result, Response arg1) {
				UiHelper.setDialogDissMiss();
				if (result == null || !"0000000".endsWith(result.getRtnCode())) {
					return;
				}
				QuestionnaireResultDto bizData = result.getBizData();
				if (bizData == null) {
					return;
				}
				QuestionnaireInfoDto info = bizData.getQuestionnaireDto();
				if (info == null) {
					return;
				}
				openQuestionnaire(info, isConfirm,position,stuId);
			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
			}
		});
	}

	/**
	 * isConfirm is the row's state when it was bound. Unconfirmed: status 1 opens the answer
	 * screen with the position and with the student id as both submit and confirm id; any other
	 * status opens the closed page. Confirmed: isPublic 1 opens the results screen with the
	 * questionnaire passed as a Serializable; otherwise the private page opens.
	 */
	protected void openQuestionnaire(QuestionnaireInfoDto q, boolean isConfirm,int position,Long stuId) {
		String noticeId = q.getNoticeId();
		int status = q.getStatus();
		int isPublic = q.getIsPublic();
		if (!isConfirm) {
			if (status == 1) {
				Intent intent = new Intent(activity, DoQuestionnaireActivity.class);
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("position", position);
				intent.putExtra("submitId", stuId+"");
				intent.putExtra("confirmId", stuId +"");
				activity.startActivityForResult(intent, QUESTIONNAIRE_RESULT);
			} else {
				Intent intent = new Intent(activity, ClosedOrPrivateActivity.class);
				intent.putExtra("flag", "closed");
				activity.startActivity(intent);
			}
			
		}else{
			if (isPublic == 1) {
				Intent intent = new Intent(activity, QuestionnaireResultForParentActivity.class);
				intent.putExtra("noticeId", noticeId);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("questionnaireInfo", q);
				intent.putExtras(mBundle);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, ClosedOrPrivateActivity.class);
				intent.putExtra("flag", "private");
				activity.startActivity(intent);
			}
		}
	}

	
	
}
