/*
 * Opens PreviewActivity for an image path sent from script and reports the outcome later to the
 * same callback. execute stores the callback in a field before starting the activity, and
 * onActivityResult reads that field, so only the callback of the most recent "previewImage" call
 * gets the result. An OK result carrying a non-empty "image_saved_url" extra becomes a JSON
 * object; every other outcome is passed on as a plain message string.
 */
package com.ralretec.banbantong.api.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralretec.banbantong.ui.PreviewActivity;

import org.apache.cordova.a.c;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewImagePlugin extends c {

	private final String pluginName = "PreviewImagePlugin";
	/**
	 * An OK result is acted on only when its request code equals this value; an OK result with any
	 * other code produces no callback at all.
	 */
	private final int requestCode = 1000;
	private org.apache.cordova.a.a_2 callbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			org.apache.cordova.a.a_2 callbackContext) throws JSONException {
		boolean result = false;
		if ("previewImage".equals(action)) {
			// Kept in a field because the outcome arrives later through onActivityResult, not
			// through this call.
			this.callbackContext = callbackContext;
			// getString throws JSONException when the first argument is missing, so no activity is
			// started in that case.
			String imageURL = args.getString(0);
			Intent intent = new Intent(this.cordova.getActivity(),
					PreviewActivity.class);
			intent.putExtra("from_activity", 3);
			intent.putExtra("image_path", imageURL);
			cordova.a(this, intent);
			result = true;
		} else {
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled and other non-OK codes skip the request code check and always report a
		// message.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.requestCode) {
				if (intent == null) {
					callbackContext.a("保存图片失败!");
				} else {
					String url = intent.getStringExtra("image_saved_url");
					String message = "image saved url is: " + url;
					// A missing extra and an empty string both count as failure and get the same
					// save-failed message as a null intent.
					if (TextUtils.isEmpty(url)) {
						callbackContext.a("保存图片失败!");
					} else {
						JSONObject json = new JSONObject();
						try {
							json.put("imageSavedUrl", url);
							callbackContext.a(json);
						} catch (JSONException e) {
							callbackContext.a("保存图片失败!");
							e.printStackTrace();
						}
					}
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			callbackContext.a("取消!");
		} else {
			callbackContext.a("未完成!");
		}
	}
}
