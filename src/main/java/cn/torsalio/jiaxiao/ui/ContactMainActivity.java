/*
 * Lists the classes passed in as a JSON array and shows each class's name and head count, the
 * number of parents plus the number of teachers. Tapping a class opens ContactActivity for that
 * class alone, while the search box hands the whole JSON list to the search screen. onCreate runs
 * initView before setListener because the listeners use the list and the parsed classes that
 * initView sets up.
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

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;

public class ContactMainActivity extends BaseActivity {

    private ListView listView;
    /**
     * Parsed from the "classinfo" extra, which here holds an array, not the single object
     * ContactActivity reads from that key.
     */
    private List<ClassInfoDTO> classes;
    /**
     * The raw JSON is kept as it came so the search screen can get the full list unchanged.
     */
    private String classInfoJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_main);
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return ContactMainActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        actionbarTitle.setText("通讯录");
        backTitle.setText("消息");
        listView = (ListView) findViewById(R.id.listView_contact);
        classInfoJson = getIntent().getStringExtra("classinfo");
        classes = JSON.parseArray(classInfoJson,ClassInfoDTO.class);
        ClassAdapter adapter = new ClassAdapter(this,classes);
        listView.setAdapter(adapter);
    }

    public class ClassAdapter extends BaseAdapter {
        private List<ClassInfoDTO> classes;
        private LayoutInflater inflater;

        public ClassAdapter(Context context, List<ClassInfoDTO> classes) {
            inflater = LayoutInflater.from(context);
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.contact_class_item,
                        null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.iv_count);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The sum is turned into text first; passing a bare int to setText would be read as a
            // string resource id. Example: 30 parents and 5 teachers show "35".
            holder.countView.setText(""+(classes.get(position).getClassBaseInfoDTO().getParentCount()+classes.get(position).getClassBaseInfoDTO().getTeacherCount()));
            holder.nameView.setText(classes.get(position).getClassBaseInfoDTO().getClassName());

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView countView;
            View dividerView;
        }
    }

    @Override
    protected void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactMainActivity.this, ContactActivity.class);
                // from = 2 makes ContactActivity title itself with the class name when no chat
                // name is given.
                intent.putExtra("from", 2);
                // Only the tapped class is sent, serialized back to JSON under the same
                // "classinfo" key.
                intent.putExtra("classinfo", JSON.toJSONString(classes.get(position)));
                startActivity(intent);
            }
        });
        findViewById(R.id.et_search_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactMainActivity.this, SearchContactPersonActivity.class);
                // The search screen gets every class under "classInfoListJson", unlike
                // ContactActivity, which passes one class under "classinfo".
                intent.putExtra("classInfoListJson", classInfoJson);
                startActivity(intent);
            }
        });
        // The open-platform row lives in this screen's own layout, so it is found straight from
        // the activity.
        findViewById(R.id.open_platform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactMainActivity.this,OpenPlatformAccountMainActivity.class);
                startActivity(intent);
            }
        });
    }
}
