/*
 * Shows a list of credit-mall productions. Each row has a name, a score, a state label chosen by
 * type, and an image loaded through Universal Image Loader. A marker icon appears when the
 * production id is in a string set stored under the key mallProducationId. Tapping a row opens
 * CreditProductionDetailActivity with the production id and removes that id from the stored set,
 * so later binds hide the marker. setData either appends a page or replaces the list, then
 * notifies observers.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.CreditProductionDetailActivity;
import cn.torsalio.jiaxiao.utils.SpUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;

@SuppressLint("ResourceAsColor")
public class ProductiontListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private List<ProductionInfoDTO> data;
	/**
	 * Shared by all rows and reassigned on every getView, so it refers to the holder of the most
	 * recently bound row.
	 */
	ViewHolder holder = null;
	/**
	 * Reloaded from preferences on each bind. The click handler removes ids from this same set and
	 * writes it back.
	 */
	private Set<String> mallProductionIds;

	public ProductiontListAdapter(Context context, List<ProductionInfoDTO> data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		// Shows default_image while loading or for an empty URI and fail_image on error. Caches in
		// memory and on disk and decodes as RGB_565, which uses two bytes per pixel instead of
		// four.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.fail_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public void setData(List<ProductionInfoDTO> data, boolean isContent) {
		// With isContent true, the new page is appended to the held list, which is created empty
		// first if absent. For example, 10 held plus 10 passed gives 20. With false, the passed
		// list replaces the held one by reference, even when it is null.
		this.data = this.data == null ? new ArrayList<ProductionInfoDTO>()
				: this.data;
		if (isContent) {
			this.data.addAll(data);
		} else {
			this.data = data;
		}
		notifyDataSetChanged();
	}

	public List<ProductionInfoDTO> getData() {
		return data;
	}

	/**
	 * 根据索引取得消息
	 */
	public ProductionInfoDTO getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_production_item, null);
			// A holder is created once per inflated row and stored as its tag, and recycled rows
			// get it back from the tag.
			holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			holder.productionNameText = (TextView) view
					.findViewById(R.id.tv_productionName);
			holder.needCreditText = (TextView) view
					.findViewById(R.id.tv_needCredit);
			holder.productionStateText = (TextView) view
					.findViewById(R.id.tv_productionState);
			holder.productionImage = (ImageView) view
					.findViewById(R.id.iv_production);

			holder.mallNewsIcon = (ImageView) view
					.findViewById(R.id.iv_mall_news);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the list directly. getView is only reached when getCount is above 0, which
		// requires a non-null list.
		final ProductionInfoDTO productionInfoDTO = data.get(position);
		holder.productionNameText.setText(productionInfoDTO.getProductionName());
		holder.needCreditText.setText(productionInfoDTO.getScore() + "");
		mallProductionIds =  SpUtils.getStringSet(context, "mallProducationId");

		// The numeric id is turned into a string by concatenating an empty string, matching the
		// format of the stored set.
		if (mallProductionIds.contains(productionInfoDTO.getProductionId() + "")) {
			holder.mallNewsIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mallNewsIcon.setVisibility(View.GONE);
		}

		// Types outside 1 to 4 set no text, so a recycled row would keep the previous row's state
		// label.
		switch (productionInfoDTO.getType()) {
		// 正在进行
		case 1:
			holder.productionStateText.setText("正在进行");
			break;

		// 未开始
		case 2:
			holder.productionStateText.setText("未开始");

			break;
		// 已过期
		case 3:
			holder.productionStateText.setText("已过期");
			break;
		// 已抢光
		case 4:
			holder.productionStateText.setText("已抢光");
			break;
		}

		String url = productionInfoDTO.getImage();
		// A null or empty URL skips the loader and shows the default image directly. For real
		// URLs, resetViewBeforeLoading clears the recycled image first.
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, holder.productionImage, displayOptions);
		} else {
			holder.productionImage.setImageResource(R.drawable.default_image);
		}
		// A new listener replaces the old one on every bind, so each click uses the
		// productionInfoDTO captured for this row.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CreditProductionDetailActivity.class);
				intent.putExtra("productId", productionInfoDTO.getProductionId());

				context.startActivity(intent);

				if (holder.mallNewsIcon.getVisibility() == View.GONE) {
					holder.mallNewsIcon.setVisibility(View.GONE);
				}

				// The id is removed and the set saved only when present, so productions without a
				// marker cause no preferences write.
				if (mallProductionIds.contains(productionInfoDTO
						.getProductionId() + "")) {
					mallProductionIds.remove(productionInfoDTO
							.getProductionId() + "");
					SpUtils.putStringSet(context, "mallProducationId",
							mallProductionIds);
				}
			}
		});

		return view;
	}

	private static class ViewHolder {
		LinearLayout itemLayout;
		TextView productionNameText;
		TextView needCreditText;
		TextView productionStateText;
		ImageView productionImage;
		ImageView mallNewsIcon;
	}

}
