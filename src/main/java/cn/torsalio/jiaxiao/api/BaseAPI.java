/*
 * Builds HTTP request URLs and JSON request bodies for the app's API. Each get...Service method
 * fills its BaseURL static from AppPreferences the first time it finds it empty, joins the base
 * with a path (adding "/v1" for the versioned services), and for every service except OAuth
 * appends the login token as an access_token query parameter. The getRequestParams overloads wrap
 * a payload together with a clientInfo block describing the device. uploadFile and downloadFile
 * hand the finished URLs to HttpReq.
 */
package cn.torsalio.jiaxiao.api;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.http.HttpReq;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONObject;

public class BaseAPI {

	/**
	 * No token is appended for OAuth: a base B with path "/oauth/token" gives B/v1/oauth/token.
	 */
	static String getOAuthService(String path) {
		// The preferences are read only while the base is empty; once it holds a value, later
		// calls reuse it, and an empty result from the preferences is re-read on the next call.
		if(TextUtils.isEmpty(BaseURL.oauthBase)){
			BaseURL.oauthBase = AppPreferences.getInstance().getOAuthService();
		}

		String url = BaseURL.oauthBase + "/v1" + path;

		LogUtils.d("getOAuthService", url);

		return url;
	}

	static String getUCService(String path) {
		if(TextUtils.isEmpty(BaseURL.ucBase)){
			BaseURL.ucBase = AppPreferences.getInstance().getUCService();
		}

		// The log line rebuilds the URL without appendAccessToken so the token never reaches the
		// log.
		String url =  appendAccessToken(BaseURL.ucBase + "/v1" + path);

		// the access token is kept out of the log
		LogUtils.d("getUserService", BaseURL.ucBase + "/v1" + path);

		return url;
	}

	static String getRelationService(String path) {
		if(TextUtils.isEmpty(BaseURL.relationBase)){
			BaseURL.relationBase = AppPreferences.getInstance().getRelationService();
		}

		String url =  appendAccessToken(BaseURL.relationBase + "/v1" + path);

		LogUtils.d("getRelationService", BaseURL.relationBase + "/v1" + path);

		return url;
	}

	static String getMessageService(String path) {
		if(TextUtils.isEmpty(BaseURL.messageBase)){
			BaseURL.messageBase = AppPreferences.getInstance().getMessageService();
		}

		String url =  appendAccessToken(BaseURL.messageBase + "/v1" + path);

		LogUtils.d("getRelationService", BaseURL.messageBase + "/v1" + path);

		return url;
	}

	static String getFileService(String path) {
		if(TextUtils.isEmpty(BaseURL.fileBase)){
			BaseURL.fileBase = AppPreferences.getInstance().getFileService();
		}

		// Unlike the versioned services, no "/v1" is inserted; uploadFile passes an empty path,
		// giving the file base followed directly by the access_token query.
		String url =  appendAccessToken(BaseURL.fileBase + path);

		LogUtils.d("getFileService", BaseURL.fileBase + path);
		System.out.println("============="+BaseURL.fileBase + path);
		return url;
	}

	static String getHelpUrl(String path) {
		if(TextUtils.isEmpty(BaseURL.helpBase)){
			BaseURL.helpBase = AppPreferences.getInstance().getHelpUrl();
		}

		String url =  appendAccessToken(BaseURL.helpBase + path);

		LogUtils.d("getHelpUrl", BaseURL.helpBase + path);

		return url;
	}

	/**
	 * Two cases by the last character: "a?" becomes "a?&access_token=T" and "a" becomes
	 * "a?access_token=T", where T is the stored login token.
	 */
	private static String appendAccessToken(String url){

		if(url.endsWith("?")){
			return url + "&access_token=" + AppPreferences.getInstance().getLoginToken();
		}else{
			return url + "?access_token=" + AppPreferences.getInstance().getLoginToken();

		}
	}

	/**
	 * Nests data as a JSON object under "data" and adds no "token" field; if building fails, the
	 * stack trace is printed and an empty string is returned.
	 */
	public static String getRequestParams(JSONObject data) {
		try {

			JSONObject clientInfo = new JSONObject();

			clientInfo.put("version", DeviceUtils.getVersionName(MyApplication
					.getInstance()));
			clientInfo.put("clientType", "android");
			clientInfo.put("clientModel", DeviceUtils.getDeviceModel()); //"底层硬件机型"
			clientInfo.put("clientOs", DeviceUtils.getOS()); //操作系统
			clientInfo.put("cNet", DeviceUtils.getNetworkType(MyApplication
					.getInstance())); // 当前网络

            JSONObject obj = new JSONObject();
			obj.put("clientInfo", clientInfo);
			obj.put("style", "black");
			obj.put("data", data);

			LogUtils.log("requestParam:", obj.toString());

			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Here data goes in as a string value, so it is escaped inside the body rather than nested,
	 * and the login token is added under "token".
	 */
	public static String getRequestParams(String data) {
		try {

			JSONObject clientInfo = new JSONObject();

			clientInfo.put("version", DeviceUtils.getVersionName(MyApplication.getInstance()));
			clientInfo.put("clientType", "android");
			clientInfo.put("clientModel",
					DeviceUtils.getDeviceModel()); //"底层硬件机型"
			clientInfo.put("clientOs", DeviceUtils.getOS()); //操作系统
			clientInfo.put("cNet", DeviceUtils.getNetworkType(MyApplication.getInstance())); // 当前网络

            JSONObject obj = new JSONObject();
			obj.put("clientInfo", clientInfo);
            obj.put("style", "black");
			obj.put("token", AppPreferences.getInstance().getLoginToken());
			obj.put("data", data);

			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Same clientInfo fields as the request bodies, returned on their own.
	 */
	public static String getClientInfoJson(){
		try {
			JSONObject clientInfo = new JSONObject();
			clientInfo.put("version", DeviceUtils.getVersionName(MyApplication.getInstance()));
			clientInfo.put("clientType", "android");
			clientInfo.put("clientModel",
					DeviceUtils.getDeviceModel()); //"底层硬件机型"
			clientInfo.put("clientOs", DeviceUtils.getOS()); //操作系统
			clientInfo.put("cNet", DeviceUtils.getNetworkType(MyApplication.getInstance())); // 当前网络
			return clientInfo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * serverVersion 1 picks the local address JSON, 2 the address JSON, 3 the primary online one
	 * and 4 the secondary; any other value, such as 0, falls back to the primary, the same as 3.
	 */
	public static String getUrlVersion(){
		String url = null;

		switch (MyApplication.serverVersion) {
			case 1:
				url = BaseURL.localAddressJson;
				break;
			case 2:
				url = BaseURL.addressJson;
				break;
			case 3:
				url = BaseURL.onlineAddressPrimary;
				break;
			case 4:
				url = BaseURL.onlineAddressSecondary;
				break;
			default:
				url = BaseURL.onlineAddressPrimary;
				break;
		}

		LogUtils.d("getLookupAddress", url);

		return url;
	}

	/**
	 * Sends a multipart body whose single "file" part is the file at filePath, posted to the
	 * file-service URL with the token attached.
	 */
	public static void uploadFile(Context context, String filePath,
								  RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(filePath));

		HttpReq.postWithoutContentType(getFileService(""), params, callBack);
	}

	/**
	 * @param downloadUrl 下载链接地址
	 * @param saveFileDirectory 下载成功后保存的文件地址
	 * @param callBack  回调
	 */
	public static void downloadFile(Context context, String downloadUrl, String saveFileDirectory,
			RequestCallBack<File> callBack) {
		// An empty RequestParams is passed, so the download URL goes out exactly as given.
		HttpReq.download(downloadUrl, saveFileDirectory, new RequestParams(), callBack);
	}
}
