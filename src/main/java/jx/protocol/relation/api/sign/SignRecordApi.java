/*
 * Declares three asynchronous Retrofit GET calls for sign records, looked up by parent, by
 * teacher, or by class and date; every parameter travels as a query string and each result comes
 * back in ResponseT.
 */
package jx.protocol.relation.api.sign;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.school.ClassListAndCardListDto;
import cn.torsalio.jx.protocol.school.SignDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Sign-in records of the school card.
 */
public interface SignRecordApi {

    /**
     * pageNum and pageSize are primitive ints, so both are always sent and can never be left out
     * as null.
     */
    @GET("/sign/findCardSignListByParent.do")
    void getSignRecordByParentId(@Query("parentId") String parentId,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            Callback<ResponseT<List<SignDto>>> callback);

    @GET("/sign/findCardSignListByTeacher.do")
    void getSignRecordByTeacherId(@Query("teacherId") String teacherId,
            Callback<ResponseT<ClassListAndCardListDto>> callback);

    @GET("/sign/findCardSignListByClassId.do")
    void getSignRecordByClassId(@Query("classId") String classId,
            @Query("nowdate") String nowdate,
            Callback<ResponseT<ClassListAndCardListDto>> callback);
}
