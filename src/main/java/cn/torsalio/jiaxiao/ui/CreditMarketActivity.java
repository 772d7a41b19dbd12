/*
 * Shows a points exchange screen: the user's credit, a grid of products fetched ten per page from
 * a credit service, and an auto-advancing advertisement banner with radio-button indicators.
 * onCreate builds the views, attaches listeners, then starts three separate requests for products,
 * profile and ads, whose callbacks update shared fields such as pageIndex, loading, loadingMore
 * and advertisements. Scrolling to the last grid item asks for the next page. A broadcast sent
 * after an exchange refreshes the credit text and that product's counts. Two handlers, bound to
 * the thread that creates the activity, refresh the grid and step the banner on a timer.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.adapter.ProductiontListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;

import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;
import cn.torsalio.jx.protocol.credit.ProductionInfoListDTO;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;

import retrofit.RetrofitError;

/**
 * @ClassName: CreditMarketActivity
 * @Description: 积分兑换
 */
public class CreditMarketActivity extends BaseActivity
{
    /**
     * Set to this activity in onCreate; used as the Context for toasts and the adapter, and cast
     * to Activity in getProfile.
     */
    private Context						context;
    /**
     * Also set to this activity in onCreate; buildIndicators returns early while it is null, and
     * it supplies the Context for the new RadioButtons.
     */
    private Activity					activity;
    private TextView					creditText;
    private LinearLayout				howToGetCreditView;
    private ProductiontListAdapter		productionAdapter;
    private GridView					gridView;
    /**
     * Non-null only between registration in onCreate and unregistration in onDestroy, so
     * registration and unregistration each happen once.
     */
    private CreditMarkBroadcastReceiver	creditReceiver;
    private CustomGallery				bannerGallery;
    /**
     * 页码
     */
    int									pageIndex		= 1;

    /**
     * The receiver's worker thread changes product data off the UI thread and then sends a message
     * here. The grid refresh then runs on the thread that created this handler.
     */
    private Handler						adapterHandler	= new Handler() {
																public void handleMessage(android.os.Message msg)
																{
																	productionAdapter.notifyDataSetChanged();
																	super.handleMessage(msg);
																}
															};

    /**
     * The call order matters. initView creates the views and the adapter that setListener's
     * listeners use. initData then starts requests whose callbacks write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_creditmarket);
        initView();
        setListener();
        initData();
        // The null check keeps the receiver from being registered twice on this instance.
        if (null == creditReceiver)
        {
            creditReceiver = new CreditMarkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_PRODUCTION_EXCHANGE_SUCCESS");
            registerReceiver(creditReceiver, filter);
        }
    }

    @Override
    protected void initView()
    {
        backTitle.setText(getResources().getString(R.string.string_credit_market));
        actionbarTitle.setText(getResources().getString(R.string.string_me));
        creditText = (TextView)findViewById(R.id.tv_needCredit);
        // Shows the locally stored credit at once. getProfile later replaces it with the server
        // value.
        UserProfile profile = AccountPreferences.getInstance().getUserProfile();
        if (null != profile)
        {
            creditText.setText(profile.getCredit() + "");
        }
        howToGetCreditView = (LinearLayout)findViewById(R.id.ll_howTo_getCredit);
        gridView = (GridView)findViewById(R.id.gridview_productionList);
        // The adapter starts with no data. The first page reaches it through appendProductions.
        productionAdapter = new ProductiontListAdapter(context, null);
        gridView.setAdapter(productionAdapter);
        loadMoreView = findViewById(R.id.ll_load_more_view);
        // Hidden until a scroll reaches the end of the grid.
        loadMoreView.setVisibility(View.GONE);
        // Must run before setListener, because it assigns bannerGallery, which setListener
        // dereferences.
        initViews();

    }

    @Override
    protected void setListener()
    {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // For an empty adapter this is -1, so an idle grid that shows nothing never
                // matches visibleLastIndex.
                int lastIndex = productionAdapter.getCount() - 1;
                LogUtils.debug(getTAG(), "lastIndex :" + lastIndex + " visibleLastIndex :" + visibleLastIndex);
                // Fires only when scrolling has stopped with the adapter's last item on screen.
                // For example, 20 items loaded with items 12 to 19 visible gives 19 == 19, so page
                // pageIndex + 1 is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex)
                {
                    loadMoreView.setVisibility(View.VISIBLE);
                    // Marks the request as load-more. The response then passes true as the isMore
                    // flag and increments pageIndex.
                    loadingMore = true;

                    getProductionList(pageIndex + 1, false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Tracks the adapter index of the last visible item so onScrollStateChanged can
                // compare it once scrolling stops. For example, first 12 with 8 visible gives 19.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        howToGetCreditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Login role type 1 reads the intro text from getCreditTeacherInro; every other
                // role reads getCreditParentInro. Both appear under the same title.
                if (AppPreferences.getInstance().getLoginRoleType() == 1)
                {
                    String creditTeacherIntro = AppPreferences.getInstance().getCreditTeacherInro();
                    UiHelper.showIntroduction(CreditMarketActivity.this, getResources().getString(R.string.how_core), creditTeacherIntro);
                }
                else
                {
                    String creditParentIntro = AppPreferences.getInstance().getCreditParentInro();
                    UiHelper.showIntroduction(CreditMarketActivity.this, getResources().getString(R.string.how_core), creditParentIntro);

                }

            }
        });

        bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Rebuilds the indicators when their count no longer matches the ad list, for
                // example after new ads arrive. Otherwise it only moves the check.
                if (advertisements != null && bannerRadioGroup != null && bannerRadioGroup.getChildCount() != advertisements.size() && advertisements.size() > 0)
                {
                    buildIndicators(advertisements.size());
                    // The gallery position can be larger than the list, so it is reduced modulo
                    // the ad count. For example, position 7 with 3 ads checks indicator 1.
                    int currentPosition = (position) % advertisements.size();
                    checkedRadioId = bannerRadioGroup.getChildAt(currentPosition).getId();
                    bannerRadioGroup.check(checkedRadioId);
                }
                else if (advertisements != null && bannerRadioGroup != null)
                {
                    int currentPosition = (position) % advertisements.size();
                    checkedRadioId = bannerRadioGroup.getChildAt(currentPosition).getId();
                    bannerRadioGroup.check(checkedRadioId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An ad whose image URL is the literal "noImage" does nothing when clicked. Any
                // other ad goes to SystemCommonFunction.
                if ("noImage".equals(advertisements.get(position % advertisements.size()).getImageUrl()))
                {
                    return;
                }
                SystemCommonFunction.handleAdvertisementClick(CreditMarketActivity.this, advertisements.get(position % advertisements.size()));
            }
        });
        // After the user flings the banner, the pending auto-advance is dropped and reposted. The
        // next automatic step then waits a full interval.
        bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
            @Override
            public void onFlinged()
            {
                if (bannerHandler.hasMessages(1000))
                {
                    bannerHandler.removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
            }
        });
    }

    @Override
    protected void initData()
    {
        // The first page is requested with a loading indicator, and loadingMore is false. The
        // response therefore passes false as the isMore flag and leaves pageIndex at 1.
        getProductionList(pageIndex, true);
        getProfile();
        getADList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops queued advance messages so the banner handler does not keep reposting itself or
        // touch views after destruction.
        bannerHandler.removeCallbacksAndMessages(null);
        if (null != creditReceiver)
        {
            unregisterReceiver(creditReceiver);
            creditReceiver = null;
        }
    }

    /**
     * Listens only for the exchange-success action registered in onCreate. It relies on the stored
     * profile and the adapter's current data rather than on fresh server data.
     */
    private class CreditMarkBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_PRODUCTION_EXCHANGE_SUCCESS"))
            {
                // Defaults to -1 when the extra is missing.
                final int productId = intent.getIntExtra("productId", -1);
                UserProfile profile = AccountPreferences.getInstance().getUserProfile();
                if (null != profile)
                {
                    // Reads whatever credit is stored in AccountPreferences at the time of the
                    // broadcast.
                    creditText.setText(profile.getCredit() + "");
                }
                // The search over the adapter's product list runs on a ThreadManager thread. Any
                // refresh goes back through adapterHandler.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run()
                    {

                        List<ProductionInfoDTO> productInfoList = productionAdapter.getData();
                        // Only the first product with a matching id is updated, because of the
                        // break.
                        for (ProductionInfoDTO productInfo : productInfoList)
                        {
                            if (productId == productInfo.getProductionId())
                            {
                                //兑换数加一，兑换完则将此商品设置为已兑换完
                                productInfo.setExchangeCount(productInfo.getExchangeCount() + 1);
                                // For example, a count of 5 with 4 already exchanged becomes 5 - 5
                                // = 0. The product type is then set to 4 and the grid is
                                // refreshed. When stock remains, the counter changes but no
                                // refresh is sent.
                                if (productInfo.getCount() - productInfo.getExchangeCount() <= 0)
                                {
                                    productInfo.setType(4);
                                    adapterHandler.sendEmptyMessage(0);
                                }
                                break;
                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    protected String getTAG()
    {
        return CreditMarketActivity.class.getSimpleName();
    }

    /**
     * Null or empty pages are ignored, so the adapter keeps its current data. isMore is passed
     * through to the adapter's setData.
     */
    private void appendProductions(List<ProductionInfoDTO> productions, boolean isMore)
    {
        if (productions != null && productions.size() > 0)
        {
            productionAdapter.setData(productions, isMore);
        }
    }

    private FaceToFaceBannerAdapter	bannerAdapter			= null;
    private List<AdvertisementDto>	advertisements			= null;
    private RadioGroup				bannerRadioGroup		= null;
    /**
     * The id of the layout's first indicator. Later it is overwritten with whichever indicator
     * child was last checked.
     */
    private int						checkedRadioId			= R.id.radioButton0;

    private void initViews()
    {
        bannerGallery = (CustomGallery)findViewById(R.id.galleryBanner);
        bannerRadioGroup = (RadioGroup)findViewById(R.id.radioGroupBanner);
    }

    private void setupBanner()
    {
        if (advertisements != null && advertisements.size() > 0)
        {
            // The adapter gets the full ad list. Indicators only appear when there are two or more
            // ads, since a single ad needs no position marker.
            bannerAdapter = new FaceToFaceBannerAdapter(activity, advertisements, 480, 180, 2);
            bannerGallery.setAdapter(bannerAdapter);
            if (advertisements != null && advertisements.size() >= 2)
            {
                bannerRadioGroup.setVisibility(View.VISIBLE);
                buildIndicators(advertisements.size());
            }

            // Exceptions from selecting the position or reading an indicator child are printed
            // rather than thrown, so a failed selection does not stop the auto-advance below.
            try
            {
                int currentPosition = bannerGallery.getSelectedItemPosition();
                // Before any selection the gallery reports a negative position, which is clamped
                // to the first ad.
                if (currentPosition < 0)
                {
                    currentPosition = 0;
                }
                bannerGallery.setSelection(currentPosition, true);
                int indicatorIndex = (currentPosition) % advertisements.size();
                checkedRadioId = bannerRadioGroup.getChildAt(indicatorIndex).getId();
                bannerRadioGroup.check(checkedRadioId);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Auto-advance is scheduled only for two or more ads. The first step comes after
        // bannerIntervalMs.
        if (advertisements != null && advertisements.size() >= 2)
        {
            bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
        }
    }

    /**
     * Keeps child 0 from the layout as a template and builds children 1 to size-1, so the group
     * ends with size indicators. For example, size 4 keeps child 0 and adds buttons tagged 1, 2
     * and 3. It needs at least one existing child.
     */
    private void buildIndicators(int size)
    {
        if (activity == null)
        {
            return;
        }
        bannerRadioGroup.clearCheck();
        int childCount = bannerRadioGroup.getChildCount();
        // Removal goes from the last index down to 1 so the remaining indices stay valid while
        // views are removed.
        for (int i = childCount - 1; i > 0; i--)
        {
            bannerRadioGroup.removeViewAt(i);
        }
        for (int i = 1; i < size; i++)
        {
            LogUtils.debug(getTAG(), "addRadioGroupChild   context = " + activity);
            RadioButton r = new RadioButton(activity);
            r.setButtonDrawable(android.R.color.transparent);
            r.setBackgroundResource(R.drawable.selector_banner_point);
            // Each new button copies the template's layout params so it sits like child 0.
            ViewGroup.LayoutParams p = bannerRadioGroup.getChildAt(0).getLayoutParams();
            r.setLayoutParams(p);
            int padding = 10;
            r.setPadding(padding, padding, padding, padding);
            r.setTag(i);
            r.setText("");
            r.setTextColor(activity.getResources().getColor(R.color.black));
            r.setGravity(Gravity.CENTER);
            bannerRadioGroup.addView(r);
        }

    }

    private boolean	loadingMore		= false;
    /**
     * The footer shown while a next page loads. The response and error callbacks both hide it.
     */
    View loadMoreView	= null;

    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    int visibleLastIndex = 0;

    /**
     * Only one product request is in flight at a time. A call made while loading is true returns
     * without sending anything. Page numbers are 1-based and converted to an offset: page 3 sends
     * startIndex 20 with pageSize 10.
     */
    private void getProductionList(int page, boolean showLoading)
    {
        if (loading)
        {
            return;
        }
        loading = true;
        RequestT requestT = HttpRequestT.getInstance();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("startIndex", (page - 1) * 10);
        map.put("pageSize", 10);
        requestT.setData(map);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getICreditService().getProductionList(token, requestT, new RetrofitCallback<ProductionInfoListDTO>(this, showLoading) {

            @Override
            public void onResponse(ResponseT<ProductionInfoListDTO> result)
            {
                // Any return code other than this value counts as an error. The server message is
                // shown, or a generic load-error string when the message is empty.
                if (result.getRtnCode().equals("0000000"))
                {
                    ProductionInfoListDTO productionList = result.getBizData();
                    if (null != productionList)
                    {
                        List<ProductionInfoDTO> productions = productionList.getProductionInfoDTOList();
                        if (productions != null && productions.size() > 0)
                        {
                            appendProductions(productions, loadingMore);
                            if (loadingMore)
                            {
                                // The page counter advances only for a non-empty load-more page.
                                // An empty next page leaves pageIndex unchanged, so the next
                                // scroll asks for the same page again.
                                pageIndex++;
                            }
                        }
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(result.getMsg()))
                    {
                        ToastUtils.showToast(context, result.getMsg());
                    }
                    else
                    {
                        ToastUtils.showToast(context, R.string.string_load_data_error);
                    }
                }
                // Both callbacks reset the same three pieces of state, so the grid can request
                // again after success, error or an empty page.
                loadMoreView.setVisibility(View.GONE);
                loading = false;
                loadingMore = false;
            }

            @Override
            public void onError(RetrofitError error)
            {
                loadMoreView.setVisibility(View.GONE);
                loading = false;
                loadingMore = false;
            }
        });
    }

    private void getProfile()
    {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        // Refreshes the credit from the server and stores the returned profile. The exchange
        // receiver later reads that stored profile. Errors are ignored.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(loginToken, new RetrofitCallback<UserProfile>(((Activity) context), false, false, "") 
        {

            @Override
            public void onResponse(ResponseT<UserProfile> result)
            {
                if (result.getRtnCode().equals("0000000"))
                {

                    LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                    UserProfile userProfile = result.getBizData();
                    if (null != userProfile)
                    {
                        creditText.setText(userProfile.getCredit() + "");
                        // Keeps AccountPreferences in step so later reads, such as in the
                        // broadcast receiver, see this profile.
                        AccountPreferences.getInstance().setUserProfile(userProfile);
                    }

                }
                else
                {
                    if (!TextUtils.isEmpty(result.getMsg()))
                    {
                        ToastUtils.showToast(context, result.getMsg());
                    }
                }
            }

            @Override
            public void onError(RetrofitError error)
            {
            }
        });
    }

    /**
     * Guard flag for getProductionList. It is set before the request and cleared in both
     * callbacks.
     */
    boolean loading = false;

    private void getADList()
    {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        RequestT requestT = HttpRequestT.getInstance();
        AdvertisementNewQuery query = new AdvertisementNewQuery();
        query.setCode("jfsc");
        query.setUserType(AppPreferences.getInstance().getLoginRoleType());
        // Reads the stored profile's contact address city. Without a stored profile, address or
        // city no ads are requested.
        UserProfile profile = AccountPreferences.getInstance().getUserProfile();
        // Ads are requested only when the stored profile has a contact address with a city.
        // Otherwise the banner stays empty and no timer starts.
        if (profile == null || profile.getContactAddress() == null || profile.getContactAddress().getCity() == null)
        {
            return;
        }
        Long cityId = profile.getContactAddress().getCity().getId();
        // The city id is what is sent as the query's account id.
        query.setAccountId(cityId);
        requestT.setData(query);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService().getAdvertisementList(loginToken, requestT, new RetrofitCallback<AdvertisementTypeDto>(this, false, false, "") {

            @Override
            public void onResponse(ResponseT<AdvertisementTypeDto> results)
            {
                if (results.getRtnCode().equals("0000000"))
                {
                    AdvertisementTypeDto advertisementTypeDto = results.getBizData();
                    advertisements = advertisementTypeDto.getAdvertisements();
                    // The banner is set up only when the response has a loop time. That time is in
                    // seconds: a loop time of 5 gives a 5000 ms interval. Without it,
                    // advertisements is stored but no adapter is attached.
                    if (advertisementTypeDto.getLoopTime() != null)
                    {
                        bannerIntervalMs = advertisementTypeDto.getLoopTime().intValue() * 1000;
                        setupBanner();
                    }
                }
                else
                {
                    ToastUtils.showToast(CreditMarketActivity.this, results.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error)
            {
                LogUtils.info("msg", error.getMessage());
            }
        });
    }

    /**
     * Auto-advance delay in milliseconds. It starts at 6000 and is replaced by the server loop
     * time.
     */
    private int	bannerIntervalMs	= 6000;

    /**
     * Message 1000 steps the gallery forward one item and schedules the next step. Message -1000
     * cancels pending 1000 and -1000 messages. Other codes are ignored.
     */
    private Handler						bannerHandler	= new Handler() {
                                                            public void handleMessage(android.os.Message msg)
                                                            {
                                                                switch (msg.what)
                                                                {
                                                                    case 1000 :
                                                                        try
                                                                        {
                                                                            // Steps only when something is selected and there is
                                                                            // more than one ad. Moving to position + 1 relies on
                                                                            // the gallery accepting positions past the list,
                                                                            // which the modulo in onItemSelected handles.
                                                                            if (bannerGallery != null && advertisements != null && bannerGallery.getSelectedItemPosition() > -1 && advertisements != null && advertisements.size() > 1)
                                                                            {
                                                                                int currentPosition = bannerGallery.getSelectedItemPosition();
                                                                                bannerGallery.setSelection(currentPosition + 1, true);
                                                                            }
                                                                            // Removes any queued duplicate before reposting, so
                                                                            // at most one step is pending. This matters because
                                                                            // onFlinged and setupBanner also post 1000.
                                                                            if (bannerHandler.hasMessages(1000))
                                                                            {
                                                                                bannerHandler.removeMessages(1000);
                                                                            }

                                                                            // With one ad or fewer, the chain stops and is not
                                                                            // rescheduled.
                                                                            if (advertisements != null && advertisements.size() > 1)
                                                                            {
                                                                                bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
                                                                            }
                                                                        }
                                                                        catch (Exception e)
                                                                        {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                    case -1000 :
                                                                        if (bannerHandler.hasMessages(1000))
                                                                        {
                                                                            bannerHandler.removeMessages(1000);
                                                                        }
                                                                        if (bannerHandler.hasMessages(-1000))
                                                                        {
                                                                            bannerHandler.removeMessages(-1000);
                                                                        }
                                                                        break;
                                                                    default :
                                                                        break;
                                                                }
                                                            }
                                                        };
}
