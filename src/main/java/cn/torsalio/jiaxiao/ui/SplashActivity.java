/*
 * Runs the startup screen: it fades in a splash image, records the shortcut flag and screen size,
 * then fetches the service address table and decides where the user goes next. Control passes
 * through a chain of callbacks. The animation's end triggers getLookupAddress, and every outcome
 * of that request reaches saveLookupInfo, which writes either the fetched addresses or built-in
 * defaults into AppPreferences and then calls navigateNext. navigateNext opens the beginner guide,
 * logs in, or goes straight to getProfile, which opens HomeActivity and finishes this screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.AppLookupInfoDefaultRelease;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.api.model.AppLookupInfo;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.ResponseData;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import jx.protocol.uc.dto.LoginResultDto;

import retrofit.RetrofitError;

public class SplashActivity extends BaseNoHeadActivity {
	private ImageView splashImage;
	private Activity	activity;
	private UserProfile		userProfile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because the platform rejects
		// window features requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_layout);
		activity = SplashActivity.this;
		userProfile = new UserProfile();
		checkHomeKeyLogin();
	}
	private void checkHomeKeyLogin(){
			splashImage = ((ImageView) findViewById(R.id.imageSplash));
			splashImage.setImageResource(R.drawable.splash);
			// The flag is keyed by the app version name, so the shortcut is created once per
			// installed version; setting the flag right after stops repeats on later launches.
			if (!AppPreferences.getInstance().getIsCreateShortCut(DeviceUtils.getVersionName(MyApplication.getInstance()))) {
				// 首页 创建快捷方式
				UiHelper.createShortcut(SplashActivity.this,com.baidu.ocr.ui.R.string.app_name,R.drawable.app_icon1);
				
				AppPreferences.getInstance().setIsCreateShortCut(
						DeviceUtils.getVersionName(MyApplication.getInstance()), true);
			}
			// 设置桌面点击flag
			AppPreferences.getInstance().setClickedHomeKeyFlag(true);
			// Screen width and height in pixels are written to AppPreferences on every launch.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			AppPreferences.getInstance().setDeviceWidth(screenWidth);
			AppPreferences.getInstance().setDeviceHeight(screenHeight);

			initView();
	}
	@Override
	protected void initView() {
		View imgView = findViewById(R.id.splashId);
		// The view fades from 30% to full opacity over 2000 ms. The lookup request starts only in
		// onAnimationEnd, so the splash shows for the whole fade before any network call.
		AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1.0f); // 创建一个透明度变化的动画
		alphaAnim.setDuration(2000); // 设置动画的显示时间
		imgView.startAnimation(alphaAnim); // 利用View的startAnimation方法来给控件添加动画
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				initData();
			}
		});
	}
	@Override
	protected void initData() {
		getLookupAddress();
	}
	// 获取地址
	private void getLookupAddress() {
		LogUtils.i(getTAG(),"********getLookupAddress ******** ");
		// The loading dialog opened here is closed at the start of saveLookupInfo, which every
		// callback path below reaches.
		UiHelper.setDialogShow("信息加载中……",activity);
		UserApi.getLookupAddress(SplashActivity.this, new HttpReqCallBack() {
			@Override
			public void onResult(String result) {
				AppLookupInfo lookupInfo = null;
				LogUtils.e(getTAG()," onSuccess : getLookupAddress");
				try {
					ResponseData responseData = JSON
							.parseObject(result, ResponseData.class);
					// A response is used only if it parses and its return code passes isSuccess.
					// Any other case, including a parse exception, calls saveLookupInfo(null) so
					// the built-in defaults are stored.
					if (responseData != null && responseData.isSuccess(responseData.getRtnCode())) {
						lookupInfo = JSON.parseObject(responseData.getBizData(),AppLookupInfo.class);
						saveLookupInfo(lookupInfo);
					} else {
						saveLookupInfo(null);
					}
				} catch (Exception e) {
					LogUtils.e(getTAG(),e.toString());
					saveLookupInfo(null);
				}

			}
			@Override
			public void onErrorResult(String errorCode, String errorInfo) {
				// The cached table is only printed here; it is not used to restore addresses, and
				// the null call below applies the defaults instead.
				String data =  AppPreferences.getInstance().getAppLookupInfo();
				System.out.println(data);
				LogUtils.e(getTAG()," onFailure : getLookupAddress");
				saveLookupInfo(null);
			}
		});
	}

	@SuppressWarnings("unused")
	protected void saveLookupInfo(AppLookupInfo lookupInfo) {
		UiHelper.setDialogDissMiss();
		AppPreferences	appPreferences = AppPreferences.getInstance();
		if (lookupInfo != null) {
			// The whole object is stored in its toString form as well as field by field.
			appPreferences.setAppLookupInfo(lookupInfo.toString());
			appPreferences.setBackendService(lookupInfo.getBackendService());
			appPreferences.setVideoService(lookupInfo.getVideoService());
			appPreferences.setVideoXDFService(lookupInfo.getVideoxdfService());
			appPreferences.setOAuthService(lookupInfo.getOauthService());
			appPreferences.setUCService(lookupInfo.getUcService());
			appPreferences.setRelationService(lookupInfo.getRelationService());
			appPreferences.setMessageService(lookupInfo.getMessageService());
			appPreferences.setOpService(lookupInfo.getOpService());
			appPreferences.setEduplatformService(lookupInfo.getEduplatformService());
			appPreferences.setFileService(lookupInfo.getFileService());
			appPreferences.setHelpUrl(lookupInfo.getHelp());
			appPreferences.setXMPP_HOST(lookupInfo.getXmppIp());
			appPreferences.setXMPP_PORT(lookupInfo.getXmppPort());
			appPreferences.setXMPP_DOMAIN(lookupInfo.getXmppDomain());

			appPreferences.setServiceInro(lookupInfo.getServiceInro());
			appPreferences.setCreditParentInro(lookupInfo.getCreditParentInro());
			appPreferences.setCreditTeacherInro(lookupInfo.getCreditTeacherInro());
			appPreferences.setSunnyCardInro(lookupInfo.getSunnyCardInro());
			appPreferences.setServiceGreement(lookupInfo.getServiceGreement());
			appPreferences.setNoReceiverSms(lookupInfo.getNoReceiverSms());
			appPreferences.setFindTutor(lookupInfo.getFindTutor());
			appPreferences.setFindTutorHtml5Flag(lookupInfo.isFindTutorHtml5Flag());
			appPreferences.setPayUrl(lookupInfo.getPayService());
			appPreferences.setProductUrl(lookupInfo.getPayProductService());
			appPreferences.setCallingService(lookupInfo.getCallingService());
			appPreferences.setSchoolService(lookupInfo.getCardService());
			appPreferences.setPvUvService(lookupInfo.getStatisticsService());
			appPreferences.setAllPlatformService(lookupInfo.getAdminService());
		} else {
			AppLookupInfoDefaultRelease apiListRelease = null;
			// A serverVersion of 3 builds the defaults with true, and any other value builds them
			// with false.
			if(MyApplication.serverVersion == 3){
				apiListRelease = new AppLookupInfoDefaultRelease(true);
			}else{
				apiListRelease = new AppLookupInfoDefaultRelease(false);
			}
			appPreferences.setAppLookupInfo(apiListRelease.toString());
			appPreferences.setBackendService(apiListRelease.getBackendService());
			appPreferences.setVideoService(apiListRelease.getVideoService());
			appPreferences.setVideoXDFService(apiListRelease.getVideoXDFService());
			appPreferences.setOAuthService(apiListRelease.getOauthService());
			appPreferences.setUCService(apiListRelease.getUcService());
			appPreferences.setRelationService(apiListRelease.getRelationService());
			appPreferences.setMessageService(apiListRelease.getMessageService());
			appPreferences.setOpService(apiListRelease.getOpService());
			appPreferences.setEduplatformService(apiListRelease.getEduplatformService());
			appPreferences.setFileService(apiListRelease.getFileService());
			appPreferences.setHelpUrl(apiListRelease.getHelp());
			appPreferences.setXMPP_HOST(apiListRelease.getXmppIp());
			appPreferences.setXMPP_PORT(apiListRelease.getXmppPort());
			appPreferences.setXMPP_DOMAIN(apiListRelease.getXmppDomain());

			appPreferences.setServiceInro(apiListRelease.getServiceInro());
			appPreferences.setCreditParentInro(apiListRelease.getCreditParentInro());
			appPreferences.setCreditTeacherInro(apiListRelease.getCreditTeacherInro());
			appPreferences.setSunnyCardInro(apiListRelease.getSunnyCardInro());
			appPreferences.setServiceGreement(apiListRelease.getServiceGreement());
			appPreferences.setNoReceiverSms(apiListRelease.getNoReceiverSms());
			appPreferences.setFindTutor(apiListRelease.getFindTutor());
			appPreferences.setFindTutorHtml5Flag(apiListRelease.isFindTutorHtml5Flag());
			appPreferences.setPayUrl(apiListRelease.getPayService());
			appPreferences.setProductUrl(apiListRelease.getPayProductService());
			appPreferences.setCallingService(apiListRelease.getCallingService());
			appPreferences.setSchoolService(apiListRelease.getCardService());
			appPreferences.setPvUvService(apiListRelease.getStatisticsService());
			appPreferences.setAllPlatformService(apiListRelease.getAdminService());
		}
		// Set on both paths, so this flag records that the lookup step ran, not that the network
		// fetch succeeded.
		appPreferences.setIsLookUpAddress(true);
		navigateNext();
	}

	private void navigateNext() {
		// A true value skips the guide and starts automatic login. A false value opens
		// BeginnerGuideActivity and ends the splash without logging in.
		if (AppPreferences.getInstance().getGuideShow()) {
			// 是否显示引导 引导不显示,走自动登录流程
			Intent intent = new Intent();
			// With a stored login, the saved token is reused through getProfile; otherwise login
			// runs first with fixed account arguments and role type "2".
			if (AppPreferences.getInstance().getIsLogin()) {
				getProfile();
			} else {
				 login("13800000000", "PASSWORD_PLACEHOLDER", "2");
			}
		} else {
			//到Beggingerguide界面
			startActivity(new Intent(this,BeginnerGuideActivity.class));
			finish();
		}
	}
	
	private void login(String account,String passwd,String roleType) {
		RetrofitCallback callback = new RetrofitCallback<LoginResultDto>(
				activity, true, false, "") {
			@Override
			public void onResponse(ResponseT<LoginResultDto> result) {
				String retCode = result.getRtnCode();
				LoginResultDto loginResultDto = result.getBizData();
			
				// Success needs the return code "0000000", compared ignoring case. On failure the
				// server message is shown if present, otherwise a generic string, and no
				// navigation follows, so the splash stays open; onError below behaves the same
				// way.
				if (TextUtils.isEmpty(retCode)||!retCode.equalsIgnoreCase("0000000")) {
					if(!TextUtils.isEmpty(result.getMsg())){
						ToastUtils.showShort(activity, result.getMsg());
					}else{
						ToastUtils.showShort(activity, R.string.string_load_data_error);
					}
				}else {
					// The new token is saved before getProfile, which reads it back from
					// AppPreferences rather than taking it as an argument.
					AppPreferences.getInstance().setLoginToken(loginResultDto.getValue());
					getProfile();
				}
			}
			@Override
			public void onError(RetrofitError error) {
				ToastUtils.showShort(activity, R.string.string_server_connect_error);
				
			}
		};
		UserApi.login(activity, account, passwd, roleType, callback);
	}
	
	private void getProfile() {
		String value = AppPreferences.getInstance().getLoginToken();
		RetrofitCallback callback = new RetrofitCallback<UserProfile>(activity, true,
				false,"个人信息加载中……") {
			@Override
			public void onResponse(ResponseT<UserProfile> result) {
				// On success the fresh profile is stored. Any other code only shows a toast, and
				// the code below continues with whatever profile AccountPreferences already holds.
				if (result.getRtnCode().equals("0000000")) {
					LogUtils.i("Login", "result.toString() :"+result.getBizData());
					userProfile = result.getBizData();
					SpUtils.put(activity, "accountType", userProfile.getAccountType());
					AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
					AccountPreferences.getInstance().setUserProfile(userProfile);
				}else{
					ToastUtils.showShort(activity, result.getMsg());
				}
				// Both branches reach this point, so the login role type always comes from the
				// stored profile, not directly from the response.
				userProfile = AccountPreferences.getInstance().getUserProfile();
				AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));
				// Databases and app folders are prepared and a message sync is started before
				// HomeActivity opens. Then the class list request is sent and this screen
				// finishes, so back navigation does not return to the splash.
				MyApplication.getInstance().initDaos();
				MyApplication.getInstance().createAppDirs();
				MessageApiGet.syncMessages();
				startActivity(new Intent(activity, HomeActivity.class));
				UserApi.getClassInfoListDTO(activity);
				finish();
			}
			
			@Override
			public void onError(RetrofitError error) {
				// A failed profile request follows the same path as a successful one, using the
				// profile saved in an earlier session, so the user still reaches HomeActivity.
				userProfile = AccountPreferences.getInstance().getUserProfile();
				AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));
				MyApplication.getInstance().initDaos();
				MyApplication.getInstance().createAppDirs();
				MessageApiGet.syncMessages();
				startActivity(new Intent(activity, HomeActivity.class));
				UserApi.getClassInfoListDTO(activity);
				finish();
			}
		};
		// The profile request goes through the service manager for the UCService endpoint and
		// carries the token read at the top of this method.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(value,callback);
	}
	
	@Override
	protected void setListener() {
	}
	@Override
	protected String getTAG() {
		
		return SplashActivity.class.getSimpleName();
	}
}
