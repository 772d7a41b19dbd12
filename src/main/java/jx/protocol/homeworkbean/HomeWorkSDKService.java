/*
 * Retrofit interface for the homework SDK, with a login call that posts a string map and a GET for
 * a student's homework for today.
 */
package jx.protocol.homeworkbean;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Both calls run asynchronously through Retrofit; the homework call sends its token as a query
 * parameter named token, not access_token.
 */
public interface HomeWorkSDKService {
    /*身份验证*/
    @POST("/login/auth")
    void identityAuthentication(@Body Map<String, String> body, Callback<AuthenticationBean> callback);

    /*获取学生今日作业*/
    @GET("/user/getChildrenTodayHomework")
    void getChildrenTodayHomework(@Query("token") String token, Callback<ChildTodayHomeWorkBean> callback);
}
