/*
 * Retrofit interface for posting upload credentials; Retrofit supplies the implementation, and the
 * async Callback receives the server's ResponseT carrying a String.
 */
package cn.torsalio.jx.upload;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.upload.Credentials;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The access token travels as a URL query parameter, while the credentials go in the request body.
 */
public interface IUploadService {

    /**
     * 上传凭证
     * @param access_token
     * @param requestT
     * @param cb
     */
    @POST("/upload/uploadCredentials")
    public void uploadCredentials(@Query("access_token")String access_token, @Body RequestT<Credentials> requestT, Callback<ResponseT<String>> cb);
}
