/*
 * Answers the "getUserInfo" action by reading login name, password, access token and account type
 * from the AccountManager singleton, packing them into one JSONObject and handing it to
 * callbackContext.a; every other action goes to the superclass execute.
 */
package com.ralretec.banbantong.api.plugin;

import com.ralretec.banbantong.data.AccountManager;

import org.apache.cordova.a.c;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoPlugin extends c {
	public final String action = "getUserInfo";
	@Override
	public boolean execute(String action, JSONArray args,
			org.apache.cordova.a.a_2 callbackContext) throws JSONException {

		boolean result = false;
		// Only the exact string "getUserInfo" is handled here, and the args array is never read.
		if (this.action.equals(action)) {
			JSONObject json = new JSONObject();
			AccountManager accountManager = AccountManager.getInstance();
			json.put("loginNumber", accountManager.getLoginName());
			json.put("password", accountManager.getUserPassword());
			json.put("accessToken", accountManager.getAccessToken());
			json.put("accountType", accountManager.getAccountType());
			callbackContext.a(json);
			result = true;
		} else {
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}
}
