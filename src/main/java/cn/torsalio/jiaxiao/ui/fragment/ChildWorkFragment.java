/*
 * Shows one child's homework notices in a list that can be pulled down to reload the first page or
 * pulled up to fetch the next page. Each load runs through getData, which posts the time cursor
 * and the child id to the online homework service. The asynchronous callback then either replaces
 * the notice list or appends to it. The choice depends on timeCursor, which is shared between the
 * refresh listener, onResume and the callback. An empty first page swaps the list for the
 * no-message layout.
 */
package cn.torsalio.jiaxiao.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChildWorkAdpater;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;

import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("ValidFragment")
public class ChildWorkFragment extends Fragment {
    private PullToRefreshListView listView;
    private LinearLayout noMessageLayout;
    private ImageView noImageView;
    private TextView noMessageText;
    // "0" requests the first page
    private String timeCursor = "0";
    /**
     * The notices on screen. A first-page result replaces this reference, and a later page is
     * appended to it. Its last item's send time becomes the cursor for the next pull-up.
     */
    private List<QueryNoticeDto> notices;
    /**
     * Built on the first non-empty result and reused afterwards through setData.
     */
    private ChildWorkAdpater adapter;
    /**
     * Rebuilt on every request, so no key carries over from an earlier call.
     */
    private HashMap<String, Object> params;
    /**
     * Set by the two-argument constructor, or taken from the host activity in onCreateView;
     * getData casts it to Activity for the loading dialog.
     */
    private Context context;
    private Long childId;

    /**
     * Leaves context null, which is how onCreateView detects that it has to read childId back from
     * the arguments.
     */
    public ChildWorkFragment() {
    }

    public ChildWorkFragment(Context context, long childId) {
        this.context = context;
        this.childId = childId;
        // Kept in the arguments too, which the system hands back when it rebuilds the fragment.
        Bundle arguments = new Bundle();
        arguments.putLong("childId", childId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (context == null) {
            // Rebuilt by the system through the no-argument constructor, as after a rotation.
            context = getActivity();
            childId = getArguments().getLong("childId");
        }
        // Passing a null parent means the root's layout params from the XML are not resolved
        // against the container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.message_syatem_layout,
                null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_system_message);
        noMessageLayout = (LinearLayout) rootView.findViewById(R.id.noMessage);
        noImageView = (ImageView) noMessageLayout.findViewById(R.id.iv_no_image_date);
        noMessageText = (TextView) noMessageLayout.findViewById(R.id.tv_no_message);
        noImageView.setImageResource(R.drawable.no_child_work);
        // The empty state shows only the image; its text stays hidden.
        noMessageText.setVisibility(View.GONE);
        // Must run after listView is looked up, because it sets the mode and listener on that
        // view.
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        // Every resume asks for the first page again, which replaces the list, so a page loaded
        // by a pull-up is not appended a second time.
        timeCursor = "0";
        getData();
        super.onResume();
    }

    protected void setListener() {
        // BOTH enables the pull-down and the pull-up gestures, each routed to its own method
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                timeCursor = "0";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (notices != null && notices.size() > 0) {
                    // The send time is turned into a string by concatenating it with "". For
                    // example, a last item sent at 1500 gives the cursor "1500", and the next
                    // request posts time=1500.
                    timeCursor = notices.get(notices.size() - 1).getNoticeInfo()
                            .getSendTime() + "";
                } else {
                    // With nothing loaded yet, a pull-up falls back to the first page, so its
                    // result replaces the list instead of appending to it.
                    timeCursor = "0";
                }
                getData();
            }
        });

    }

    /**
     * timeCursor is read twice: once here for the request, and again in the callback to decide
     * between replacing and appending. A cursor change between the two changes how the response is
     * applied.
     */
    private void getData() {
        UiHelper.setDialogShow(
                "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u540e",
                (Activity) context);
        // Concatenating with "" gives the text "null" when no token is stored.
        String authorization = AppPreferences.getInstance().getLoginToken() + "";
        HttpRequestT request = HttpRequestT.getInstance();
        params = new HashMap<String, Object>();
        params.put("time", timeCursor);
        params.put("childId", childId);
        request.setData(params);
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService().getHomework(authorization, request, new Callback() {
            @Override
            public void failure(RetrofitError error) {
                // A failed call leaves the list untouched; it only closes the dialog, shows the
                // error text and stops the pull indicator.
                UiHelper.setDialogDissMiss();
                ToastUtils.showShort(context, error.toString());
                listView.onRefreshComplete();
            }

            @Override
            public void success(Object result, Response response) {
                // The raw Callback hands back an Object, which is cast unchecked to the expected
                // response type.
                handleResponse((ResponseT<QueryNoticeListDto>) result, response);
            }

            @SuppressWarnings("unused")
            public void handleResponse(ResponseT<QueryNoticeListDto> resp,
                                       Response response) {
                UiHelper.setDialogDissMiss();
                // Only a non-null response whose return code equals "0000000" counts as success;
                // anything else falls to the error branch below.
                if (resp != null && "0000000".equals(resp.getRtnCode())) {
                    QueryNoticeListDto respDto = resp.getBizData();
                    if (timeCursor.equals("0")) {
                        notices = respDto.getQueryHomeworkDtoList();
                    } else {
                        notices.addAll(respDto.getQueryHomeworkDtoList());
                    }
                    if (notices != null && notices.size() > 0) {
                        // The adapter is created once; after that, new data goes through setData
                        // plus a change notification so the list keeps its adapter.
                        if (adapter == null) {
                            adapter = new ChildWorkAdpater(context, notices);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(notices);
                            adapter.notifyDataSetChanged();
                        }
                        noMessageLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // onRefreshComplete runs in every branch so the pull indicator always
                        // stops.
                        listView.onRefreshComplete();
                    } else {
                        // An empty result swaps the list for the no-message layout.
                        noMessageLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        // 为空
                    }
                } else {
                    if (resp != null) {
                        // The server's message is shown only when a response object exists; a null
                        // response just stops the pull indicator.
                        ToastUtils.showShort(context, resp.getMsg());
                    }
                    listView.onRefreshComplete();
                }
            }
        });

    }
}
