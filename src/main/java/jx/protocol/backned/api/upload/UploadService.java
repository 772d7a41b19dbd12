/*
 * Sends a Credentials payload with the token as a query parameter and receives a String result
 * through the Callback. The call is asynchronous, so the method itself returns nothing.
 */
package jx.protocol.backned.api.upload;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.upload.Credentials;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Upload of identity credentials.
 */
public interface UploadService {

    @POST("/upload/uploadCredentials")
    void uploadCredentials(@Query("access_token") String token,
            @Body RequestT<Credentials> request,
            Callback<ResponseT<String>> callback);
}
