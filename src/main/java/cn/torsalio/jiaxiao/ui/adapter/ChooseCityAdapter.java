/*
 * Lists cities by name in a single column. The first row also shows a header tip above the name.
 * The list is given once in the constructor and must not be null, because getCount reads its size
 * directly.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.AreaCity;

/**
 * 选择城市列表adapter
 *
 */
public class ChooseCityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AreaCity> cities;
	public static class ViewHolder{
		TextView nameText;
		TextView tipText;
	}

	public ChooseCityAdapter(Context context,List<AreaCity> list) {
		inflater = LayoutInflater.from(context);
		this.cities=list;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View element=null;
		if(convertView==null){
			holder=new ViewHolder();
			element=inflater.inflate(R.layout.activity_choose_city_item, null);
			holder.nameText=(TextView) element.findViewById(R.id.tv_city_name);
			holder.tipText=(TextView) element.findViewById(R.id.tv_tip);
			element.setTag(holder);
		}else{
			element=convertView;
			holder=(ViewHolder) element.getTag();
		}
		// Only position 0 shows the header. Every other row hides it explicitly so that a recycled
		// first row does not keep it.
		if(position==0){
			holder.tipText.setVisibility(View.VISIBLE);
			holder.tipText.setText("已开通城市");
		}else{
			holder.tipText.setVisibility(View.GONE);
		}
		AreaCity city=cities.get(position);
		holder.nameText.setText(city.getAreaName());
		return element;
	}

}
