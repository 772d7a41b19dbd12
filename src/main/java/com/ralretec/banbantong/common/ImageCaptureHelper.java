/*
 * Lets the user pick an image from the camera or from local content, offering the choice through
 * an action-sheet dialog or a bottom popup anchored to a view. setupPopup must run before
 * showPopup, because showPopup uses the popup window, anchor and picker layout that setupPopup
 * creates. Both launches call startActivityForResult on the context only when it is one of three
 * specific activities, using request code 2 for the camera and 1 for local photos. The result
 * therefore arrives in that activity's onActivityResult, not here. Every camera shot goes to the
 * same file under saveDir.
 */
package com.ralretec.banbantong.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.ChatActivity;
import com.ralretec.banbantong.ui.SendBulletinActivity;
import com.ralretec.banbantong.ui.UserInfoEditActivity;
import com.ralretec.banbantong.ui.widget.ActionSheetDialog;

import java.io.File;
import java.io.IOException;

/**
 * 处理头像、班级动态、群聊图片的采集（拍照/选择本地照片）；
 */
public class ImageCaptureHelper {

	/* 临时图片的保存目录 */
	private String saveDir;

	/* 存放拍照图片的文件 */
	private File imageFile = null;

	/* 由调用Activity传入，作为选择框的显示位置的参考 */
	private View anchorView;

	/* 浮层弹出时添加到参考 view 中的布局 */
	LinearLayout pickerLayout;

	Context context;

	/* 浮层（底部显示的，用于选择来源） */
	PopupWindow popupWindow;

	/* 底部弹出动画 */
	private Animation showAnimation;

	/* 底部收起动画 */
	Animation hideAnimation;

	private LayoutInflater inflater;

	/**
	 * Both animations are loaded once here, so every popup show reuses the same instances.
	 */
	public ImageCaptureHelper(Context context, String saveDir) {
		super();
		this.saveDir = saveDir;
		this.context = context;
		inflater = LayoutInflater.from(context);
		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.picker_bottom_show);
		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.picker_bottom_exit_2);
	}

	/**
	 * 相机拍照
	 */
	final void setCameraPhoto(final Context context) {
		// Without external storage the camera has nowhere to write the file, so only a toast is
		// shown and nothing is launched.
		if (StorageUtils.isSdAvailable()) {
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageFile = new File(getImagePath());
			try {
				// createNewFile returns false without error when an earlier capture's file already
				// exists, so the same file is reused. If it throws, EXTRA_OUTPUT is never set, but
				// the intent is still launched below.
				imageFile.createNewFile();
				Uri uri = Uri.fromFile(imageFile);
				// EXTRA_OUTPUT asks the camera app to write the full picture to imageFile. The
				// result goes to whichever of the three activities the context is, under request
				// code 2, and any other context type launches nothing.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 根据调用来源，回调不同的 onActivityResult 方法；
			if (context instanceof UserInfoEditActivity) {
				((UserInfoEditActivity) context).startActivityForResult(intent,
						2);
			} else if (context instanceof SendBulletinActivity) {
				((SendBulletinActivity) context).startActivityForResult(intent,
						2);
			} else if(context instanceof ChatActivity){
				((ChatActivity) context).startActivityForResult(intent,
						2);
			}
		} else {
			ViewUtils.showToast(context, "没有SD卡");
		}
	}

	/**
	 * 从本地相册选择
	 */
	final void setLocalPhoto(final Context context) {
		// Any openable content with an image MIME type can be picked. Request code 1 separates
		// this result from the camera's 2 in the caller's onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		if (context instanceof UserInfoEditActivity) {
			((UserInfoEditActivity) context).startActivityForResult(intent,
					1);
		} else if (context instanceof SendBulletinActivity) {
			((SendBulletinActivity) context).startActivityForResult(intent,
					1);
		} else if(context instanceof ChatActivity){
			((ChatActivity) context).startActivityForResult(intent,
					1);
		}
	}

	/**
	 * 显示一个 dialog，让用户选择图片来源（相机拍照或本地照片）
	 */
	public final void showImageSourceDialog() {
		// The camera entry comes first and the local entry second; ImageSourceListener is handed
		// this helper along with the items.
		String[] menus = { context.getString(R.string.image_source_from_camera),
				context.getString(R.string.image_source_from_local) };
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.setMenuTitle("选择图片");
		dialog.setMenuItems(menus,
				new ImageSourceListener(this));
		dialog.show();
	}
	
	/**
	 * 初始化浮层选择框
	 * 
	 * @param anchor
	 *            传入的 view 作为 popup 显示的参考坐标
	 */
	public final void setupPopup(View anchor) {
		anchorView = anchor;
		View popupContent = inflater.inflate(R.layout.popup_image_selector,
				null);
		// The window is created only on the first call; later calls reuse it and re-apply the
		// settings below.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupContent, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// A non-null background together with outside-touchable lets a touch outside the popup
		// dismiss it, which then fires PopupDismissListener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupPickerAnim);
		// pickerLayout is a full-size layer added to the anchor, so the anchor must be a ViewGroup
		// or the cast throws. It stays GONE until showPopup.
		pickerLayout = (LinearLayout) inflater.inflate(
				R.layout.view_popup_window, null);
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pickerLayout.setLayoutParams(params);
		((ViewGroup) anchorView).addView(pickerLayout);
		pickerLayout.setVisibility(View.GONE);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		Button cameraButton = (Button) popupContent
				.findViewById(R.id.user_camera);
		Button localButton = (Button) popupContent
				.findViewById(R.id.user_select_local);
		Button cancelButton = (Button) popupContent
				.findViewById(R.id.user_select_cancel);
		// The click codes are 2 for the camera and 1 for local, the same numbers setCameraPhoto
		// and setLocalPhoto use as request codes, and 5 for cancel.
		cameraButton.setOnClickListener(new PopupItemClickListener(this,
				2));
		localButton.setOnClickListener(new PopupItemClickListener(this,
				1));
		cancelButton.setOnClickListener(new PopupItemClickListener(this,
				5));
	}

	/**
	 * 显示浮层选择框
	 */
	public final void showPopup() {
		// Measuring with UNSPECIFIED gives the content's natural height before it is shown.
		// Shifting the drop-down up by that height less one pixel draws it over the bottom of the
		// anchor; a 300-pixel popup, for example, moves up 299 pixels.
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		final int popupHeight = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAsDropDown(anchorView, 0, -(popupHeight - 1));
		popupWindow.update();
		pickerLayout.setVisibility(View.VISIBLE);
		pickerLayout.startAnimation(showAnimation);
	}

	/**
	 * No separator is inserted, so saveDir must end with one: "/sdcard/app/" gives
	 * "/sdcard/app/tmp_image.jpg".
	 */
	public String getImagePath() {
		return saveDir + "tmp_image.jpg";
	}
}
