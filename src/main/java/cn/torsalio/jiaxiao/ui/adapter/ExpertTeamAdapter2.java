/*
 * Shows a list of expert users, one row each, with avatar, name, title, a "擅长:" tag line and a VIP
 * badge. Callers replace the list with setData or add to it with appendData, and both calls also
 * replace the shared VipCheck and trigger a redraw. getView reuses tagged rows through ViewHolder
 * and passes each row to bindView. bindView sets the badge from the stored VipCheck, the login
 * role type in AppPreferences and the expert's free status.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jx.expert.dto.add.ExpertUserDto;
import jx.protocol.backned.dto.protocol.vip.VipCheck;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertTeamAdapter2 extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, so appendData adds into the caller's list as
     * well.
     */
    private List<ExpertUserDto> experts;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;
    /**
     * One VipCheck is shared by every row, so it sets the badge for all experts at once.
     */
    private VipCheck vipCheck;

    public ExpertTeamAdapter2(Context context, List<ExpertUserDto> experts,VipCheck vipCheck) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.experts = experts;
        this.vipCheck=vipCheck;
        imageOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
    }

    public void setData(List<ExpertUserDto> experts,VipCheck vipCheck) {
        this.experts = experts;
        this.vipCheck=vipCheck;
        notifyDataSetChanged();
    }

    public void appendData(List<ExpertUserDto> experts,VipCheck vipCheck) {
        this.experts.addAll(experts);
        this.vipCheck=vipCheck;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return experts != null && experts.size() > 0 ? experts.size() : 0;
    }

    @Override
    public ExpertUserDto getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        return experts != null && position >= 0 && position < experts.size() ? experts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view with no tag is handled like a missing view and inflated again. Otherwise
        // its holder is reused, so findViewById runs once per row view.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_expert, null);
            holder.avatar = (ImageView) view.findViewById(R.id.list_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.list_item_name);
            holder.levelView = (TextView) view.findViewById(R.id.list_item_level);
            holder.descView = (TextView) view.findViewById(R.id.list_item_desc);
            holder.vipBadge=(ImageView)view.findViewById(R.id.iv_expert_vip);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ExpertUserDto expert = getItem(position);
        bindView(holder, expert);
        return view;
    }

    private void bindView(ViewHolder holder, ExpertUserDto expert) {
        // A null icon URL is passed as an empty string, so the loader always gets a non-null URI
        // and draws with imageOptions.
        imageLoader.displayImage(expert.getUserIcon() != null ? expert.getUserIcon() : "", holder.avatar, imageOptions);

        holder.nameView.setText(expert.getUserName());
        holder.levelView.setText(expert.getUserAppell());
        holder.descView.setText("擅长:" + expert.getTags());
        holder.vipBadge.setBackgroundResource(R.drawable.vip_expert);
        // Example: with role type 2 and a VipCheck whose available is 1, the badge is hidden. With
        // available 0 or no VipCheck, the badge shows unless the expert's freeStatus is 0. Any
        // other role type always hides it.
        if(AppPreferences.getInstance().getLoginRoleType()==2){
            //判断vip是否有效
            if(null!=vipCheck&&vipCheck.getAvailable().intValue() != 0 ){
                holder.vipBadge.setVisibility(View.GONE);
            }else {
                holder.vipBadge.setVisibility(View.VISIBLE);
                //判断专家是否是vip
                if(expert.getFreeStatus().intValue()==0){
                    holder.vipBadge.setVisibility(View.GONE);
                }
            }
        }else {
            holder.vipBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's child views; getView stores it as the row view's tag.
     */
    private static class ViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public TextView levelView;
        public TextView descView;
        private ImageView vipBadge;
    }
}
