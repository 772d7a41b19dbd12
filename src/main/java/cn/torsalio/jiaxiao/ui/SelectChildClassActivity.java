/*
 * Fetches the classes for the grade id passed under "gradeId", lists their nicknames and returns
 * the tapped class with result code 12. onCreate runs initView, then initData, which shows a
 * loading dialog and starts an asynchronous request, then setListener. The response goes through
 * handleClassInfo, which needs return code "0000000" and a non-empty list before it builds the
 * adapter; every other outcome shows the no-class layout. The click listener reads from that
 * adapter, which exists only after a successful response.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.third.ClassInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择孩子班级
 */
public class SelectChildClassActivity extends BaseActivity {

    private ListView classListView;
    private ClassAdpater classAdapter;
    private LinearLayout noClassLayout;

    /**
     * Used by toasts in the callbacks and by the adapter's inflater.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_class_activity);
        context = this;
        initView();
        initData();
        setListener();

    }

    /***
     * 数据初始化
     *
     * @return void
     */
    @Override
    protected void initData() {
        // Read under "gradeId" and sent to the service under the map key "gradleId".
        String gradleId = getIntent().getStringExtra("gradeId");

        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map map = new HashMap();
        map.put("gradleId", gradleId);
        httpRequestT.setData(map);
        // The loading dialog is dismissed on both the success and the failure path.
        UiHelper.setDialogShow("正在加载数据，请稍后", this);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUserCodeService()
                .getClassInfo(httpRequestT, new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        // The untyped callback payload is cast to the expected response type
                        // before handling.
                        handleClassInfo((ResponseT<List<ClassInfoDto>>) o, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or conversion failure: close the dialog, show the empty layout
                        // and toast.
                        UiHelper.setDialogDissMiss();
                        showNoClassLayout();
                        ToastUtils.show(context, "获取数据失败");
                    }
                });

    }

    /**
     * Dismisses the dialog first so every return path closes it; a null or empty code, or any
     * value other than "0000000" such as "0000001", toasts the server message and shows the empty
     * layout.
     */
    private void handleClassInfo(ResponseT<List<ClassInfoDto>> classInfoDto, Response response) {
        UiHelper.setDialogDissMiss();

        if (TextUtils.isEmpty(classInfoDto.getRtnCode()) || !classInfoDto.getRtnCode().equals("0000000")) {
            ToastUtils.show(context, classInfoDto.getMsg());
            showNoClassLayout();
            return;
        }

        List<ClassInfoDto> classInfos = classInfoDto.getBizData();
        // A null or empty list shows the empty layout without a toast.
        if (classInfos == null || classInfos.size() <= 0) {
            showNoClassLayout();
            return;
        }

        // A new adapter is built on each successful response.
        classAdapter = new ClassAdpater(classInfos);
        classListView.setAdapter(classAdapter);
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /***
     * 页面和控件初始化
     *
     * @return void
     */
    @Override
    protected void initView() {
        actionbarTitle.setText("选择班级");
        classListView = (ListView) findViewById(R.id.lv_class);
        noClassLayout = (LinearLayout) findViewById(R.id.no_class_info);
    }

    /***
     * 控件监听
     *
     * @return void
     */
    @Override
    protected void setListener() {
        // Returns a fresh intent, not the launching one, with the tapped class under
        // "classInfoDto" and result code 12.
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("classInfoDto", classAdapter.getItem(i));
                setResult(12, intent);
                finish();
            }
        });
    }


    /**
     * Swaps the list for the no-class layout.
     */
    private void showNoClassLayout() {
        noClassLayout.setVisibility(View.VISIBLE);
        classListView.setVisibility(View.GONE);
    }

    /**
     * Wraps the fetched list, uses the position as the item id and reuses recycled rows, caching
     * the TextView lookup in a ViewHolder tag.
     */
    class ClassAdpater extends BaseAdapter {

        private List<ClassInfoDto> classInfos;
        private LayoutInflater inflater = LayoutInflater.from(context);

        public ClassAdpater(List<ClassInfoDto> classInfos) {
            this.classInfos = classInfos;
        }

        @Override
        public int getCount() {
            return classInfos.size();
        }

        @Override
        public ClassInfoDto getItem(int i) {
            return classInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_textview_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_names);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ClassInfoDto classInfoDto = getItem(i);
            // Each row shows the class's nickname.
            holder.nameView.setText(classInfoDto.getNickName());
            return view;
        }

        private class ViewHolder {
            TextView nameView;
        }
    }
}
