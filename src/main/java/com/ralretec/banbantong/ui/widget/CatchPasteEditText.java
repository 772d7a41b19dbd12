/*
 * An EditText that intercepts the context-menu paste. Clipboard text that splits on ':' into
 * exactly two parts is read as two image file names in the app image directory. If the first is an
 * existing JPEG file, a preview dialog opens instead of a paste, and the second file is passed
 * along only when it is a JPEG too. Text that does not split into two parts goes to
 * ChatActivity.pasteText, so the view must live in a ChatActivity context. Other menu ids, and
 * two-part text whose first file fails the checks, reach the default EditText handling.
 */
package com.ralretec.banbantong.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.ClipboardUtils;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.ui.ChatActivity;

import java.io.File;

public class CatchPasteEditText extends EditText {
	static final String TAG = CatchPasteEditText.class.getSimpleName();
	public CatchPasteEditText(Context context) {
		super(context);
	}

	public CatchPasteEditText(Context context, AttributeSet attrs) {
		// Passes editTextStyle as the default style attribute, so XML-inflated instances keep the
		// normal EditText look.
		super(context, attrs, android.R.attr.editTextStyle);
	}

	public CatchPasteEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    public void addTextChangedListener (TextWatcher watcher) {
    	super.addTextChangedListener(watcher);
	}

    /**
     * Decodes twice: first bounds only, to read the size without pixel memory, then with a sample
     * size from the longer side against 220. For 1000x600, ceil(1000/220) = ceil(4.55) = 5. If the
     * bounds decode fails, the sizes are -1, ceil(-1/220) gives 0, and the guard below turns it
     * into 1. The bitmap and dialog go to the send, cancel and dismiss listeners, and both files
     * go to send.
     */
    private void showImagePreview(final File file1, final File file2) {
        final Dialog dialog = new Dialog(getContext(),
                R.style.dialogStyle);
        View selectView = LayoutInflater.from(getContext()).inflate(
                R.layout.image_preview, null);
        dialog.setContentView(selectView);
        String path = file1.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        int scale = 1;
        int requestWidth = 220;
        int requestHeight = 220;
        if (width > height) {
            scale = (int)Math.ceil(((double)width)/requestWidth);
        } else {
            scale = (int)Math.ceil(((double)height)/requestHeight);
        }
        if (scale <= 0) {
            scale = 1;
        }
        String sizeInfo = "width: " + width + ", height: " + height +  ", , requestWidth: " + requestWidth + ", requestHeight: " + requestHeight + ", scale is " + scale;
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inInputShareable = true;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        String bitmapInfo = "bitmap: height=" + bitmap.getHeight() + ", width=" + bitmap.getWidth();
        ImageView imageView = (ImageView) selectView.findViewById(R.id.imageView_preview);
        imageView.setImageBitmap(bitmap);
        selectView.findViewById(R.id.button_send).setOnClickListener(new SendImageClickListener(this, bitmap, dialog, file1, file2));
        selectView.findViewById(R.id.button_cancel).setOnClickListener(
                new CancelImageClickListener(this, bitmap, dialog));
        // A tap outside cancels the dialog, which routes through ImageDialogCancelListener like
        // the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new ImageDialogCancelListener(this, bitmap, dialog));
        ViewUtils.setDialogWidth(dialog, 0.9f);
        dialog.show();
    }

    /**
     * Reads only the header; a file that yields no MIME type gives "" and so false, and
     * lower-casing makes the match case-insensitive.
     */
    private boolean isJpg(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        String mimeType = options.outMimeType == null ? "" : options.outMimeType.toLowerCase();
        return (mimeType.equals("image/jpeg") || mimeType.equals("image/jpg")) ;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste: {
            	// An empty clipboard consumes the paste by returning true, so nothing is inserted.
            	CharSequence clipData = ClipboardUtils.getClipboardText(getContext());
            	Log.d(TAG, "paste..." + clipData);
            	if (TextUtils.isEmpty(clipData)) {
            		return true;
            	}
                // 两个图片文件名以冒号分隔
                String[] photos = clipData.toString().split(":");
                if (photos != null && photos.length == 2) {
                    File file1 = new File(BanbantongApp.getInstance().getImageDir(), photos[0]);
                    File file2 = new File(BanbantongApp.getInstance().getImageDir(), photos[1]);
                    // Only an existing regular JPEG first file opens the preview; otherwise
                    // execution falls into default and reaches the normal paste.
                    if (file1.exists() && file1.isFile() && isJpg(file1.getPath())) {
                        if (file2.exists() && file2.isFile() && isJpg(file2.getPath())) {
                            showImagePreview(file1, file2);
                        } else {
                        	showImagePreview(file1, null);
                        }
                        return true;
                    }
                } else {
                	((ChatActivity)getContext()).pasteText(clipData);
                	return true;
                }
            }
            default:
                break;
        }
        return super.onTextContextMenuItem(id);
    }
}
