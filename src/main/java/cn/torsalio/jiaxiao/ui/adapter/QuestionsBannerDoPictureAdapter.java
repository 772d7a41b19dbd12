/*
 * Shows one page per photo question, with the photo loaded through the shared ImageLoader and a
 * nested list that offers an A–D choice for each sub-question on that page. The outer getView
 * builds a fresh AsADpater for the page on every bind. It passes in the page's answer list, padded
 * to one AnwserDto per sub-question, and the page's selection map. Choosing a radio button writes
 * the letter into both structures. The map restores the buttons on the next bind, and the
 * AnwserDto list is what getAnswers hands back to the caller.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.PictureDto;
import jx.protocol.onlinework.dto.PictureQuestionDto;

/**
 * 展示照片并为每道题选择答案的适配器
 *
 */
public class QuestionsBannerDoPictureAdapter extends BaseAdapter {

        /**
         * Pages shown by this adapter; positions here index answers and selectedByPage as well.
         */
        private List<PictureQuestionDto> items;
        private Context context;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Built once in the constructor and reused for every page's image load.
         */
        private DisplayImageOptions displayOptions;

        /**
         * One inner list per page, in the same order as items. getAnswers returns this live
         * structure, so the caller sees the AnwserDto objects the radio listeners have filled in.
         */
        private List<List<AnwserDto>> answers = new ArrayList<List<AnwserDto>>();

        /**
         * Page position mapped to that page's selections, where each key is the sub-question row
         * position as a decimal string and each value is a letter. Keeping the maps here, not in
         * AsADpater, is what lets a selection survive a new AsADpater being built.
         */
        private Map<Integer, Map<String, String>> selectedByPage = new HashMap<Integer, Map<String, String>>();

        public List<List<AnwserDto>> getAnswers() {
            return answers;
        }

        /**
         * answers is sized only here, from items.size() at construction, and getView indexes it by
         * position, so items needs to be non-null and already filled in.
         */
        public QuestionsBannerDoPictureAdapter(Context context, List<PictureQuestionDto> items) {
            this.items = items;
            this.context = context;
            initAnswerLists();
            // resetViewBeforeLoading clears a reused ImageView so it does not show the previous
            // page's photo while the new one loads. RGB_565 stores 2 bytes per pixel instead of 4,
            // at the cost of transparency.
            displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .showImageOnLoading(R.drawable.default_image)
                    .showImageForEmptyUri(R.drawable.default_image)
                    .showImageOnFail(R.drawable.fail_image).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * Adds one empty list per page, for example 3 items give 3 empty lists. Sub-question
         * entries are added lazily in getView, once the page's question count is known.
         */
        private void initAnswerLists() {//初始化Answer
            List<AnwserDto> answerList;
            for (int i = 0; i < items.size(); i++) {
                answerList = new ArrayList<AnwserDto>();
                answers.add(answerList);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PictureQuestionDto getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view holder caches the inflated page's widgets so that reused views skip the
            // findViewById lookups.
            PagerHolder holder = null;
            if (convertView == null) {
                holder = new PagerHolder();
                convertView = View.inflate(context, R.layout.question_adpater_layout, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_photograph);
                holder.questionNumberLayout = (LinearLayout) convertView.findViewById(R.id.ll_question_number);
                holder.questionNumberList = (ListView) convertView.findViewById(R.id.lv_question_number);
                // The number layout and page label are hidden once, when the view is created, and
                // are never shown again here.
                holder.questionNumberLayout.setVisibility(View.GONE);
                holder.pageText = (TextView) convertView.findViewById(R.id.page);
                holder.pageText.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (PagerHolder) convertView.getTag();
            }

            String url = getItem(position).getPic();
            imageLoader.displayImage(url, holder.image, displayOptions);
            System.out.println("---------" + url);

            List<PictureDto> qustionItems = getItem(position).getList();
            // The padding below runs from the current size, so it appends only on the first bind.
            // For example, 4 sub-questions add 4 AnwserDto on the first bind and none on the
            // second, so later binds keep mutating the same objects.
            List<AnwserDto> selectAnswerList = answers.get(position);

            // 每道题对应一个答案，重复绑定时不再追加
            for (int i = selectAnswerList.size(); i < qustionItems.size(); i++) {
                selectAnswerList.add(new AnwserDto());
            }

            // The row adapter pairs selectAnswerList and qustionItems by index.
            AsADpater selecterAdpater = new AsADpater(selectAnswerList, qustionItems);
            // The map is created on the first bind of a page and kept for later binds.
            Map<String, String> pageSelections = selectedByPage.get(position);
            if (pageSelections == null) {
                pageSelections = new HashMap<String, String>();
                selectedByPage.put(position, pageSelections);
            }
            // Replaces the row adapter's default empty map with the shared per-page one, before
            // setAdapter causes any row to be drawn.
            selecterAdpater.selectedAnswers = pageSelections;
            if (answers != null && answers.size() > 0) {
                holder.questionNumberList.setAdapter(selecterAdpater);
            }
            return convertView;
        }

        class PagerHolder {
            ImageView image;
            LinearLayout questionNumberLayout;
            ListView questionNumberList;
            TextView pageText;
        }


        /**
         * One row per sub-question. getCount comes from answerList, and getView reads pictureList
         * at the same index, so it relies on the outer getView having padded answerList to the
         * question count.
         */
        class AsADpater extends android.widget.BaseAdapter {
            private List<AnwserDto> answerList;
            private List<PictureDto> pictureList;
            Map<String, String> selectedAnswers = new HashMap<>();

            public AsADpater(List<AnwserDto> answerList, List<PictureDto> pictureList) {
                this.answerList = answerList;
                this.pictureList = pictureList;
            }

            @Override
            public int getCount() {

                return answerList.size();
            }

            @Override
            public AnwserDto getItem(int position) {

                return answerList.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            /**
             * Inflates a new row on every call rather than reusing convertView, so a row never
             * keeps a listener that captured another position's AnwserDto.
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final AnwserDto anwser = getItem(position);

                final PictureDto qustionItem = pictureList.get(position);


                convertView = View.inflate(context, R.layout.question_selecter_layout, null);

                TextView the1stQuestion = (TextView) convertView.findViewById(R.id.select_anwser);
                TextView quNum = (TextView) convertView.findViewById(R.id.qu_num);
                RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.qu_rg);
                final RadioButton radioButtonA = (RadioButton) convertView.findViewById(R.id.question_A);
                final RadioButton radioButtonB = (RadioButton) convertView.findViewById(R.id.question_B);
                final RadioButton radioButtonC = (RadioButton) convertView.findViewById(R.id.question_C);
                final RadioButton radioButtonD = (RadioButton) convertView.findViewById(R.id.question_D);

                // The restore runs before the listener is attached below, so these setChecked
                // calls do not fire onCheckedChanged. The outer getView builds a new AsADpater on
                // every bind but hands it the same per-page map, so earlier choices are kept.
                if (selectedAnswers.size() > 0) {
                    Set<Map.Entry<String, String>> entries = selectedAnswers.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        String value = entry.getValue();
                        // Keys were written as position + "", so parsing them back picks out the
                        // entry for this row.
                        if (Integer.parseInt(entry.getKey()) == position) {
                            if (value.equalsIgnoreCase("A")) {
                                radioButtonA.setChecked(true);
                            } else if (value.equalsIgnoreCase("B")) {
                                radioButtonB.setChecked(true);
                            } else if (value.equalsIgnoreCase("C")) {
                                radioButtonC.setChecked(true);
                            } else if (value.equalsIgnoreCase("D")) {
                                radioButtonD.setChecked(true);
                            }

                        }


                    }

                }

                // The select_anwser header is shown only above the first row.
                if (position == 0) {
                    the1stQuestion.setVisibility(View.VISIBLE);


                } else {
                    the1stQuestion.setVisibility(View.GONE);
                }
                // The label is 1-based, so position 0 reads 第1道题.
                quNum.setText("第" + (position+1) + "道题");
                // Each choice records the letter in selectedAnswers, for restoring on rebind, and
                // sets the letter and the question's id on this row's AnwserDto. A checkedId that
                // matches no case, such as the -1 sent when the group is cleared, changes neither.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.question_A:
                                selectedAnswers.put(position + "", "A");
                                anwser.setAnwsers("A");
                                anwser.setId(qustionItem.getId());
                                break;
                            case R.id.question_B:
                                selectedAnswers.put(position + "", "B");
                                anwser.setAnwsers("B");
                                anwser.setId(qustionItem.getId());
                                break;
                            case R.id.question_C:
                                selectedAnswers.put(position + "", "C");
                                anwser.setAnwsers("C");
                                anwser.setId(qustionItem.getId());
                                break;
                            case R.id.question_D:
                                selectedAnswers.put(position + "", "D");
                                anwser.setAnwsers("D");
                                anwser.setId(qustionItem.getId());
                                break;
                        }

                    }
                });

                return convertView;

            }

        }


    }
