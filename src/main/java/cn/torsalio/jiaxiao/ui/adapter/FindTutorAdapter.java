/*
 * List adapter for tutor entries that shows, per row, an avatar, the user's name, a title, a
 * creation date, the campus, the profession and the preferred lessons. The list is supplied in the
 * constructor and can later be replaced with setData or extended with addTutors; both refresh the
 * view. Avatars load asynchronously through the shared ImageLoader, using options built once by
 * ImageLoaderUtil.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.op.dto.tutor.TutorDTO;

public class FindTutorAdapter extends BaseAdapter {

    private Context context;
    private List<TutorDTO> tutors;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    

    /**
     * Keeps the given list reference as it is; the display options are created once here and
     * reused for every avatar load.
     */
    public FindTutorAdapter(Context context,List<TutorDTO> list) {
        this.context = context;
        this.tutors = list;
        imageLoader = ImageLoader.getInstance();
        displayOptions =  ImageLoaderUtil.createDisplayOptions(R.drawable.default_header);
    }

    public void setData(List<TutorDTO> list) {
        this.tutors = list;
        notifyDataSetChanged();
    }
    
    /**
     * Appends to the current list in place, so the list the adapter holds must be non-null and
     * must support addAll.
     */
    public void addTutors(List<TutorDTO> list) {
        this.tutors.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return tutors != null ? tutors.size() : 0;
    }

    @Override
    public TutorDTO getItem(int position) {

        // A missing list or an out-of-range position, negative ones included, yields null.
        return (tutors != null && position >=0 && position < tutors.size()) ? tutors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder;
        // Views are looked up only when a row is first inflated; the holder stored in the tag
        // serves every later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.activity_tutoring_find_item,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewName);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.dateView = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.campusView = (TextView) convertView.findViewById(R.id.textViewCampus);
            holder.professionView = (TextView) convertView.findViewById(R.id.textViewProfession);
            holder.subjectView = (TextView) convertView.findViewById(R.id.textViewSubject);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        TutorDTO tutor = tutors.get(position);

        // The default icon is set before any load, so a recycled row does not keep the previous
        // tutor's avatar while the new one loads or when this tutor has no logo.
        holder.iconView.setImageResource(R.drawable.default_header_icon);
        // A null logo is turned into an empty string, so one isEmpty test covers both the null and
        // the empty case.
        String iconUrl = "";
        if (tutor.getUserLogo() != null) {
            iconUrl =  tutor.getUserLogo();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            imageLoader.displayImage(iconUrl,holder.iconView, displayOptions);
        }

        holder.nameView.setText(tutor.getUserName());
        holder.titleView.setText(tutor.getTitle());

        // The raw creation time is passed to StringUtils.getDateOrTimeByToday, and its result is
        // what the row displays.
        holder.dateView.setText(StringUtils.getDateOrTimeByToday(tutor.getCreateTime()));
        holder.campusView.setText(tutor.getCampus());
        holder.professionView.setText(tutor.getProfession());
        holder.subjectView.setText(tutor.getEnjoyLessons());
        return convertView;

    }

    /**
     * 布局实现
     */
    private final class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView titleView;
        TextView dateView;
        TextView campusView;
        TextView professionView;
        TextView subjectView;
    }

}
