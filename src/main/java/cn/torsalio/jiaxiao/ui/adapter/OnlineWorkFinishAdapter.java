/*
 * Feeds a list view with one row per student, showing a rounded avatar, the student's name and,
 * when the flag given at construction is set, a percentage line. The constructor fixes the image
 * options and that flag, and setData swaps in a new list and asks the view to redraw. Each row is
 * inflated once and its child views are kept in a holder stored as the view's tag, so getView on a
 * recycled row only rebinds data. Avatars load asynchronously through the shared image loader,
 * with the default header icon shown while loading, for an empty URI and on failure.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import jx.protocol.onlinework.dto.StudentInfoDto;

public class OnlineWorkFinishAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private List<StudentInfoDto> students;
    private boolean showPercent= false;

    public OnlineWorkFinishAdapter(Context context,List<StudentInfoDto> students, boolean showPercent)
    {
        this.context=context;
        inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        // Options shared by every row. The view is cleared before each load so a recycled row does
        // not keep the previous student's picture. Images are cached in memory and on disk,
        // decoded as RGB_565, which uses half the memory per pixel of ARGB_8888, and drawn with a
        // corner radius of 500 so small avatars come out fully rounded.
        this.displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_header_icon)
                .showImageForEmptyUri(R.drawable.default_header_icon)
                .showImageOnFail(R.drawable.default_header_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(500))
                .build();
        this.students=students;
        this.showPercent=showPercent;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if(students==null){
            return 0;
        }
        return students.size();
    }

    public void setData(List<StudentInfoDto> list){
        this.students=list;
        notifyDataSetChanged();
    }

    @Override
    public StudentInfoDto getItem(int position) {
        if(students==null){
            return null;
        }
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_onlinewrok_finish, null);
            holder = new ViewHolder();

            holder.avatar = (ImageView)convertView.findViewById(R.id.iv_child_avatar);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_child_name);
            holder.percentText = (TextView)convertView.findViewById(R.id.tv_right_percentage);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder)convertView.getTag();
        }

        StudentInfoDto student = getItem(position);
        String icon = student.getIcon();
        // The suffix "!100" is appended to every avatar URL before loading. A missing icon falls
        // back to the default header drawable directly instead of going through the loader.
        if(!TextUtils.isEmpty(icon) && icon != null){
            imageLoader.displayImage(icon + "!100", holder.avatar, displayOptions);
        } else {
            holder.avatar.setImageResource(R.drawable.default_header_icon);
        }
        holder.nameText.setText(student.getStudentName()+"");
        if (showPercent){
            holder.percentText.setText("正确率"+student.getPercent()+"%");
            holder.percentText.setVisibility(View.VISIBLE);
        }else{
            holder.percentText.setVisibility(View.INVISIBLE);
        }




        return convertView;
    }
    private static class ViewHolder{
        ImageView avatar;
        TextView nameText;
        TextView percentText;

    }

}
