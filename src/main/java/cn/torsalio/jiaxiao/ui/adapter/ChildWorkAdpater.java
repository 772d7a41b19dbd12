/*
 * Binds a parent's homework-reminder notices to list rows and starts the matching homework screen
 * when a row's button is tapped. getView fills a recycled ViewHolder from each QueryNoticeDto, and
 * reads checkStatus and subject from the notice's extend map to choose the subject icon and button
 * label. Tapping the button sends the notice title as a record id to the online homework service.
 * The asynchronous callback then stores sendType and hands control to a BlackBoardHelper, which
 * opens either a work screen or a details screen. The context must be a FragmentActivity, because
 * the callbacks cast it to one to start activities.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoPictureOnlineWorkActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentDetailsActivity;
import cn.torsalio.jiaxiao.utils.BlackBoardHelper;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.InnerLinkWebUtils;

import com.ralretec.banbantong.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.notice.SenderInfoDto;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChildWorkAdpater extends BaseAdapter{
	
	private Context context;
	private List<QueryNoticeDto> notices;
	/**
	 * Written by getView from the row's OnlineWork map and read later in the same call. Because
	 * these are fields and not locals, every row writes to the same two values.
	 */
	private Integer checkStatus;
	private String subject;
	/**
	 * Set inside the record-query callback and read by the BlackBoardHelper callbacks that are
	 * created right after it. Each button click on any row overwrites it.
	 */
	private String sendType;

	public ChildWorkAdpater(Context context,List<QueryNoticeDto> notices){
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public QueryNoticeDto getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must do
	 * that to redraw the list.
	 */
	public void setData(List<QueryNoticeDto> notices){
		this.notices=notices;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated and its children looked up only once. Recycled views bring back their
		// ViewHolder through the tag.
		if(convertView==null){
			convertView = View.inflate(context,R.layout.child_work_info, null);
			holder = new ViewHolder();
			
			holder.headerImage=(ImageView) convertView.findViewById(R.id.riv_black_item_header);
			holder.noticeTypeText=(TextView) convertView.findViewById(R.id.tv_noticeType);
			holder.onlineTypeText=(TextView) convertView.findViewById(R.id.tvNoticeType);
			holder.courseText=(TextView) convertView.findViewById(R.id.tv_black_course);
			holder.noticeTimeText=(TextView) convertView.findViewById(R.id.tv_notice_time_tip);
			holder.classText=(TextView) convertView.findViewById(R.id.tv_black_class);
			holder.subjectText=(TextView) convertView.findViewById(R.id.tv_black_subject);
			holder.workDescText=(TextView) convertView.findViewById(R.id.tv_work_desc);
			holder.todayTipIcon=(ImageView) convertView.findViewById(R.id.iv_black_item_today_tips);
			holder.questionnaireMark=(ImageView) convertView.findViewById(R.id.iv_questionnaire_mark);
			holder.startButton=(TextView) convertView.findViewById(R.id.tv_work_btn_start);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final QueryNoticeDto notice = getItem(position);
		NoticeInfoDto noticeInfoDto = notice.getNoticeInfo();
		SenderInfoDto senderInfoDto = notice.getSenderInfo();
		Map<String, Object> extendMap = notice.getExtend();
		// The extend map may hold an "OnlineWork" map whose "checkStatus" is an Integer and whose
		// "subject" is a String. If the values have other types, these casts throw
		// ClassCastException.
		if(extendMap!=null){
			Map<String,Object> mapOnline = (Map<String, Object>) extendMap.get("OnlineWork");
			if(mapOnline!=null){
				checkStatus = (Integer)mapOnline.get("checkStatus");
				subject =(String) mapOnline.get("subject");
			}
		}
		holder.headerImage.setImageResource(R.drawable.zytx);
		
		
		holder.noticeTypeText.setText("作业提醒");
		// setHint only sets placeholder text, which shows while the view's text is empty.
		holder.onlineTypeText.setHint("在线作业");
		holder.courseText.setText(notice.getChildInfo().getName());
		holder.noticeTimeText.setText(DateUtils.formatTimeTip(noticeInfoDto.getSendTime()));
		holder.classText.setText("来自"+senderInfoDto.getName());
		holder.subjectText.setText(senderInfoDto.getCourseName());
		holder.workDescText.setText(""+noticeInfoDto.getContent());
		// Called after setText so that the link binding works on this row's new content.
		InnerLinkWebUtils.bindInnerLinks(context, holder.workDescText);
		// The send time is treated as epoch milliseconds, both here and in formatTimeTip. The
		// today marker is shown or hidden explicitly so that a recycled view does not keep the
		// marker from an earlier row.
		boolean isToday=DateUtils.isToday(new Date(noticeInfoDto.getSendTime()));
		if(isToday){							
			holder.todayTipIcon.setVisibility(View.VISIBLE);
		}else{
			holder.todayTipIcon.setVisibility(View.GONE);
		}
		
		// The subject name is matched exactly to one of nine icons, and any other name gets the
		// generic icon. A null subject leaves the image as it is.
		if(subject!=null){
			if("语文".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.yuwen);
			}else if("数学".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.shuxue);
			}else if("英语".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.yingyu);
			}else if("生物".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.shengwu);
			}else if("思想品德(政治)".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.zhengzhi);
			}else if("地理".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.dili);
			}else if("物理".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.wuli);
			}else if("化学".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.huaxue);
			}else if("历史".equals(subject)){
				holder.questionnaireMark.setImageResource(R.drawable.shili);
			}else{
				holder.questionnaireMark.setImageResource(R.drawable.icon_subject_other);
			}
		}
		
		// 0 shows the start label and any other value shows the details label. A null checkStatus
		// leaves the label as it is.
		if(checkStatus!=null){
			if(checkStatus==0){
				holder.startButton.setText("开始作业");
			}else{
				holder.startButton.setText("查看详情");
			}
		}
		// Copies the field's current value into a final local so that the click handler later uses
		// this row's subject, even after other rows have rebound the field.
		final String rowSubject = subject;
		holder.startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time from this row's notice, which the listener captures as a
				// final local.
				final Long studentId = notice.getChildInfo().getId();
				final String title = notice.getNoticeInfo().getTitle();
				final String childName=""+notice.getChildInfo().getName();
				String TokenID = ""+AppPreferences.getInstance().getLoginToken();
				RequestDto requestDto = new RequestDto();
				// The notice title is used as the numeric record id. A title that is not a valid
				// long throws NumberFormatException here, before any request is sent.
				requestDto.setRecordId(Long.parseLong(title));
				
				// HttpRequestT is a shared instance, so setData replaces whatever payload it held
				// before this call.
				HttpRequestT httpRequestT = HttpRequestT.getInstance();
				httpRequestT.setData(requestDto);
				
				
				JxServiceManager jxServiceManager = 
						JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.
								EnumUrlService.OnlineHomeworkService));
				// The record query runs asynchronously through Retrofit. Its callback stores
				// sendType and then opens the matching screen.
				jxServiceManager.getOnlineWorkService().queryRecordInfo(TokenID,httpRequestT, 
						new retrofit.Callback<ResponseT<RequestDto>>() {
					@Override
					public void success(ResponseT<RequestDto> differentEntityResponseT,
										Response response) {
						handleResponse(differentEntityResponseT, response);
					}
					
					public void handleResponse(ResponseT<RequestDto> differentEntityResponseT, Response response) {
						
						// "0000000" is the only return code treated as success. Any other code, or
						// a null response or data, leaves sendType unchanged.
						if(differentEntityResponseT==null||!"0000000".equals(differentEntityResponseT.getRtnCode())||differentEntityResponseT.getBizData()==null){
							return;
						}else {
							RequestDto domain=differentEntityResponseT.getBizData();
							// String concatenation turns the value into text, and that text is
							// then checked, compared with "2" and parsed as an int further down.
							sendType=""+domain.getSendType();
							if(!TextUtils.isEmpty(sendType)){
								// The helper receives both callbacks and is started with the
								// activity, the record title and the student id. Which screen
								// opens depends on which of the two callbacks it calls.
								BlackBoardHelper help =new BlackBoardHelper() {
									
									@Override
									public void onNotChecked() {
										// A sendType of "2" opens the picture work screen and any
										// other value opens the standard work screen. Both screens
										// get the same extras and request code 10004, so their
										// result returns to the hosting FragmentActivity.
										if("2".equals(sendType)){
											Intent intent = new Intent(context,DoPictureOnlineWorkActivity.class);
											intent.putExtra("recordId", title);
											intent.putExtra("subject", rowSubject);
											intent.putExtra("studentId", studentId);
											
											((FragmentActivity)context).startActivityForResult(intent, 10004);
										}else{
											Intent intent = new Intent(context,DoOnlineWorkActivity.class);
											intent.putExtra("recordId", title);
											intent.putExtra("subject", rowSubject);
											intent.putExtra("studentId", studentId);
											((FragmentActivity)context).startActivityForResult(intent, 10004);
										}
									}
									
									@Override
									public void onChecked(Long recordDetailId) {
										// This opens the details screen for a checked record.
										// sendType must parse as an int here, and "from" is set to
										// "parent".
										Intent intent = new Intent(context, OnlineWorkParentDetailsActivity.class);
										intent.putExtra("recordId", title);
										intent.putExtra("recordDetailId", recordDetailId);
										intent.putExtra("studentId", studentId);
										intent.putExtra("sendType", Integer.parseInt(sendType));
										intent.putExtra("childName", childName);
										intent.putExtra("from", "parent");
										context.startActivity(intent);
									}
								};
								help.loadCheckStatus((Activity)context,title,studentId);
							}
						}
					}
					// Failures are ignored: no message is shown and sendType keeps its previous
					// value.
					@Override
					public void failure(RetrofitError error) {
					}
				});
				
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		ImageView headerImage; // 图标
		TextView  noticeTypeText; //通知类型
		TextView onlineTypeText;
		TextView courseText;
		TextView noticeTimeText; //通知时间
		TextView classText;
		TextView subjectText;//科目
		TextView workDescText; //作业描述
		ImageView todayTipIcon; //今天提示
		ImageView questionnaireMark;
		TextView startButton;
	}

}
