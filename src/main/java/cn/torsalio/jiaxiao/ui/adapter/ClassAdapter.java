/*
 * Lists classes for choosing who receives a message; each row keeps a per-class state in isChecked
 * and per-parent flags in the class's parent list. Tapping a row toggles the whole class and
 * redraws through notifyDataSetChanged, and the arrow opens a detail screen for picking single
 * parents. collectSendObjects then reads those states to rebuild classIds for fully chosen
 * classes, userIds for individually chosen parents, and a summary tip with a head count. It must
 * therefore run after the choices are made and before the getters are read.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.ChildBaseInfoCustomDTO;
import cn.torsalio.jiaxiao.api.model.ClassInfoCustomDto;
import cn.torsalio.jiaxiao.ui.ChooseSendObDetailActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

public class ClassAdapter  extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * 班级集合
	 */
	private List<ClassInfoCustomDto> classList;

	/**
	 * Request code given to startActivityForResult, so the hosting activity's onActivityResult
	 * receives the detail screen's result under 1111.
	 */
	private final int requestCode = 1111;

	private Activity activity;

	/**选择的班级*/
	private List<Map<String,Object>> classIds;
	
	/**选择的用户*/
	private List<Map<String,Object>> userIds;
	/**
	 * Summary built by collectSendObjects, such as "(32人）X;P;Q;"; it stays empty when nothing is
	 * selected.
	 */
	private String sendObjectTip = "";

	public ClassAdapter(Activity activity, List<ClassInfoCustomDto> classList) {
		inflater = LayoutInflater.from(activity);
		this.classList = classList;
		this.activity = activity;
	}

	public List<Map<String, Object>> getClassIds() {
		return classIds;
	}

	public void setClassIds(List<Map<String, Object>> classIds) {
		this.classIds = classIds;
	}
	public List<Map<String, Object>> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Map<String, Object>> userIds) {
		this.userIds = userIds;
	}

	public String getSendObjectTip() {
		return sendObjectTip;
	}

	public void setSendObjectTip(String sendObjectTip) {
		this.sendObjectTip = sendObjectTip;
	}

	@Override
	public int getCount() {
		if(classList != null && classList.size() > 0){
			return classList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a new row is inflated; a recycled convertView brings
		// its holder back through its tag.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_select_send_object_main_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
			viewHolder.nextIcon = (ImageView) convertView.findViewById(R.id.next_iv);
			viewHolder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.rl_content);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ClassInfoCustomDto item = classList.get(position);

		viewHolder.nameView.setText(classList.get(position).getClassBaseInfoDTO().getClassName());

		// A new listener is set on every bind so that a recycled row acts on the item now at this
		// position, captured as the final local item.
		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// States: 1 means the whole class is chosen, 2 some parents, and 0 or 3 none. A
				// tap moves 1 to 3 and clears all parents, moves 2 to 1 and sets all parents, and
				// moves 0 or 3 to 1 only when the class has parents; otherwise a toast reports
				// that the class has no parent members and the state stays.
				if(item.getIsChecked() == 1){
					item.setIsChecked(3);
					for(ChildBaseInfoCustomDTO child : item.getParentList()){
						child.setChecked(false);
					}
				}else if(item.getIsChecked() == 2){
					item.setIsChecked(1);
					for(ChildBaseInfoCustomDTO child : item.getParentList()){
						child.setChecked(true);
					}
				}else{
					List<ChildBaseInfoCustomDTO> childs = item.getParentList();
					if(childs.size() > 0){
						item.setIsChecked(1);
						for(ChildBaseInfoCustomDTO child : childs){
							child.setChecked(true);
						}
					} else {
						ToastUtils.show(activity, "该班级没有家长成员");
					}
				}
				// Redraws every row so the icon switch below shows the new state.
				notifyDataSetChanged();
			}
		});

		// States 0 and 3 both show the unchecked icon; any other value leaves whatever icon the
		// recycled row last had.
		switch (item.getIsChecked()){
			case 0:
				viewHolder.selectIcon.setImageResource(R.drawable.icon_unchecked);
				break;
			case 1:
				viewHolder.selectIcon.setImageResource(R.drawable.icon_checked);
				break;
			case 2:
				viewHolder.selectIcon.setImageResource(R.drawable.icon_half_checked);
				break;
			case 3:
				viewHolder.selectIcon.setImageResource(R.drawable.icon_unchecked);
				break;
		}

		viewHolder.nextIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ChooseSendObDetailActivity.class);
				// The class info and the full parent list, with their checked flags, go to the
				// detail screen as fastjson strings under "classinfo" and "choosedinfo".
				intent.putExtra("classinfo", JSON.toJSONString(item.getClassBaseInfoDTO()));
				intent.putExtra("choosedinfo", JSON.toJSONString(item.getParentList()));
				activity.startActivityForResult(intent,requestCode);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		ImageView selectIcon;
		ImageView nextIcon;
		RelativeLayout contentLayout;
	}

	/**
	 * 收集发送对象中被选中的班级和用户
	 */
	public void collectSendObjects(){
		// Resets the outputs first so repeated calls don't accumulate entries; lists that already
		// exist are cleared in place rather than replaced, so references handed out earlier by the
		// getters see the new contents.
		sendObjectTip = "";
		if (classIds != null) {
			if(classIds.size() > 0){
				classIds.clear();
			}
		} else {
			classIds = new ArrayList<>();
		}
		if(userIds != null){
			if(userIds.size() > 0){
				userIds.clear();
			}
		}else{
			userIds = new ArrayList<>();
		}
		// First pass gathers the selection: a fully chosen class is kept only if it has parents,
		// and a half-chosen class is replaced by a copy holding just its checked parents, which is
		// dropped when none is checked.
		List<ClassInfoCustomDto> selectDatas = new ArrayList<ClassInfoCustomDto>();
		for(ClassInfoCustomDto item : classList){
			if(item.getIsChecked() == 1){
				if(item.getParentList().size() > 0){
					selectDatas.add(item);
				}
			}else if(item.getIsChecked() == 2){
				List<ChildBaseInfoCustomDTO> childDatas = new ArrayList<ChildBaseInfoCustomDTO>();
				for(ChildBaseInfoCustomDTO child : item.getParentList()){
					if(child.isChecked()){
						childDatas.add(child);
					}
				}
				ClassInfoCustomDto cacheData = new ClassInfoCustomDto();
				cacheData.setClassBaseInfoDTO(item.getClassBaseInfoDTO());
				cacheData.setIsChecked(item.getIsChecked());
				cacheData.setParentList(childDatas);
				cacheData.setSelectNum(childDatas.size());
				if(childDatas.size() > 0){
					selectDatas.add(cacheData);
				}
			}
		}
		// Second pass: a fully chosen class adds one {classId: className} map to classIds and
		// counts all its parents, while each checked parent of a half-chosen class adds one {id:
		// name} map to userIds and counts one. Example: class X chosen with 30 parents, plus class
		// Y with parents P and Q ticked, gives one classIds entry, two userIds entries and the tip
		// "(32人）X;P;Q;".
		if(selectDatas.size() > 0){
			int userNum = 0;
			for(ClassInfoCustomDto item : selectDatas){
				if(item.getIsChecked() == 1){
					sendObjectTip += item.getClassBaseInfoDTO().getClassName() + ";";
					ClassBaseInfoDTO classBaseInfo = item.getClassBaseInfoDTO();
					Map<String, Object> map = new HashMap<>();
					map.put("" + classBaseInfo.getClassId(),classBaseInfo.getClassName());
					classIds.add(map);
					userNum = userNum + item.getParentList().size();
				}else if(item.getIsChecked() == 2){
					for(ChildBaseInfoCustomDTO child : item.getParentList()){
						if(child.isChecked()){
							sendObjectTip += child.getName() + ";";
							Map<String, Object> map = new HashMap<>();
							map.put("" + child.getId(),child.getName());
							userIds.add(map);
							userNum++;
						}
					}
				}
			}
			sendObjectTip = "(" + userNum + "人）" + sendObjectTip;
		}else{
			// With nothing selected, the tip and both lists stay empty and the user is prompted to
			// choose recipients.
			ToastUtils.show(activity,"请选择发送对象");
		}
	}
}
