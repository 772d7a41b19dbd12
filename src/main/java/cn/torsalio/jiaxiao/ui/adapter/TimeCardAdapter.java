/*
 * Lists a user's card bindings; each row shows the student, the school and its area, plus a button
 * that unbinds the card. Rows reuse a ViewHolder whose single click listener is pointed at the
 * row's current CardBinding in bindHolder, so a tap acts on the card now displayed. A tap sends a
 * bind request with isBind set to "0" through the calling service. When the response passes both
 * checks, removeCard drops the binding from the held list and redraws.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.BindReturnData;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.calling.dto.CardBinding;

import retrofit.RetrofitError;

public class TimeCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<CardBinding> cards;

    public Activity activity;

    public TimeCardAdapter(Activity activity, List<CardBinding> cs) {
        this.inflater = LayoutInflater.from(activity);
        this.cards = cs;
        this.activity = activity;
    }

    /**
     * Replaces the list and redraws; the list passed here is the one that removeCard later
     * mutates.
     */
    public void setData(List<CardBinding> cs) {
        this.cards = cs;
        notifyDataSetChanged();
    }

    /**
     * Removal uses CardBinding's equals, and the caller's list loses the element too because the
     * adapter holds the same reference.
     */
    public void removeCard(CardBinding cb) {
        cards.remove(cb);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.cards == null || this.cards.size() <= 0) {
            return 0;
        } else {
            return this.cards.size();
        }
    }

    @Override
    public CardBinding getItem(int position) {
        return this.cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A view with no tag is rebuilt from scratch. The listener is attached once per inflated
        // view, not on every bind.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.activity_timecard_item_layout, null);
            holder.studentName = (TextView) convertView.findViewById(R.id.student_name);
            holder.schoolName = (TextView) convertView.findViewById(R.id.school);
            holder.location = (TextView) convertView.findViewById(R.id.curr_location);
            holder.unbindButton = (Button) convertView.findViewById(R.id.un_bind);
            holder.unbindButton.setOnClickListener(holder.clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        this.bindHolder(holder, this.getItem(index), index);

        return convertView;
    }

    private void bindHolder(ViewHolder holder, CardBinding cb, int index) {
        holder.studentName.setText(cb.getStudentInfo().getStudentName());
        holder.schoolName.setText(cb.getSchoolInfo().getSchoolName());
        holder.location.setText(cb.getSchoolInfo().getArea());
        // Pointing the holder's listener at this binding makes a recycled row unbind the card it
        // shows now, not the one it showed before.
        holder.clickListener.setPosition(cb);
    }

    /**
     * Builds the request map from the card number, the school id and the student id; the login
     * token travels as a separate argument.
     */
    private void unbindCard(final CardBinding cb) {
        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<Map<String, String>> request = HttpRequestT.getInstance();

        Map<String, String> data = new HashMap<String, String>();
        data.put("cardNo", cb.getCardNo());
        data.put("schoolId", String.valueOf(cb.getSchoolInfo().getSchoolId()));
        data.put("studentId", String.valueOf(cb.getStudentInfo().getStudentId()));
        data.put("isBind", "0");

        request.setData(data);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.CallingService)).getIcallingService().bindCard(token, request, new RetrofitCallback<String>(activity, true, false, "") {

            @Override
            public void onResponse(ResponseT<String> response) {
                // Two checks gate removal: the return code must equal "0000000", and the parsed
                // bizData must report status 3. Any other status only shows the returned message,
                // and a different code shows response.getMsg().
                if (response.getRtnCode().equals("0000000")) {
                    BindReturnData brd = JSON.parseObject(response.getBizData(), BindReturnData.class);
                    if (brd.getStatus() == 3) {
                        Toast.makeText(activity, brd.getMessage(), Toast.LENGTH_SHORT).show();
                        removeCard(cb);
                    } else {
                        Toast.makeText(activity, brd.getMessage(), Toast.LENGTH_SHORT).show();// 操作失败
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                // Errors are only printed, and the row stays in the list.
                System.out.println(error);
            }
        });
    }

    /**
     * Holds the row's views plus its own ViewClick; each holder lives as long as its convertView.
     */
    private class ViewHolder {
        private TextView studentName, schoolName;
        public TextView location;
        public Button unbindButton;
        public ViewClick clickListener = new ViewClick();
    }

    private class ViewClick implements View.OnClickListener {

        private CardBinding cb = null;

        public void setPosition(CardBinding cb) {
            this.cb = cb;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.un_bind) {
                unbindCard(cb);
            }
        }
    }
}
