/*
 * Shows the children passed in under "childList" and opens the homework module for a tapped child.
 * onCreate reads the login token first. initData then loads the list before initView, because
 * initView decides from that list whether to bind the adapter or show the empty layout. A tap
 * launches the homework screens with the child id and token only when the child's workStatus is 1;
 * otherwise it shows a notice. ChildListAdpater renders each child's name through a recycled view
 * holder.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;

public class SelecterChildActivity extends BaseActivity {

    private List<ChildrenClassInfoDTO> childList;
    private ListView childListView;
    private Context context;
    private LinearLayout emptyLayout;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecter_child);
        context = this;
        // Read once at creation, so a token changed later is not picked up by this screen.
        token = AppPreferences.getInstance().getLoginToken();
        initData();
        // Must run after initData, since initView branches on childList.
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initData() {
        childList = (List<ChildrenClassInfoDTO>) getIntent().getSerializableExtra("childList");
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("选择孩子");
        childListView = (ListView) findViewById(R.id.lv_selector_child);
        emptyLayout =(LinearLayout) findViewById(R.id.no_news_history);
        // For a null or empty list the list view is hidden and the empty layout shown. No adapter
        // is set, so there are never rows to click.
        if(childList!=null && childList.size()>0){
            childListView.setAdapter(new ChildListAdpater(childList));
        }else{
            childListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter, which on this screen is
                // ChildListAdpater.
                ChildrenClassInfoDTO dto = (ChildrenClassInfoDTO) parent.getAdapter().getItem(position);
                // Any workStatus other than 1 only shows the notice and stays on this screen.
                if(dto.getWorkStatus()==1){
                    // The child id is passed as text (id 42 becomes "42"), together with the fixed
                    // service addresses and the token read in onCreate.
                    HomeworkLauncher.getInstance().openHomeworkItems(SelecterChildActivity.this,BaseURL.HOMEWORK_URL,BaseURL.LESSON_URL,BaseURL.USER_AGREEMENT_URL,(String.valueOf(dto.getChildId())),BaseURL.COURSE_URL,token);
                }else {
                    ToastUtils.showToast(context,"功能优化升级中，敬请期待～");
                }
            }
        });
    }


    class ChildListAdpater extends BaseAdapter{

        private List<ChildrenClassInfoDTO> children;
        /**
         * Built from the activity's context field when the adapter is created, and that field is
         * set in onCreate before initView creates the adapter.
         */
        private LayoutInflater inflater = LayoutInflater.from(context);

        public ChildListAdpater(List<ChildrenClassInfoDTO> children){
            this.children = children;
        }


        @Override
        public int getCount() {
            // Size and items are read from the activity's childList field, the same list handed to
            // the constructor in initView.
            return childList.size();
        }

        @Override
        public ChildrenClassInfoDTO getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // A new row is inflated and its TextView cached in the tag only when no recycled row
            // is offered, so scrolling avoids repeated findViewById calls.
            if(convertView==null){
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_textview_item, null);
                vh.nameView = (TextView) convertView.findViewById(R.id.tv_names);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }

            ChildrenClassInfoDTO dto = getItem(position);
            vh.nameView.setText(dto.getChildName());

            return convertView;
        }

        /**
         * Caches the name TextView so a recycled row can skip the view lookup.
         */
        private class ViewHolder{
            TextView nameView;
        }
    }
}
