/*
 * Declares the asynchronous Retrofit calls for online homework. Teacher-side /teacherOp paths
 * check work status, pick chapters, knowledge points and questions, send text or picture work and
 * review sent records. A role check sits under /switch, and /studentOp paths do, submit and view
 * student work. Every method passes the token as the access_token query parameter and delivers the
 * decoded ResponseT to a Callback, so results arrive only there. Most calls post a
 * RequestT<RequestDto> body; getSubjectsAndResivers and checkOnlineWorkRole send none, and
 * historyRecordOfTeacher posts an ErrorListRequestDto instead.
 */
package cn.torsalio.jx.protocol.onlinework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.onlinework.errorlist.ErrorListRequestDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Name   : IOnlineWorkService
 */
public interface IOnlineWorkService {

    /**
     * Replies with the same RequestDto type it sends, so the status comes back inside a RequestDto
     * rather than a dedicated result type.
     */
    @POST("/teacherOp/checkWorkStatus")
    void checkWorkStatus(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<RequestDto>> callback);

    @POST("/teacherOp/questionError")
    void questionError(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<QuestionERRDto>> callback);

    @POST("/teacherOp/changeQuestion")
    void changeQuestion(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<QuestionDto>> callback);

    @POST("/teacherOp/nextToChooseChapter")
    void nextToChooseChapter(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<ChapterListDto>> callback);

    /**
     * The path string is the route that is posted to. Changing it changes the URL, even if the
     * method name stays the same; the reply is a KnowledgeListDto.
     */
    @POST("/teacherOp/nextToChooseKonwledge")
    void nextToChooseKonwledge(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<KnowledgeListDto>> callback);

    /**
     * Shares its ChoosedQuesDto reply type with checkQuestionsByRecordId and the student call
     * getQuestionDetail.
     */
    @POST("/teacherOp/nextToChooseQuestion")
    void nextToChooseQuestion(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<ChoosedQuesDto>> callback);

    /**
     * sendPictures only reports a Boolean, while pictureQuestions returns a full PictureDto.
     */
    @POST("/teacherOp/sendPictures")
    void sendPictures(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<Boolean>> callback);

    @POST("/teacherOp/pictureQuestions")
    void pictureQuestions(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<PictureDto>> callback);

    /**
     * Like sendPictures, it yields only a Boolean, so the callback learns whether sending
     * succeeded but gets no record back.
     */
    @POST("/teacherOp/sendWork")
    void sendWork(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<Boolean>> callback);

    /**
     * Unlike its neighbours, this posts an ErrorListRequestDto, the request type of the error-list
     * and statistics services. It maps to /teacherOp/getSendList and returns a list of
     * SendRecordDto.
     */
    @POST("/teacherOp/getSendList")
    void historyRecordOfTeacher(@Query("access_token") String accessToken,@Body RequestT<ErrorListRequestDto> requestDto, Callback<ResponseT<List<SendRecordDto>>> callback);

    /**
     * Returns a RecordDetailDto, while checkReportDetail and checkTeacherDetail return a
     * RecordDto.
     */
    @POST("/teacherOp/checkStudentDetail")
    void checkStudentDetail(@Query("access_token") String accessToken, @Body RequestT<RequestDto> requestDto, Callback<ResponseT<RecordDetailDto>> callback);

    @POST("/teacherOp/checkReportDetail")
    void checkReportDetail(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<RecordDto>> callback);

    @POST("/teacherOp/checkTeacherDetail")
    void checkTeacherDetail(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<RecordDto>> callback);

    @GET("/teacherOp/getSubjectsAndResivers")
    void getSubjectsAndResivers(@Query("access_token") String accessToken, Callback<ResponseT<SendBaseDto>> callback);

    /**
     * Reads the questions of a sent record into the same ChoosedQuesDto shape that
     * nextToChooseQuestion returns.
     */
    @POST("/teacherOp/checkQuestionsByRecordId")
    void checkQuestionsByRecordId(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<ChoosedQuesDto>> callback);
    //作业重发检查
    @POST("/teacherOp/checkRecord")
     void checkRecord(@Query("access_token")String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<RecordDto>> cb);
    //判断作业权限
    @POST("/switch/isOnlineWorkRole")
     void checkOnlineWorkRole(@Query("access_token")String accessToken,Callback<ResponseT<String>> cb);
    //查询学生作业最新版本状态
    @POST("/studentOp/checkStudentWorkStatus")
     void checkStudentWorkStatus(@Query("access_token")String accessToken,@Body  RequestT<RequestDto> request, Callback<ResponseT<WorkStatusDto>> cb);
    //学生学习文字作业
    @POST("/studentOp/doWork")
      void doWork(@Query("access_token")String accessToken,@Body RequestT<RequestDto> request, Callback<ResponseT<StudentWorkDto>> cb);
    //学生学习图片作业
    @POST("/studentOp/doPictureWork")
      void doPictureWork(@Query("access_token")String accessToken,@Body RequestT<RequestDto> request, Callback<ResponseT<RecordDto>> cb);
     //学生提交文字作业
    @POST("/studentOp/submitWork")
      void submitWork(@Query("access_token")String accessToken,@Body RequestT<RequestDto> request, Callback<ResponseT<ResultDto>> cb);
    //学生提交图片作业
    @POST("/studentOp/submitPictureWork")
      void submitPictureWork(@Query("access_token")String accessToken,@Body  RequestT<RequestDto> request, Callback<ResponseT<ResultDto>> cb);
    //学生获取已完成的一个题目信息
    @POST("/studentOp/getQuestionDetail")
      void getQuestionDetail(@Query("access_token")String accessToken,@Body RequestT<RequestDto> requestDto, Callback<ResponseT<ChoosedQuesDto>> cb);
    //学生获取作业详情
    @POST("/studentOp/getWorkDetail")
      void getWorkDetail(@Query("access_token")String accessToken,@Body RequestT<RequestDto> request, Callback<ResponseT<RecordDetailDto>> cb);


}
