/*
 * Shows one row per photographed question: a thumbnail decoded from the question's picture path,
 * the number of answer slots, and a nested list where each slot is answered by picking A, B, C or
 * D. The caller passes questions and answers as parallel lists indexed by position. Each row's
 * inner list of strings is shared by reference with the nested AnswerAdpater and with the two
 * click handlers, so adding, removing or choosing an answer changes the caller's list directly.
 * The two image buttons grow or shrink that list, then refresh the count text and the nested
 * adapter.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.onlinework.dto.PictureQuestionDto;

public class QuestionsUploadPhotographAdapter extends BaseAdapter{

	List<PictureQuestionDto> questions;
	private List<List<String>> answers;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * answers needs at least as many entries as questions, because getView reads
	 * answers.get(position) for every position that getCount reports.
	 */
	public QuestionsUploadPhotographAdapter(Context context,List<PictureQuestionDto> questions,List<List<String>> answers){
		this.questions = questions;
		this.context = context;
		this.answers = answers;
		imageLoader = ImageLoader.getInstance();		
		// The loader options show a default image while loading or for an empty URI and a fail
		// image on error; they cache in memory and on disk, honour EXIF orientation and decode to
		// RGB_565, which uses two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
		  .resetViewBeforeLoading(true)
		  .showImageOnLoading(R.drawable.default_image)
		  .showImageForEmptyUri(R.drawable.default_image)
		  .showImageOnFail(R.drawable.fail_image)
		  .cacheInMemory(true)
		  .cacheOnDisk(true).considerExifParams(true)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();
	}
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public PictureQuestionDto getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder currentHolder;
		// The row's answer list is fetched before view reuse is resolved, so the listeners
		// registered below capture this position's list and not the list of whatever row the
		// recycled view last showed.
		final List<String> answer = answers.get(position);
		if(convertView==null){
			currentHolder = new ViewHolder();
			convertView = View.inflate(context,R.layout.question_adpater_layout, null);
			currentHolder.photoImage = (ImageView) convertView.findViewById(R.id.iv_photograph);
			currentHolder.jianButton = (ImageView) convertView.findViewById(R.id.number_jian);
			currentHolder.jiaButton = (ImageView) convertView.findViewById(R.id.number_jia);
			currentHolder.numberList = (ListView) convertView.findViewById(R.id.lv_question_number);
			currentHolder.numberText = (TextView) convertView.findViewById(R.id.tv_question_number);
			currentHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_deleteQuestion);
			currentHolder.refreshButton = (ImageView) convertView.findViewById(R.id.iv_refresh);
			// Delete and refresh are made visible only when a row is first inflated; recycled
			// views keep that state.
			currentHolder.deleteButton.setVisibility(View.VISIBLE);
			currentHolder.refreshButton.setVisibility(View.VISIBLE);
			convertView.setTag(currentHolder);
		}else{
			currentHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The picture file is decoded within 200x200 bounds on every bind; any exception is
			// swallowed, which leaves the image view's previous bitmap in place.
			Bitmap scaledBitmap = ImageUtils.getBitmapFromFile(getItem(position).getPic(), 200, 200);
			currentHolder.photoImage.setImageBitmap(scaledBitmap);
		} catch (Exception e) {
		}
		final int count = answer.size();
		currentHolder.numberText.setText(count+"");
		// A new inner adapter is made on each bind but wraps the same list object, so the nested
		// ListView always shows this row's slots.
		final AnswerAdpater adpater = new AnswerAdpater(answer);
		currentHolder.numberList.setAdapter(adpater);
		// Listeners are replaced on each bind, so a recycled view never keeps the handler of its
		// former row.
		currentHolder.jiaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new slot starts as an empty string, which matches none of A to D, so its
				// sub-row shows no radio button checked.
				answer.add("");
				currentHolder.numberText.setText(answer.size()+"");
				adpater.notifyDataSetChanged();
			}
		});
		currentHolder.jianButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The size check stops an empty list from throwing; removal always drops the last
				// slot, e.g. ["A","C"] becomes ["A"] and the count shows 1.
				if(answer.size()>=1){
					answer.remove(answer.size()-1);
				}
				currentHolder.numberText.setText(answer.size()+"");
				adpater.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public static class ViewHolder{
		ImageView photoImage;
		ImageView jianButton;
		ImageView jiaButton;
		ListView numberList;
		TextView numberText;
		ImageView deleteButton;
		ImageView refreshButton;
	}
	
	/**
	 * Adapter for one question's answer slots: each position is one sub-question whose chosen
	 * letter is written back into the shared list.
	 */
	class AnswerAdpater extends BaseAdapter{

		private List<String> answer;
		public AnswerAdpater(List<String> answer){
			this.answer = answer;
		}
		@Override
		public int getCount() {
			return answer.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A fresh view is inflated every time and convertView is ignored, so radio state from
			// another position never carries over.
			convertView = View.inflate(context,R.layout.question_selecter_layout, null);
			TextView anwserText = (TextView) convertView.findViewById(R.id.select_anwser);
			TextView numerText = (TextView) convertView.findViewById(R.id.qu_num);
			RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.qu_rg);
			RadioButton aButton = (RadioButton) convertView.findViewById(R.id.question_A);
			RadioButton bButton = (RadioButton) convertView.findViewById(R.id.question_B);
			RadioButton cButton = (RadioButton) convertView.findViewById(R.id.question_C);
			RadioButton dButton = (RadioButton) convertView.findViewById(R.id.question_D);
			// Only the first slot shows the heading text above it.
			if(position == 0){
				anwserText.setVisibility(View.VISIBLE);
			}else{
				anwserText.setVisibility(View.GONE);
			}
			// The label is 1-based: position 0 is shown as question 1.
			numerText.setText("第"+(position+1)+"道题");
			if(answer!=null&&answer.size()>0){
				// The loop only acts when i equals position, so it reads answer.get(position);
				// matching ignores case, and any other value leaves all four buttons unchecked.
				for(int i=0;i<answer.size();i++){
					if(i==position){
						String letter = answer.get(i);
						if(letter.equalsIgnoreCase("A")){
							aButton.setChecked(true);
						}else if(letter.equalsIgnoreCase("B")){
							bButton.setChecked(true);
						}else if(letter.equalsIgnoreCase("C")){
							cButton.setChecked(true);
						}else if(letter.equalsIgnoreCase("D")){
							dButton.setChecked(true);
						}
					}
				}
			}
			// The listener is attached after the saved letter is restored, so restoring does not
			// write back; a later choice replaces the string at this position with an upper-case
			// letter.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					switch(arg1){
					case R.id.question_A:
						answer.set(position, "A");
						break;
					case R.id.question_B:
						answer.set(position, "B");
						break;
					case R.id.question_C:
						answer.set(position, "C");
						break;
					case R.id.question_D:
						answer.set(position, "D");
						break;
					}	
				}
			});
			return convertView;
		}
		
	}
}
