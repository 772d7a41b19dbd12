/*
 * Shows hot questions as list rows, each with the asker's avatar and name, the first content
 * item's text and image, and an answered badge. getView reuses tagged rows through ViewHolder and
 * attaches a photo click listener that opens MultiImagePreviewActivity with every image of that
 * question. It then calls bindView to fill the row. setData swaps the question list and appendData
 * grows it, and each is followed by notifyDataSetChanged. The context passed to the constructor
 * must be an Activity, because the photo click casts it to start the preview.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import jx.protocol.op.dto.expert.add.QuestionContentDto;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotQuestionAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference; appendData adds into this same list.
     */
    private List<HotQuestionDto> questions;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions headerOptions;
    private DisplayImageOptions photoOptions;
    /**
     * Integer screen density read once in the constructor; it scales the inline photo height.
     */
    private int density;

    public HotQuestionAdapter2(Context context, List<HotQuestionDto> questions) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.questions = questions;
        this.context =context;
        density = DeviceUtils.getDensity(this.context);
        // Avatar loads fall back to the default header icon, and photo loads fall back to the
        // default public image.
        headerOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
        photoOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_public_image);
    }

    public void setData(List<HotQuestionDto> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    public void appendData(List<HotQuestionDto> questions) {
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return questions != null && questions.size() > 0 ? questions.size() : 0;
    }

    @Override
    public HotQuestionDto getItem(int position) {
        // A null list or an out-of-range position gives null.
        return questions != null && position >= 0 && position < questions.size() ? questions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows with no view or no tag are inflated and get a new holder. Tagged rows reuse theirs,
        // so findViewById runs once per row view.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_question, null);

            holder.header = (ImageView) view.findViewById(R.id.question_item_header);
            holder.answeredBadge = (ImageView) view.findViewById(R.id.question_item_answered);
            holder.nameView = (TextView) view.findViewById(R.id.question_item_name);
            holder.contentWord = (TextView) view.findViewById(R.id.question_item_content_word);
            holder.divider = view.findViewById(R.id.bottom_divider);

            holder.photo = (ImageView) view.findViewById(R.id.question_item_content_photo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The bottom divider is hidden on every row.
        holder.divider.setVisibility(View.GONE);

        final  HotQuestionDto question = getItem(position);
        // A new listener is set on every bind, replacing the one a recycled row carried, so a tap
        // always previews the question now shown in that row.
        holder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> imagelist = new ArrayList<String>();
                // Collects the image URL of every content item, not only the first, skips items
                // without one, and appends the "!1024" suffix to each.
                for(QuestionContentDto qusetion :question.getQuestions()){
                    if(qusetion.getImg()!=null){
                        imagelist.add(qusetion.getImg()+"!1024");
                    }
                }
                // If a question has no images, the tap does nothing.
                if(imagelist.size()>0){
                    Intent intent = new Intent(context, MultiImagePreviewActivity.class);

                    // Extras: "from" set to 102, the URL list, and start index 0 so the preview
                    // opens on the first image. Request code 101 returns to the host Activity's
                    // onActivityResult.
                    intent.putExtra("from", 102);
                    intent.putStringArrayListExtra("image_file_path_list", imagelist);
                    intent.putExtra("current_image_position",0); // 当前页面开始显示的图片的位置
                    ((Activity)context).startActivityForResult(intent, 101);
                }
            }
        });

        bindView(holder, question);
        return view;
    }

    private void bindView(ViewHolder holder, HotQuestionDto question) {
        // Only rows with a non-null answer flag are filled in.
        if (question.getIsAnswer() != null) {
            // An empty content list shows no text.
            holder.contentWord.setText(question.getQuestions().size() > 0 ? question.getQuestions().get(0).getText() : "");
            imageLoader.displayImage(question.getUserIcon() != null ? question.getUserIcon() : "", holder.header, headerOptions);
            // The placeholder is set before any load so that a recycled row does not keep showing
            // the previous question's picture while the new one loads.
            holder.photo.setImageResource(R.drawable.default_image);
            // The inline photo appears only when a first content item exists and has an image;
            // otherwise the photo view is removed from the layout.
            if (question.getQuestions().size() > 0&&question.getQuestions().get(0).getImg() != null) {
                    ViewGroup.LayoutParams lp = holder.photo.getLayoutParams();
                    // -1 is MATCH_PARENT. The height is 188 times the density, e.g. 564 px at
                    // density 3.
                    lp.width = -1;
                    lp.height = 188 * density;
                    holder.photo.setLayoutParams(lp);
                    holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The "!960x500" suffix is appended to the inline image URL.
                    imageLoader.displayImage(question.getQuestions().get(0).getImg() != null ? question.getQuestions().get(0).getImg()+"!960x500" : "", holder.photo,photoOptions);

                holder.photo.setVisibility(View.VISIBLE);
            }else{

                holder.photo.setVisibility(View.GONE);
            }

            // The flag is unboxed here; only the value 1 shows the badge, and any other value
            // hides it.
            if (question.getIsAnswer() == 1) {
                holder.answeredBadge.setBackgroundResource(R.drawable.iv_expert_answered);
                holder.answeredBadge.setVisibility(View.VISIBLE);
            } else {
                holder.answeredBadge.setVisibility(View.GONE);
            }
            holder.nameView.setText(question.getUserName());
        }
    }

    private static class ViewHolder {
        public ImageView header;
        public ImageView answeredBadge;
        public TextView nameView;
        public TextView contentWord;
        public View divider;
        public ImageView photo;
    }
}
