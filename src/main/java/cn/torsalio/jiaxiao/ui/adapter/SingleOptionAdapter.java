/*
 * Renders questionnaire options as radio buttons and keeps at most one of them checked.
 * radioButtons holds one RadioButton per option; the constructor fills it with placeholders, and
 * each slot is overwritten with the real row view as that row is drawn. A tap reports the
 * position, type 1 and option id to the listener, then selectOption checks the tapped button and
 * unchecks the previously selected one.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;

public class SingleOptionAdapter extends BaseAdapter 
{
  
  private Activity activity;
  private List<RadioButton> radioButtons;
  private List<QuestionnaireOptionDto> options;
  private int selectedPosition = -1;
  private OnOptionSelectedListenner listener;
  
  public SingleOptionAdapter(Activity activity, List<QuestionnaireOptionDto> options)
  {
    this.activity = activity;
    this.options = options;
    // options must be non-null. Its size at construction fixes how many slots radioButtons has, so
    // set and get by position stay in range only while the option count does not grow.
    int size = options.size();
    radioButtons = new ArrayList<RadioButton>();
    
    for(int i=0;i<size;i++)
    {
      radioButtons.add(new RadioButton(activity));
    }
  }
  
  public void setOnOptionSelectedListenner(OnOptionSelectedListenner listener)
  {
    this.listener = listener;
  }
  
  /**
  * 选中position项，并取消之前选中的项
  **/
  private void selectOption(int position)
  {
    RadioButton button = radioButtons.get(position);
    // There are three cases. If nothing is selected yet (-1), the tapped button is checked.
    // Tapping the selected row re-checks it if it was cleared. Tapping another row checks it and
    // unchecks the old one; for example, with row 2 selected, tapping row 0 checks button 0,
    // unchecks button 2 and sets selectedPosition to 0.
    if(selectedPosition==-1)
    {
      button.setChecked(true);
    }
    else
    {
      if(selectedPosition==position)//选中了当前项
      {
        if(!button.isChecked())
        {
          button.setChecked(true);
        }
      }
      else
      {
        button.setChecked(true);
        button = radioButtons.get(selectedPosition);
        button.setChecked(false);
      }   
    }
    selectedPosition = position;
  }
  
  @Override
  public int getCount() {
    return options.size();
  }

  @Override
  public QuestionnaireOptionDto getItem(int position) {
    return options.get(position);
  }

  @Override
  public long getItemId(int position) 
  {
    return position;
  }
  
  

  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    if(convertView==null)
    {
      convertView = View.inflate(activity, R.layout.item_question_option_single, null);
    }
    
    final int itemPosition = position;
    final QuestionnaireOptionDto option = getItem(position);
    // The row layout's root must itself be a RadioButton, because convertView is cast directly.
    RadioButton radioButton = (RadioButton) convertView;
    radioButton.setText(""+option.getOptionName());
    radioButton.setTextColor(Color.parseColor("#444444"));
    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    // Replaces the slot with the view actually on screen, so selectOption toggles the visible
    // buttons.
    radioButtons.set(position, radioButton);
    convertView.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        // The listener hears about the tap before the checked states change.
        if(listener!=null)
        {
          listener.onOptionSelected(itemPosition, 1,option.getId());
        }
        selectOption(itemPosition);
      }
    });
    return convertView;
  }
  
  public interface OnOptionSelectedListenner
  {
    public void onOptionSelected(int position, int type,Long optionId);
  }
}
