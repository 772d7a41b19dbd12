/*
 * Shows one notice or homework item to a parent and lets the parent confirm receipt. onCreate
 * reads the notice id, child id and list position from the launching intent and binds the views.
 * Each onResume calls refresh, which asks the notice service for the detail and, on success,
 * stores it in detailNotice and renders it through showNoticeDetail. Both the detail load and a
 * confirm write the read count back into the cached parent blackboard list in AccountPreferences
 * at the same position, so the list screen shows it without reloading. The receive button gets a
 * click handler only while the notice is not yet confirmed.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardImageAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import jx.protocol.backned.api.base.user.service.NoticeService;
import cn.torsalio.jx.protocol.notice.ChildInfoDto;
import cn.torsalio.jx.protocol.notice.DetailNoticeDto;
import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.SenderInfoDto;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

@SuppressLint("ResourceAsColor")
public class BlackboardOfParentDetailActivity extends BaseActivity {

	/**
	 * Latest detail returned by the server; set only in the success branch of loadNoticeDetail and
	 * read by showNoticeDetail and by the confirm callback.
	 */
	DetailNoticeDto detailNotice;
	NoticeInfoDto noticeInfo;
	SenderInfoDto senderInfo;
	ChildInfoDto childInfo;

	BlackboardImageAdapter imageAdapter;
	/**
	 * Picture URLs of the notice; unset until a detail has been shown, so the first setListener
	 * call binds the grid with a null list.
	 */
	ArrayList<String> imageUrls;

	private String noticeId;
	private long childId;
	/**
	 * Index of this item in the cached list JSON; used to update that entry's read count and
	 * confirmed flag.
	 */
	private int position;
	/**
	 * Account id as a string, the key under which the cached list is stored for each account.
	 */
	private String accountId;

	private Activity activity;

	private TextView noticeTypeView;
	private TextView timeTipView;
	private TextView contentView;
	private TextView sendTeacherView;
	private TextView receiveTipView;
	private TextView receiveButton;

	private GridView photoGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackboard_parent_detail);

		getIntentValues();

		activity = this;

		// Set during onCreate, before the first refresh in onResume, because both network
		// callbacks need it to find the cached list.
		accountId = AppPreferences.getInstance().getAccountId() + "";

		initViews();
	}

	/**
	 * 获取跳转传递过来的值
	 */
	private void getIntentValues() {

		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		// Both childId and position default to 0 when the extras are absent, so a missing position
		// makes the cache updates touch the first list entry.
		childId = intent.getLongExtra("childId", 0);
		position = intent.getIntExtra("position", 0);
	}

	/**
	 * 初始化变量
	 */
	protected void initViews() {

		titleView.setText(getResources().getString(R.string.string_detail));
		noticeTypeView = (TextView) findViewById(R.id.tv_noticeType);
		timeTipView = (TextView) findViewById(R.id.tv_notice_time_tip);
		contentView = (TextView) findViewById(R.id.tv_notice_content);
		photoGrid = (GridView) findViewById(R.id.grid_notice_content_photo);
		sendTeacherView = (TextView) findViewById(R.id.tv_notice_send_teacher);
		receiveTipView = (TextView) findViewById(R.id.tv_receive_tip);
		receiveButton = (TextView) findViewById(R.id.tv_do_receive);

		// Runs before any detail is loaded, so it binds the photo grid with the still unset image
		// list.
		setListener();// 设置监听

	}

	/**
	 * 显示作业内容详情
	 */
	private void showNoticeDetail() {

		noticeInfo = detailNotice.getNoticeInfo();
		senderInfo = detailNotice.getSenderInfo();
		childInfo = detailNotice.getChildInfo();

		timeTipView.setText(DateUtils.formatDateTime(noticeInfo.getSendTime()));

		String notice_content = noticeInfo.getContent();
		// Treats a literal "null" string from the server like empty content, so nothing follows
		// the child's name label.
		if (TextUtils.isEmpty(notice_content)
				|| notice_content.equalsIgnoreCase("null")) {
			notice_content = "";
		}

		// Puts a bold grey label before the content, made from the child's name plus 的家长;
		// Html.fromHtml also renders any HTML markup inside the content itself.
		Spanned sp = Html
				.fromHtml("<B><font size= 7 color=\"#555555\">"
						+ childInfo.getName() + "的家长: </font></B>"
						+ notice_content);
		contentView.setText(sp);

		sendTeacherView.setText(senderInfo.getName() + "("
				+ senderInfo.getCourseName() + ")");

		// Types other than 0 and 1 leave the type label unchanged and add no long-press copy menu.
		if (noticeInfo.getNoticeType() == 1) {
			// 1是家庭作业
			noticeTypeView
					.setText(activity.getString(R.string.string_notice_homework));
			// Called after contentView.setText because enableCopyOnLongClick only installs the
			// listener when the view already has text.
			enableCopyOnLongClick(
					activity.getResources().getString(
							R.string.string_notice_homework_2), contentView);
		} else if (noticeInfo.getNoticeType() == 0) {
			// 0是通知公告
			noticeTypeView.setText(activity.getString(R.string.string_notice));
			enableCopyOnLongClick(
					activity.getResources().getString(
							R.string.string_notice_2), contentView);
		}

		receiveTipView.setText(detailNotice.getReadCount()
				+ activity.getString(R.string.string_receive_tip));

		// Unconfirmed notices get an active button wired to confirmNotice; confirmed ones get only
		// the received style and no new click listener.
		if (!detailNotice.isConfirm()) {

			receiveButton.setText(R.string.string_do_receive);
			receiveButton.setTextColor(Color.rgb(255, 255, 255));
			receiveButton
					.setBackgroundResource(R.drawable.bg_do_received_normal);
			receiveButton.setPadding(20, 4, 20, 4);

			receiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Disabled before the request so repeated taps cannot send several confirms;
					// only onFailure re-enables it, and a non-success code from the server leaves
					// it disabled.
					view.setClickable(false);
					confirmNotice((TextView) view, noticeInfo.getId(),
							childInfo.getId());
				}
			});

		} else {

			receiveButton
					.setBackgroundResource(R.drawable.bg_had_received_normal);
			receiveButton.setText(R.string.string_had_received);
			receiveButton.setTextColor(R.color.text_color_black);
			receiveButton.setPadding(10, 4, 10, 4);

		}

		// The cast requires the list returned by getPics to be an ArrayList at runtime.
		imageUrls = (ArrayList<String>) noticeInfo.getPics();
		showImages(photoGrid, imageAdapter, imageUrls);

	}

	/**
	 * 重写设置监听方法<br>
	 * 加载图片块
	 */
	@Override
	protected void setListener() {

		showImages(photoGrid, imageAdapter, imageUrls);

	}

	/**
	 * 显示GridView中的图片
	 */
	private void showImages(GridView imageGrid,
			BlackboardImageAdapter imageAdapter, ArrayList<String> imageUrlList) {
		// The imageAdapter parameter shadows the field; an adapter created here is held only by
		// the parameter and by the grid.
		if (imageAdapter == null) {
			imageAdapter = new BlackboardImageAdapter(activity, imageUrlList);
		} else {
			imageAdapter.setImages(imageUrlList);
		}

		imageGrid.setAdapter(imageAdapter);

	}

	/**
	 * 刷新界面 <br>
	 * 加载通知详情
	 */
	protected void refresh() {

		loadNoticeDetail();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first one after onCreate, requests the detail again.
		refresh();
	}

	@Override
	protected String getTAG() {
		return BlackboardOfParentDetailActivity.class.getSimpleName();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadNoticeDetail() {

		HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("noticeId", noticeId);
		// Sends the child id from the intent; confirmNotice sends the child id taken from the
		// loaded detail instead.
		map.put("childId", childId);
		httpRequest.setData(map);

		String token = AppPreferences.getInstance().getLoginToken();
		NoticeService noticeService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService();
		noticeService.noticeDetail(token, httpRequest,
				new RetrofitCallback<DetailNoticeDto>(activity,true,false,""){

					@Override
					public void onSuccess(ResponseT<DetailNoticeDto> result) {
						// Accepts either "0000000" or "success" as a success code; any other code
						// shows the server message as a toast.
						if (!result.getRtnCode().equals("0000000") && !result.getRtnCode().equals("success")) {
							ToastUtils.show(activity,result.getMsg());
						} else {

							LogUtils.debug(BlackboardOfParentDetailActivity.this.getTAG(),"result.toString() :"+ String.valueOf(result.getBizData()));

                            if (result.getBizData() != null) {
                                detailNotice = result.getBizData();

                                showNoticeDetail();

                                // Reparses the whole cached list JSON, overwrites the read count
                                // of the entry at position with the fresh server value, and writes
                                // the list back under the same account id.
                                List<QueryNoticeDto> queryNoticeDtoList = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class);
                                queryNoticeDtoList.get(position).setReadCount(detailNotice.getReadCount());
                                AccountPreferences.getInstance().setParentBlackboard_listview_content(JSON.toJSONString(queryNoticeDtoList),accountId);

                            }
					}
				}

				@Override
				public void onFailure(RetrofitError error) {

				}
				});

	}


	/**
	 * 确认接收
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void confirmNotice(final TextView textView, String noticeId,
			Long childId) {

		HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("noticeId", noticeId);
		map.put("childId", childId.longValue());
		httpRequest.setData(map);

		String token = AppPreferences.getInstance().getLoginToken();
		NoticeService noticeService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService();
		noticeService.confirm(token, httpRequest, new RetrofitCallback<Map<String, Object>>(BlackboardOfParentDetailActivity.this, false, false, "") {
			@Override
			public void onSuccess(ResponseT<Map<String, Object>> result) {

				// Only "0000000" counts as success here, unlike loadNoticeDetail, which also
				// accepts "success".
				if (result.getRtnCode().equals("0000000")) {     // 确认成功

					LogUtils.debug("Login", "result.toString() :" + String.valueOf(result.getBizData()));

					textView.setBackgroundResource(R.drawable.bg_had_received_normal);
					textView.setText(R.string.string_had_received);
					textView.setTextColor(R.color.text_color_black);
					receiveButton.setPadding(10, 4, 10, 4);

					// 更新详情已读数
					detailNotice.setReadCount(detailNotice.getReadCount() + 1);
					// The count is raised locally rather than fetched again: a read count of 5
					// becomes 6, and the tip shows 6 followed by the receive tip string.
					receiveTipView.setText(detailNotice.getReadCount() + activity.getString(R.string.string_receive_tip));

					/*
					 *  更新sharepreferenced中缓存的列表数据
					 */
					List<QueryNoticeDto> queryNoticeDtoList = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class);
					// Raises the cached entry's own count by one and marks it confirmed, so the
					// list matches the +1 shown on this screen.
					queryNoticeDtoList.get(position).setReadCount(queryNoticeDtoList.get(position).getReadCount() + 1);
					queryNoticeDtoList.get(position).setConfirm(true);
					AccountPreferences.getInstance().setParentBlackboard_listview_content(JSON.toJSONString(queryNoticeDtoList), accountId);

				} else {
					ToastUtils.show(activity,result.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				textView.setClickable(true);
			}

		});
	}

	/**
	 * 设置长按复制内容功能
	 */
	private void enableCopyOnLongClick(final String title,
			final TextView textView) {

		// Checks the text present at call time, so content set later does not add the listener.
		if (!TextUtils.isEmpty(textView.getText())) {
			textView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final Context context = v.getContext();
					CustomMenuListDialog copyTextMessageDialog = new CustomMenuListDialog(
							context);
					copyTextMessageDialog.setMenuTitle(title);
					copyTextMessageDialog.setMenuItems(new String[] { "复制正文内容" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Index 0 is the only menu item, the copy action; it copies
									// the whole displayed text, including the child's name label.
									switch (which) {
									case 0: // 复制正文内容
										ClipboardManagerUtils
												.setClipboardText(context,
														textView.getText());
										ToastUtils.show(context, "复制成功!");
										break;
									}
								}
							});

					copyTextMessageDialog.show();
					// Returning true consumes the long press, so no click is handled for it.
					return true;
				}
			});
		}
	}

}
