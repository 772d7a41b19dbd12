/*
 * Shows the class circle feed: shares are listed with comment controls, the list is refreshed from
 * the backend and further pages are loaded 15 at a time. onCreateView reuses one cached root view,
 * fires the first-page request and immediately fills the list from shares saved in preferences.
 * When the response arrives, updateAdapter replaces that adapter, or for load-more appends to it,
 * and turns the list's load-more footer on or off according to the page size. A broadcast receiver
 * is registered between onResume and onPause so that push news redraws the rows. Several lifecycle
 * callbacks close the comment input and soft keyboard whenever the page loses focus.
 */
package cn.torsalio.jiaxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.receiver.MomentsNewsReceiver;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.MomentsNewsListActivity;
import cn.torsalio.jiaxiao.ui.adapter.ClassCircleAdapter;
import cn.torsalio.jiaxiao.ui.widget.CommentFooterHelper;
import cn.torsalio.jiaxiao.ui.widget.XListView;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.protocol.classcircle.GetShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;
import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;

import retrofit.RetrofitError;

public class ClassCircleFragment extends Fragment implements XListView.IXListViewListener{
    private Activity activity;
    private XListView listView;
    /**
     * The comment box view found in initViews and wrapped by commentFooter.
     */
    public View footerView;

    /**
     * Passed into every adapter this fragment builds, so rows and the fragment share one comment
     * input.
     */
    private CommentFooterHelper commentFooter;
    /**
     * Non-null only while registered: onResume creates and registers it, and onPause unregisters
     * it and clears it.
     */
    private MomentsNewsReceiver receiver;

    /**
     * Replaced on every refresh or restore and appended to on load-more. Its last item supplies
     * the cursor for the next page.
     */
    public ClassCircleAdapter adapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Kept across onCreateView calls, so the views and initViews run only on the first inflate.
     */
    private View rootView;

    private LinearLayout noDongtaiLayout;

    public static ClassCircleFragment newInstance() {
        return new ClassCircleFragment();
    }

    public ClassCircleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = getActivity();
        if ( rootView == null) {
            rootView = inflater.inflate(R.layout.activity_classcircle_layout, container, false);
            initViews();
        }
        //缓存的rootView需要判断是否已经被添加过parent，如果有则直接移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Order matters: loadData only starts an asynchronous request, so restoreAdapter shows the
        // saved shares first. updateAdapter then replaces them when the response arrives.
        loadData();
        restoreAdapter();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception inside is caught and discarded, and the steps after the throwing one do
        // not run.
        try {
            if ( receiver == null ) {
                receiver = new MomentsNewsReceiver();
                receiver.setOnMomentsNewsRecvListener(recvListener);

                // Only broadcasts with this action reach the receiver, which forwards them to
                // recvListener.
                IntentFilter filter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
                getActivity().registerReceiver(receiver, filter );
            }

            // Opening the page zeroes the stored moment message count along with the two flags
            // below.
            AccountPreferences.getInstance().setMomentMessageCount(0);
            AccountPreferences.getInstance().setMomentsCirclePraiser(false);  // 设置赞 标志为false
            AccountPreferences.getInstance().setClassMoments(false);   // 设置class moment标志 为false

            LogUtils.debug("==onResume=====评论框是否开启=====", commentFooter.isShow() + "");
            // Returning to the page closes a comment input that was left open and hides the
            // keyboard.
            if(commentFooter!=null&&commentFooter.isShow()){
                commentFooter.setInputVisible(false);
                UiHelper.hideSoftInput(getActivity());
            }
            LogUtils.debug("==onResume=====评论框是否开启=====", commentFooter.isShow() + "");
        } catch (Exception e) {}
    }
    @Override
    public void onPause() {
        try {
            if ( receiver != null ) {
                getActivity().unregisterReceiver(receiver);
                // Cleared so the next onResume registers a fresh receiver instead of skipping
                // registration.
                receiver = null;
            }
            LogUtils.debug("=====评论框是否开启=====", adapter.getFooter().isShow() + "");
            // Closes the input of the adapter's footer, then the fragment's own commentFooter
            // below, each time hiding the soft keyboard.
            if(adapter.getFooter()!=null&&adapter.getFooter().isShow()){
                adapter.getFooter().setInputVisible(false);
                UiHelper.hideSoftInput(getActivity());
            }
            LogUtils.debug("=====评论框是否开启=====", adapter.getFooter().isShow() + "");
            if(commentFooter!=null){
                UiHelper.hideSoftInput(getActivity());
                commentFooter.setInputVisible(false);
            }

        } catch (Exception e) {}
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if( hidden  && commentFooter!= null && commentFooter.isShow()) {
            // hide() 因此关闭评论框
            commentFooter.setInputVisible(false);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Guards against a null adapter, which is the case when no shares were restored and no
        // response has arrived yet.
        if (adapter!=null&&adapter.getFooter()!=null&&adapter.getFooter().isShow()) {
            adapter.getFooter().setInputVisible(false);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if(adapter != null&&adapter.getFooter()!=null&&adapter.getFooter().isShow()){
            adapter.getFooter().setInputVisible(false);
        }
        super.onStop();
    }

    private void initViews() {
        footerView = rootView.findViewById(R.id.comment_footer);
        commentFooter = new CommentFooterHelper(getActivity(), footerView);

        listView =  (XListView) rootView.findViewById(R.id.momemts_list);
        noDongtaiLayout=(LinearLayout)rootView.findViewById(R.id.noDongtai_class);
        // When the stored accountType is "7" or "8", the noDongtai layout is made visible;
        // otherwise it keeps its visibility from the layout file.
        String accountType= SpUtils.getString(activity, "accountType", null);
        if(accountType!=null&&!TextUtils.isEmpty(accountType)){
            if(accountType.equals("7")||accountType.equals("8")){
                noDongtaiLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setListener() {
        // Touching the list hides the keyboard and closes the comment box. Returning false lets
        // the list still handle the touch and scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiHelper.hideSoftInput(getActivity());
                if(commentFooter.isShow()){
                    commentFooter.setInputVisible(false);
                }
                return false;
            }
        });

        //x list view
        listView.setXListViewListener(this);
    }

    private void loadData() {
        loadShares(true);
    }


    /**
     * A refresh asks for type 0 at time 0. A load-more asks for type 2, using as the cursor the
     * creation date of the adapter's last share; for example, with 15 shares shown it uses the
     * share at index 14. When there is no adapter, no time is set.
     */
    private void loadShares(final boolean refresh) {
        final HttpRequestT httpRequest = HttpRequestT.getInstance();
        final GetShareRequestDto getShareRequestDto = new GetShareRequestDto();
        getShareRequestDto.setSize(15);
        getShareRequestDto.setCommentSize(-1);
        if (refresh) {
            getShareRequestDto.setType(0);
            getShareRequestDto.setTime(0L);
        } else {
            getShareRequestDto.setType(2);
            if (adapter != null) {
                getShareRequestDto.setTime(((ClassCircleShare) adapter.getItem(adapter.getCount() - 1)).getCreateDate());
            }
        }
        httpRequest.setData(getShareRequestDto);
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager service = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));
        service.getClassCircleService().getShares(token, httpRequest,
                new RetrofitCallback<GetShareResponseDto>(getActivity(), false, false,"加载中……") {
                    @Override
                    public void onResponse(ResponseT<GetShareResponseDto> responseT) {
                        if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                            List<ClassCircleShare> shares = responseT.getBizData().getShares();
                            // Must run before setWriteMoments, which stores only a refreshed first
                            // page; restoreAdapter reads that stored page on the next
                            // onCreateView.
                            updateAdapter(shares, refresh);
                            if (refresh) {
                                AccountPreferences.getInstance().setWriteMoments(shares);
                            }
                        } else {
                            ToastUtils.showLong(activity, "班级圈数据加载失败");
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // A failed load-more lets the footer ask again.
                        if (!refresh && listView.getFooterViewsCount() > 0) {
                            listView.setPullLoadEnable(true);
                        }
                    }
                });
    }

    /**
     * 使用被保存的记录来填充列表
     */
    protected void restoreAdapter() {
        List<ClassCircleShare> momentses = AccountPreferences.getInstance().getWriteMoments();
        if (momentses != null && momentses.size() > 0) {
            adapter = new ClassCircleAdapter(getActivity(), getActivity(), momentses, imageLoader, commentFooter);

            adapter.setOnClickMomentsNews(clickListener);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Page size is 15. An empty refresh installs an empty adapter and disables load-more, while an
     * empty load-more only shows a toast. A full refresh page of 15 enables load-more when no
     * footer exists yet. A load-more page of, say, 7 is appended and then disables the footer,
     * since fewer than 15 means the end was reached.
     */
    private void updateAdapter(List<ClassCircleShare> moments, boolean isClear) {
        if(moments==null||moments.size()==0){
            if (isClear) {
                adapter =new ClassCircleAdapter(getActivity(), getActivity(), new ArrayList<ClassCircleShare>(), imageLoader, commentFooter);
                adapter.setOnClickMomentsNews(clickListener);
                listView.setAdapter(adapter);
                if (listView.getFooterViewsCount() > 0) {
                    listView.setPullLoadEnable(false);
                }
            }else{
                ToastUtils.showShort(getActivity(), "已没有更多分享");
            }
            return;
        }
        if (isClear) {
            adapter = new ClassCircleAdapter(getActivity(), getActivity(), moments, imageLoader, commentFooter);
            adapter.setOnClickMomentsNews(clickListener);
            listView.setAdapter(adapter);
            if (moments.size() == 15 && listView.getFooterViewsCount() < 1) {
                listView.setPullLoadEnable(true);
            }
        } else {
            adapter.addMoments(moments);
            if (moments.size() < 15 && listView.getFooterViewsCount() > 0) {
                listView.setPullLoadEnable(false);
            }
        }

   }

    /*
     * 查看新消息的接口
     */
    private ClassCircleAdapter.OnClickMomentsNews clickListener = new ClassCircleAdapter.OnClickMomentsNews() {
        @Override
        public void onNewsClick(View v) {
            Intent intent = new Intent(getActivity(), MomentsNewsListActivity.class);
            // Request code 2 is matched in onActivityResult, which clears the stored news and
            // redraws the rows whatever result code comes back.
            startActivityForResult(intent, 2);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            AccountPreferences.getInstance().clearMomentsNews();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Every request code other than 2 needs RESULT_OK to continue; code 1 then reloads the
        // first page.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 1) {
            loadShares(true);
        }
    }

    /**
     * A single push and a list of pushes are handled the same way: the existing rows are redrawn
     * and no request is made.
     */
    private MomentsNewsReceiver.OnMomentsNewsRecvListener recvListener = new MomentsNewsReceiver.OnMomentsNewsRecvListener() {
        @Override
        public void onMomentsNewsReceived(MomentsPushNews news) {
            refreshAdapter();
        }

        @Override
        public void onMomentsNewsListReceived(List<MomentsPushNews> newsList) {
            refreshAdapter();
        }

        private void refreshAdapter() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onRefresh() {
        // The first-page reload starts 300 ms after the pull through a Handler on the calling
        // thread, then goes through the same path as the initial load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();

            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        // Reuses loadShares with refresh false, so the cursor is taken from the adapter's last
        // share.
        loadShares(false);
    }
}
