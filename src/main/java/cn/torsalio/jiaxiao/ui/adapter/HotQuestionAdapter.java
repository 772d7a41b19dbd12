/*
 * Lists popular expert questions with the asker's avatar and name, the first text block, an
 * optional first photo and an answered badge. setData swaps the list and appendQuestions adds a
 * page to the current one; both redraw. getCount and getItem accept a null list or a bad position.
 * Tapping a photo collects every image in the question and opens a multi-image preview at the
 * first one. Binding runs only for non-null questions that have an isAnswer value; otherwise a
 * recycled row keeps its old content.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import jx.protocol.op.dto.expert.add.QuestionContentDto;

public class HotQuestionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HotQuestionDto> questions;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;
	private Context context;
	/**
	 * Integer screen density from DeviceUtils, used to scale the photo height.
	 */
	private int density;

	public HotQuestionAdapter(Context context, List<HotQuestionDto> questions) {
		inflater = LayoutInflater.from(context);
		this.questions = questions;
		this.context = context;
		density = DeviceUtils.getDensity(this.context);
		avatarOptions = ImageLoaderUtil.getRoundedOptions(R.drawable.default_header_icon, 500);
		imageOptions = ImageLoaderUtil.getOptions(R.drawable.default_public_image);
	}

	public void setData(List<HotQuestionDto> questions) {
		this.questions = questions;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the held list in place, so the constructor or setData must have supplied a non-null,
	 * mutable list.
	 */
	public void appendQuestions(List<HotQuestionDto> data) {
		questions.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (questions != null && questions.size() > 0) {
			return questions.size();
		}
		return 0;
	}

	@Override
	public HotQuestionDto getItem(int position) {
		if (questions != null && position >= 0 && position < questions.size()) {
			return questions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_question, null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.question_item_header);
			holder.answeredBadge = (ImageView) convertView.findViewById(R.id.question_item_answered);
			holder.name = (TextView) convertView.findViewById(R.id.question_item_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.question_item_content_word);
			holder.divider = convertView.findViewById(R.id.bottom_divider);
			holder.contentPhoto = (ImageView) convertView.findViewById(R.id.question_item_content_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden on every row, whatever its position.
		holder.divider.setVisibility(View.GONE);
		final HotQuestionDto question = getItem(position);

		// The listener captures this row's question, so a recycled photo opens the images of the
		// question it currently shows.
		holder.contentPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Every content block with a non-null image is included in order, each with
				// "!1024" appended to its address. Blocks without an image are skipped, and if
				// none is found nothing opens.
				for (QuestionContentDto questionContent : question.getQuestions()) {
					if (questionContent.getImg() != null) {
						list.add(questionContent.getImg() + "!1024");
					}
				}
				if (list.size() > 0) {
					Intent intent = new Intent(context, MultiImagePreviewActivity.class);
					intent.putExtra("from", 102);
					intent.putStringArrayListExtra("image_file_path_list", list);
					// The preview starts at index 0. Request code 101 sends the result back to the
					// hosting Activity, so context must be an Activity.
					intent.putExtra("current_image_position", 0);
					((Activity) context).startActivityForResult(intent, 101);
				}
			}
		});
		bindViewHolder(holder, question);
		return convertView;
	}

	private void bindViewHolder(final ViewHolder holder, HotQuestionDto question) {
		if (question != null && question.getIsAnswer() != null) {
			holder.name.setText(question.getUserName());
			LogUtils.log(question.getUserName() + "的匿名状态：", question.getAnonymousStatus() + "");
			// A null status leaves the colour from the row's previous use. A status of 1 gives
			// green, and any other value gives black.
			if (question.getAnonymousStatus() != null) {
				if (question.getAnonymousStatus() == 1) {
					holder.name.setTextColor(context.getResources().getColor(R.color.text_color_green));
				} else {
					holder.name.setTextColor(Color.BLACK);
				}
			}
			// A null icon is replaced with an empty address, so the loader is never handed null.
			imageLoader.displayImage((question.getUserIcon() != null ? question.getUserIcon() : ""), holder.avatar, avatarOptions);
			// Only the first content block's text is shown; an empty block list shows no text.
			holder.contentText.setText(question.getQuestions().size() > 0 ? question.getQuestions().get(0).getText() : "");
			// The photo is reset to the placeholder first, so a recycled row does not keep the
			// previous question's photo while the new one loads.
			holder.contentPhoto.setImageResource(R.drawable.default_image);
			if (question.getQuestions().size() > 0
					&& question.getQuestions().get(0).getImg() != null) {
				ViewGroup.LayoutParams params = holder.contentPhoto.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// The height is 188 times the integer density, for example 564 pixels at density
				// 3, with full width.
				params.height = 188 * density;
				holder.contentPhoto.setLayoutParams(params);
				holder.contentPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The "!960x500" suffix is appended to the first block's image address before
				// loading it into the row.
				imageLoader.displayImage(question.getQuestions().get(0).getImg() != null ? question.getQuestions().get(0).getImg() + "!960x500" : "", holder.contentPhoto, imageOptions);
				holder.contentPhoto.setVisibility(View.VISIBLE);
			} else {
				holder.contentPhoto.setVisibility(View.GONE);
			}
			// Only an isAnswer of 1 shows the badge; any other value hides it, which also clears a
			// badge left on a recycled row.
			if (question.getIsAnswer() == 1) {
				holder.answeredBadge.setBackgroundResource(R.drawable.iv_expert_answered);
				holder.answeredBadge.setVisibility(View.VISIBLE);
			} else {
				holder.answeredBadge.setVisibility(View.GONE);
			}
		}
	}

	private static class ViewHolder {
		public ImageView avatar;
		public ImageView answeredBadge;
		public TextView name;
		public TextView contentText;
		public ImageView contentPhoto;
		public View divider;
	}

}
