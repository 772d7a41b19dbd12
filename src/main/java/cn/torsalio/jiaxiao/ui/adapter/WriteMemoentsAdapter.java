/*
 * Feeds a photo grid for composing a post: up to maxImageCount image paths, plus two placeholder
 * strings for an "add photo" cell and a count tip. Every change goes through the same rebuild:
 * strip the placeholders, then re-append them while the list is under maxImageCount, so getCount
 * and getView always see them at the end. getShareImageCount and getShareImageFileList return only
 * the real images. Tapping a real image opens MultiImagePreviewActivity with request code 101.
 * Tapping the add cell hands the remaining slot count to ImageCaptureHelper. The delete button
 * calls removeImage for its position.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

public class WriteMemoentsAdapter extends BaseAdapter {

    private final String chooseButtonTag = "add_choose_button";//点击此条目为选择照片按钮
    private final String tipViewTag = "add_tip_view";//点击此条目为显示添加照片右上角的文字提示

    /**
     * Also caps the total number of entries, so the placeholders only fit while there are fewer
     * real images than this.
     */
    public final int maxImageCount=9;//规定的最大朋友圈图片个数
    /**
     * Recomputed as maxImageCount minus the real image count before the picker opens and after
     * each delete; sent to the picker as "left_image_count".
     */
    int leftImageCount=0;//剩余可添加图片的个数

    private List<String> imagePaths;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * 90dp converted to pixels, used as both the width and the height when decoding thumbnails.
     */
    final int thumbnailSize;
	
	private ImageCaptureHelper imageCaptureHelper;

    public WriteMemoentsAdapter(Activity activity,ImageCaptureHelper imageCaptureHelper){

        this.activity=activity;
        this.inflater = LayoutInflater.from(activity);
        thumbnailSize = UiHelper.dip2px(activity, 90);
		this.imageCaptureHelper=imageCaptureHelper;
		// With no images this seeds the list as [choose, tip], so an empty adapter still shows the
		// add cell.
		updateImageList(null);
	}

    /**
     * 添加新获取的图片文件
     */
    public void addImages(List<String> newPaths) {
        updateImageList(newPaths);
        // updateImageList changes the list in place, so the view is refreshed only after it
        // returns.
        notifyDataSetChanged();
    }

    public void addImage(String path) {
        // Wraps the single path so it goes through the same placeholder rebuild as a batch.
        List<String> newPaths = new ArrayList<String>();
        newPaths.add(path);
        addImages(newPaths);
    }

    /**
     * 将那些实际的占位item去掉
     */
    private void updateImageList(List<String> newPaths) {
		// Lazily created here because the constructor's first call finds the field still null.
		if(imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// Once all maxImageCount real images are present, incoming paths are dropped without being
		// added.
		if(getShareImageCount() == maxImageCount) {
			return;
		}
		if (newPaths != null) {
			// The batch is appended in full, so if the caller passes more paths than free slots
			// the real count can exceed maxImageCount, and then no placeholders are added.
			imagePaths.addAll(newPaths);
		}
        //删除占位item
        for (int i = imagePaths.size()-1; i >=0 ; i--) {
            // Walks backwards so removing an entry by index does not shift the entries still to be
            // checked.
            if (chooseButtonTag.equals(imagePaths.get(i))) {
                imagePaths.remove(i);
            }else if(tipViewTag.equals(imagePaths.get(i))){
                imagePaths.remove(i);
            }
        }
        // With 7 images this adds choose (size 8) and then tip (size 9). With 8 images choose
        // makes size 9, so tip is skipped. With 9 images neither is added.
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(chooseButtonTag);
        }
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(tipViewTag);
        }
    }

    /**
     * 分享的图片（去除那些占位数据）
     */
    public int getShareImageCount(){
        // Zero before the list is created.
        if(imagePaths==null){
            return 0;
        }
        // tip is only appended after choose, so its presence means both placeholders are there.
        // For example, [3 images, choose, tip] gives 5 - 2 = 3.
        if(imagePaths.contains(tipViewTag)){
            return imagePaths.size()-2;
        }else if(imagePaths.contains(chooseButtonTag)){
            return imagePaths.size()-1;
        }else{
            return imagePaths.size();
        }
    }

    /**
     * 获取实际分享的图片文件地址path
     */
    public ArrayList<String> getShareImageFileList(){
        // Works on a copy, so the adapter's own list keeps its placeholders.
        ArrayList<String> shareImagePaths=new ArrayList<String>(imagePaths);
        for (int i = shareImagePaths.size()-1; i >=0 ; i--) {
           if(tipViewTag.equals(shareImagePaths.get(i))){
               shareImagePaths.remove(i);
           }else if(chooseButtonTag.equals(shareImagePaths.get(i))){
               shareImagePaths.remove(i);
           }
        }
        return shareImagePaths;
    }

    /**
     * 删除图片
     */
    public void removeImage(int position){
        // The delete button is only shown on real images, so this index points at a path; the
        // placeholders are then rebuilt because removal may leave room for them again.
        imagePaths.remove(position);
        //删除占位item
        for (int i = imagePaths.size()-1; i >=0 ; i--) {
            if (chooseButtonTag.equals(imagePaths.get(i))) {
                imagePaths.remove(i);
            }else if(tipViewTag.equals(imagePaths.get(i))){
                imagePaths.remove(i);
            }
        }
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(chooseButtonTag);
        }
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(tipViewTag);
        }
        notifyDataSetChanged();
    }

    /**
     * 临时删除从图片全屏预览传回来的图片
     */
    public void removeImages(ArrayList<String> deleteImagePaths){
        // removeAll drops every entry equal to one of the given paths, so duplicates of the same
        // file all go.
        imagePaths.removeAll(deleteImagePaths);
        //删除占位item
        for (int i = imagePaths.size()-1; i >=0 ; i--) {
            if (chooseButtonTag.equals(imagePaths.get(i))) {
                imagePaths.remove(i);
            }else if(tipViewTag.equals(imagePaths.get(i))){
                imagePaths.remove(i);
            }
        }
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(chooseButtonTag);
        }
        if(imagePaths.size()<maxImageCount){
            imagePaths.add(tipViewTag);
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// Placeholders are counted, so the grid shows them as cells.
		return imagePaths != null ? imagePaths.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Out-of-range positions give null, which getView draws as the no-data image.
		if (imagePaths != null && position >= 0 && position < imagePaths.size()) {
			return imagePaths.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id; ids are not stable across removals.
		return position;
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout params are not applied by the
			// inflater.
			convertView = inflater.inflate(R.layout.layout_add_image, null);
			viewHolder = new ViewHolder();
			viewHolder.itemContainer=convertView.findViewById(R.id.fl_addImageContent);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_del_image);
			viewHolder.tipView=convertView.findViewById(R.id.tv_addphoto_tip);
			viewHolder.progressText=(TextView)convertView.findViewById(R.id.tv_addphoto_tip_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Views are recycled, so every branch below must reset the visibility it depends on.
        String path=getItem(position);
		if(path!=null){
			if(chooseButtonTag.equals(path)){
				viewHolder.itemContainer.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageResource(R.drawable.selector_btn_add_photo);
                viewHolder.tipView.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            }else if(tipViewTag.equals(path)){
				// The tip entry hides the image container and shows only the text.
				viewHolder.itemContainer.setVisibility(View.GONE);
                viewHolder.tipView.setVisibility(View.VISIBLE);
                // The tip sits at position 1 only when the list is [choose, tip], i.e. no photos
                // yet.
                if(position==1){
                    //此时还没有照片
                    viewHolder.progressText.setText(R.string.string_addphoto_most_nine);
                }else{
				    // For example, 4 images gives "4/9".
				    viewHolder.progressText.setText(getShareImageCount() + "/" + maxImageCount);
                }
            }else{
                viewHolder.itemContainer.setVisibility(View.VISIBLE);
			    try {
					// Decoded at thumbnail size to limit memory; decode failures are swallowed and
					// the view keeps whatever it showed before.
					Bitmap bitmap = ImageUtils.getBitmapFromFile(path, thumbnailSize, thumbnailSize);
					viewHolder.imageView.setImageBitmap(bitmap);
            	} catch (Exception e) {}
               
                viewHolder.tipView.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
		}else{
			viewHolder.imageView.setImageResource(R.drawable.nodata_image);
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.GONE);
		}
		// Listeners are reattached on every bind so the captured position matches the current
		// item.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                hideSoftInput();
                // The add cell is chosen when placeholders exist and the tap is at or past the
                // last real image. With 3 images (count 5), position 3 is the choose cell, and the
                // picker gets 9 - 3 = 6.
                int currentImageCount=getShareImageCount();
                //是否选照片
                boolean isSelectImage=(currentImageCount != getCount() && position >= currentImageCount)?true:false;
				if(isSelectImage){
                    leftImageCount=maxImageCount-getShareImageCount();
                    Bundle bundle=new Bundle();
                    bundle.putInt("left_image_count",leftImageCount);
                    imageCaptureHelper.setParams(bundle);
					imageCaptureHelper.showDropDown();
				}else{
                    Intent intent=new Intent(activity, MultiImagePreviewActivity.class);
                    intent.putExtra("from",101);
                    // Only real paths are sent, so the position matches an index in that list
                    // because the placeholders always come last.
                    intent.putStringArrayListExtra("image_file_path_list",getShareImageFileList());
                    intent.putExtra("current_image_position",position);
                    // The result arrives in the activity's onActivityResult under request code
                    // 101, not in this adapter.
                    activity.startActivityForResult(intent,101);
				}
			}
		});
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				removeImage(position);
                // Recomputed after removal so a later picker call sees the freed slot.
                leftImageCount=maxImageCount-getShareImageCount();
			}
		});
		return convertView;
	}

    //隐藏软键盘
    private void hideSoftInput(){
        // Without a focused view or a window token there is no keyboard to hide, so nothing is
        // done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();

            if (token != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		View itemContainer;
		ImageView imageView;
		ImageView deleteButton;
        View tipView;//添加图片右上角的显示：“人数达到9张后，9/9文字提示”
        TextView progressText;//显示图片数量提示，如9/9
	}
}
