/*
 * Shows one class's address book: teachers in a nested list inside a header row, then children's
 * parents sorted and grouped by the first letter of the name, with a side letter bar that jumps to
 * a group. onCreate reads the class from the intent, builds the header, flattens and sorts the
 * children, and only then builds ChildrenListAdapter, whose constructor fills the shared
 * alphaIndex and sectionLetters that the letter bar listener reads. A floating overlay window
 * shows the touched letter and is hidden again by a delayed runnable on the handler. A broadcast
 * receiver applies remark-name changes both to the shown list and to the class data kept in
 * AccountPreferences.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.MyLetterListView;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherBaseInfoDTO;

public class ContactActivity extends BaseActivity {



    private ListView listView;
    private TextView overlayText;
    private MyLetterListView letterListView;
    private BaseAdapter adapter;
    /**
     * Maps a section letter to the index in children of the first child in that section, not
     * counting the header row; ChildrenListAdapter's constructor replaces this map whenever an
     * adapter is built.
     */
    private HashMap<String, Integer> alphaIndex;
    private Handler handler;
    /**
     * A plain Runnable posted on handler, not a separate thread; it hides overlayText when it
     * runs.
     */
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private Context context;
    private List<TeacherBaseInfoDTO> teachers = new ArrayList<TeacherBaseInfoDTO>();
    /**
     * Flattened and sorted children; list row i shows children.get(i - 1) because the header view
     * takes row 0.
     */
    List<ChildrenBaseInfoDTO> children = new ArrayList<ChildrenBaseInfoDTO>();
    /**
     * Same length as children; only the index where a new letter section starts holds that letter,
     * every other entry stays null.
     */
    private String[] sectionLetters;
    /**
     * 1 is the default when the intent has no "from" extra; ContactMainActivity passes 2. It picks
     * the titles in initView.
     */
    private int fromType = 1;
    private String chatName;
    private ClassInfoDTO classInfo;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Children grouped as they arrive in classInfo; onCreate copies every group's members into
     * children.
     */
    private List<ChildrenBaseInfoLetterListDTO> letterChildren = new ArrayList<ChildrenBaseInfoLetterListDTO>();

    /**
     * 修改备注名
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){
        // Fires for the remark-name broadcast registered in onCreate; it changes the matching
        // child in children and in the stored ClassInfoListDTO so the new remark survives this
        // screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.torsalio.jiaxiao.update_remarkName".equals(action)){
                String classIdText = intent.getStringExtra("classId");
                // classId stays 0 when the extra is missing or empty; text that is not a number
                // makes Long.valueOf throw.
                Long classId = 0L;
                if (!TextUtils.isEmpty(classIdText)){
                    classId = Long.valueOf(classIdText);
                }
                Long childId = intent.getLongExtra("childId",0L);
                String remarkname = intent.getStringExtra("remarkName");
                // Updating the in-memory list first lets notifyDataSetChanged redraw the visible
                // row with the new remark at once.
                for(ChildrenBaseInfoDTO temp:children){
                    if(temp.getId()==childId){
                        temp.setRemarkName(remarkname);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // With exactly one stored class classId is not consulted; with several, only the
                // class whose id matches is searched. Each match writes the whole list back to
                // AccountPreferences.
                ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                if(classInfoListDTO!=null && classInfoListDTO.getClassInfoDTOList().size() == 1){
                    for(ChildrenBaseInfoLetterListDTO temp:classInfoListDTO.getClassInfoDTOList().get(0).getChildrenList()){
                        for(ChildrenBaseInfoDTO child:temp.getFirstChildrenList()){
                            if(child.getId()==childId){
                                child.setRemarkName(remarkname);
                                AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);
                                // This break leaves only the loop over one group; the outer loops
                                // keep going.
                                break;
                            }
                        }
                    }
                }else if(classInfoListDTO!=null && classInfoListDTO.getClassInfoDTOList().size()>1){
                    for(ClassInfoDTO temp:classInfoListDTO.getClassInfoDTOList()){
                        if(temp.getClassBaseInfoDTO().getClassId()==classId) {
                            for (ChildrenBaseInfoLetterListDTO chi : temp.getChildrenList()) {
                                for (ChildrenBaseInfoDTO che : chi.getFirstChildrenList()) {
                                    if (che.getId() == childId) {
                                        che.setRemarkName(remarkname);
                                        AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.default_header_icon, 500);
        context = this;
        // Must run before initView, which reads fromType, chatName and classInfo to set the
        // titles.
        getIntentValues();
        initView();
        // Adds the overlay to the window; onDestroy removes it, so these two calls must stay
        // paired.
        addLetterOverlay();
        // Adds the header to the list before setAdapter below attaches the children adapter.
        initViews();
        for(ChildrenBaseInfoLetterListDTO temp:letterChildren){
            children.addAll(temp.getFirstChildrenList());
        }
        // Sorting must happen before setAdapter, because the adapter constructor reads the order
        // once to build alphaIndex and sectionLetters.
        Collections.sort(children,comparator);
        setAdapter(children);
        /**
         * 修改备注名
         */
        IntentFilter intentFilter = new IntentFilter("com.torsalio.jiaxiao.update_remarkName");
        // Stays registered for the whole life of the activity and is unregistered in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from", 1);
        chatName = intent.getStringExtra("mChatName");
        // If parsing gives null, teachers and letterChildren keep their empty lists and the screen
        // shows no entries.
        classInfo = JSON.parseObject(getIntent().getStringExtra("classinfo"),ClassInfoDTO.class);
        if(classInfo!=null){
            teachers = classInfo.getTeacherList();
            letterChildren = classInfo.getChildrenList();
        }
    }

    @Override
    protected String getTAG() {
        return ContactActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // From type 1 the screen is titled as the address book; otherwise the title is the chat
        // name, or the class name when no chat name was given.
        if (fromType == 1) {
            actionbarTitle.setText("通讯录");
            backTitle.setText("消息");
        } else {
            if (TextUtils.isEmpty(chatName)) {
                // This branch needs a parsed classInfo; it reads the class name from it.
                actionbarTitle.setText(classInfo.getClassBaseInfoDTO().getClassName());
                backTitle.setText("通讯录");
            } else {
                actionbarTitle.setText(chatName);
                backTitle.setText(getResources().getString(R.string.back));
            }


        }


        listView = (ListView) findViewById(R.id.listView_contact);
        letterListView = (MyLetterListView) findViewById(R.id.myletterlistView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());

        findViewById(R.id.et_search_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this, SearchContactPersonActivity.class);
                intent.putExtra("classinfo", JSON.toJSONString(classInfo));
                startActivity(intent);
            }
        });
        // Placeholder map; it is replaced when setAdapter builds ChildrenListAdapter.
        alphaIndex = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the header, so only rows from 1 on map to a child, at i - 1. Example:
                // tapping row 3 opens the child at index 2.
                if(i>0) {
                    Intent intent = new Intent(ContactActivity.this, ParentInfoActivity.class);
                    // Ids are sent as text by concatenating with an empty string.
                    intent.putExtra("classId", "" + classInfo.getClassBaseInfoDTO().getClassId());
                    intent.putExtra("className", "" + classInfo.getClassBaseInfoDTO().getClassName());
                    intent.putExtra("fromChildId", "" + classInfo.getClassBaseInfoDTO().getChildId());
                    intent.putExtra("childId", "" + children.get(i - 1).getId());
                    startActivity(intent);
                }

            }
        });
    }

    public void initViews() {
        // Builds the header row: an open-platform entry plus a nested list of the class's
        // teachers.
        View view = LayoutInflater.from(context).inflate(R.layout.contact_header,null);
        RelativeLayout  openPlatform = (RelativeLayout) view.findViewById(R.id.open_platform);
        openPlatform.setVisibility(View.GONE);
        openPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this,OpenPlatformAccountMainActivity.class);
                startActivity(intent);
            }
        });

        if (fromType == 2 || fromType == 3) {
            openPlatform.setVisibility(View.GONE);
        }

        ListView listView = (ListView) view.findViewById(R.id.listView);
        // This local listView is the nested teacher list and hides the field of the same name
        // inside this method.
        ListTeacherAdapter adapter = new ListTeacherAdapter(context,teachers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long arg3) {
                Intent intent = new Intent(ContactActivity.this, TeacherInfoActivity.class);
                intent.putExtra("classId", classInfo.getClassBaseInfoDTO().getClassId() + "");
                intent.putExtra("childId", classInfo.getClassBaseInfoDTO().getChildId() + "");
                // The nested list has no header, so position indexes teachers directly.
                intent.putExtra("teacherId", teachers.get(position).getId() + "");
                startActivity(intent);
            }
        });
        UiHelper.setListViewHeightBasedOnChildren(listView);
        // this.listView is the main children list, which gets the whole header view.
        this.listView.addHeaderView(view);
    }

    private void setAdapter(List<ChildrenBaseInfoDTO> list) {
        // Building the adapter also rebuilds alphaIndex and sectionLetters from the list as it is
        // ordered now.
        adapter = new ChildrenListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    private void addLetterOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The overlay is inflated without a parent and added straight to the window, above the
        // activity's own layout.
        overlayText = (TextView) inflater.inflate(R.layout.activity_choosecirt_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the overlay never takes touches or key input away
        // from the list and the letter bar beneath it.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, wlp);
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // A letter with no children, such as one that no name starts with, falls to the else
            // branch and scrolls to the top.
            if (alphaIndex.get(s) != null) {
                int position = alphaIndex.get(s);
                // The + 1 skips the header row. Example: with alphaIndex {A=0, C=2}, touching C
                // selects row 3.
                listView.setSelection(position + 1);
                // position is a section start, so sectionLetters[position] holds that section's
                // letter.
                overlayText.setText(sectionLetters[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting again restarts the 1.5 second timer, so
                // the overlay stays up while the finger keeps moving.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            } else {
                listView.setSelection(0);
            }
        }
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }
    public class ChildrenListAdapter extends BaseAdapter {
        private List<ChildrenBaseInfoDTO> children;
        private LayoutInflater inflater;

        public ChildrenListAdapter(Context context, List<ChildrenBaseInfoDTO> children) {
            inflater = LayoutInflater.from(context);
            this.children = children;
            // The constructor writes the activity's alphaIndex and sectionLetters, which the
            // letter bar listener reads later.
            alphaIndex = new HashMap<String, Integer>();
            sectionLetters = new String[children.size()];
            // Example: first letters a, a, c, null become A, A, C, #, giving alphaIndex {A=0, C=2,
            // #=3} and sectionLetters [A, null, C, #]. The " " used for index 0 never equals a
            // getAlpha result, so the first child always starts a section.
            for (int i = 0; i < children.size(); i++) {
                String currentStr = getAlpha(children.get(i).getFirstLeter());
                String previewStr = (i - 1) >= 0 ? getAlpha(children.get(i - 1).getFirstLeter()) : " ";
                if (!previewStr.equalsIgnoreCase(currentStr)) {
                    String name = getAlpha(children.get(i).getFirstLeter());
                    alphaIndex.put(name, i);
                    sectionLetters[i] = name;
                }

            }
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        final int viewTypeCount = 3;

        /**
         * Position 1 reports type 1 and every other position type 0; both types inflate the same
         * item layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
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
                convertView = inflater.inflate(R.layout.activity_contact_item,
                        null);
                holder.tipView = (TextView) convertView
                        .findViewById(R.id.tv_tip);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row is shown as the child's name followed by "的家长", with the remark in
            // parentheses when one is set.
            String remarkname = children.get(position).getRemarkName();
            if(TextUtils.isEmpty(remarkname)){
                holder.nameView.setText(children.get(position).getName() + "的家长");
            }else {
                holder.nameView.setText(children.get(position).getName() +"的家长"+ "("+remarkname+")");
            }
            // A letter tip shows only when this row's letter differs from the previous row's, the
            // same rule the constructor uses, so tips line up with alphaIndex.
            String currentStr = getAlpha(children.get(position).getFirstLeter());
            String previewStr = (position - 1) >= 0 ? getAlpha(children.get(position - 1).getFirstLeter()) : " ";
            if (!previewStr.equals(currentStr)) {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.tipView.setText(currentStr);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
            // "!100" is appended to every avatar URL before the image loader gets it, even when
            // the avatar is empty.
            imageLoader.displayImage(children.get(position).getAvatar()+"!100", holder.avatarView, imageOptions);
            return convertView;
        }

        private class ViewHolder {
            TextView tipView;
            ImageView avatarView;
            TextView nameView;
        }
    }
    public class ListTeacherAdapter extends BaseAdapter {
        private List<TeacherBaseInfoDTO> teachers;
        private LayoutInflater inflater;

        public ListTeacherAdapter(Context context, List<TeacherBaseInfoDTO> teachers) {
            inflater = LayoutInflater.from(context);
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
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
                convertView = inflater.inflate(R.layout.activity_contact_item,
                        null);
                holder.tipView = (TextView) convertView
                        .findViewById(R.id.tv_tip);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.labelView = (TextView) convertView
                        .findViewById(R.id.tv_lable);
                holder.dividerView = convertView
                        .findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Teacher rows share the child item layout but never show a letter tip.
            holder.tipView.setVisibility(View.GONE);
            holder.nameView.setText(teachers.get(position).getName() + "老师");
            // A header-teacher flag of 1 shows the fixed "班主任" label; any other value shows the
            // course name.
            if(teachers.get(position).isHeaderTeacher()==1){
                holder.labelView.setText("班主任");
            }else{
                holder.labelView.setText(teachers.get(position).getCourseName());
            }
            // Only the last teacher row hides its divider.
            if(position==teachers.size()-1){
                holder.dividerView.setVisibility(View.GONE);
            }
            // No image load starts for an empty avatar.
            if (!TextUtils.isEmpty(teachers.get(position).getAvatar())) {
                imageLoader.displayImage(teachers.get(position).getAvatar()+"!100", holder.avatarView, imageOptions);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tipView;
            ImageView avatarView;
            TextView nameView;
            TextView labelView;
            View dividerView;
        }
    }
    /**
     * Gives the uppercase first letter after trimming, or "#" for "-", null, blank text or any
     * first character outside A to Z. Examples: " li" gives "L", "3x" gives "#".
     */
    private String getAlpha(String str) {
        if("-".equals(str)){
            return "#";
        }
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // The single character is checked with a regular expression that is compiled again on
        // every call.
        if (pattern.matcher(c + "").matches()) {
            return  (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
    /**
     * Sorts letters A to Z and puts all "#" entries after them; entries with equal letters compare
     * as 0, and Collections.sort is stable, so within a section children keep the order they came
     * in.
     */
    Comparator<ChildrenBaseInfoDTO> comparator = new Comparator<ChildrenBaseInfoDTO>() {
        @Override
        public int compare(ChildrenBaseInfoDTO childrenBaseInfoDTO, ChildrenBaseInfoDTO childrenBaseInfoDTO2) {
            return compareLetters(childrenBaseInfoDTO,childrenBaseInfoDTO2);
        }

        public int compareLetters(ChildrenBaseInfoDTO childrenBaseInfoDTO, ChildrenBaseInfoDTO childrenBaseInfoDTO2) {
            int flag = 0;
            String fristString1 = getAlpha(childrenBaseInfoDTO.getFirstLeter());
            String fristString2 = getAlpha(childrenBaseInfoDTO2.getFirstLeter());
            if("#".equals(fristString1)){
                return "#".equals(fristString2) ? 0 : 1;
            }
            if("#".equals(fristString2)){
                return -1;
            }
            // Both strings are single uppercase letters here, so compareTo returns their distance.
            // Example: "A" against "C" gives -2, placing A first.
            flag = fristString1.compareTo(fristString2);
            if (flag == 0) {
                return 0;
            }else {
                // Every unequal comparison is logged.
                LogUtils.log(getTAG(),"flag:"+flag);
                return flag;
            }

        }
    };
    @Override
    protected void onDestroy() {
        // Removes the overlay window added in onCreate and ends the receiver registration,
        // matching the two setup calls.
        windowManager.removeView(overlayText);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
