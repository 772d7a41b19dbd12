/*
 * Retrofit interface for loading welcome-page data: one call takes no input, one is filtered by a
 * WelcomeQueryBean, and two take a Long in the request body. None sends an access token. Three of
 * the four return a WelcomeDto, while the list call returns a WelcomeBean.
 */
package cn.torsalio.jx.welcome;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.welcome.WelcomeBean;
import cn.torsalio.jx.protocol.welcome.WelcomeDto;
import cn.torsalio.jx.protocol.welcome.query.WelcomeQueryBean;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Every method is asynchronous, so results or errors arrive only through the Callback.
 */
public interface IWelcomeService {

    /**
     * 查找欢迎页
     * @param cb
     */
    @POST("/welcome/findWelcome")
    public void findWelcome(Callback<ResponseT<WelcomeDto>> cb);

    /**
     * 根据查询条件查找欢迎页
     * @param requestT
     * @param cb
     */
    @POST("/welcome/findRatioWelcome")
    public void findRatioWelcome(@Body RequestT<WelcomeQueryBean> requestT,Callback<ResponseT<WelcomeDto>> cb);

    /**
     * 通过ID查找欢迎页信息
     * @param requestT
     * @param cb
     */
    @POST("/welcome/findNewWelcome")
    public void findNewWelcome(@Body RequestT<Long> requestT, Callback<ResponseT<WelcomeDto>> cb);

    /**
     * 查找欢迎页列表
     * @param requestT
     * @param cb
     */
    @POST("/welcome/findWelcomeList")
    public void findWelcomeList(@Body RequestT<Long> requestT, Callback<ResponseT<WelcomeBean>> cb);
}
