/*
 * Shows a parent's attendance sign-in records as a paged, pull-to-refresh timeline. onCreate runs
 * initView, initData and setListener in that order, so the first request sees the parent id, list
 * view and adapter already set. loadSignRecords fetches one page at a time and appends it to
 * signRecords, which MyAdapter reads directly. Pulling down clears the list and starts again from
 * page 0, while pulling up asks for the next page. Tapping a photo opens it in
 * MultiImagePreviewActivity.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.school.SignDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps a page counter and an accumulated record list that the refresh listener, the network
 * callbacks and the adapter all share.
 */
public class SchoolGuardParentActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    private Activity activity;
    /**
     * Every page loaded since the last pull-down, in arrival order. It stays null until the first
     * successful response.
     */
    private List<SignDto> signRecords;
    private ImageLoader imageLoader;
    private final int pageSize = 10;
    /**
     * Page number the next request will ask for. loadSignRecords advances it before the request
     * goes out, so after the first load it holds 1 while page 0 is shown.
     */
    private int pageIndex = 0;
    private String parentId;
    private List<SignDto> pageRecords;
    private CustomLoadDataDialog loadingDialog;
    private LayoutInflater inflater;
    private MyAdapter adapter;
    private String today;
    private int viewIdCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_guard_parent);
        // initView must run first because loadSignRecords uses parentId, listView and adapter.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_sign_record_parent);
        emptyView = (LinearLayout) findViewById(R.id.ll_noTodaySignData);
        actionbarTitle.setText("校园卫士");
        activity = SchoolGuardParentActivity.this;
        today = DateUtils.getTodayString();
        imageLoader = ImageLoader.getInstance();
        parentId = String.valueOf(AppPreferences.getInstance().getAccountId());
        inflater = LayoutInflater.from(activity);
        adapter = new MyAdapter();
    }

    @Override
    protected void setListener() {
        // BOTH turns on both gestures: pulling down reloads from the start and pulling up appends
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置可上拉，下拉
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageIndex = 0;
                // The list is emptied before the reload so that page 0 is not appended after the
                // old rows.
                if (signRecords != null) {
                    signRecords.clear();
                    adapter.notifyDataSetChanged();
                }
                loadSignRecords(parentId, pageIndex, pageSize);
            }

            // No reset here, so the request uses the current pageIndex, which is the page after
            // the last one asked for.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                loadSignRecords(parentId, pageIndex, pageSize);
            }
        });
    }

    @Override
    protected void initData() {
        // Initial load of page 0; afterwards pageIndex is 1.
        loadSignRecords(parentId, pageIndex, pageSize);
    }

    /**
     * Visibility depends only on the accumulated signRecords, not on the size argument, so an
     * empty later page keeps the earlier rows on screen. The adapter is attached here, only once
     * data exists, because getCount would fail on a null list.
     */
    protected void updateListVisibility(int size) {
        //展示打卡记录数据
        if (signRecords != null && signRecords.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTAG() {
        return SchoolGuardParentActivity.class.getSimpleName();
    }


    public void setImageClickListenner(final String imagePath, ImageView ivPresonHeader, int position) {
        ivPresonHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same minimum length of six characters as getView, so an avatar that
                // fell back to the default icon shows a toast instead of opening a preview.
                if (!TextUtils.isEmpty(imagePath) && imagePath.length() >= 6) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(imagePath);
                    Intent intent = new Intent(activity, MultiImagePreviewActivity.class);

                    intent.putExtra("from", 102);
                    intent.putStringArrayListExtra("image_file_path_list", urls);
                    intent.putExtra("current_image_position", 0);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show(activity, "没有图片！");
                }
            }
        });
    }

    //分页请求当前家长的打卡记录
    public void loadSignRecords(final String parentId, final int pageIndex, final int pageSize) {
        // The field is advanced, but the request below uses the parameter, which still holds the
        // old value. For example, pageIndex 2 requests page 2 and leaves the field at 3.
        SchoolGuardParentActivity.this.pageIndex++;
        // A new dialog is built on every call and replaces the field, so the callbacks dismiss
        // whichever dialog was created most recently.
        loadingDialog = new CustomLoadDataDialog.Builder(SchoolGuardParentActivity.this).setMessage("数据加载中……").create();
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.SchoolUrl)).getSchoolService().getSignRecordByParentId(parentId, pageIndex, pageSize, new Callback<ResponseT<List<SignDto>>>() {
            @Override
            public void success(ResponseT<List<SignDto>> signDtoList, Response response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only a response whose return code equals this literal adds rows. Any other code,
                // or a null body, hides the list and shows the empty view.
                if (signDtoList != null && "0000000".equals(signDtoList.getRtnCode())) {
                    LogUtils.log("====按照班级和日期请求打卡记录======", signDtoList.getBizData().toString());
                    if (pageRecords == null) {
                        pageRecords = new ArrayList<SignDto>();
                    }
                    if (signRecords == null) {
                        signRecords = new ArrayList<SignDto>();
                    }

                    // The page list from the response replaces the empty list created just above.
                    pageRecords = signDtoList.getBizData();
                    LogUtils.log("===签到数据===", pageRecords.toString());
                    int size = pageRecords.size();
                    if (pageRecords.size() > 0) {
                        signRecords.addAll(pageRecords);
                    } else {
                        // The field is above 1 only when this empty page was not the first one
                        // requested since the last reset. The toast is therefore skipped for an
                        // empty first page, which the empty view already covers.
                        if (SchoolGuardParentActivity.this.pageIndex > 1) {
                            ToastUtils.show(activity, "没有更多数据了！");
                        }
                    }
                    updateListVisibility(size);
                } else {
                    // On a rejected response the rows already loaded are hidden as well, even
                    // though signRecords keeps them.
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Must run on every path, or the pull-to-refresh header stays stuck in its loading
                // state.
                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                // Puts back the page number this request used, so the next pull-up retries the
                // same page instead of skipping it.
                SchoolGuardParentActivity.this.pageIndex = pageIndex;
                if (error != null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show(activity, "家长端失败");
                    LogUtils.log("====按照班级和日期请求打卡记录======", error.getUrl());
                    LogUtils.log("====按照班级和日期请求打卡记录======", error.getLocalizedMessage());
                    // With 0 passed, the outcome still depends on signRecords, so rows loaded
                    // earlier stay visible after a failure.
                    updateListVisibility(0);
                }
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Reads signRecords directly. Each row holds one record, shown on either the left or the right
     * side of the timeline.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return signRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return signRecords.get(position == 0 ? 0 : position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = null;
            // The record is taken by position before the recycled or new view is prepared.
            final SignDto signDto = signRecords.get(position);
            ViewHolder holder = null;
            // A new row inflates the layout and caches its child views in a ViewHolder tag.
            // Recycled rows reuse that holder, so every field set below has to be reset for each
            // position.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = inflater.inflate(R.layout.item_sign_record_late, null);
                holder.rlLeftPart = (RelativeLayout) rootView.findViewById(R.id.rl_left_part);
                holder.llLeftPart = (LinearLayout) rootView.findViewById(R.id.ll_left_part);
                holder.ivChildHeaderLeft = (RoundedImageView) rootView.findViewById(R.id.iv_child_header_left);
                holder.tvSignDateLeft = (TextView) rootView.findViewById(R.id.tv_sign_date_left);
                holder.tvSignTimeLeft = (TextView) rootView.findViewById(R.id.tv_sign_time_left);

                holder.rlRightPart = (RelativeLayout) rootView.findViewById(R.id.rl_right_part);
                holder.llRightPart = (LinearLayout) rootView.findViewById(R.id.ll_right_part);
                holder.ivChildHeaderRight = (RoundedImageView) rootView.findViewById(R.id.iv_child_header_right);
                holder.tvSignDateRight = (TextView) rootView.findViewById(R.id.tv_sign_date_right);
                holder.tvSignTimeRight = (TextView) rootView.findViewById(R.id.tv_sign_time_right);

                //遮罩、时钟
                holder.ivCoverLeft = (ImageView) rootView.findViewById(R.id.iv_cover_left);
                holder.ivCoverRight = (ImageView) rootView.findViewById(R.id.iv_cover_right);
                holder.ivClock = (ImageView) rootView.findViewById(R.id.iv_clock);

                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            // The position parity chooses the side of the timeline: odd positions fill the left
            // half and even positions fill the right half. For example, position 0 goes right, 1
            // goes left and 2 goes right.
            String signDate = signDto.getSignDate();
            holder.ivChildHeaderRight.setId(viewIdCounter++);
            holder.ivChildHeaderLeft.setId(viewIdCounter++);

            //根据position显示左右Item部分
            if (position % 2 == 1) {

                holder.rlRightPart.setVisibility(View.GONE);
                holder.llRightPart.setVisibility(View.GONE);
                holder.rlLeftPart.setVisibility(View.VISIBLE);
                holder.llLeftPart.setVisibility(View.VISIBLE);

                holder.ivChildHeaderLeft.setId(position);
                holder.tvSignDateLeft.setText(signDate);

                // When the sign date is the same string as today's date from DateUtils, the
                // highlighted cover and clock icons are used. Any other date gets the default
                // icons, so a recycled row never keeps the highlight.
                if (today.equals(signDate)) {
                    holder.ivCoverLeft.setImageResource(R.drawable.icon_header_cover_selected);
                    holder.ivClock.setImageResource(R.drawable.icon_clock_selected);
                } else {
                    holder.ivCoverLeft.setImageResource(R.drawable.icon_header_cover_default);
                    holder.ivClock.setImageResource(R.drawable.icon_clock_default);
                }

                // A path of five characters or fewer counts as missing and gets the default
                // avatar. Otherwise "!200" is appended to the path before the image loader fetches
                // it.
                if (!TextUtils.isEmpty(signDto.getPhotoPath()) && signDto.getPhotoPath().length() > 5) {
                    imageLoader.displayImage(signDto.getPhotoPath() + "!200", holder.ivChildHeaderLeft);
                } else {
                    holder.ivChildHeaderLeft.setImageResource(R.drawable.default_header_icon);
                }
                setImageClickListenner(signDto.getPhotoPath(), holder.ivChildHeaderLeft, position);
                // The sign time and the sign type are joined with a single space.
                holder.tvSignTimeLeft.setText(signDto.getSignTime() + " " + signDto.getSignType());
            } else {
                holder.rlRightPart.setVisibility(View.VISIBLE);
                holder.llRightPart.setVisibility(View.VISIBLE);
                holder.rlLeftPart.setVisibility(View.GONE);
                holder.llLeftPart.setVisibility(View.GONE);

                holder.ivChildHeaderRight.setId(position);
                holder.tvSignDateRight.setText(signDate);

                if (today.equals(signDate)) {
                    holder.ivCoverRight.setImageResource(R.drawable.icon_header_cover_selected);
                    holder.ivClock.setImageResource(R.drawable.icon_clock_selected);
                } else {
                    holder.ivCoverRight.setImageResource(R.drawable.icon_header_cover_default);
                    holder.ivClock.setImageResource(R.drawable.icon_clock_default);
                }

                if (!TextUtils.isEmpty(signDto.getPhotoPath()) && signDto.getPhotoPath().length() > 5) {
                    imageLoader.displayImage(signDto.getPhotoPath() + "!200", holder.ivChildHeaderRight);
                } else {
                    holder.ivChildHeaderRight.setImageResource(R.drawable.default_header_icon);
                }
                setImageClickListenner(signDto.getPhotoPath(), holder.ivChildHeaderRight, position);
                holder.tvSignTimeRight.setText(signDto.getSignTime() + " " + signDto.getSignType());
            }
            return rootView;
        }
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip findViewById. It holds
     * both the left and right halves because the same layout serves both sides.
     */
    public class ViewHolder {
        public RelativeLayout rlLeftPart;
        public LinearLayout llLeftPart;
        public RoundedImageView ivChildHeaderLeft;
        public TextView tvSignDateLeft;
        public TextView tvSignTimeLeft;

        public RelativeLayout rlRightPart;
        public LinearLayout llRightPart;
        public RoundedImageView ivChildHeaderRight;
        public TextView tvSignDateRight;
        public TextView tvSignTimeRight;

        //遮盖、时钟
        private ImageView ivCoverLeft;
        private ImageView ivCoverRight;
        private ImageView ivClock;
    }

}
