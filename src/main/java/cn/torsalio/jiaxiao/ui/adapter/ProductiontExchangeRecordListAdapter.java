/*
 * Backs a list of production exchange records that uses two row layouts. getItemViewType sorts
 * each record by its production type and order status. getView then inflates or reuses the
 * matching layout and fills it. Type-0 rows show a vertical timeline made by stacking
 * AuditProgressView steps from createStepView inside a LinearLayout. Type-1 rows show the name,
 * the formatted creation date, the credit and the comment. setData swaps the list reference
 * without notifying observers, so callers must trigger the refresh themselves.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.widget.AuditProgressView;
import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.credit.ProductionExchangeLogDTO;

@SuppressLint("ResourceAsColor")
public class ProductiontExchangeRecordListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports 0 and no row is requested.
	 */
	private List<ProductionExchangeLogDTO> data;

	public ProductiontExchangeRecordListAdapter(Context context,
			List<ProductionExchangeLogDTO> data) {
		
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.data = data;
		this.context = context;
	}

	/**
	 * 获取列表条数，数据为null时返回0
	 */
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param data
	 */
	public void setData(List<ProductionExchangeLogDTO> data) {
		this.data = data;
	}

	/**
	 * 获取列表数据
	 * 
	 * @return
	 */
	public List<ProductionExchangeLogDTO> getData() {
		return data;
	}

	/**
	 * 根据索引取得消息
	 */
	public ProductionExchangeLogDTO getItem(int position) {
		// Returns null when there is no list. Otherwise an out-of-range position throws the list's
		// own exception.
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rewritten on every getItemViewType call and used only as that method's return slot. It
	 * carries no state between rows, and getView keeps its own local copy.
	 */
	private int viewType = -1;

	// viewType可选值为0,1
	@Override
	public int getItemViewType(int position) {
		ProductionExchangeLogDTO productionExchangeLogDTO = getItem(position);
		int newsType = productionExchangeLogDTO.getProductionType();
		int orderStatus = productionExchangeLogDTO.getOrderStatus();
		// Only production type 4 can produce type 0. Type 4 with order status 0, 1 or 2 gives 0,
		// type 4 with status 3 gives 1, and any other production type gives 1 whatever its status.
		if (newsType == 4) {
			// 话费交换
			if (orderStatus != 3) {
				// 审核中的话费交换
				viewType = 0;
			} else {
				// 完成
				viewType = 1;
			}
		} else {
			viewType = 1;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns. ListView then keeps a separate
		// recycle pool per type, so a convertView handed back here always carries the holder class
		// for its own type.
		return 2;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder recordHolder = null;
		RemindHolder remindHolder = null;
		ProductionExchangeLogDTO productionExchangeLogDTO = getItem(position);
		// The type is recomputed for this position so the holder cast in the recycle branch
		// matches the layout that was inflated for that type.
		int viewType = getItemViewType(position);
		// On first use the type's layout is inflated and its child views are cached in a holder
		// stored as the tag. After this block only the holder for the current type is non-null,
		// and the bind switch below relies on that.
		if (view == null) {
			switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.layout_remind_account, null);
				remindHolder = new RemindHolder();
				remindHolder.auditContent = (LinearLayout) view
						.findViewById(R.id.ll_audit_content);

				remindHolder.classifyText = (TextView) view
						.findViewById(R.id.tv_classify);
				remindHolder.creditText = (TextView) view
						.findViewById(R.id.tv_credit);
				remindHolder.phoneNumberText = (TextView) view
						.findViewById(R.id.tv_ph_number);
				view.setTag(remindHolder);
				break;
			case 1:
				view = inflater.inflate(
						R.layout.layout_production_exchange_record_item, null);

				recordHolder = new ViewHolder();
				recordHolder.productionNameText = (TextView) view
						.findViewById(R.id.tv_productionName);
				recordHolder.dateText = (TextView) view
						.findViewById(R.id.tv_date);
				recordHolder.needCreditText = (TextView) view
						.findViewById(R.id.tv_needCredit);
				recordHolder.productionStateText = (TextView) view
						.findViewById(R.id.tv_productionState);
				view.setTag(recordHolder);
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				remindHolder = (RemindHolder) view.getTag();
				break;
			case 1:
				recordHolder = (ViewHolder) view.getTag();
				break;
			}
		}
		// 设置viewHolder值
		switch (viewType) {
		case 0:
			remindHolder.classifyText.setText(productionExchangeLogDTO
					.getProductionName());
			remindHolder.creditText.setText(productionExchangeLogDTO
					.getCredit() + "");
			remindHolder.phoneNumberText.setText(productionExchangeLogDTO
					.getComment());
			String date = DateUtils.getStrDateFormatByTimeStamp(
					productionExchangeLogDTO.getCreateDate(), DateUtils.DATE_FORMAT);
			// A recycled row still holds the previous record's steps. Without clearing, new steps
			// would be appended below the old ones.
			remindHolder.auditContent.removeAllViews();
			String orderArriceDate =productionExchangeLogDTO.getOrderArriceDate();
			
			// Every slash in the arrival date becomes a hyphen. An empty or null value is left
			// unchanged.
			if(!TextUtils.isEmpty(orderArriceDate)){
				orderArriceDate = orderArriceDate.replace("/", "-");
			}
			// Each order status draws a fixed sequence. Status 0 draws three steps with the last
			// incomplete. Status 1 draws three steps, all complete. Status 2 draws four, ending in
			// a failure step and a refund step. Any other status leaves the container empty.
			switch (productionExchangeLogDTO.getOrderStatus()) {
			case 0:
				
					// With processStatus 1, the first step's next-complete flag is set and the
					// second step is complete and shows the process date. Otherwise only the first
					// step is complete, and the second step has no date.
					if(productionExchangeLogDTO .getProcessStatus() ==1){
						remindHolder.auditContent.addView(createStepView(true, true, true,
								false, "兑换成功 " + date));
						remindHolder.auditContent.addView(createStepView(true, false, false,
								false, "充值处理中 "+productionExchangeLogDTO.getProcessDate()));
								}else{
									remindHolder.auditContent.addView(createStepView(true, false, true,
											false, "兑换成功 " + date));
											remindHolder.auditContent.addView(createStepView(false, false, false,
													false, "充值处理中 "));
									
								}
				// For status 0 the final step is always incomplete and carries the last-step flag.
				remindHolder.auditContent.addView(createStepView(false, false,
						false, true, "赠送成功 " + orderArriceDate));
				
				break;
			case 1:
				remindHolder.auditContent.addView(createStepView(true, true,
						true, false, "兑换成功 " + date));
				remindHolder.auditContent.addView(createStepView(true, true,
						false, false, "充值处理中 " + productionExchangeLogDTO.getProcessDate()));
				remindHolder.auditContent.addView(createStepView(true, true,
						false, true, "赠送成功 " + orderArriceDate));
				break;
			case 2:
				remindHolder.auditContent.addView(createStepView(true, true,
						true, false, "兑换成功 " + date));
				remindHolder.auditContent.addView(createStepView(true, true,
						false,  false, "充值处理中 " +productionExchangeLogDTO.getProcessDate() ));
				remindHolder.auditContent.addView(createStepView(true, true,
						false, false, "赠送失败 " +orderArriceDate));
				// Only status 2 adds a fourth step, so here the last-step flag sits on the fourth
				// call instead of the third.
				remindHolder.auditContent.addView(createStepView(true, true,
						false, true, "积分返还 " +orderArriceDate));
				break;

			}
			break;
		case 1:
			recordHolder.productionNameText.setText(productionExchangeLogDTO
					.getProductionName());
			recordHolder.dateText.setText(DateUtils.getStrDateFormatByTimeStamp(
					productionExchangeLogDTO.getCreateDate(), DateUtils.DATE_FORMAT));
			recordHolder.needCreditText.setText(productionExchangeLogDTO
					.getCredit() + "");
			recordHolder.productionStateText.setText(productionExchangeLogDTO
					.getComment());
			break;
		}
		return view;
	}

	/**
	 * Builds one timeline entry in the constructor's context. The step count is fixed at 4 even
	 * when a row adds only three steps, as statuses 0 and 1 do.
	 */
	public AuditProgressView createStepView(boolean isCurrentComplete,
			boolean isNextComplete, boolean isFirstStep, boolean isLastStep,
			String text) {
		AuditProgressView apv = new AuditProgressView(context);
		apv.setStepCount(4);
		apv.setIsCurrentComplete(isCurrentComplete);
		apv.setIsNextComplete(isNextComplete);
		apv.setIsFirstStep(isFirstStep);
		apv.setIsLastStep(isLastStep);
		apv.setText(text);
		return apv;
	}

	/**
	 * Cached child views of a type-1 row, stored as the row's tag.
	 */
	private static class ViewHolder {
		TextView productionNameText;
		TextView dateText;
		TextView needCreditText;
		TextView productionStateText;
	}

	/**
	 * Cached child views of a type-0 row. auditContent is the container that is emptied and
	 * refilled with step views on every bind.
	 */
	private static class RemindHolder {
		LinearLayout auditContent;

		TextView classifyText;
		TextView creditText;
		TextView phoneNumberText;
	}
}
