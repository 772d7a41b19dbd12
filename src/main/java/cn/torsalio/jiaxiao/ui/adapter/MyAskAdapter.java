/*
 * Lists the user's own questions with avatar, first question text, optional photo, anonymous badge
 * and answer state. Item taps go to the abstract onItemClick and confirmed deletions to onDelete.
 * A long press opens a confirm popup only when the question is not marked answered; answered ones
 * get a toast instead. setData replaces the list and addData extends it, and both redraw.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.jiaxiao.ui.widget.NextChoosePopup;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.torsalio.jx.expert.dto.add.HotQuestionDto;

public abstract class MyAskAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<HotQuestionDto> questions;
    /**
     * Integer density from DeviceUtils, used to turn the 188 photo height into pixels.
     */
    private int density;
    public abstract boolean onItemClick(HotQuestionDto question);
    public abstract boolean onDelete(final HotQuestionDto question);
    private DisplayImageOptions headerOptions;
	private DisplayImageOptions photoOptions;

    public void setData(List<HotQuestionDto> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    public MyAskAdapter(Context context, List<HotQuestionDto> questions) {
        this.context = context;
        this.density = DeviceUtils.getDensity(context);
        inflater = LayoutInflater.from(context);
        this.questions = questions;
        headerOptions = ImageLoaderUtil.getImageOptions(R.drawable.default_header_icon, 500);
		photoOptions = ImageLoaderUtil.getImageOptions(R.drawable.default_public_image);
    }

    public void addData(List<HotQuestionDto> list) {
        // Appends to the list held since construction or setData, so that list must be non-null.
        questions.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (questions != null && questions.size() > 0) {
            return questions.size();
        } else {
            return 0;
        }
    }

    @Override
    public HotQuestionDto getItem(int position) {
        // Returns null instead of throwing for a null list or an index outside 0..size-1.
        if (questions == null || position < 0 || position >= questions.size()) {
            return null;
        }
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private TextView nameText;
        private TextView contentText;
        private ImageView photoImage;
        private ImageView stateImage;
        private ImageView headerImage;
        private ImageView anonymousImage;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a holder tag is inflated anew rather than cast.
        if (convertView == null||null == convertView.getTag()) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_history, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.question_item_name);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.question_state);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.my_header);
            holder.anonymousImage = (ImageView) convertView.findViewById(R.id.question_item_isAnonymous);
            holder.contentText = (TextView) convertView.findViewById(R.id.question_word);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.question_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HotQuestionDto question = getItem(position);
        bindItem(holder, question);
        final View itemView = convertView;
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press builds a new popup and stores it in the popup field, replacing
                // the previous one; confirming it calls onDelete for the question bound to this
                // row at that time.
                popup = new NextChoosePopup(context, itemView.getRootView()) {
                    @Override
                    public void onContinueClicked()
                    {
                        onDelete(question);
                    }
                };
                popup.showContinuePopup();
                // isAnswer is compared with Integer.equals, so null or any value other than 1 lets
                // the popup show; only 1 gives the toast.
                if (!Integer.valueOf(1).equals(question.getIsAnswer())) {
                    popup.showAt(Gravity.CENTER,0,0);
                } else {
                    ToastUtils.showToast(context, "已经回答，不能修改", Toast.LENGTH_SHORT);
                }
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(question);
            }
        });
        return convertView;
    }
    private NextChoosePopup popup;

    private void bindItem(ViewHolder holder, HotQuestionDto dto) {
        String userIcon = dto.getUserIcon();
        //设置用户头像
        imageLoader.displayImage((userIcon != null ? userIcon : ""), holder.headerImage, headerOptions);
        holder.nameText.setText("我的问题");
        // Only the first entry of getQuestions is shown, so each question needs at least one
        // entry.
        holder.contentText.setText(dto.getQuestions().get(0).getText());
        // The photo is reset to the default image first, so a recycled row does not keep the
        // previous photo while the new one loads.
        holder.photoImage.setImageResource(R.drawable.default_image);
        if (dto.getQuestions().get(0).getImg()!= null) {
            holder.photoImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.photoImage.getLayoutParams();
            // For example, with density 3 the photo becomes 564 px high and fills the width.
            params.height = 188 * density;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.photoImage.setLayoutParams(params);
            // The "!960x500" suffix is appended to the image URL before loading.
            imageLoader.displayImage((dto.getQuestions().get(0).getImg() != null ? dto.getQuestions().get(0).getImg() + "!960x500" : ""), holder.photoImage,photoOptions);
        } else {
            holder.photoImage.setVisibility(View.GONE);
        }
        // Visible by default; only an isAnswer of 0 hides it below, so null or other values keep
        // it shown.
        holder.stateImage.setVisibility(View.VISIBLE);

        Integer option = dto.getIsAnswer();
        // An anonymousStatus of 0 hides the anonymous badge; any other value shows it.
        if (dto.getAnonymousStatus() == 0) {
            holder.anonymousImage.setVisibility(View.GONE);
        } else {
            holder.anonymousImage.setVisibility(View.VISIBLE);
        }
        if (null != option && option == 1) {
            holder.stateImage.setVisibility(View.VISIBLE);
        } else if (null != option && option == 0) {
            holder.stateImage.setVisibility(View.GONE);
        }
    }
}
