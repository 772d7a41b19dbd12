/*
 * Lists the current user's own questions as rows with avatar, a fixed "我的问题" title, a send time,
 * the first content item's text and image, and an answer-state label. getView reuses tagged rows
 * through ViewHolder, attaches a photo click listener that opens MultiImagePreviewActivity with
 * all the question's images, and then calls bindView. setData replaces the list and appendData
 * adds to it, and both redraw through notifyDataSetChanged. The constructor's context must be an
 * Activity, because the click handler casts it to start the preview.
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
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import jx.protocol.op.dto.expert.add.QuestionContentDto;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAskAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference; appendData adds into this same list.
     */
    private List<HotQuestionDto> questions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions headerOptions;
    private DisplayImageOptions photoOptions;
    private Context context;
    /**
     * Integer screen density read once in the constructor; it scales the photo height.
     */
    private int density;
    public MyAskAdapter2(Context context, List<HotQuestionDto> questions) {
        super();
        this.context =context;
        density = DeviceUtils.getDensity(this.context);
        this.inflater = LayoutInflater.from(context);
        this.questions = questions;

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
        // Untagged or missing views are inflated and given a new holder. Tagged ones reuse theirs.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.list_item_history, null);
            holder.titleView = (TextView) view.findViewById(R.id.question_item_name);
            holder.stateView = (TextView) view.findViewById(R.id.tv_question_state);
            holder.avatar = (ImageView) view.findViewById(R.id.my_header);
            holder.timeView = (TextView) view.findViewById(R.id.question_time);
            holder.wordView = (TextView) view.findViewById(R.id.question_word);
            holder.photo = (ImageView) view.findViewById(R.id.question_photo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HotQuestionDto question = getItem(position);

        // The listener is replaced on every bind, so a recycled row always previews its current
        // question.
        holder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> imagelist = new ArrayList<String>();
                // Collects every content item's image URL, skips items without one, and appends
                // the "!1024" suffix to each.
                for(QuestionContentDto qusetion :question.getQuestions()){
                    if(qusetion.getImg()!=null){
                        imagelist.add(qusetion.getImg()+"!1024");
                    }
                }
                // If a question has no images, the tap does nothing.
                if(imagelist.size()>0){
                    Intent intent = new Intent(context, MultiImagePreviewActivity.class);

                    // The preview receives "from" 102, the URL list and start index 0, and the
                    // result comes back under request code 101.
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
        // A null icon is passed as an empty string so the loader gets a non-null URI.
        imageLoader.displayImage(question.getUserIcon() != null ? question.getUserIcon() : "", holder.avatar, headerOptions);
        holder.titleView.setText("我的问题");
        // createTime must be non-null, because longValue() unboxes it before
        // DateUtils.getDaySendTime formats it.
        holder.timeView.setText(DateUtils.getDaySendTime(question.getCreateTime().longValue()));
        // Each question must have at least one content item, because get(0) is read directly here
        // and below.
        holder.wordView.setText(question.getQuestions().get(0).getText());
        // The placeholder is set first so that a recycled row does not show the previous picture
        // while loading.
        holder.photo.setImageResource(R.drawable.default_image);
        if(question.getQuestions().get(0).getImg() != null){

            holder.photo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.photo.getLayoutParams();
            // The height is 188 times the density, e.g. 564 px at density 3. -1 is MATCH_PARENT
            // for the width.
            lp.height = 188 * density;
            lp.width = -1;
            holder.photo.setLayoutParams(lp);
            // The "!960x500" suffix is appended to the first item's image URL.
            imageLoader.displayImage(question.getQuestions().get(0).getImg() != null ? question.getQuestions().get(0).getImg()+"!960x500" : "", holder.photo, photoOptions);

        }else{
            holder.photo.setVisibility(View.GONE);
        }


        // Flag 1 shows "已回答". Flag 0 uses INVISIBLE, which hides the label but keeps its space in
        // the layout. A null flag leaves the label visible with its text unchanged.
        holder.stateView.setVisibility(View.VISIBLE);
        Integer isAnswer = question.getIsAnswer();
        if (isAnswer != null && isAnswer == 1) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText("已回答");
        } else if (isAnswer != null && isAnswer == 0) {
            holder.stateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds a row's child views; getView stores it as the row view's tag.
     */
    private static class ViewHolder {
        private ImageView avatar;
        private TextView titleView;
        private TextView stateView;
        private TextView timeView;
        private TextView wordView;
        private ImageView photo;
    }
}
