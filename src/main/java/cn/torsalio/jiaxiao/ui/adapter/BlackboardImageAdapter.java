/*
 * Displays a post's images as a three-column grid and opens a full-screen preview when an image is
 * tapped. Each cell gets a corner background chosen by its place in the grid. The image list is
 * held by reference, replaced through setImages, and passed to the preview along with the tapped
 * position. Remote images load through the shared ImageLoader with a "!200" suffix on each path.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BlackboardImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * 图片文件路径
     */
    private ArrayList<String> images;
    /**
     * 图片加载器
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;

    public BlackboardImageAdapter(Context context, ArrayList<String> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.fail_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Kept so a click listener can launch the preview activity.
        this.context = context;
    }

    public void setImages(ArrayList<String> images) {
        // Takes the caller's list without copying, so later changes to it appear on the next
        // redraw.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == images) {
            return 0;
        } else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so the position must be below getCount.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(
                    R.layout.layout_gridview_notice_image_item, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.background = (ImageView) convertView.findViewById(R.id.iv_photo_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binds only when the list is non-empty; otherwise the inflated cell is returned unfilled.
        if (null != images && images.size() > 0) {
            String path = images.get(position);
            if (!TextUtils.isEmpty(path)) {
                imageLoader.displayImage(path + "!200", holder.photo, displayOptions);
            } else {
                // An empty or null path shows the default image directly, without starting a load.
                holder.photo.setImageResource(R.drawable.default_image);
            }
            // 背景图处理
            int size = getCount();
            // The corner rules assume three columns: cell 0 is top-left, cell 2 is top-right, the
            // first cell of the last row is lower-left and the last cell is lower-right. Branches
            // run in order, so the earliest match wins. For 7 images the last row starts at 7 - 7
            // % 3 = 6, so cell 6 is lower-left and no cell is lower-right. For 6 images, cell 3 is
            // lower-left and cell 5 lower-right.
            if (0 == position) {
                holder.background.setImageResource(R.drawable.bg_corner_top_left);
            } else if (3 - 1 == position) {
                holder.background.setImageResource(R.drawable.bg_corner_top_right);
            } else if ((size - size % 3 == position) && size % 3 > 0) {
                holder.background.setImageResource(R.drawable.bg_corner_lower_left);
            } else if ((size - 3 == position) && size % 3 == 0){
                holder.background.setImageResource(R.drawable.bg_corner_lower_left);
            } else if (size - 1 == position
                    && (position == size - 1)) {
                holder.background
                        .setImageResource(R.drawable.bg_corner_lower_right);
            } else {
                // Cells matching no corner rule get no background.
                holder.background.setVisibility(View.GONE);
            }
            // 监听，显示原图
            holder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            MultiImagePreviewActivity.class);
                    // Passes 102 as the "from" extra and uses startActivity, so no result comes
                    // back.
                    intent.putExtra("from", 102);
                    intent.putStringArrayListExtra(
                            "image_file_path_list",
                            images);
                    intent.putExtra("current_image_position",
                            position);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        /**
         * 图片
         */
        public ImageView photo;

        public ImageView background;

        /**
         * 图片是否选中
         */
        public boolean checked = false;

    }

}
