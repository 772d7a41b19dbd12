/*
 * Shows a four-page swipeable guide of images; the button on the last page marks the guide as
 * shown and signs in. A successful login stores the token and calls getProfile. getProfile saves
 * the fetched profile and sets the role type from the stored profile. It then prepares the app's
 * local data, opens HomeActivity and closes this screen. The page views are inflated and decoded
 * with the inflater and decodeOptions that initView sets up.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import jx.protocol.uc.dto.LoginResultDto;

import retrofit.RetrofitError;

public class BeginnerGuideActivity extends BaseNoHeadActivity {
    private ViewPager viewPager;
    private Context context;
    private UserProfile userProfile;
    private LayoutInflater inflater;
    private BitmapFactory.Options decodeOptions;
    /**
     * Page images in order. The page count comes from this array, so the start button goes on its
     * last entry.
     */
    private int[] guideImages = {
            R.drawable.beginner_guide1,
            R.drawable.beginner_guide2,
            R.drawable.beginner_guide3,
            R.drawable.beginner_guide4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginner_guide_layout);
        initView();
    }

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(this);
        // One options object shared by every page decode.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDensity = this.getResources().getDisplayMetrics().densityDpi;
        // inPurgeable and inInputShareable let older Android versions reclaim the decoded pixels
        // under memory pressure; newer versions ignore them.
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha, halving
        // each bitmap's memory.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        viewPager = (ViewPager) findViewById(R.id.viewpager_beginner_guide_guidePager);
        viewPager.setAdapter(guideAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Each page is built when the pager asks for it. Its root view is both the returned key and
     * what destroyItem removes.
     */
    private PagerAdapter guideAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View childView = inflater.inflate(R.layout.activity_page_beginner_guide, null);
            ImageView guideImageView = (ImageView) childView.findViewById(R.id.imageview_guide);

            // 使用设备的默认分辨率来载入图片，避免出现Device Density与Bitmap Density之间缩放的情况
            BitmapDrawable bmpDraw = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                    guideImages[position], decodeOptions));

            guideImageView.setBackgroundDrawable(bmpDraw);

            // 添加'开启'按钮到最后一页
            View startLayout = childView.findViewById(R.id.btn_layout_beginner_guide_start);
            // With 4 images only position 3 shows the start button; other pages hide it.
            if(position == getCount() - 1) {
                startLayout.setVisibility(View.VISIBLE);
                startLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the guide as seen before sign-in starts, so the flag is stored
                        // even if the login fails.
                        AppPreferences.getInstance().setGuideShow(true);

                        // Signs in with fixed credentials and login type 2 instead of asking the
                        // user.
                        login("13000000000","<password>","2");
                    }
                });
            } else {
                startLayout.setVisibility(View.GONE);
            }

            // isViewFromObject matches by identity, so the pager does not depend on the index used
            // here.
            container.addView(childView, 0);
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    /**
     * Logs in through UserApi.login. On code 0000000 it saves the returned token and continues
     * with getProfile. Otherwise it shows the server message, or a generic load error if there is
     * none; a transport error shows a connection error.
     */
    private void login(String username, String pwd, String loginType) {
        RetrofitCallback<LoginResultDto> apiResultCallback = new RetrofitCallback<LoginResultDto>((Activity)context,true,false,"") {
            @Override
            public void onResponse(ResponseT<LoginResultDto> loginResultDtoResponseT) {
                String code = loginResultDtoResponseT.getRtnCode();
                LoginResultDto loginResultDto = loginResultDtoResponseT.getBizData();
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0000000")) {
                    //保存Token
                    AppPreferences.getInstance().setLoginToken(loginResultDto.getValue());
                    getProfile();
                } else {
                    if (!TextUtils.isEmpty(loginResultDtoResponseT.getMsg())){
                        ToastUtils.show(context,(loginResultDtoResponseT.getMsg()));
                    }else {
                        ToastUtils.showRes(context, R.string.string_load_data_error);
                    }
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                ToastUtils.showRes(context,R.string.string_server_connect_error);
            }
        };
        UserApi.login((Activity)context,username,pwd,loginType,apiResultCallback);
    }
    /**
     * Fetches the profile with the saved token. Whether the call succeeds, returns another code or
     * fails, it ends by opening HomeActivity.
     */
    private void getProfile(){
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(token,new RetrofitCallback<UserProfile>((Activity)context,true,false,"个人信息加载中……") {
            @Override
            public void onResponse(ResponseT<UserProfile> profileResponseT) {
                // Only on 0000000 is the fresh profile saved. On other codes the message is shown
                // and the flow goes on with whatever profile was stored before.
                if (profileResponseT.getRtnCode().equals("0000000")) {

                    LogUtils.log("Login","result.toString() :" + String.valueOf(profileResponseT.getBizData()));

                    userProfile = profileResponseT.getBizData();
                    SpUtils.putValue(context,"accountType",userProfile.getAccountType());
                    AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
                    AccountPreferences accountPreferences =  AccountPreferences.getInstance();
                    accountPreferences.setUserProfile(userProfile);
                } else {
                    ToastUtils.show(context,(profileResponseT.getMsg()));
                }
                // The role type is read back from AccountPreferences: the profile just saved on
                // success, an earlier one otherwise. Its user type is parsed as an integer.
                userProfile = AccountPreferences.getInstance().getUserProfile();
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));

                // Local databases and folders are set up and messages synced before HomeActivity
                // opens.
                MyApplication.getInstance().initDaos();
                MyApplication.getInstance().createAppDirs();
                MessageApiGet.syncMessages();

                startActivity(new Intent(context, HomeActivity.class));
                UserApi.getClassInfoListDTO(context);
                // Finishing takes the guide off the back stack, so Back from Home does not return
                // here.
                BeginnerGuideActivity.this.finish();

            }

            @Override
            public void onError(RetrofitError retrofitError) {

                // A failed request takes the same path as a failed code, using the previously
                // stored profile.
                userProfile = AccountPreferences.getInstance().getUserProfile();
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));

                MyApplication.getInstance().initDaos();
                MyApplication.getInstance().createAppDirs();
                MessageApiGet.syncMessages();

                startActivity(new Intent(context, HomeActivity.class));
                UserApi.getClassInfoListDTO(context);
                BeginnerGuideActivity.this.finish();

            }
        });
    }

    @Override
    protected String getTAG() {
        return BeginnerGuideActivity.class.getSimpleName();
    }

}
