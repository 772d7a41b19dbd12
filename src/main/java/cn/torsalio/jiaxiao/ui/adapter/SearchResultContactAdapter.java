/*
 * Binds a list of ContactPerson search results to rows that show an avatar, a display name built
 * from the person's role, and a label line. Rows reuse inflated views through a ViewHolder kept in
 * the view tag. setData swaps the backing list and redraws. The avatar is loaded asynchronously by
 * the ImageLoader passed in, using the caller's display options.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.SearchContactPersonActivity.ContactPerson;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultContactAdapter extends BaseAdapter{

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private List<ContactPerson> data;

    private final ImageLoader imageLoader;

    private final DisplayImageOptions displayImageOptions;

    public SearchResultContactAdapter(Context context, ImageLoader imageLoader,
                                      DisplayImageOptions displayImageOptions, List<ContactPerson> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.imageLoader=imageLoader;
        this.displayImageOptions=displayImageOptions;
    }

    @Override
    public int getCount() {
        if( data == null ){
            return 0;
        }
        return data.size();
    }

    @Override
    public ContactPerson getItem(int position) {
        if( data == null ){
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null view means there is nothing to recycle, so the row is inflated and its three
        // child views are cached in a holder; otherwise the holder stored in the tag is reused.
        if( view == null ){
            view = inflater.inflate(R.layout.layout_search_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar=(ImageView)view.findViewById(R.id.iv_avatar);
            viewHolder.name=(TextView)view.findViewById(R.id.tv_name);
            viewHolder.label=(TextView)view.findViewById(R.id.tv_label);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }

        ContactPerson item = getItem(position);

        // 联系人头像
        String avatarUrl = item.getAvatar();
        // A non-empty URL gets "!100" appended before loading; an empty or null URL is passed on
        // unchanged, without the suffix.
        if( !TextUtils.isEmpty(avatarUrl) ){
            imageLoader.displayImage(avatarUrl+"!100",viewHolder.avatar,displayImageOptions);
        }else{
            imageLoader.displayImage(avatarUrl,viewHolder.avatar,displayImageOptions);
        }

        // 联系人姓名
        String name = item.getName();
        String nickName = item.getRemarkName();
        String roleName;
        // Teachers get the teacher suffix and never show the remark name, so "Zhang" becomes
        // "Zhang老师". Parents become name plus "的家长", plus the remark in brackets when there is
        // one, so "Li" with remark "Mom" gives "Li的家长(Mom)". An empty name drops the parent part,
        // leaving "(Mom)" or an empty string.
        if (item.isTeacher()) {
            roleName = "老师";
            name = name + roleName;
        } else {
            roleName = "的家长";
            name = TextUtils.isEmpty(item.getName()) ? "" : name + roleName;
            name = TextUtils.isEmpty(nickName) ? name : name +"(" + nickName + ")";
        }
        viewHolder.name.setText(name);
        // 课程名
        if (item.isHeaderTeacher()) {
            viewHolder.label.setText("班主任");
        } else {
            viewHolder.label.setText(item.getCourseName());
        }
        return view;
    }

    /**
     * Replaces the list reference, not its contents, and redraws; null shows an empty list.
     */
    public void setData(List<ContactPerson> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private static class ViewHolder{
        ImageView avatar;
        TextView name,label;
    }
}
