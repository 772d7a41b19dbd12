/*
 * Feeds one page of emojis to a grid: each cell is a reusable ImageView, 40 dp high and as wide as
 * its column, showing the emoji's drawable resource, or nothing when the emoji's id is 0.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.api.model.ChatEmoji;

import java.util.List;

/**
 * One page of the emoji grid: a cell shows the picture of each emoji of the group.
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private List<ChatEmoji> emojis;
	private int cellSize;

	public FaceAdapter(Context context, List<ChatEmoji> emojis) {
		this.context = context;
		this.emojis = emojis;
		// 40 dp converted to pixels once, for example 40 × 1.5 = 60 px at density 1.5; the cast
		// drops any fraction.
		this.cellSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return emojis == null ? 0 : emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are always ImageViews made below, so the cast holds; only new cells get
		// layout parameters and a scale type.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		ChatEmoji emoji = emojis.get(position);
		if (emoji.getId() != 0) {
			imageView.setImageResource(emoji.getId());
		} else {
			// Without this, a recycled cell would keep the previous emoji's picture.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
