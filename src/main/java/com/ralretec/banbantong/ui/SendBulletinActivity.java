/*
 * Screen for composing and sending a bulletin of kind 0 (homework, with a subject) or kind 1
 * (notice, with a title), with receivers, up to three images and recorded voice clips. Receivers
 * come back from a selection screen through onActivityResult. Picked or captured images pass
 * through RotatingActivity before they join imagePaths and the grid adapter. Voice is recorded
 * into a timestamped file whose name gains its duration when stopped. sendBulletin validates the
 * fields and hands ids, text, kind and both attachment lists to BulletinApi; saveBulletins writes
 * one local Bulletin per relation id. The recorder is prepared in onResume and released in
 * onPause, so each resume starts a new recording file.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.request.BulletinApi;
import com.ralretec.banbantong.storage.db.BulletinDao;
import com.ralretec.banbantong.storage.db.MessageSummaryDao;
import com.ralretec.banbantong.storage.db.model.Bulletin;
import com.ralretec.banbantong.storage.db.model.MessageSummary;
import com.ralretec.banbantong.storage.preferences.AppPreferences;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.adapter.ImageAdapter;
import com.ralretec.banbantong.ui.adapter.ImageItem;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.ui.widget.ImageCaptureHelper;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.AttachmentUtil;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ToastUtils;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发布通知
 */
public class SendBulletinActivity extends BaseActivity{

	/**
	 * Prefix for the lifecycle log messages built in onPause and onResume.
	 */
	final static String TAG5 = SendBulletinActivity.class.getSimpleName();
	
	Context context;
	private LayoutInflater inflater;
	
	private String activityName;
	
	private TextView titleText;
	
	EditText receiverEdit;
 	EditText subjectEdit;
	View subjectLayout;
	
	EditText contentEdit;
	View contentLayout;
	
	View recordLayout;
	ImageView playIcon;
	TextView recordSecondsText;
	MediaPlayer mediaPlayer;
	AnimationDrawable playAnimation;
	
	View imageLayout;
	private CustomGridView imageGrid;
	ImageAdapter imageAdapter;
	/**
	 * Index of the image removed through the viewer result; -1 means no position was returned.
	 */
	int selectedImagePosition;
	TextView imageCountText;
	
	private View voiceLayout;
	View recordButton;
	View receiverButton;
	TextView recordHintText;
	
	ImageCaptureHelper imageCaptureHelper;
	/**
	 * Read from the "type" extra, default 1; 0 and 1 pick the title, hints, validation message and
	 * summary prefix, while other values leave the title and hints empty.
	 */
	int bulletinType;
	
	MediaRecorder mediaRecorder;
	/**
	 * Compared with non-OK result codes in onActivityResult: a result code of 2 shows the
	 * invalid-image toast.
	 */
	private int recordSource = 2;
	long recordStartTime;
	/**
	 * Recording length in milliseconds; stopRecord keeps only clips of at least 1000 and
	 * updatePopupTime shows whole seconds.
	 */
	long recordTime;
	
	PopupWindow popupWindow;
	TextView popupTimeText;
	TextView popupHintText;
	ImageView popupIcon;
	
	/**
	 * Replaced on every receiver result, sent to the selection screen to preselect entries, and
	 * expanded into one Bulletin per id in saveBulletins.
	 */
	ArrayList<Integer> relationIds = new ArrayList<Integer>();
	/**
	 * At most three entries, enforced by addImage; entries stay in the same order as the adapter's
	 * items, which the delete case relies on.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * One entry per stopped recording of at least one second, already renamed to include its
	 * duration.
	 */
	ArrayList<String> voicePaths = new ArrayList<String>();
	private StringBuilder receiverNames = new StringBuilder();
	/**
	 * Comma-joined receiver ids, e.g. ids 5 and 9 give "5,9"; when empty, sendBulletin falls back
	 * to the ids last saved in AppPreferences.
	 */
	StringBuilder receiverIdsBuilder = new StringBuilder();
	
	boolean isRecording = false;
	boolean isRecordEnabled = true;
	boolean isTouchPressed = false;
	
	private final String RECORD_FILE_PREFIX = "bulletin_record";
	String recordFileName = null;
	/**
	 * Set afresh by each prepareRecorder call and replaced by the duration-bearing name in
	 * stopRecord.
	 */
	String recordFilePath = null;
	boolean isPlaying = false;
	boolean hasRecording = false;
	
	void clearRecordingFlag() {
		hasRecording = false;
	}
	
	void clearPlayingFlag() {
		isPlaying = false;
	}
	
	/**
	 * Hides the keyboard and sleeps 100 ms on the calling thread before launching the receiver
	 * picker with the current ids; request code 10 is handled in onActivityResult.
	 */
	void selectReceivers() {
		ViewUtil.hideSoftInput(this, receiverButton);
		// 等待软键盘收起
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(this, SelectBulletinReceiverActivity.class);
		intent.putExtra("receiver_selected", relationIds);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * Beyond three images only a toast is shown. The capture helper is created on first use,
	 * stores files in the bulletin directory, anchors its dialog to the root layout and is reused
	 * afterwards.
	 */
	void addImage(View view) {
		ViewUtil.hideSoftInput(this, view);
		// 等待软键盘收起
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (imagePaths.size() < 3) {
			if (imageCaptureHelper == null) {
				imageCaptureHelper = new ImageCaptureHelper(this, BanbantongApp.getInstance().getBulletinDir());
				imageCaptureHelper.setAnchorView(findViewById(R.id.layout_root));
			}
			imageCaptureHelper.showPickDialog();
		} else {
			ToastUtils.show(this, "图片不得多于3张");
		}
	}
	
	/**
	 * Toggles on isPlaying: the first call swaps in the animated drawable and plays
	 * recordFilePath, the next stops playback. Starting the animation is posted to the view so it
	 * runs after the new drawable is attached.
	 */
	void togglePlayback(ImageView view) {
		if (!isPlaying) {
			isPlaying = true;
			if (TextUtils.isEmpty(recordFilePath)) {
				ToastUtils.show(context, "没有可用的语音文件！");
			} else {
				view.setImageResource(R.drawable.bulletin_message_play_anim);
				playAnimation = (AnimationDrawable) view.getDrawable();
				view.post(new PlayAnimationRunnable(this));
				try {
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					}
					// A reused MediaPlayer must go back to the idle state before setDataSource,
					// which otherwise throws after an earlier playback.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(recordFilePath);
					mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this, view));
					// prepare is synchronous, so start runs only once the file is ready; an
					// IOException just restores the static play icon.
					mediaPlayer.prepare();
					mediaPlayer.start();
					isPlaying = true;
				} catch (IOException e) {
					resetPlayIcon();
				}
			}
		} else {
			isPlaying = false;
			stopPlayback();
		}
	}
	
	/**
	 * All bulletins share the server id, text, one Date and the attachment lists joined by
	 * AttachmentUtil; only the relation id differs. They are inserted in one batch after the loop,
	 * while the summaries and board flags are saved per receiver inside it.
	 */
	void saveBulletins(String bulletinId, String subject, String content, int type) {
		ArrayList<Bulletin> bulletins = new ArrayList<Bulletin>();
		Date date = new Date();
		String imagePathsText = AttachmentUtil.join(imagePaths);
		AppLog.debug();
		String voicePathsText = AttachmentUtil.join(voicePaths);
		String sizeMessage = "mRelationIdsInt.length:" + relationIds.size();
		AppLog.i();
		for (int index = 0; index < relationIds.size(); index++) {
			int relationId = relationIds.get(index).intValue();
			String itemMessage = "mRelationIdsInt[" + index + "]:" + relationId;
			AppLog.i();
			bulletins.add(new Bulletin(bulletinId, relationIds.get(index).intValue(), subject, content, date,
					imagePathsText, voicePathsText, UserPreferences.getInstance().getAccountName(),
					UserPreferences.getInstance().getAccountId(), null, type, 1, 0));
			
			// The summary is fetched with 1 and the relation id, and its text and time are
			// overwritten with this bulletin's.
			MessageSummary summary = MessageSummaryDao.getInstance(this).getSummary(1, relationId);
			String prefix = "[新公告]";
			// Kind 0 uses the homework prefix; kind 1 and any other value keep the notice prefix,
			// e.g. kind 0 with subject "Math" gives "[新作业]Math".
			switch (type) {
				case 0:
					prefix = "[新作业]";
					break;
				case 1:
					prefix = "[新公告]";
					break;
				default:
					break;
			}
			summary.setText(prefix + subject);
			summary.setTime(date);
			MessageSummaryDao.getInstance(this).saveSummary(summary);
			AppPreferences.getInstance().setBoardUpdate(relationId, true);
		}
		BulletinDao.getInstance(this).insertBulletins(bulletins);
	}
	
	/**
	 * Checks run in order: receivers, subject, content. Only spaces are stripped from the subject,
	 * so "   " is rejected while content uses trim. The failure message for a blank subject
	 * depends on bulletinType.
	 */
	void sendBulletin() {
		String receivers = receiverEdit.getText().toString();
		String subject = subjectEdit.getText().toString();
		String content = contentEdit.getText().toString();
		
		if (TextUtils.isEmpty(receivers)) {
			ToastUtils.show(this, "请选择接收对象！");
		} else if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(subject.replace(" ", ""))) {
			if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
				receiverIdsBuilder.trimToSize();
				// Without ids from this session's picker, the ids saved by the last receiver
				// result are used.
				String receiverIds = TextUtils.isEmpty(receiverIdsBuilder)
						? AppPreferences.getInstance().getSendBullentId() : receiverIdsBuilder.toString();
				Log.i("test", "mReceiverIdSb:" + receiverIdsBuilder);
				BulletinApi.sendBulletin(this, receiverIds, subject, content, bulletinType, imagePaths, voicePaths,
						new SendBulletinCallback(this, subject, content));
			} else {
				ToastUtils.show(this, "请输入内容！");
			}
		} else if (bulletinType == 0) {
			ToastUtils.show(this, "请填写正确的科目名称!");
		} else {
			ToastUtils.show(this, "请填写标题!");
		}
	}
	
	/**
	 * Restores the button text and background and hides the popup; the recorder and its file are
	 * left as they are.
	 */
	void cancelRecord() {
		isRecording = false;
		recordHintText.setText(R.string.button_start_record);
		recordButton.setBackgroundResource(R.drawable.bg_record_button);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * resetRecorder ends the recording first. For 2500 ms, seconds is 2: the path gets that
	 * duration through AttachmentUtil.setDuration, the file is renamed from the old path, added to
	 * voicePaths and shown as 2". Under 1000 ms nothing is added.
	 */
	void stopRecord() {
		String message = "stopRecord-mRecordTime:" + recordTime;
		AppLog.debug();
		resetRecorder();
		// 不足1秒的录音不保存
		if (recordTime >= 1000L) {
			int seconds = (int) (recordTime / 1000L);
			// Kept because recordFilePath is overwritten before the rename needs the old name.
			String oldFilePath = recordFilePath;
			recordFilePath = AttachmentUtil.setDuration(recordFilePath, seconds);
			FileUtil.renameFile(oldFilePath, recordFilePath);
			voicePaths.add(recordFilePath);
			hasRecording = true;
			recordLayout.setVisibility(View.VISIBLE);
			recordSecondsText.setText(seconds + "\"");
		}
	}
	
	void updatePopupTime() {
		// Integer division, so 1999 ms still shows 1".
		popupTimeText.setText(recordTime / 1000L + "\"");
	}
	
	void resetPopupTime() {
		popupTimeText.setText("0\"");
	}
	
	@Override
	protected String getTAG() {
		return SendBulletinActivity.class.getSimpleName();
	}
	
	/**
	 * Only RESULT_OK results are processed. Codes 1 (gallery) and 2 (camera) both forward to
	 * RotatingActivity with code 4, so an image enters the list only after that step. Code 3
	 * handles the viewer's delete action and code 10 the receiver list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: {
					Uri uri = data.getData();
					String scheme = uri.getScheme();
					String srcFilePath = String.valueOf(uri);
					   
				    // file URIs give the path directly; content URIs are resolved through the
				    // MediaStore DATA column, loaded synchronously on this thread; any other
				    // scheme keeps the URI string as the path.
				    if (scheme.equalsIgnoreCase("file")) {  
				        srcFilePath = uri.getPath();
				    } else if (scheme.equalsIgnoreCase("content")) {
				    	String[] filePathColumns = {MediaStore.Images.Media.DATA};
						CursorLoader cursorLoader = new CursorLoader(this, uri, filePathColumns, null, null, null);
				    	
						Cursor cursor = cursorLoader.loadInBackground();

				        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				        cursor.moveToFirst();
				        
				        srcFilePath = cursor.getString(column_index);
				    }

				    // The existence check on the destination only logs; RotatingActivity is
				    // started either way.
				    String destFilePath = BitmapUtils.buildDestPath(srcFilePath);
				    if (FileUtil.isFileExist(destFilePath)) {
				        getTAG();
				        AppLog.debug();
				    } else {
				        getTAG();
				        String errorMessage = "Error" + destFilePath;
				        AppLog.debug();
				    }

				    Intent intent = new Intent(context, RotatingActivity.class);
					intent.putExtra("is_camera", false);
					intent.putExtra("src_file_path", srcFilePath);
					intent.putExtra("dest_file_path", destFilePath);
					
					startActivityForResult(intent, 4);
					
					break;
				}
				
				case 2: {
					String imagePath = null;
					// Uses the helper's capture path, or tmp_image.jpg in the bulletin directory
					// when this instance has no helper.
					if (imageCaptureHelper == null) {
						imagePath = BanbantongApp.getInstance().getBulletinDir() + "tmp_image.jpg";
					} else {
						imagePath = imageCaptureHelper.getImagePath();
					}

				    String destFilePath = BitmapUtils.buildDestPath(imagePath);
				    
				    Intent intent = new Intent(SendBulletinActivity.this, RotatingActivity.class);
					intent.putExtra("is_camera", true);
					intent.putExtra("src_file_path", imagePath);
					intent.putExtra("dest_file_path", destFilePath);
					
					startActivityForResult(intent, 4);
					break;
				}
				
				case 4: {
					String outputFilePath = data.getStringExtra("output_file_path");
					Bitmap bitmap = BitmapUtils.getBitmapFromFile(outputFilePath);
					
					// Only a decodable file is added, to imagePaths and the adapter together,
					// keeping both in step.
					if (bitmap != null) {
						imagePaths.add(outputFilePath);
						
						ImageItem item = new ImageItem();
						item.setBitmap(bitmap);
						item.setImageUrl(outputFilePath);
						imageAdapter.addImage(item);
					}
					else {
						ToastUtils.show(SendBulletinActivity.this, "获取图片失败");
					}
					
				    break;
				}
				
				case 3: {
					if (data != null) {
						String action = data.getStringExtra("action");
						
						if (!TextUtils.isEmpty(action)) {
							 if (action.equals("delete")) {
								 selectedImagePosition = data.getIntExtra("position", -1);
								 // The adapter item, the file and the path at the same index are
								 // removed, which holds only while both lists keep the same order.
								 if (selectedImagePosition != -1) {
									 imageAdapter.removeImage(selectedImagePosition);
									 FileUtil.deleteFile(imagePaths.get(selectedImagePosition));
									 imagePaths.remove(selectedImagePosition);
								 }
							 }
						}
					}
					break;
				}
				
				case 10: {
					// count, names and ids are parallel arrays. All three stores are rebuilt from
					// scratch, e.g. count 2 with names A,B and ids 5,9 gives "A,B", "5,9" and [5,
					// 9].
					int count = data.getIntExtra("count", 0);

					String[] ss = data.getStringArrayExtra("name");
					Log.i("test", "name is value" + ss[0]);
					int[] ids = data.getIntArrayExtra("relation_id");
					Log.i("test", "name is value" + ids[0]);
					relationIds.clear();
					receiverIdsBuilder.setLength(0);
					receiverNames.setLength(0);
					for (int i = 0; i < count; i++) {
						if (i != 0) {
							receiverNames.append(",");
							receiverIdsBuilder.append(",");
						}
						receiverNames.append(ss[i]);
						receiverIdsBuilder.append(String.valueOf(ids[i]));
						relationIds.add(ids[i]);
					}
					receiverIdsBuilder.trimToSize();
					// A non-empty id list is persisted so later sends can use it when the builder
					// is empty.
					if (receiverIdsBuilder.length() != 0) {
						AppPreferences.getInstance()
								.setSendBullentId(receiverIdsBuilder.toString());
					}
					receiverNames.trimToSize();
					if (receiverNames.length() == 0) {
						receiverEdit.setText("");
					} else {
						receiverEdit.setText(receiverNames);
					}
					break;
				}
				
				default: {
					break;
				}
			}
		} else if (resultCode == recordSource){
			ToastUtils.show(this, "所选图片无效，请重新选择图片");
		}
	}
	
	/**
	 * Intent values are read before the texts are chosen, since bulletinType and activityName
	 * decide them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_send_bulletin);
		
		context = this;
		inflater = LayoutInflater.from(this);
		
		getIntentValues();
		
		findViewById(R.id.app_topbar_back).setOnClickListener(clickListener);
		
		titleText = (TextView) findViewById(R.id.app_topbar_title);
		
		 receiverEdit = (EditText) findViewById(R.id.receiver_name);
		 receiverEdit.setOnClickListener(clickListener);
		 
		findViewById(R.id.send_btn).setOnClickListener(clickListener);		
		 
		 subjectEdit = (EditText) findViewById(R.id.subject_name);
		 subjectEdit.addTextChangedListener(new SubjectTextWatcher(this));
		 
		 subjectLayout = findViewById(R.id.subject_item);
		 
		 contentEdit = (EditText) findViewById(R.id.send_content);
		 contentLayout = findViewById(R.id.content_item);
		 contentEdit.addTextChangedListener(textWatcher);
		 
		recordLayout = findViewById(R.id.message_item);
		 playIcon = (ImageView) findViewById(R.id.bulletin_message_play);
		 recordSecondsText = (TextView) findViewById(R.id.bulletin_message_time);
		 
		 imageLayout = findViewById(R.id.image_item);
		 imageGrid = (CustomGridView) findViewById(R.id.gridview);
		 imageCountText = (TextView) findViewById(R.id.images_count);
		
		 String title = "";
		
		 String subject = "";
		
		 String hint = "";
		
		 switch (bulletinType) {
			case 0: {
				title = "布置作业";
				subject = "请输入作业科目(限20字)";
				hint = "请输入作业内容";
				break;
			}
			case 1: {
				title = "通知公告";
				subject = "请输入标题(限20字)";
				hint = "请输入内容";
				break;
			}
			default: {
				break;
			}
		 }
		 String receiverTextHint = "请添加接收班级";
		if (UserPreferences.isSingleInterPlatformType()) {
			receiverTextHint = "请添加接收对象";
		}
		receiverEdit.setHint(receiverTextHint);

		// A non-empty activity_name extra overrides the kind's default title.
		titleText.setText(TextUtils.isEmpty(activityName) ? title : activityName);

		subjectEdit.setHint(subject);
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(subject);
		int smallHtiTextSize = ViewUtil.dipToPx(this, 14);
		// The part from "(" to the end is shrunk to 14 dp; for "请输入标题(限20字)" the span covers
		// indexes 5 to 11, the "(限20字)" suffix.
		int startIndex = subject.indexOf("(");
		String spanMessage = "start position: " + startIndex + ", length: " + subject.length() + ", subject: " + subject + ", smallHitTextSize: " + smallHtiTextSize;
		AppLog.i();
		
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(smallHtiTextSize);
		spannableBuilder.setSpan(absoluteSizeSpan, startIndex, subject.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		subjectEdit.setHint(spannableBuilder);
		contentEdit.setHint(hint);

		imageGrid.setOnItemClickListener(new ImageGridItemClickListener(this));

		// The adapter and its change listener are set up only when none exists yet.
		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(this);
			imageAdapter.setOnImageChangeListener(new BulletinImageChangeListener(this));
			imageGrid.setAdapter(imageAdapter);
		}
		
		voiceLayout = findViewById(R.id.voice_layout);
		voiceLayout.setOnClickListener(clickListener);
		recordButton = findViewById(R.id.record_btn);
		
		recordHintText = (TextView) findViewById(R.id.record_hint);
		
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		
		receiverButton = findViewById(R.id.receiver_btn);
		receiverButton.setOnClickListener(clickListener);
		
		View layout = inflater.inflate(R.layout.layout_record_popup, null);
		
		// Focusable popup; PopupWindow dismisses on outside touches only when it has a background
		// drawable, hence the empty BitmapDrawable.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		
		popupIcon = (ImageView) layout.findViewById(R.id.popup_icon);
		popupTimeText = (TextView) layout.findViewById(R.id.popup_time);
		popupHintText = (TextView) layout.findViewById(R.id.popup_hint);
		
		recordLayout.setOnClickListener(new VoiceClickListener(this));
		
		recordLayout.setOnLongClickListener(new VoiceLongClickListener(this));
	}
	
	/**
	 * Stops playback and resets the record button, then releases the recorder and sets it to null
	 * so onResume builds a new one.
	 */
	@Override
	protected void onPause() {
		String pauseMessage = TAG5 + "  onPause --------- ";
		AppLog.verbose();
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
		
		stopPlayback();
		
		resetRecordButton();
		
		String releaseMessage = "releaseRecorder  " + (mediaRecorder != null);
		AppLog.trace();
		if(mediaRecorder != null){
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	
	/**
	 * Each resume prepares the recorder again, which also picks a new recording file name.
	 */
	@Override
	protected void onResume() {
		String resumeMessage = TAG5 + "  onResume --------- ";
		AppLog.verbose();
		super.onResume();
    	MobclickAgent.onPageStart(getTAG());
		
		stopPlayback();
		
		resetRecordButton();
		
		prepareRecorder();
	}
	
	private void resetRecordButton() {
		isRecording = false;
		
		if (recordHintText != null) {
			recordHintText.setText(R.string.button_start_record);
		}
		
		if (recordButton != null) {
			recordButton.setBackgroundResource(R.drawable.bg_record_button);
		}
	}
	
	final void resetPlayIcon() {
		if (playAnimation != null && playAnimation.isRunning()) {
			playAnimation.stop();
		}
		
		if (playIcon != null) {
			playIcon.setImageResource(R.drawable.bulletin_message_play);
			playIcon.invalidate();
		}
	}
	
	/**
	 * Configuration follows MediaRecorder's required order: source, then format, then encoder,
	 * then output file. A new instance is built when none exists, otherwise the existing one is
	 * reset and reused; the two branches attach different error listeners. The file is named
	 * prefix plus current milliseconds plus ".m4a"; if it cannot be created a toast is shown, but
	 * the output file is set regardless.
	 */
	final void prepareRecorder() {
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			
        	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        	mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        	
        	recordFileName = RECORD_FILE_PREFIX + System.currentTimeMillis() + ".m4a";
        	recordFilePath = BanbantongApp.getInstance().getBulletinDir() + recordFileName;
        	
        	if (FileUtil.createFile(recordFilePath)) {
        		
        	} else {
        		ToastUtils.show(SendBulletinActivity.this, "创建录音文件失败！");
        	}
        	
        	mediaRecorder.setOutputFile(recordFilePath);
        	mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
        } else {
        	mediaRecorder.reset();
        	
        	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        	mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        	
        	recordFileName = RECORD_FILE_PREFIX + System.currentTimeMillis() + ".m4a";
        	recordFilePath = BanbantongApp.getInstance().getBulletinDir() + recordFileName;
        	
        	if (FileUtil.createFile(recordFilePath)) {
        		
        	} else {
        		ToastUtils.show(SendBulletinActivity.this, "创建录音文件失败！");
        	}
        	
        	mediaRecorder.setOutputFile(recordFilePath);
        	mediaRecorder.setOnErrorListener(new RecorderResetErrorListener(this));
        }
	}
	
	/**
	 * reset returns the recorder to its initial state and drops the source, format and output
	 * settings, so they must be set again before another recording.
	 */
	final void resetRecorder() {
		String message = "resetRecorder  " + (mediaRecorder != null);
		AppLog.trace();
		if (mediaRecorder != null) {
			mediaRecorder.reset();
		}
	}
	
	/**
	 * Without the "type" extra the notice kind (1) is used.
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		
		if (intent != null) {
			bulletinType = intent.getIntExtra("type", 1);
			activityName = intent.getStringExtra("activity_name");
		}
	}
	
	/**
	 * Creates a player when none exists so isPlaying can be queried directly. Stops only an active
	 * playback but always restores the icon. isPlaying itself is left unchanged.
	 */
	public final void stopPlayback() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		
		resetPlayIcon();
	}
	
	/**
	 * Field initialisers run at construction, before onCreate wires these listeners to views.
	 */
	Handler handler = new Handler();
	TextWatcher textWatcher = new ContentTextWatcher(this);
	private android.view.View.OnClickListener clickListener = new BulletinClickListener(this);
	Runnable hidePopupRunnable = new HidePopupRunnable(this);
}
