/*
 * Lets a screen get an image from the device album or the camera, offered through a menu dialog or
 * through a bottom popup over a dimming shadow. Both entry points end in setLocalPhoto or
 * setCameraPhoto. Each checks external storage, builds an intent and starts it for a result from
 * the hosting activity, which is matched by its concrete class; album requests use code 1 and
 * camera requests use code 2. For the camera, a fresh temporary path under the prefix is stored,
 * and getImagePath then returns it. showPopupWindow must run before showDropDown, because
 * showDropDown uses the popup, anchor and shadow it builds.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import cn.torsalio.jiaxiao.ui.AddChildClassActivity;
import cn.torsalio.jiaxiao.ui.BlackboardContentSendActivity;
import cn.torsalio.jiaxiao.ui.ChatActivity;
import cn.torsalio.jiaxiao.ui.ChildInfoActivity;
import cn.torsalio.jiaxiao.ui.ImageFolderActivity;
import cn.torsalio.jiaxiao.ui.MeInfoActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertAskQuestionActivity;
import cn.torsalio.jiaxiao.ui.TeacherSendQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.UploadCardActivity;
import cn.torsalio.jiaxiao.ui.WriteMomentsActivity;
import cn.torsalio.jiaxiao.ui.onlinework.UploadPhotographActivity;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.io.File;

public class ImageCaptureHelper {

    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    /**
     * Optional bundle that setLocalPhoto copies into the ImageFolderActivity intent; it is set
     * through setParams and may stay null.
     */
    private Bundle extras;
    /**
     * Joined directly to the file name with no separator added, so it needs its own trailing
     * separator; "p/" gives "p/tmp_image12345.jpg".
     */
    private String pathPrefix;
    private String imagePath;
    /**
     * Camera output target; it stays null until setCameraPhoto builds it.
     */
    private File imageFile = null;
    private LayoutInflater inflater;
    /**
     * Full-size overlay added to the anchor view, shown while the popup is open and hidden on
     * dismissal.
     */
    private LinearLayout shadowLayout;

    private Animation enterAnimation;
    private Animation exitAnimation;

    public ImageCaptureHelper(Context ctx, String pathPrefix) {
        // A path exists from construction on, so getImagePath returns non-null before any capture;
        // newImagePath replaces it.
        imagePath = pathPrefix + "tmp_image" + System.currentTimeMillis() + ".jpg";
        this.pathPrefix = pathPrefix;
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.shadow_enter);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.shadow_exit);
    }

    /**
     * Menu alternative to the popup: index 0 is the album and index 1 the camera, matching the
     * order of dialogItems, and the dialog closes after the action starts.
     */
    public void showPhotoChooser() {
        String localAlbum = context.getString(R.string.local_album);
        String capturePhoto = context.getString(R.string.camera_capture);

        String[] dialogItems = { localAlbum, capturePhoto };

        CustomMenuListDialog cusDialog = new CustomMenuListDialog(context);
        cusDialog.setMenuTitle("选择图片");
        cusDialog.setMenuItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                case 0:
                    setLocalPhoto(context);
                    dialog.dismiss();
                    break;
                case 1:
                    setCameraPhoto(context);
                    dialog.dismiss();
                    break;
                default:
                    break;
                }

            }
        });
        cusDialog.show();

    }

    /**
     * 初始化选择图片弹窗
     */
    public void showPopupWindow(View anchor) {
        this.anchorView = anchor;
        View contentView = inflater.inflate(R.layout.popup_choose_pic, null);

        // Created only once and then reused; the last argument makes it focusable so it takes
        // input focus.
        if (popupWindow == null)
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击空白处，popup消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable set just above, this lets a touch outside the
        // popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_photo_animation);

        // The shadow is appended as a child of the anchor, so the anchor must be a ViewGroup; the
        // RelativeLayout params make it fill that parent.
        shadowLayout = (LinearLayout) inflater.inflate(R.layout.shadow, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        shadowLayout.setLayoutParams(layoutParams);
        ((ViewGroup) anchorView).addView(shadowLayout);
        // Stays hidden until showDropDown reveals it.
        shadowLayout.setVisibility(View.GONE);

        /**
         * Popup window消失的时候，我们给他设置一个动画
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a button, an outside touch or a key, so
                // the overlay always hides and plays the exit animation.
                shadowLayout.setVisibility(View.GONE);
                shadowLayout.startAnimation(exitAnimation);
            }
        });

        Button btnTakePhoto = (Button) contentView.findViewById(R.id.button_photograph);
        Button btnChooseFromAlbum = (Button) contentView.findViewById(R.id.button_local_photo);
        Button btnCancel = (Button) contentView.findViewById(R.id.button_cancel);

        // Codes match MyOnClickListener: 2 is the camera and 1 the album; 5 has no case, so Cancel
        // only closes the popup.
        btnTakePhoto.setOnClickListener(new MyOnClickListener(2));
        btnChooseFromAlbum.setOnClickListener(new MyOnClickListener(1));
        btnCancel.setOnClickListener(new MyOnClickListener(5));
    }

    /**
     * Requires showPopupWindow first, because popupWindow, anchorView and shadowLayout are all set
     * there.
     */
    public void showDropDown() {
        // measure the content to place the popup just above the anchor's bottom
        popupWindow.getContentView().measure(0, 0);
        // measure(0, 0) passes unspecified specs, so the height is the content's natural height.
        int popupWindowHeight = popupWindow.getContentView().getMeasuredHeight();
        // The popup's top would sit at the anchor's bottom, so shifting it up by height minus one
        // puts its bottom one pixel below that edge; a 300px popup is shown at yoff -299.
        popupWindow.showAsDropDown(anchorView, 0, -(popupWindowHeight - 1));
        popupWindow.update();
        shadowLayout.setVisibility(View.VISIBLE);
        shadowLayout.startAnimation(enterAnimation);
    }

    /**
     * Call before opening the album; the bundle reaches only ImageFolderActivity, never the system
     * picker intent.
     */
    public void setParams(Bundle params) {
        this.extras = params;
    }

    // choose a photo from the local album
    public void setLocalPhoto(Context context) {
        Intent intent;
        // Both image sources need external storage; without it the user only sees a toast.
        if (FileUtil.isSDExist()) {
            try {
                // The system picker is used only for MeInfoActivity, UploadPhotographActivity and
                // ChildInfoActivity; the other listed hosts open ImageFolderActivity with the
                // extras instead.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                // Checked in order with instanceof, so a subclass of a listed activity also
                // matches; every branch uses request code 1, and a context that matches no branch
                // starts nothing.
                if (context instanceof BlackboardContentSendActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((BlackboardContentSendActivity) context).startActivityForResult(folderIntent, 1);
                } else if (context instanceof OnLineExpertAskQuestionActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((OnLineExpertAskQuestionActivity) context).startActivityForResult(folderIntent, 1);
                } else if (context instanceof ChatActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((ChatActivity) context).startActivityForResult(folderIntent, 1);
                } else if (context instanceof MeInfoActivity) {
                    ((MeInfoActivity) context).startActivityForResult(intent, 1);
                } else if (context instanceof UploadPhotographActivity) {
                    ((UploadPhotographActivity) context).startActivityForResult(intent, 1);
                } else if (context instanceof AddChildClassActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((AddChildClassActivity) context).startActivityForResult(folderIntent, 1);
                } else if (context instanceof ChildInfoActivity) {
                    ((ChildInfoActivity) context).startActivityForResult(intent, 1);
                }else if (context instanceof WriteMomentsActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((WriteMomentsActivity) context).startActivityForResult(folderIntent, 1);
                }else if (context instanceof TeacherSendQuestionnaireActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((TeacherSendQuestionnaireActivity) context).startActivityForResult(folderIntent, 1);
                }else if (context instanceof UploadCardActivity) {
                    Intent folderIntent = new Intent(context, ImageFolderActivity.class);
                    if (extras != null) {
                        folderIntent.putExtras(extras);
                    }
                    ((UploadCardActivity) context).startActivityForResult(folderIntent, 1);
                }

            } catch (android.content.ActivityNotFoundException e) {
                // Raised when no activity can handle the intent; the user gets a toast instead of
                // a crash.
                ToastUtils.showToast(context, "对不起, 没有图库.");
            }
        } else {
            ToastUtils.showToast(context, "无sd卡,不能使用该功能.");
        }
    }

    // call camera interface and get a picture from camera
    public void setCameraPhoto(Context context) {
        if (FileUtil.isSDExist()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // file used to save the camera image
            try {
                // newImagePath stores a fresh timestamped path in imagePath, and getImagePath then
                // returns it to build the output file.
                FileUtil.createFile(newImagePath());
                imageFile = new File(getImagePath());
                // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
                // returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

            } catch (Exception e) {
                // If file setup fails, the intent is still launched, just without EXTRA_OUTPUT.
                e.printStackTrace();
            }

            try {

                // Same hosts as the album method, checked in a different order, and every branch
                // uses request code 2; an unlisted context starts nothing.
                if (context instanceof BlackboardContentSendActivity) {
                    ((BlackboardContentSendActivity) context).startActivityForResult(intent, 2);
                } else if (context instanceof ChatActivity) {
                    ((ChatActivity) context).startActivityForResult(intent, 2);
                } else if (context instanceof MeInfoActivity) {
                    ((MeInfoActivity) context).startActivityForResult(intent, 2);
                }
                else if (context instanceof UploadPhotographActivity) {
                    ((UploadPhotographActivity) context).startActivityForResult(intent, 2);
                }else if (context instanceof ChildInfoActivity) {
                    ((ChildInfoActivity) context).startActivityForResult(intent, 2);
                }else if (context instanceof WriteMomentsActivity) {
                    ((WriteMomentsActivity) context).startActivityForResult(intent, 2);
                }else if (context instanceof OnLineExpertAskQuestionActivity) {
                    ((OnLineExpertAskQuestionActivity) context).startActivityForResult(intent, 2);
                }else if (context instanceof TeacherSendQuestionnaireActivity) {
                    ((TeacherSendQuestionnaireActivity) context).startActivityForResult(intent, 2);
                }
                else if (context instanceof AddChildClassActivity) {
                    ((AddChildClassActivity) context).startActivityForResult(intent, 2);
                }else if (context instanceof UploadCardActivity) {
                    ((UploadCardActivity) context).startActivityForResult(intent, 2);
                }
            } catch (android.content.ActivityNotFoundException e) {
                ToastUtils.showToast(context, "对不起, 没有照相机可用.");
            }
        } else {
            ToastUtils.showToast(context, "没有SD卡");
        }
    }

    // generate a new temporary image path
    public String newImagePath() {
        // The millisecond timestamp separates calls: prefix "p/" at time 12345 gives
        // "p/tmp_image12345.jpg", and two calls in the same millisecond get the same path.
        String imagePath = pathPrefix + "tmp_image" + System.currentTimeMillis() + ".jpg";
        this.imagePath = imagePath;
        return imagePath;
    }

    // the image path is a tmp path and will change when you call
    // newImagePath() again and again
    public String getImagePath() {
        // Returns the path from construction or from the latest newImagePath call.
        return imagePath;
    }

    /**
     * Maps popup buttons to actions by a type code, always dismissing the popup first, which also
     * runs the shadow's exit animation.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int type;

        public MyOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            // Only 1 and 2 act; any other code, such as Cancel's 5, just closes the popup.
            switch (type) {
            case 1:
                setLocalPhoto(context);
                break;
            case 2:
                setCameraPhoto(context);
                break;
            default:
                break;

            }

        }
    }

}
