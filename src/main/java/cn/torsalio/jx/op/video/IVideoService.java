/*
 * Declares two Retrofit 1 calls under /video. Each posts access_token as a query parameter and
 * delivers its result asynchronously through the Callback: one yields a TeacherInfoDTO, the other
 * a UserDetail.
 */
package cn.torsalio.jx.op.video;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherInfoDTO;
import cn.torsalio.jx.uc.dto.UserDetail;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IVideoService {

    @POST("/video/getTeacherProfile")
    public void getTeacherProfile(@Query("access_token") String access_token, Callback<ResponseT<TeacherInfoDTO>> cb);
    /**
     * 获取家长的所有孩子信息
     * @param access_token
     * @param cb
     */
    @POST("/video/getUserAndChildProfile")
    public void getUserAndChildProfile(@Query("access_token") String access_token, Callback<ResponseT<UserDetail>> cb);

}
