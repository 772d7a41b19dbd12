/*
 * Lists the grades passed under "gradeDtoList" and returns the tapped grade with result code 11,
 * without any network call. initView builds the adapter straight from the extra, and onCreate
 * never calls the empty initData. The adapter reuses recycled rows through a ViewHolder and shows
 * getNjmc for each grade.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.third.SchoolAndGradeDto;

/**
 * 选择孩子年级
 */
public class SelectChildGradeActivity extends BaseActivity {

    private ListView gradeListView;

    private GradeAdpater gradeAdapter;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_grade_activity);
        // Must be set before initView, because GradeAdpater initialises its inflater from context
        // when initView constructs it.
        context = this;
        initView();
        setListener();

    }

    /***
     * 数据初始化
     *
     * @return void
     */
    @Override
    protected void initData() {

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
        actionbarTitle.setText("选择年级");
        gradeListView = (ListView) findViewById(R.id.lv_class);
        // Unchecked cast of the serialized extra; the adapter sizes itself from this list.
        List<SchoolAndGradeDto.GradeDTOListBean> gradeList = (List<SchoolAndGradeDto.GradeDTOListBean>) getIntent()
                .getSerializableExtra("gradeDtoList");

        gradeAdapter = new GradeAdpater(gradeList);
        gradeListView.setAdapter(gradeAdapter);
    }

    /***
     * 控件监听
     *
     * @return void
     */
    @Override
    protected void setListener() {
        gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A fresh intent carries the tapped grade under "gradeDto"; code 11 keeps it apart
                // from the class picker's 12.
                Intent intent = new Intent();
                intent.putExtra("gradeDto", gradeAdapter.getItem(i));
                setResult(11, intent);
                finish();
            }
        });
    }

    /**
     * Same pattern as the class adapter: position as id, recycled rows with a cached TextView.
     */
    class GradeAdpater extends BaseAdapter {

        private List<SchoolAndGradeDto.GradeDTOListBean> gradeList;
        private LayoutInflater inflater = LayoutInflater.from(context);

        public GradeAdpater(List<SchoolAndGradeDto.GradeDTOListBean> gradeList) {
            this.gradeList = gradeList;
        }

        @Override
        public int getCount() {
            return gradeList.size();
        }

        @Override
        public SchoolAndGradeDto.GradeDTOListBean getItem(int i) {
            return gradeList.get(i);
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
            SchoolAndGradeDto.GradeDTOListBean gradeDTOBean = getItem(i);
            // Each row shows the grade's getNjmc value.
            holder.nameView.setText(gradeDTOBean.getNjmc());
            return view;
        }

        private class ViewHolder {
            TextView nameView;
        }
    }
}
