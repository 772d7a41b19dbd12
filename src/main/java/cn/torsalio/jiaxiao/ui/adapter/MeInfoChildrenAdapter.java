/*
 * Lists a user's children as clickable rows, each showing the child's name and a class-status
 * badge, and opens ChildInfoActivity for the tapped child. Callers replace the list with setData,
 * which redraws at once, or call refresh after changing entries in place. A null list is shown as
 * an empty list.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.ChildInfoActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;

@SuppressLint("ResourceAsColor") 
public class MeInfoChildrenAdapter extends BaseAdapter {
	private Context context;
	private List<ChildrenClassInfoDTO> childList;
	private LayoutInflater inflater;

	public MeInfoChildrenAdapter(Context context, List<ChildrenClassInfoDTO> childList) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.childList = childList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked to draw any position.
		if (childList == null) {
			return 0;
		}
		return childList.size();
	}

	public void setData(List<ChildrenClassInfoDTO> childList) {
		this.childList = childList;
		this.notifyDataSetChanged();
	}

	public List<ChildrenClassInfoDTO> getData() {
		return childList;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public ChildrenClassInfoDTO getItem(int position) {
		if (childList == null) {
			return null;
		}
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_childrenlistview_item, null);
			holder = new ViewHolder();
			// The row's icon and label are the same for every child, so they are set once when the
			// row is inflated. Only the name and the badge change when the row is reused.
			holder.lin = (LinearLayout) convertView.findViewById(R.id.ll_childrenInfo);
			((ImageView) holder.lin.findViewById(R.id.iv_left)).setImageResource(R.drawable.child_header_icon);
			((TextView) holder.lin.findViewById(R.id.tv_left)).setText("孩子信息");
			holder.nameText = ((TextView) holder.lin.findViewById(R.id.tv_right));
			holder.badgeText = ((TextView) holder.lin.findViewById(R.id.tv_middle));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChildrenClassInfoDTO bean = childList.get(position);
		holder.nameText.setText(bean.getChildName());
		// Status 2 shows the pending-review badge. Status 0 or 4 shows the join-class badge on a
		// gray background. Any other status hides the badge.
		if(bean.getSfjystatus()==2){
		holder.badgeText.setVisibility(View.VISIBLE);
		holder.badgeText.setText("班级待审核");
		}else if(bean.getSfjystatus()==0||bean.getSfjystatus()==4){
			holder.badgeText.setVisibility(View.VISIBLE);
			holder.badgeText.setText("加入班级");
			holder.badgeText.setBackgroundResource(R.drawable.textview_bg_gray);
		}else{
			holder.badgeText.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that it captures this position's child. Keeping
		// the reused row's old listener would open the child that row showed before.
		holder.lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChildInfoActivity.class);
				// The activity receives the child id, the grade id and the same status value that
				// drives the badge.
				intent.putExtra("childId", bean.getChildId());
				intent.putExtra("gradeId", bean.getGradeId());
				intent.putExtra("sfjystatus", bean.getSfjystatus());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout lin;
		TextView nameText;
		TextView badgeText;
	}
}
