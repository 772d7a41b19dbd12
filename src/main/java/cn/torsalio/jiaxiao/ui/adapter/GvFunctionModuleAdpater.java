/*
 * Feeds a grid of function modules. Each cell shows a label, an icon whose background colour is
 * chosen from that label, and a red dot when the module flags one. The adapter holds the caller's
 * list directly, so replaceItem edits that same list in place and then redraws, while setData only
 * swaps the reference. getCount and getItem assume a non-null list and an in-range position.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.bean.FunctionModule;

public class GvFunctionModuleAdpater extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * This is the same list the caller passed in; it is not copied.
     */
    private List<FunctionModule> modules;

    public GvFunctionModuleAdpater(Context context, List<FunctionModule> modules) {
        inflater = LayoutInflater.from(context);
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public FunctionModule getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This does not call notifyDataSetChanged, so the grid shows the new list only after the
     * caller triggers a refresh.
     */
    public void setData(List<FunctionModule> modules) {
        this.modules = modules;
    }

    /**
     * Removing and then inserting at the same index keeps the size and the order of the other
     * modules. For example, replacing index 2 in a list of 5 leaves 5 items, with the new module
     * at index 2. The list must be mutable and item must be in range, or remove throws.
     */
    public void replaceItem(int item, FunctionModule module) {
        modules.remove(item);
        modules.add(item, module);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is attached as the tag only when a view is inflated here, so reuse depends on
        // every recycled view having come from this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.function_module_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunctionModule module = getItem(position);
        holder.content.setText(module.getContent());
        setBackResAndImgRes(holder.icon, module.getContent());
        // Both branches set visibility because a recycled cell may still show the dot from an
        // earlier module.
        if (module.isIsRedPoint()) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Matches the label exactly against a fixed set of module names. Each match sets one of the
     * rectangle_color backgrounds and a module icon, and several labels share module1. Any other
     * label falls to the last branch, which uses rectangle_color2 and module1. content must not be
     * null, since equals is called on it.
     */
    private void setBackResAndImgRes(ImageView iconBack, String content) {
        if (content.equals("成绩")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color3);
            iconBack.setImageResource(R.drawable.module1);
        } else if (content.equals("校园卫士")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color4);
            iconBack.setImageResource(R.drawable.module7);
        } else if (content.equals("资讯")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color1);
            iconBack.setImageResource(R.drawable.module5);
        } else if (content.equals("新东方")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color1);
            iconBack.setImageResource(R.drawable.module8);
        } else if (content.equals("名师面对面")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color2);
            iconBack.setImageResource(R.drawable.module9);
        } else if (content.equals("在线专家")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color3);
            iconBack.setImageResource(R.drawable.module6);
        } else if (content.equals("人人通传资料")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color4);
            iconBack.setImageResource(R.drawable.module1);
        } else if (content.equals("班级圈")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color1);
            iconBack.setImageResource(R.drawable.module1);
        } else if (content.equals("在线作业")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color2);
            iconBack.setImageResource(R.drawable.module2);
        } else if (content.equals("作业通知")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color3);
            iconBack.setImageResource(R.drawable.module3);
        } else if (content.equals("调查问卷")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color4);
            iconBack.setImageResource(R.drawable.module4);
        } else if (content.equals("更多")) {
            iconBack.setBackgroundResource(R.drawable.rectangle_color1);
            iconBack.setImageResource(R.drawable.module1);
        } else {
            iconBack.setBackgroundResource(R.drawable.rectangle_color2);
            iconBack.setImageResource(R.drawable.module1);
        }
    }

    /**
     * Caches the icon, label and red-dot views, looked up once per inflated cell.
     */
    static class ViewHolder {
        ImageView icon;
        TextView content;
        TextView redPoint;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_img);
            content = (TextView) view.findViewById(R.id.iv_content);
            redPoint = (TextView) view.findViewById(R.id.red_point);
        }
    }
}
