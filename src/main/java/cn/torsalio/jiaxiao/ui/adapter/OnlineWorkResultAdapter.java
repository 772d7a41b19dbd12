/*
 * Lists a student's answers one per row: the row number, the answer text and a correct/wrong
 * label. setData replaces the list and triggers a redraw. getView reuses inflated rows through a
 * tag holder and rebinds each one from the answer at that position.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;

public class OnlineWorkResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AnwserDto> answers;

    public OnlineWorkResultAdapter(Context context,List<AnwserDto> answers){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.answers=answers;
    }

    @Override
    public int getCount() {
        if(answers == null){
            return 0;
        }
        return answers.size();
    }

    public void setData(List<AnwserDto> list){
        this.answers=list;
        notifyDataSetChanged();
    }

    @Override
    public AnwserDto getItem(int position) {
        if(answers == null){
            return null;
        }
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_onlinework_detail, null);
            holder = new ViewHolder();
            holder.indexText = (TextView)convertView.findViewById(R.id.tv_left);
            holder.answerText = (TextView)convertView.findViewById(R.id.tv_middle);
            holder.resultText = (TextView)convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        AnwserDto message = getItem(position);
        // Numbering is one-based from the position, so the first answer (position 0) shows "1".
        // The trailing empty string turns the int into text so setText does not treat it as a
        // resource id.
        holder.indexText.setText(position+1+"");
        holder.answerText.setText(message.getAnwsers()+"");
        // Only a result of exactly "0" counts as correct ("正确") and turns the answer green; any
        // other value, including null, shows "错误" in red. Both branches set the colour, so a
        // recycled row never keeps the previous row's colour.
        if("0".equals(message.getResult())){
            holder.resultText.setText("正确");
            holder.answerText.setTextColor(context.getResources().getColor(R.color.bg_color_green));
        }else{
            holder.resultText.setText("错误");
            holder.answerText.setTextColor(context.getResources().getColor(R.color.red));
        }


        return convertView;
    }
    private static class ViewHolder{
        TextView indexText;
        TextView resultText;
        TextView answerText;
    }

}
