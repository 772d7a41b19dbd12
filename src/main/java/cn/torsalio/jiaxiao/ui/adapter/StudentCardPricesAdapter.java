/*
 * Lists price options for a student card and marks one of them as current. setData takes the
 * option list and the starting index from a PayPriceDetailListDto, and setCurIndex can move the
 * current index afterwards. getView draws the current row larger and darker than the others, and
 * getCurItem returns the option at curIndex.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.mypay.PayPriceDetailDto;
import cn.torsalio.jx.mypay.PayPriceDetailListDto;

public class StudentCardPricesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private PayPriceDetailListDto priceDetailList;
    private List<PayPriceDetailDto> prices;
    private Integer defaultIndex;
    private int curIndex;

    @Override
    public int getCount() {
        return prices == null ? 0 : prices.size();
    }

    @Override
    public PayPriceDetailDto getItem(int position) {
        return prices == null ? null : prices.get(position);
    }


    public PayPriceDetailDto getCurItem() {
        // Throws if curIndex lies outside the list, for example a default index of 3 with only two
        // prices.
        return prices == null ? null : prices.get(curIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public StudentCardPricesAdapter(Context context, PayPriceDetailListDto data) {
        this.inflater = LayoutInflater.from(context);
        setData(data);
    }

    /**
     * A null argument keeps the previous data but still triggers a rebind; otherwise the stored
     * and current indexes both start at the list's default index.
     */
    public void setData(PayPriceDetailListDto data) {
        if (data != null) {
            priceDetailList = data;
            prices = priceDetailList.getPayDetails();
            defaultIndex = priceDetailList.getDefaultIndex();
            curIndex = priceDetailList.getDefaultIndex();
        }
        notifyDataSetChanged();
    }


    /**
     * Does not rebind by itself, so call notifyDataSetChanged afterwards for the highlight to
     * move.
     */
    public void setCurIndex(int index) {
        this.curIndex = index;
    }

    public int getCurIndex() {
        return this.curIndex;
    }


    public PayPriceDetailListDto getData() {
        return this.priceDetailList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_price_item, null);
            viewHolder = new ViewHolder();
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayPriceDetailDto payPriceDetailDto = getItem(position);
        if (payPriceDetailDto != null) {
            // Shows the price followed by the discounted price in brackets; for example, prices 30
            // and 25 give 30元 （优惠价：25).
            viewHolder.priceText.setText(payPriceDetailDto.getPrice() + "元 （优惠价：" + payPriceDetailDto.getPreferentialPrice() + ")");
            // Example: with curIndex 1, row 1 gets 16sp text in rgb(51,51,51) and every other row
            // gets 14sp in rgb(102,102,102). Both branches set color and size, so a recycled row
            // never keeps another row's style.
            if (curIndex == position) {
                viewHolder.priceText.setTextColor(Color.rgb(51, 51, 51));
                viewHolder.priceText.setTextSize(16);
            } else {
                viewHolder.priceText.setTextColor(Color.rgb(102, 102, 102));
                viewHolder.priceText.setTextSize(14);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView priceText;
    }
}
