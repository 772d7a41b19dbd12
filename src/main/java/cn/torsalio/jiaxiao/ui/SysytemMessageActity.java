/*
 * Shows the user's system messages as a pull-to-refresh list of time groups, each group holding
 * its notices in a nested list. The first load and a pull-down both send an empty "times" value
 * and replace the shared messages field. A pull-up sends the time of the last loaded group and
 * appends the groups it gets back to that same field. Each response is checked for the code
 * "0000000". A failure or empty result shows a "no messages" panel, and on pull-up it does so only
 * when nothing is loaded yet. MyLvSystemMessage draws each group and passes its notices to
 * ContentAdpater, which draws each notice's text and link.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomListView;
import cn.torsalio.jiaxiao.utils.InnerLinkWebUtils;
import cn.torsalio.jiaxiao.utils.ListViewUtility;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.MessageNotice;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.message.MessageApi;
import jx.protocol.backned.dto.message.MessageNoticeDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SysytemMessageActity extends BaseActivity {

	/**
	 * The activity is kept as the context that the callbacks and inner adapters use for dialogs
	 * and inflation.
	 */
	private Activity activity;

	private PullToRefreshListView messageListView;

	private LinearLayout noMessageLayout;
	private TextView noMessageText;

	/**
	 * Shared by all three loads: replaced on the first load and on pull-down, appended to on
	 * pull-up. It stays null until a successful response, and stays null if that response's
	 * bizData is null.
	 */
	private List<MessageNoticeDto> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_syatem_layout);
		activity = this;
		// initView runs first because the request callback started in initData updates the list
		// view and the empty-state views.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		actionbarTitle.setText("系统消息");
		this.messageListView = (PullToRefreshListView) findViewById(R.id.lv_system_message);
		this.noMessageLayout = (LinearLayout) findViewById(R.id.noMessage);
		this.noMessageText = (TextView) this.noMessageLayout.findViewById(R.id.tv_no_message);
	}

	@Override
	protected void initData() {
		UiHelper.setDialogShow("加载中……", activity);
		String loginToken = AppPreferences.getInstance().getLoginToken();
		MessageApi messageApi = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIMessageService();
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		Map<String, String> map = new HashMap<>();
		// The empty "times" value is the same one pull-down sends. Pull-up instead sends the time
		// of the last loaded group.
		map.put("times", "");
		httpRequestT.setData(map);
		messageApi.getHistoryMessageList(loginToken, httpRequestT, new Callback() {
			@Override
			public void success(Object o, Response response) {
				ResponseT<List<MessageNoticeDto>> responseT = (ResponseT<List<MessageNoticeDto>>) o;
				handleResponse(responseT, response);
			}

			public void handleResponse(ResponseT<List<MessageNoticeDto>> responseT, Response response) {
				UiHelper.setDialogDissMiss();
				String rtnCode = responseT.getRtnCode();
				if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {
					messages = responseT.getBizData();
					MyLvSystemMessage adapter = new MyLvSystemMessage(messages);
					// The adapter is attached only when the list has entries. An empty or null
					// result hides the list and shows the empty-state panel instead.
					if (messages != null && messages.size() > 0) {
						messageListView.setAdapter(adapter);
					} else {
						messageListView.setVisibility(View.GONE);
						noMessageLayout.setVisibility(View.VISIBLE);
						noMessageText.setText("暂无系统消息");
					}
				} else {
					messageListView.setVisibility(View.GONE);
					noMessageLayout.setVisibility(View.VISIBLE);
					noMessageText.setText("暂无系统消息");
				}

			}

			@Override
			public void failure(RetrofitError error) {
				UiHelper.setDialogDissMiss();
				messageListView.setVisibility(View.GONE);
				noMessageLayout.setVisibility(View.VISIBLE);
				noMessageText.setText("暂无系统消息");
			}
		});
	}

	@Override
	protected void setListener() {
		// Mode.BOTH turns on both pull directions. Pull-down reloads from the start, and pull-up
		// loads the next page.
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				UiHelper.setDialogShow("加载中……", activity);
				String loginToken = AppPreferences.getInstance().getLoginToken();
				MessageApi messageApi = JxServiceManager.getInstance(
						EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIMessageService();
				HttpRequestT httpRequestT = HttpRequestT.getInstance();
				Map<String, String> map = new HashMap<>();
				map.put("times", "");
				httpRequestT.setData(map);
				messageApi.getHistoryMessageList(loginToken, httpRequestT, new Callback() {
					@Override
					public void success(Object o, Response response) {
						ResponseT<List<MessageNoticeDto>> responseT = (ResponseT<List<MessageNoticeDto>>) o;
						handleResponse(responseT, response);
					}

					public void handleResponse(ResponseT<List<MessageNoticeDto>> responseT, Response response) {
						UiHelper.setDialogDissMiss();
						String rtnCode = responseT.getRtnCode();
						if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {
							messages = responseT.getBizData();
							MyLvSystemMessage adapter = new MyLvSystemMessage(messages);
							if (messages != null && messages.size() > 0) {
								messageListView.setAdapter(adapter);
								// onRefreshComplete is called on every path, success or failure,
								// so the pull indicator always stops.
								messageListView.onRefreshComplete();
							} else {
								messageListView.setVisibility(View.GONE);
								noMessageLayout.setVisibility(View.VISIBLE);
								noMessageText.setText("暂无系统消息");
								messageListView.onRefreshComplete();
							}
						} else {
							messageListView.setVisibility(View.GONE);
							noMessageLayout.setVisibility(View.VISIBLE);
							noMessageText.setText("暂无系统消息");
							messageListView.onRefreshComplete();
						}

					}

					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						messageListView.setVisibility(View.GONE);
						noMessageLayout.setVisibility(View.VISIBLE);
						noMessageText.setText("暂无系统消息");
						messageListView.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				UiHelper.setDialogShow("加载中……", activity);
				String loginToken = AppPreferences.getInstance().getLoginToken();
				MessageApi messageApi = JxServiceManager.getInstance(
						EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIMessageService();
				HttpRequestT httpRequestT = HttpRequestT.getInstance();
				Map<String, String> map = new HashMap<>();
				// page on from the time of the last loaded message
				if (messages != null && messages.size() > 0) {
					map.put("times", messages.get(messages.size() - 1).getTimes());
				} else {
					map.put("times", "");
				}
				httpRequestT.setData(map);
				messageApi.getHistoryMessageList(loginToken, httpRequestT, new Callback() {
					@Override
					public void success(Object o, Response response) {
						ResponseT<List<MessageNoticeDto>> responseT = (ResponseT<List<MessageNoticeDto>>) o;
						handleResponse(responseT, response);
					}

					public void handleResponse(ResponseT<List<MessageNoticeDto>> responseT, Response response) {
						UiHelper.setDialogDissMiss();
						String rtnCode = responseT.getRtnCode();
						if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {
							// New groups are appended only when they are non-null and groups are
							// already loaded; for example, 5 loaded groups plus 3 returned give 8
							// rows. The adapter wraps the same messages object, so the appended
							// groups show once setAdapter runs. If nothing was loaded before, the
							// returned groups are not kept.
							List<MessageNoticeDto> messageNew = responseT.getBizData();
							MyLvSystemMessage adapter = new MyLvSystemMessage(messages);
							if (messageNew != null && messages != null && messages.size() > 0) {
								messages.addAll(messageNew);
								messageListView.setAdapter(adapter);
								messageListView.onRefreshComplete();
							} else {
								// The empty-state panel replaces the list only when nothing is
								// loaded. Rows that are already on screen stay visible after an
								// empty or failed pull-up.
								if (messages == null || messages.size() == 0) {
									messageListView.setVisibility(View.GONE);
									noMessageLayout.setVisibility(View.VISIBLE);
									noMessageText.setText("暂无系统消息");
								}
								messageListView.onRefreshComplete();
							}
						} else {
							if (messages == null || messages.size() == 0) {
								messageListView.setVisibility(View.GONE);
								noMessageLayout.setVisibility(View.VISIBLE);
								noMessageText.setText("暂无系统消息");
							}
							messageListView.onRefreshComplete();
						}

					}

					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						if (messages == null || messages.size() == 0) {
							messageListView.setVisibility(View.GONE);
							noMessageLayout.setVisibility(View.VISIBLE);
							noMessageText.setText("暂无系统消息");
						}
						messageListView.onRefreshComplete();
					}
				});
			}
		});
	}

	@Override
	protected String getTAG() {
		return null;
	}

	/**
	 * Turns each MessageNoticeDto into one row with its time and a nested list of its notices. A
	 * fresh row is inflated on every getView call.
	 */
	class MyLvSystemMessage extends BaseAdapter {

		private List<MessageNoticeDto> messages;

		public MyLvSystemMessage(List<MessageNoticeDto> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			// Reads the list without a null check. In this class the adapter is only attached when
			// the list has at least one entry.
			return messages.size();
		}

		@Override
		public MessageNoticeDto getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(activity, R.layout.ab, null);
			TextView timeText = (TextView) view.findViewById(R.id.tv_time);
			CustomListView contentListView = (CustomListView) view.findViewById(R.id.lv_message);
			MessageNoticeDto messageNoticeDto = getItem(position);
			String times = messageNoticeDto.getTimes();
			timeText.setText(times);

			List<MessageNotice> messageNoticelist = messageNoticeDto.getMessageNoticelist();
			ContentAdpater contentAdpater = new ContentAdpater(messageNoticelist);
			// The nested adapter is attached only when the group has notices.
			// setListViewHeightBasedOnChildren then sizes the nested list from its child rows, so
			// each outer row shows all of its notices.
			if (messageNoticelist != null && messageNoticelist.size() > 0) {
				contentListView.setAdapter(contentAdpater);
				ListViewUtility.setListViewHeightBasedOnChildren(contentListView);
			}

			return view;
		}
	}

	/**
	 * Draws one notice per row inside a group's nested list.
	 */
	class ContentAdpater extends BaseAdapter {

		private List<MessageNotice> messageNotices;

		public ContentAdpater(List<MessageNotice> messageNotices) {
			this.messageNotices = messageNotices;
		}

		@Override
		public int getCount() {
			return messageNotices.size();
		}

		@Override
		public MessageNotice getItem(int position) {
			return messageNotices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(activity, R.layout.context_listview_message, null);
			TextView contextText = (TextView) view.findViewById(R.id.tv_message_context);
			MessageNotice messageNotice = getItem(position);
			String content = messageNotice.getMessageContent();
			String url = messageNotice.getLinkAddress();
			// The text is the notice content, two spaces, then the link address. bindInnerLinks is
			// then given that text view together with the activity.
			contextText.setText(content + "  " + url);
			InnerLinkWebUtils.bindInnerLinks(activity, contextText);
			return view;
		}
	}
}
