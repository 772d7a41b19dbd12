/*
 * Lets the user choose which children of one class receive a message, shown sorted by first letter
 * with section headers, a side letter bar for jumping and a select-all box. initData restores the
 * list and its checked flags from the choosedinfo JSON extra and the class from classinfo, then
 * sorts. The adapter built afterwards indexes the sorted list into letterPositions and
 * sectionLetters, which the letter bar listener reads. Row clicks, the select-all box and the
 * adapter's binding keep each child's checked flag in step with the selectedChildren map, which is
 * keyed by child id. Confirm and back both return the full list as JSON plus a selection type.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.ChildBaseInfoCustomDTO;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.MyLetterListView;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

public class ChooseSendObDetailActivity extends BaseActivity {
	/**所有的学生数据*/
	List<ChildBaseInfoCustomDTO> children=new ArrayList<ChildBaseInfoCustomDTO>();
	/**选中项(剔除未选中项),回传*/
	Map<Long,ChildBaseInfoCustomDTO>   selectedChildren=new HashMap<Long, ChildBaseInfoCustomDTO>();
	/**数据比较*/
	Comparator pinyinComparator = new Comparator() {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareFirstLetter((ChildBaseInfoCustomDTO) lhs, (ChildBaseInfoCustomDTO) rhs);
		}

		// Orders children by their first-letter string alone, using String.compareTo;
		// Collections.sort in initData relies on it, so every child needs a non-null first letter.
		public int compareFirstLetter(ChildBaseInfoCustomDTO o1, ChildBaseInfoCustomDTO o2) {
			String firstLetter1 = o1.getFirstLeter();
			String firstLetter2 = o2.getFirstLeter();
			int result = firstLetter1.compareTo(firstLetter2);
			if (result == 0) {
				result = firstLetter1.compareTo(firstLetter2);
			}

			return result;
		}
	};
	/**当前班级信息*/
	private ClassBaseInfoDTO classInfo;
	/**
	 * Maps a section letter to the index of its first child in the sorted list; filled by the
	 * ListAdapter constructor and read when a letter on the side bar is touched.
	 */
	private HashMap<String, Integer> letterPositions;
	private ListView listView;
	private BaseAdapter adapter;
	private Handler handler;
	/** 对话框首字母TextView */
	private TextView overlayText;
	/** 字母列表View */
	private MyLetterListView letterListView;
	/** 隐藏overlay */
	private OverlayThread overlayThread;
	/**显示用的字母*/
	private String[] sectionLetters;
	/**全选CheckBox*/
	private CheckBox selectAllBox;
	/**选择人数*/
	private TextView selectedCountText;
	/**确认按钮*/
	private Button confirmButton;
	/** 头像加载 */
	private ImageLoader imageLoader;
	/** 显示参数 */
	private DisplayImageOptions displayOptions;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_send_object_details);
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
		// Views are found before the overlay and the data are set up, because initData writes into
		// the count text and the select-all box.
		initView();
		addLetterOverlay();
		initData();
		// The adapter is created after initData so it indexes the already sorted list.
		setAdapter(children);
		setListener();
	}

	@Override
	protected String getTAG() {
		return ChooseSendObDetailActivity.class.getSimpleName();
	}

	@Override
	protected void initView() {
		 actionbarTitle.setText("发送对象");
		 backTitle.setText("黑板");
		 listView=(ListView)findViewById(R.id.listView_contact);
		 selectAllBox=(CheckBox)findViewById(R.id.checkbox_select);
		 selectedCountText=(TextView)findViewById(R.id.tv_select_num);
		 confirmButton=(Button)findViewById(R.id.btn_ok);
		 letterListView = (MyLetterListView) findViewById(R.id.myletterlistView);
			letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
			letterPositions = new HashMap<String, Integer>();
			handler = new Handler();
			overlayThread = new OverlayThread();
	    }


	@Override
	protected void setListener() {
		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no children there is nothing to select, so the box change leaves the map,
				// the label and the rows untouched.
				if(children.size()==0)
				{
					return;
				}
				if(isChecked)
				{
					//全选
				   selectAllBox.setChecked(true);
				   selectAllBox.setButtonDrawable(R.drawable.icon_checked);
				   selectedCountText.setText("(已全选)");
				   for(ChildBaseInfoCustomDTO  dto:children)
				   {
				    selectedChildren.put(dto.getId(), dto);
				    dto.setChecked(true);
				   }
				}else
				{
					   // Unchecking while every child is selected clears all flags and the map; if
					   // only some are selected, the uncheck is turned into a full selection, e.g.
					   // 2 of 5 chosen becomes 5 of 5.
					   if(selectedChildren.size()==children.size())
					   {
					    selectAllBox.setChecked(false);
						selectedCountText.setText("(已选0)");
						selectAllBox.setButtonDrawable(R.drawable.icon_unchecked);
						for(ChildBaseInfoCustomDTO  dto:children)
						{
							if(selectedChildren.get(dto.getId())!=null)
							{
								selectedChildren.remove(dto.getId());
								dto.setChecked(false);
							}
						}
					   }else
					   {
						   selectAllBox.setChecked(true);
						   selectAllBox.setButtonDrawable(R.drawable.icon_checked);
						   selectedCountText.setText("(已全选)");
						   for(ChildBaseInfoCustomDTO  dto:children)
						   {
							   selectedChildren.put(dto.getId(), dto);
							   dto.setChecked(true);
						   }
					   }
				}
				
				// Redraws the rows so their check icons follow the changed flags.
				adapter.notifyDataSetChanged();
			}
		});
	   confirmButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelection();
		}
	});
	   // Leaving through the back bar returns the selection just like the confirm button.
	   backLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelection();
		}
	});
	}
	/**
	 * Sends the result and closes. type is 1 when every child of a non-empty list is selected, 2
	 * when some but not all are, and 3 otherwise; with 5 children and 2 selected the type is 2,
	 * and with 0 children it is 3. selectNum is the size of selectedChildren.
	 */
	public void returnSelection(){
		//传输数据
		Intent intent=new Intent();
		int type=0;
		//全部
		if(selectedChildren.size()==children.size()&&children.size()>0)
		{
			type=1;
		}else if(selectedChildren.size()>0&&selectedChildren.size()<children.size())
		{
			//部分
			type=2;
		}else
		{
			//无
			type=3;
		}
		
		
		
		// The whole list is sent, checked and unchecked children alike, in the same JSON shape
		// that initData reads from choosedinfo.
		intent.putExtra("choosedData",JSON.toJSONString(children));
		// classInfo is set in initData from the classinfo extra and must be non-null here.
		intent.putExtra("classid", classInfo.getClassId());
		intent.putExtra("type", type);
		intent.putExtra("selectNum", selectedChildren.size());
		ChooseSendObDetailActivity.this.setResult(RESULT_OK, intent);
		this.finish();
	}
	@Override
	protected void initData() {
		
		// Without choosedinfo the list stays the empty one created with the field, and no child is
		// preselected.
		if(!TextUtils.isEmpty(this.getIntent().getStringExtra("choosedinfo")))
		{
			children=JSON.parseArray(this.getIntent().getStringExtra("choosedinfo"), ChildBaseInfoCustomDTO.class);
			for(ChildBaseInfoCustomDTO   dto:children)
			{
				if(dto.isChecked())
				{
					selectedChildren.put(dto.getId(), dto);
				}
			}
		}
		// The label shows all-selected only for a non-empty list; with 0 children, or with 2
		// checked out of 4, it shows the plain count instead.
		if(selectedChildren.size()==children.size()&&children.size()>0)
		{
			//全选
			selectedCountText.setText("(已全选)");
			this.selectAllBox.setChecked(true);
			this.selectAllBox.setButtonDrawable(R.drawable.icon_checked);
		}else
		{
			selectedCountText.setText("(已选"+selectedChildren.size()+")");
			this.selectAllBox.setChecked(false);
			this.selectAllBox.setButtonDrawable(R.drawable.icon_unchecked);
		}
		
		
		// The class is parsed from the classinfo JSON extra; the sort that follows uses
		// pinyinComparator and must run before setAdapter builds the letter index.
		this.classInfo=JSON.parseObject(this.getIntent().getStringExtra("classinfo"), ClassBaseInfoDTO.class);
		//按首字进行排序
		Collections.sort(children, pinyinComparator);
	}
	
	 /**
     * 为ListView设置适配器
     */
    private void setAdapter(List<ChildBaseInfoCustomDTO> list) {
        // A new ListAdapter rebuilds letterPositions and sectionLetters from the given list.
        adapter = new ListAdapter(ChooseSendObDetailActivity.this, list);
        listView.setAdapter(adapter);
    }
	
	/**
	 * 将首字母浮层添加到窗口
	 */
	private void addLetterOverlay() {
		// The first-letter bubble is added straight to the window and starts invisible. It is
		// flagged not touchable and not focusable so touches reach the list below, and onDestroy
		// removes it again.
		overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_choosecirt_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	
	   WindowManager windowManager ;
	    private class LetterListViewListener implements
	            MyLetterListView.OnTouchingLetterChangedListener {

	        @Override
	        public void onTouchingLetterChanged(final String s) {
	        	// Touching a letter that no child starts with scrolls the list to the top and
	        	// shows no bubble.
	        	if (letterPositions.get(s) != null) {
					int position = letterPositions.get(s);
					listView.setSelection(position);
					// sectionLetters holds the letter at the first index of each section, so this
					// shows the touched letter itself.
					overlayText.setText(sectionLetters[position]);
					overlayText.setVisibility(View.VISIBLE);
					// Removing the pending hide before posting a new one restarts the 1.5 second
					// timer, so the bubble stays up while the finger moves across letters.
					handler.removeCallbacks(overlayThread);
						// 延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				} else {
					listView.setSelection(0);
				}
	     }
	        
	    }
	    /**
	     * 设置overlay不可见
	     */
	    private class OverlayThread implements Runnable {

	        @Override
	        public void run() {
	            // Runs on the main thread through the handler, not as a separate thread, and hides
	            // the bubble.
	            overlayText.setVisibility(View.GONE);
	        }

	    }   
	    /**
	     * Maps a first-letter string to its section key. "-" becomes "&" and blank text becomes
	     * "#". A leading ASCII letter is upper-cased after trimming, e.g. " b" gives "B". Any
	     * other first character, such as a Chinese character, gives "#".
	     */
	    private String getAlpha(String str) {
			if (str.equals("-")) {
				return "&";
			} else if(str == null) {
				return "#";
			}else if (str.trim().length() == 0) {
				return "#";
			}
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			}else {
				return "#";
			}
		}
	@Override
	protected void onDestroy() {
		// The bubble lives in the window manager rather than in the layout, so it is detached here
		// before the activity goes away.
		windowManager.removeView(overlayText);
		super.onDestroy();
	}
	public  class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ChildBaseInfoCustomDTO> data;
        final  int viewTypeCount = 3;//只能为最大类型值+1
        
        public ListAdapter(Context context, List<ChildBaseInfoCustomDTO> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
            // The constructor rebuilds the activity's letter index: sorted first letters A, A, B
            // give letterPositions {A=0, B=2} and sectionLetters [A, null, B].
            letterPositions = new HashMap<String, Integer>();  
            sectionLetters = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
    			// 当前字母
    			String currentStr = getAlpha(data.get(i).getFirstLeter());
    			// 前面一个字母
    			String previewStr = (i - 1) >= 0 ? getAlpha(data.get(i -1).getFirstLeter()) : " ";
    			// A new section starts wherever the key differs from the previous row's; row 0 is
    			// compared with a blank, which getAlpha never returns, so it always opens one.
    			if (!previewStr.equalsIgnoreCase(currentStr)) {
    				// 当前字母
    				String name = getAlpha(data.get(i).getFirstLeter());
    				letterPositions.put(name, i);
    				sectionLetters[i] = name;
    			}
    		}
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
        private class ViewHolder {
            TextView sectionView;
            ImageView avatarView;
            ImageView selectView;
            TextView nameView;
            View divider;
        }

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_select_send_object_detail_item,
						null);
				holder.sectionView = ((TextView) convertView.findViewById(R.id.tv_tip));
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.selectView=(ImageView)convertView.findViewById(R.id.iv_select_icon);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChildBaseInfoCustomDTO  child=data.get(position);
			
			holder.nameView.setText(child.getName());
			// 当前字母
			String currentStr = getAlpha(child.getFirstLeter());
			// 前面一个字母
			String previewStr = (position - 1) >= 0 ? getAlpha(data.get(position -1).getFirstLeter()) : " ";
			// Uses the same rule as the constructor, so headers appear on the rows indexed in
			// sectionLetters.
			if (!previewStr.equals(currentStr)) {
				holder.sectionView.setVisibility(View.VISIBLE);
				holder.sectionView.setText(currentStr);
			} else {
				holder.sectionView.setVisibility(View.GONE);
			}
			// The suffix !100 is appended to the avatar address before loading.
			imageLoader.displayImage(child.getAvatar()+"!100",
					holder.avatarView, displayOptions);
			//选中事件
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A row tap flips the child's flag, adds or removes it in selectedChildren,
					// then updates the count text and the select-all icon; it changes only the
					// icon, not the box's checked state.
					if(child.isChecked())
					{
						child.setChecked(false);
						selectedChildren.remove(child.getId());
					}else
					{
						child.setChecked(true);
						selectedChildren.put(child.getId(), child);
					}
					
					
					//  如果全选了的话,则全选图标亮起
					if(selectedChildren.size()==children.size())
					{
				     //全选
					 selectedCountText.setText("(已全选)");
				     selectAllBox.setButtonDrawable(R.drawable.icon_checked);
					}else
					{
				     selectedCountText.setText("(已选"+selectedChildren.size()+")");
				     selectAllBox.setButtonDrawable(R.drawable.icon_unchecked);
					}
					ListAdapter.this.notifyDataSetChanged();
				}
			});
			// Binding also writes the flag into selectedChildren, so the map follows the flags of
			// every row drawn, whatever changed them.
			if(child.isChecked())
			{
				holder.selectView.setImageResource(R.drawable.icon_checked);
				selectedChildren.put(child.getId(), child);
			}else
			{
				 selectedChildren.remove(child.getId());
			     holder.selectView.setImageResource(R.drawable.icon_unchecked);
			}
			return convertView;
		}
		
		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Row 1 reports type 1 and all others type 0; both inflate the same item layout.
			if(position==1)
			{
				return 1;
			}else
			{
				return 0;
			}
			
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
