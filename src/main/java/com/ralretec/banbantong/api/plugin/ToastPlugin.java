/*
 * Handles the "toast" action by posting a ToastRunnable, built from a message and an optional
 * duration string, to the activity's UI thread; other actions go to the superclass execute.
 */
package com.ralretec.banbantong.api.plugin;

import org.apache.cordova.a.c;
import org.json.JSONArray;
import org.json.JSONException;

public class ToastPlugin extends c {
	@Override
	public boolean execute(String action, JSONArray args,
			org.apache.cordova.a.a_2 callbackContext) throws JSONException {
		boolean result = false;
		if ("toast".equals(action)) {
			String msg = args.getString(0);
			// optString yields an empty string when the second argument is absent, while a missing
			// message makes getString throw.
			String duration = args.optString(1);
			cordova.getActivity().runOnUiThread(
					new ToastRunnable(this, duration, msg));
			result = true;
		} else {
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}
}
