/*
 * Binds a list of multiple-choice questions to rows that show a 1-based number, an HTML title and
 * up to five lettered options, and records one selection per question. Construction builds a
 * parallel answers list with one entry per question, whose first slot starts empty. getView fills
 * a row, optionally shuffles the non-empty options, and wires each letter label to setSelected.
 * setSelected turns the tapped slot back into the original option key (or the bare letter), writes
 * it into that slot and, on a question's first answer, bumps a shared counter that drives the
 * listener. showStoredAnswer reads the same slot back whenever a row is rebuilt.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.ui.widget.MerchantWebView;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;

public class QuestionsBannerDoAdapter extends BaseAdapter {


    /**
     * Receives progress callbacks from notifyNumberChanged; may stay null, in which case answers
     * are still recorded but nobody is told.
     */
    private OnSelectedNumberChangedListenner listener;

    private Activity activity;
    private LayoutInflater inflater;
    private List<QuestionDto> questionList = null;

    /**
     * Running count of questions answered at least once. It is only ever incremented, and
     * setAnswers or setQuestionList do not recompute it.
     */
    private int selectedCount = 0;
    /**
     * Kept index-aligned with questionList: setSelected and showStoredAnswer both look up
     * answers.get(position), so each question needs an entry at the same index.
     */
    private List<AnwserDto> answers;
    /**
     * Only the value 1 turns shuffling on. The field is an Integer compared with ==, so a null
     * passed to the three-argument constructor throws when getView unboxes it.
     */
    private Integer shuffleOptions = 0;// 是否开启乱序答题

    /**
     * Leaves shuffleOptions at 0, so options keep their A to E order.
     */
    public QuestionsBannerDoAdapter(Activity activity, List<QuestionDto> questionList){
        this.initData(activity, questionList);
    }

    public QuestionsBannerDoAdapter(Activity activity, List<QuestionDto> questionList, Integer shuffleOptions){
        this.shuffleOptions = shuffleOptions;
        this.initData(activity, questionList);
    }

    /**
     * Builds one AnwserDto per question carrying the question id and answer-detail id. A null
     * question list leaves answers empty; a null element in the list would throw on getId.
     */
    private void initData(Activity activity, List<QuestionDto> questionList){
        this.activity = activity;
        this.questionList = questionList;
        // The inflater comes from the activity and is reused for every new row.
        this.inflater = LayoutInflater.from(this.activity);

        answers = new ArrayList<AnwserDto>();

        if(questionList != null){
            int count =  questionList.size();
            for(int i = 0;i < count;i++){
                AnwserDto answer = new AnwserDto();
                answer.setId(questionList.get(i).getId());
                List<String> answerList = new ArrayList<String>();
                // An empty string in slot 0 marks the question as unanswered. setSelected compares
                // the old value against it to decide whether this is the first answer, and
                // showStoredAnswer treats it as "nothing selected".
                answerList.add("");
                answer.setAnwserList(answerList);
                answer.setAnswerDetailId(questionList.get(i).getAnswerDetailId());
                answers.add(answer);
            }
        }
    }

    /**
     * Called once per question, on its first answer. For three questions the calls give
     * onNumberChanged(1), onNumberChanged(2), then onAllAnswered instead of onNumberChanged(3).
     */
    private void notifyNumberChanged(){
        selectedCount++;
        // The test is equality with getCount, so if the count ever passes the list size the
        // listener gets onNumberChanged again rather than onAllAnswered.
        if(selectedCount == getCount() && listener != null){
            listener.onAllAnswered();
        }else if(listener != null){
            listener.onNumberChanged(selectedCount);
        }

    }

    public void setOnSelectedNumberChangedListenner(OnSelectedNumberChangedListenner listener){
        this.listener = listener;
    }

    public List<AnwserDto> getAnswers() {
        return answers;
    }

    /**
     * Replaces the answer store wholesale. The counter is left as it is, and the new list must
     * have an entry, with a non-empty anwser list, for every position that will be shown or
     * tapped.
     */
    public void setAnswers(List<AnwserDto> answers) {
        this.answers = answers;
    }

    public List<QuestionDto> getQuestionList() {
        return questionList;
    }

    /**
     * Swaps the questions without rebuilding answers, so the caller must keep answers indexed the
     * same way as the new list.
     */
    public void setQuestionList(List<QuestionDto> questionList) {
        this.questionList = questionList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, which keeps getItem from ever being called on it.
        if(questionList != null){
            return questionList.size();
        }
        return 0;
    }

    @Override
    public QuestionDto getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in a ViewHolder stored as the
        // view's tag; recycled rows skip the lookups.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_question_for_banner_do, null);
            viewHolder.choiceLayoutA = (LinearLayout) convertView.findViewById(R.id.ll_choiceA);
            viewHolder.choiceLayoutB = (LinearLayout) convertView.findViewById(R.id.ll_choiceB);
            viewHolder.choiceLayoutC = (LinearLayout) convertView.findViewById(R.id.ll_choiceC);
            viewHolder.choiceLayoutD = (LinearLayout) convertView.findViewById(R.id.ll_choiceD);
            viewHolder.choiceLayoutE = (LinearLayout) convertView.findViewById(R.id.ll_choiceE);
            viewHolder.titleWebView = (MerchantWebView) convertView.findViewById(R.id.wv_question_title);
            viewHolder.choiceWebViewA = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceA);
            viewHolder.choiceWebViewB = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceB);
            viewHolder.choiceWebViewC = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceC);
            viewHolder.choiceWebViewD = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceD);
            viewHolder.choiceWebViewE = (MerchantWebView) convertView.findViewById(R.id.wv_question_choiceE);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_question_title);
            viewHolder.questionChoiceTextA = (TextView) convertView.findViewById(R.id.tv_question_choiceA);
            viewHolder.questionChoiceTextB = (TextView) convertView.findViewById(R.id.tv_question_choiceB);
            viewHolder.questionChoiceTextC = (TextView) convertView.findViewById(R.id.tv_question_choiceC);
            viewHolder.questionChoiceTextD = (TextView) convertView.findViewById(R.id.tv_question_choiceD);
            viewHolder.questionChoiceTextE = (TextView) convertView.findViewById(R.id.tv_question_choiceE);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.labelA = (TextView) convertView.findViewById(R.id.tv_choiceA);
            viewHolder.labelB = (TextView) convertView.findViewById(R.id.tv_choiceB);
            viewHolder.labelC = (TextView) convertView.findViewById(R.id.tv_choiceC);
            viewHolder.labelD = (TextView) convertView.findViewById(R.id.tv_choiceD);
            viewHolder.labelE = (TextView) convertView.findViewById(R.id.tv_choiceE);

            viewHolder.dividerA = convertView.findViewById(R.id.view_forA);
            viewHolder.dividerB = convertView.findViewById(R.id.view_forB);
            viewHolder.dividerC = convertView.findViewById(R.id.view_forC);
            viewHolder.dividerD = convertView.findViewById(R.id.view_forD);
            viewHolder.dividerE = convertView.findViewById(R.id.view_forE);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Question numbers shown to the user start at 1, so position 0 displays "1".
        viewHolder.numberText.setText(""+ (position +1));
        final QuestionDto question = getItem(position);

        // A null title would throw on contains. Either branch shows the web view, hides the plain
        // TextView and loads the title as HTML.
        String questionTitle = question.getTitle();
        if(questionTitle.contains("img")){
            viewHolder.titleWebView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setVisibility(View.GONE);
            loadHtmlContent(viewHolder.titleWebView,questionTitle,position);
        }else{
            viewHolder.titleWebView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setVisibility(View.GONE);
            loadHtmlContent(viewHolder.titleWebView,questionTitle,position);
        }

        String tempA = question.getOptionA();
        String tempB = question.getOptionB();
        String tempC = question.getOptionC();
        String tempD = question.getOptionD();
        String tempE = question.getOptionE();
        // Final because the click handlers below capture it. Taps are therefore mapped through
        // exactly the order drawn by this call.
        final ArrayList<String> choices = new ArrayList<String>();

        // Empty or null options are dropped, so choices holds between zero and five texts in A to
        // E order.
        if(!TextUtils.isEmpty(tempA)){
            choices.add(tempA);
        }
        if(!TextUtils.isEmpty(tempB)){
            choices.add(tempB);
        }
        if(!TextUtils.isEmpty(tempC)){
            choices.add(tempC);
        }
        if(!TextUtils.isEmpty(tempD)){
            choices.add(tempD);
        }
        if(!TextUtils.isEmpty(tempE)){
            choices.add(tempE);
        }

        // A fresh permutation is drawn on every getView call. A row that scrolls away and back can
        // show its options in a new order, which is why answers are stored by original key rather
        // than by slot.
        if (shuffleOptions == 1) {

            Collections.shuffle(choices);
        }
        // Packs the surviving options into the leading slots. For example, options A "x", B empty
        // and C "y" give choices [x, y], so slot A shows x, slot B shows y, and C to E are blanked
        // and hidden below.
        if(choices.size()==0){
            tempA = "";
            tempB = "";
            tempC = "";
            tempD = "";
            tempE = "";
        }else if(choices.size() == 1){
            tempA = choices.get(0);
            tempB = "";
            tempC = "";
            tempD = "";
            tempE = "";

        }else if(choices.size() == 2){
            tempA = choices.get(0);
            tempB = choices.get(1);
            tempC = "";
            tempD = "";
            tempE = "";
        }else if(choices.size() == 3){
            tempA = choices.get(0);
            tempB = choices.get(1);
            tempC = choices.get(2);
            tempD = "";
            tempE = "";
        }else if(choices.size() == 4){
            tempA = choices.get(0);
            tempB = choices.get(1);
            tempC = choices.get(2);
            tempD = choices.get(3);
            tempE = "";
        }else if(choices.size() == 5){
            tempA = choices.get(0);
            tempB = choices.get(1);
            tempC = choices.get(2);
            tempD = choices.get(3);
            tempE = choices.get(4);
        }

        // An empty slot hides its label and both content views. Its divider keeps whatever
        // visibility the recycled view last had.
        if(TextUtils.isEmpty(tempA)){
            viewHolder.labelA.setVisibility(View.GONE);;
            viewHolder.choiceWebViewA.setVisibility(View.GONE);;
            viewHolder.questionChoiceTextA.setVisibility(View.GONE);;
        }else {
            viewHolder.labelA.setVisibility(View.VISIBLE);;
            // Content containing "img" hides the divider; otherwise the divider shows. In both
            // cases the text goes to the web view and the plain TextView is hidden.
            if(tempA.contains("img")){
                viewHolder.dividerA.setVisibility(View.GONE);
                viewHolder.choiceWebViewA.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextA.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewA,"" + tempA,position);
            }else{
                viewHolder.dividerA.setVisibility(View.VISIBLE);
                viewHolder.choiceWebViewA.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextA.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewA,"" + tempA,position);
            }

        }

        if(TextUtils.isEmpty(tempB)){
            viewHolder.labelB.setVisibility(View.GONE);;
            viewHolder.choiceWebViewB.setVisibility(View.GONE);;
            viewHolder.questionChoiceTextB.setVisibility(View.GONE);;
        }else{
            viewHolder.labelB.setVisibility(View.VISIBLE);;
            if(tempB.contains("img")){
                viewHolder.dividerB.setVisibility(View.GONE);
                viewHolder.choiceWebViewB.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextB.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewB,tempB,position);
            }else{
                viewHolder.dividerB.setVisibility(View.VISIBLE);
                viewHolder.choiceWebViewB.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextB.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewB, tempB,position);
            }

        }

        if(TextUtils.isEmpty(tempC)){
            viewHolder.labelC.setVisibility(View.GONE);;
            viewHolder.choiceWebViewC.setVisibility(View.GONE);;
            viewHolder.questionChoiceTextC.setVisibility(View.GONE);;
        }else{
            viewHolder.labelC.setVisibility(View.VISIBLE);;
            if(tempC.contains("img")){
                viewHolder.dividerC.setVisibility(View.GONE);
                viewHolder.choiceWebViewC.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextC.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewC,tempC,position);
            }else{
                viewHolder.dividerC.setVisibility(View.VISIBLE);
                viewHolder.choiceWebViewC.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextC.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewC, tempC,position);
            }

        }

        if(TextUtils.isEmpty(tempD)){
            viewHolder.labelD.setVisibility(View.GONE);;
            viewHolder.choiceWebViewD.setVisibility(View.GONE);;
            viewHolder.questionChoiceTextD.setVisibility(View.GONE);;
        }else{
            viewHolder.labelD.setVisibility(View.VISIBLE);;
            if(tempD.contains("img")){
                viewHolder.dividerD.setVisibility(View.GONE);
                viewHolder.choiceWebViewD.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextD.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewD,tempD,position);
            }else{
                viewHolder.dividerD.setVisibility(View.VISIBLE);
                viewHolder.choiceWebViewD.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextD.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewD, tempD,position);
            }

        }

        if(TextUtils.isEmpty(tempE)){
            viewHolder.labelE.setVisibility(View.GONE);;
            viewHolder.choiceWebViewE.setVisibility(View.GONE);;
            viewHolder.questionChoiceTextE.setVisibility(View.GONE);;
        }else{
            viewHolder.labelE.setVisibility(View.VISIBLE);;
            if(tempE.contains("img")){
                viewHolder.dividerE.setVisibility(View.GONE);
                viewHolder.choiceWebViewE.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextE.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewE,tempE,position);
            }else{
                viewHolder.dividerE.setVisibility(View.VISIBLE);
                viewHolder.choiceWebViewE.setVisibility(View.VISIBLE);
                viewHolder.questionChoiceTextE.setVisibility(View.GONE);
                loadHtmlContent(viewHolder.choiceWebViewE, tempE,position);
            }

        }

        // Handlers read labels through this final copy of the holder.
        final ViewHolder finalViewHolder = viewHolder;
        // Must run after the shuffle and slot packing, because the stored key is located by its
        // index in this call's choices list.
        showStoredAnswer(viewHolder, position, choices, question);

        // Each label's handler passes true for its own letter and false for the other four, so
        // exactly one label shows as selected. Setting the listeners on every bind keeps a
        // recycled row's labels pointing at its current position and choices.
        viewHolder.labelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(finalViewHolder.labelA, true, position,"A",choices,question);
                setSelected(finalViewHolder.labelB, false, position,"B",choices,question);
                setSelected(finalViewHolder.labelC, false, position,"C",choices,question);
                setSelected(finalViewHolder.labelD, false, position,"D",choices,question);
                setSelected(finalViewHolder.labelE, false, position,"E",choices,question);
            }
        });

        viewHolder.labelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(finalViewHolder.labelA, false, position,"A",choices,question);
                setSelected(finalViewHolder.labelB, true, position,"B",choices,question);
                setSelected(finalViewHolder.labelC, false, position,"C",choices,question);
                setSelected(finalViewHolder.labelD, false, position,"D",choices,question);
                setSelected(finalViewHolder.labelE, false, position,"E",choices,question);
            }
        });

        viewHolder.labelC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(finalViewHolder.labelA, false, position,"A",choices,question);
                setSelected(finalViewHolder.labelB, false, position,"B",choices,question);
                setSelected(finalViewHolder.labelC, true, position,"C",choices,question);
                setSelected(finalViewHolder.labelD, false, position,"D",choices,question);
                setSelected(finalViewHolder.labelE, false, position,"E",choices,question);
            }
        });

        viewHolder.labelD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(finalViewHolder.labelA, false, position,"A",choices,question);
                setSelected(finalViewHolder.labelB, false, position,"B",choices,question);
                setSelected(finalViewHolder.labelC, false, position,"C",choices,question);
                setSelected(finalViewHolder.labelD, true, position,"D",choices,question);
                setSelected(finalViewHolder.labelE, false, position,"E",choices,question);
            }
        });

        viewHolder.labelE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(finalViewHolder.labelA, false, position,"A",choices,question);
                setSelected(finalViewHolder.labelB, false, position,"B",choices,question);
                setSelected(finalViewHolder.labelC, false, position,"C",choices,question);
                setSelected(finalViewHolder.labelD, false, position,"D",choices,question);
                setSelected(finalViewHolder.labelE, true, position,"E",choices,question);
            }
        });

        return convertView;
    }

    /**
     * Called five times per tap, once per letter. Only the call with selected true reads choices
     * or writes the answer. The others just restore the default icon, so the order of the five
     * calls does not affect the stored result.
     */
    private void setSelected(TextView textView, boolean selected, int position, String current,ArrayList<String> choices,QuestionDto question) {

        // Read before any write, so it still holds the previous answer. An empty value means this
        // tap is the question's first answer.
        String lastAnswer = answers.get(position).getAnwserList().get(0);
        List<String> anwserList = answers.get(position).getAnwserList();
        if(selected){
            // When the first shown option is the literal 如题, the tapped letter itself is stored
            // instead of an option key. showStoredAnswer later maps that single letter straight to
            // a slot index.
            if("如题".equals(choices.get(0))){

                if("A".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_a_selected);
                } else if("B".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_b_selected);
                } else if("C".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_c_selected);
                } else if("D".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_d_selected);
                } else if("E".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_e_selected);
                }
                // Stores the bare letter, such as "B".
                anwserList.set(0,current);

                if("".equals(lastAnswer)){
                    notifyNumberChanged();
                }
            }else{
                // The slot index (A=0 to E=4) picks the shown text from choices, and the text is
                // matched back to the question's original option. The matching key, "optionA" to
                // "optionE", is stored, so the answer survives a reshuffle.
                if("A".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_a_selected);
                    // The first original option with equal text wins. If two options share the
                    // same text, the earlier letter's key is stored. If nothing matches, the slot
                    // keeps its previous value.
                    if(choices.get(0).equals(question.getOptionA())){
                        anwserList.set(0,"optionA");
                    }else if(choices.get(0).equals(question.getOptionB())){
                        anwserList.set(0,"optionB");
                    }else if(choices.get(0).equals(question.getOptionC())){
                        anwserList.set(0,"optionC");
                    }else if(choices.get(0).equals(question.getOptionD())){
                        anwserList.set(0,"optionD");
                    }else if(choices.get(0).equals(question.getOptionE())){
                        anwserList.set(0,"optionE");
                    }

                } else if("B".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_b_selected);
                    if(choices.get(1).equals(question.getOptionA())){
                        anwserList.set(0,"optionA");
                    }else if(choices.get(1).equals(question.getOptionB())){
                        anwserList.set(0,"optionB");
                    }else if(choices.get(1).equals(question.getOptionC())){
                        anwserList.set(0,"optionC");
                    }else if(choices.get(1).equals(question.getOptionD())){
                        anwserList.set(0,"optionD");
                    }else if(choices.get(1).equals(question.getOptionE())){
                        anwserList.set(0,"optionE");
                    }
                } else if("C".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_c_selected);
                    if(choices.get(2).equals(question.getOptionA())){
                        anwserList.set(0,"optionA");
                    }else if(choices.get(2).equals(question.getOptionB())){
                        anwserList.set(0,"optionB");
                    }else if(choices.get(2).equals(question.getOptionC())){
                        anwserList.set(0,"optionC");
                    }else if(choices.get(2).equals(question.getOptionD())){
                        anwserList.set(0,"optionD");
                    }else if(choices.get(2).equals(question.getOptionE())){
                        anwserList.set(0,"optionE");
                    }
                } else if("D".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_d_selected);
                    if(choices.get(3).equals(question.getOptionA())){
                        anwserList.set(0,"optionA");
                    }else if(choices.get(3).equals(question.getOptionB())){
                        anwserList.set(0,"optionB");
                    }else if(choices.get(3).equals(question.getOptionC())){
                        anwserList.set(0,"optionC");
                    }else if(choices.get(3).equals(question.getOptionD())){
                        anwserList.set(0,"optionD");
                    }else if(choices.get(3).equals(question.getOptionE())){
                        anwserList.set(0,"optionE");
                    }
                } else if("E".equals(current)){
                    textView.setBackgroundResource(R.drawable.icon_e_selected);
                    if(choices.get(4).equals(question.getOptionA())){
                        anwserList.set(0,"optionA");
                    }else if(choices.get(4).equals(question.getOptionB())){
                        anwserList.set(0,"optionB");
                    }else if(choices.get(4).equals(question.getOptionC())){
                        anwserList.set(0,"optionC");
                    }else if(choices.get(4).equals(question.getOptionD())){
                        anwserList.set(0,"optionD");
                    }else if(choices.get(4).equals(question.getOptionE())){
                        anwserList.set(0,"optionE");
                    }
                }

                // Only a previously empty slot triggers the counter, so changing an existing
                // answer does not count the question twice.
                if("".equals(lastAnswer)){
                    notifyNumberChanged();
                }
            }

        } else{

            // Deselecting only resets the icon; the stored answer is left untouched.
            if("A".equals(current)){
                textView.setBackgroundResource(R.drawable.icon_a_default);
            } else if("B".equals(current)){
                textView.setBackgroundResource(R.drawable.icon_b_default);
            } else if("C".equals(current)){
                textView.setBackgroundResource(R.drawable.icon_c_default);
            } else if("D".equals(current)){
                textView.setBackgroundResource(R.drawable.icon_d_default);
            } else if("E".equals(current)){
                textView.setBackgroundResource(R.drawable.icon_e_default);
            }

        }

    }

    /**
     * Sets every label's look from the stored answer for this position, mapped through the order
     * shown in this row.
     */
    private void showStoredAnswer(ViewHolder holder, int position, ArrayList<String> choices, QuestionDto question){
        // Worked example: with options A "x", B "y", C "z", a stored "optionA" resolves to text
        // "x". If this bind shuffled the choices to [y, x, z], indexOf gives 1 and label B is
        // highlighted. A different order on a later bind moves the highlight with it.
        String stored = answers.get(position).getAnwserList().get(0);
        String text = null;
        if("optionA".equals(stored)){
            text = question.getOptionA();
        }else if("optionB".equals(stored)){
            text = question.getOptionB();
        }else if("optionC".equals(stored)){
            text = question.getOptionC();
        }else if("optionD".equals(stored)){
            text = question.getOptionD();
        }else if("optionE".equals(stored)){
            text = question.getOptionE();
        }
        // Stays -1 for an empty stored value or an unmatched text, which leaves all five labels on
        // their default icon.
        int index = -1;
        if(text != null){
            index = choices.indexOf(text);
        }else if(stored != null && stored.length() == 1){
            // Handles the single-letter values written in the 如题 case: "C" gives index 2.
            index = "ABCDE".indexOf(stored);
        }
        holder.labelA.setBackgroundResource(index == 0 ? R.drawable.icon_a_selected : R.drawable.icon_a_default);
        holder.labelB.setBackgroundResource(index == 1 ? R.drawable.icon_b_selected : R.drawable.icon_b_default);
        holder.labelC.setBackgroundResource(index == 2 ? R.drawable.icon_c_selected : R.drawable.icon_c_default);
        holder.labelD.setBackgroundResource(index == 3 ? R.drawable.icon_d_selected : R.drawable.icon_d_default);
        holder.labelE.setBackgroundResource(index == 4 ? R.drawable.icon_e_selected : R.drawable.icon_e_default);
    }

    /**
     * Empty or null HTML is skipped, so the web view keeps whatever it showed before. This matters
     * for recycled rows whose slot is hidden anyway.
     */
    private void loadHtmlContent(MerchantWebView webView, String html,int position){

        if(html!=null && !"".equals(html)){
            // Image paths in the HTML are passed through StringUtils.addHostToImagePaths with the
            // online-work base URL before loading. The content is loaded as UTF-8 text/html with a
            // null base URL.
            webView.loadDataWithBaseURL(null, "" + StringUtils.addHostToImagePaths(html, BaseURL.onlineWorkUrl), "text/html", "utf-8", null);
            WebSettings settings = webView.getSettings();
            // Font settings are applied after the load call on every bind, with a fixed font size
            // of 15 and normal text scaling.
            settings.setDefaultFixedFontSize(15);
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

    }


    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * lookups. Each letter has a label, a web view, a plain text view and a divider.
     */
    public static class ViewHolder {
        TextView numberText;
        TextView labelA;
        TextView labelB;
        TextView labelC;
        TextView labelD;
        TextView labelE;

        LinearLayout choiceLayoutA;
        LinearLayout choiceLayoutB;
        LinearLayout choiceLayoutC;
        LinearLayout choiceLayoutD;
        LinearLayout choiceLayoutE;

        MerchantWebView titleWebView;
        MerchantWebView choiceWebViewA;
        MerchantWebView choiceWebViewB;
        MerchantWebView choiceWebViewC;
        MerchantWebView choiceWebViewD;
        MerchantWebView choiceWebViewE;

        TextView titleTextView;
        TextView questionChoiceTextA;
        TextView questionChoiceTextB;
        TextView questionChoiceTextC;
        TextView questionChoiceTextD;
        TextView questionChoiceTextE;

        View dividerA;
        View dividerB;
        View dividerC;
        View dividerD;
        View dividerE;


    }

    /**
     * Progress callbacks fired from notifyNumberChanged, exactly one per newly answered question.
     */
    public interface OnSelectedNumberChangedListenner{
        /**
         * 回答了多少道题
         * @param number
         */
        void onNumberChanged(int number);
        /**
         * Fired instead of onNumberChanged on the call where the answered count equals getCount.
         */
        void onAllAnswered();

    }

}
