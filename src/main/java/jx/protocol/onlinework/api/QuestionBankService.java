/*
 * Retrofit endpoints under /questions for picking subjects, classes, editions and grades. The two
 * subject and class calls post only the access_token query parameter with no body and both reply
 * with a SendBaseDto. The edition and grade lookups send a RequestDto inside RequestT and get
 * lists back.
 */
package jx.protocol.onlinework.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import cn.torsalio.jx.protocol.onlinework.EditionDto;
import cn.torsalio.jx.protocol.onlinework.GradeDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.SendBaseDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 题库 错题
 */
public interface QuestionBankService {

    /**
     * 获取所有学科年级
     */
    @POST("/questions/getAllSubjectsAndClasses")
    public void getAllSubjectsAndClasses(@Query("access_token") String access_token,
    		Callback<ResponseT<SendBaseDto>> baseCallback);

    /**
     * 获取所有学科班级
     */
    @POST("/questions/getSubjectsAndClasses")
    public void getSubjectsAndClasses(@Query("access_token") String access_token,
    		Callback<ResponseT<SendBaseDto>> baseCallback);


    /**
     * The RequestDto body is the only input besides the token; the reply is parsed as a list of
     * EditionDto.
     */
    @POST("/questions/getEditionsBySubjectId")
    public void getEditionsBySubjectId(@Query("access_token") String access_token,
    		@Body RequestT<RequestDto> requestT,
    		Callback<ResponseT<List<EditionDto>>> baseCallback);

    /**
     * Same request shape as getEditionsBySubjectId, but the reply is parsed as a list of GradeDto.
     */
    @POST("/questions/getGradeBySubjectAndEdition")
    public void getGradeBySubjectAndEdition(@Query("access_token") String access_token,@Body RequestT<RequestDto> requestT,Callback<ResponseT<List<GradeDto>>> callback);


}
