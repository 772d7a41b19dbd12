/*
 * Shows the course sections passed in the "courseSections" intent extra as a checkbox list, where
 * the user can toggle single rows, toggle all rows, and press download, which only shows a toast.
 * onCreate must call initView, then initData, then setListener: initData attaches the adapter that
 * initView built to the list view that initView found. The activity and its adapter share one
 * `sections` list. Each toggle flips a SectionDto's checked flag and then calls
 * notifyDataSetChanged, so every row is rebound from the list rather than from the checkbox's own
 * state.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.SectionDto;

/**
 * 
 * @ClassName CacheVideoChooseActivity
 * @Description 缓存选择Activity【缓存选择界面】
 * 
 * 
 */
public class CacheVideoChooseActivity extends BaseActivity {

	private Activity activity;
	private List<SectionDto> sections;
	private CacheVideoAdapter adapter;
	private ListView listView;
	private TextView selectAllView;
	private TextView downloadView;
	/**
	 * Set to true by toggleSelectAll when it finds an unchecked section, and reset to false at the
	 * end of every call so the next call starts fresh.
	 */
	private boolean hasUnchecked;// 判断数据是否都是true
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_cache_video);

		initView();
		initData();
		setListener();
	}

	@Override
	protected String getTAG() {
		return CacheVideoChooseActivity.class.getSimpleName();
	}

	@Override
	protected void initView() {
		actionbarTitle.setText("缓存");
		activity=this;
		
		hasUnchecked=false;
		adapter=new CacheVideoAdapter();
		listView = (ListView) findViewById(R.id.lv_cache_video_list);
		selectAllView = (TextView) findViewById(R.id.tv_select_all);
		downloadView = (TextView) findViewById(R.id.tv_download_confirm);
	}

	@Override
	protected void setListener() {
		// listView条目点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the tapped section's flag in the shared list; notifyDataSetChanged then
				// makes getView redraw the checkbox from that flag.
				boolean checked=sections.get(position).getChecked();
				sections.get(position).setChecked(!checked);
				adapter.notifyDataSetChanged();
			}
		});
		
		// 返回
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// 全选按钮
		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectAll();
			}
		});

		// 下载按钮
		downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showText(activity,"开始下载");
			}
		});
	}

	/**
	 * Checks every section if at least one is unchecked, and unchecks all of them only when every
	 * one is already checked. For example, [true, false, true] becomes all true, and [true, true]
	 * becomes all false. An empty list leaves hasUnchecked false, so nothing changes apart from a
	 * refresh.
	 */
	private void toggleSelectAll() {
		if(sections!=null) {
			int lenght=sections.size();
			for (int i = 0; i < lenght; i++) {
				if(!sections.get(i).getChecked()){
					hasUnchecked=true;
					break;
				}
			}
			
			//如果存在数据不是true
			if(hasUnchecked){
				for (int i = 0; i < lenght; i++) {
					sections.get(i).setChecked(true);
				}
			}else{//如果数据都是true
				for (int i = 0; i < lenght; i++) {
					sections.get(i).setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
			hasUnchecked=false;
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		sections =new ArrayList<SectionDto>();
		// Replaces the list created on the line above with the intent extra. If the extra is
		// missing the result is null, and the adapter is never attached.
		sections=(List<SectionDto>) getIntent().getSerializableExtra("courseSections");
		if(sections!=null){
			LogUtils.log("==待下载的视频数据==",sections.toString());
			for(SectionDto sectnDto:sections){
				// Every section starts unchecked, whatever flag it carried in the extra.
				sectnDto.setChecked(false);
			}
				// The adapter is attached only once sections is known to be non-null, because
				// getCount reads sections.size().
				listView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * 记录视频缓存适配器
	 * 
	 */
	public class CacheVideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CacheVideoAdapter() {
			// Uses `activity`, which initView assigns before it constructs this adapter.
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public SectionDto getItem(int location) {
			return sections.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SectionDto m = getItem(position);
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is supplied. A recycled view reuses its cached holder.
			if (convertView == null) {
				holder=new ViewHolder(); 
				convertView=inflater.inflate(R.layout.item_video_checkbox, null);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.cb_selcet_video_item);
				holder.sizeView=(TextView) convertView.findViewById(R.id.tv_video_size);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
            holder.checkBox.setText(m.getSectionName());
            holder.checkBox.setChecked(m.getChecked());
            holder.checkBox.setId(position);
            // A new listener is bound on every getView call, capturing the current position. A
            // recycled checkbox therefore always toggles the section it now shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                	boolean checked=sections.get(position).getChecked();
    				sections.get(position).setChecked(!checked);
    				adapter.notifyDataSetChanged();
                }  
            });  
            holder.sizeView.setText("5.6M");
			return convertView;
		}

		class ViewHolder {
			public CheckBox checkBox;
			public TextView sizeView;
		}
	}
}
