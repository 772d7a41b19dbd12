/*
 * Declares the Retrofit endpoints for online homework under /teacherOp and /studentOp, plus one
 * /parentOp path: teachers pick chapters, knowledge points and questions, publish work or pictures
 * and review records, while students fetch, do and submit work. Every call passes the token as the
 * access_token query parameter, sends its payload wrapped in RequestT and gets a ResponseT back
 * through an asynchronous Callback. The later methods reuse paths declared earlier, often with
 * looser body types such as RequestT<Object> or RequestT<?>, so several Java methods reach the
 * same server endpoint. Changing a path means updating every method that shares it.
 */
package jx.protocol.onlinework.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.onlinework.ChapterListDto;
import jx.protocol.onlinework.dto.CheckStatusDto;
import cn.torsalio.jx.protocol.onlinework.ChoosedQuesDto;
import cn.torsalio.jx.protocol.onlinework.KnowledgeListDto;
import cn.torsalio.jx.protocol.onlinework.PictureDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.QuestionERRDto;
import cn.torsalio.jx.protocol.onlinework.RecordDetailDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import cn.torsalio.jx.protocol.onlinework.SendRecordDto;
import cn.torsalio.jx.protocol.onlinework.StudentWorkDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit builds each request only from the annotations of the method called, so methods sharing
 * a path stay independent and their order in the interface has no effect.
 */
public  interface  TeacherStudentWorkService {

    /**
     * 老师选择章节
     */
    @POST("/teacherOp/nextToChooseChapter")
    public void nextToChooseChapter(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ChapterListDto>> callback);

    /**
     * 进入老师选题页面
     */
    @POST("/teacherOp/nextToChooseKonwledge")
    public void nextToChooseKnowledge(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<KnowledgeListDto>> callback);

    /**
     * 老师选择知识点
     */
    @POST("/teacherOp/nextToChooseQuestion")
    public void nextToChooseQuestion(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ChoosedQuesDto>> callback);


    /**
     * 老师换一组题
     */
    @POST("/teacherOp/changeQuestion")
    public void changeQuestion(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<QuestionDto>> callback);

    /*老师发布作业*/
    @POST("/teacherOp/sendWork")
    public void sendWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<Boolean>> callback);

    /**
     * 检查题目是否有误
     */
    @POST("/teacherOp/questionError")
    public void questionError(@Query("access_token") String access_token,@Body RequestT<RequestDto> questionERR,Callback<ResponseT<QuestionERRDto>> callback);

    /**
     * 家长获取作业
     */
    @POST("/parentOp/getHomework")
    public void getHomework(@Query("access_token") String access_token,@Body RequestT<Map<String,Object>> arg,Callback<ResponseT<QueryNoticeListDto>> callback);




    /**
     * 公共题目接口  老师选题页 查看错误 学生查看错误接口
     *
     *
     */
    @POST("/studentOp/getQuestionDetail")
    public void getQuestionDetail(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ChoosedQuesDto>> callback  );


    /**
     * Student-side path whose reply is parsed as a RecordDetailDto, a type no other method here
     * returns.
     */
    @POST("/studentOp/getWorkDetail")
    public void getWorkDetail(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDetailDto>> callback);

    /**
     * Replies with a StudentWorkDto; getStudentWork further down posts to this same path with an
     * untyped body.
     */
    @POST("/studentOp/doWork")
    public void doWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<StudentWorkDto>> callback);

    /**
     * 学生提交作业
     */
    @POST("/studentOp/submitWork")
    public void submitWork(@Query("access_token") String token,@Body RequestT<?> request,Callback<ResponseT<ResultDto>> callback);


    /**
     * Student-side status check replying with a CheckStatusDto, distinct from
     * /teacherOp/checkWorkStatus, whose callers receive a RequestDto.
     */
    @POST("/studentOp/checkStudentWorkStatus")
    public void checkStudentWorkStatus(@Query("access_token") String access_token,@Body RequestT<RequestDto> requestDtoBody,Callback<ResponseT<CheckStatusDto>> callback);

    /**
     * The reply is a Boolean inside ResponseT; publishPictureQuestions further down reaches this
     * same path but leaves the reply type open.
     */
    @POST("/teacherOp/sendPictures")
    public void sendPictures(@Query("access_token")String token,@Body RequestT<RequestDto> requestDto,Callback<ResponseT<Boolean>> callback);

    /**
     * 查看学生作业
     */
    @POST("/teacherOp/checkRecord")
    public void checkRecord(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDto>> callback);

    /**
     * 老师修改学生作业
     */
    @POST("/teacherOp/checkReportDetail")
    public void checkReportDetail(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDto>> callback);

    /**
     * 老师查看作业题目
     */
    @POST("/teacherOp/checkQuestionsByRecordId")
    public void checkQuestionsByRecordId(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ChoosedQuesDto>> callback);


    /**
     * 获取发布和未发布列表
     */
    @POST("/teacherOp/getSendList")
    public void getSendList(@Query("access_token") String token,@Body RequestT<ErrorListRequestDto> requestDto,Callback<ResponseT<List<SendRecordDto>>> callback);

    /**
     * 检查老师作业状态
     */
    @POST("/teacherOp/checkWorkStatus")
    public void checkWorkStatus(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RequestDto>> callback);

    /**
     * 老师查看学生作业报告
     */
    @POST("/teacherOp/checkTeacherDetail")
    public void checkTeacherDetail(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDto>> callback);

    /**
     * 学生提交图片练习题
     */
    @POST("/studentOp/submitPictureWork")
    public void submitPictureWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ResultDto>> callback);

    /**
     * 学生查看图片练习题
     */
    @POST("/studentOp/doPictureWork")
    public void doPictureWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDto>> callback);

    /**
     * 老师查看或改图片练习题
     */
    @POST("/teacherOp/pictureQuestions")
    public void pictureQuestions(@Query("access_token") String token,@Body RequestT<RequestDto>  requestDto,Callback<ResponseT<PictureDto>> callback);

    /**
     * One of five methods posting to /teacherOp/checkWorkStatus, with checkWorkStatus,
     * queryRecord, getWorkStatus and getWorkSendType. All of them parse the reply as a RequestDto,
     * and this one accepts any object as the body.
     */
    @POST("/teacherOp/checkWorkStatus")
    void queryRecordInfo(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<RequestDto>> callback);

    /**
     * Same path, body type and reply type as checkWorkStatus; only the method name differs.
     */
    @POST("/teacherOp/checkWorkStatus")
    void queryRecord(@Query("access_token") String token,
            @Body RequestT<RequestDto> request,
            Callback<ResponseT<RequestDto>> callback);

    /**
     * /teacherOp/checkReportDetail is also reached by checkReportDetail and
     * getPictureDetailsRecord; all three take a RequestDto body and parse the reply as a
     * RecordDto.
     */
    @POST("/teacherOp/checkReportDetail")
    void getPicReviewRecord(@Query("access_token") String token,
            @Body RequestT<RequestDto> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * Reaches the path of nextToChooseChapter with a body of any type; the reply is still parsed
     * as a ChapterListDto.
     */
    @POST("/teacherOp/nextToChooseChapter")
    void getChapterList(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ChapterListDto>> callback);

    /**
     * Accepts any body object for the checkWorkStatus path, and the reply is parsed as a
     * RequestDto like the other four methods on it.
     */
    @POST("/teacherOp/checkWorkStatus")
    void getWorkStatus(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<RequestDto>> callback);

    /**
     * /teacherOp/checkTeacherDetail is shared by checkTeacherDetail, this method and
     * getTeacherRecordDetail; only this one accepts an arbitrary body object, and all three reply
     * with a RecordDto.
     */
    @POST("/teacherOp/checkTeacherDetail")
    void getTeacherDetail(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * Identical in path and types to checkWorkStatus and queryRecord; the reply is read as a
     * RequestDto.
     */
    @POST("/teacherOp/checkWorkStatus")
    void getWorkSendType(@Query("access_token") String token,
            @Body RequestT<RequestDto> request,
            Callback<ResponseT<RequestDto>> callback);

    /**
     * Same path, RequestDto body and RecordDto reply as checkTeacherDetail.
     */
    @POST("/teacherOp/checkTeacherDetail")
    void getTeacherRecordDetail(@Query("access_token") String token,
            @Body RequestT<RequestDto> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * Shares the path of getSendList, which requires an ErrorListRequestDto body while this method
     * accepts any body; both parse a list of SendRecordDto.
     */
    @POST("/teacherOp/getSendList")
    void getSendRecordList(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<List<SendRecordDto>>> callback);

    /**
     * Third method on /teacherOp/checkReportDetail, with the same RequestDto body and RecordDto
     * reply as checkReportDetail.
     */
    @POST("/teacherOp/checkReportDetail")
    void getPictureDetailsRecord(@Query("access_token") String token,
            @Body RequestT<RequestDto> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * /teacherOp/checkQuestionsByRecordId is used by checkQuestionsByRecordId, this method and
     * queryQuestionDetails; the latter two take any body object, and all three reply with a
     * ChoosedQuesDto.
     */
    @POST("/teacherOp/checkQuestionsByRecordId")
    void getOnlineWorkDetails(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ChoosedQuesDto>> callback);

    /**
     * Posts to the path of doPictureWork with an untyped body; the reply is still parsed as a
     * RecordDto.
     */
    @POST("/studentOp/doPictureWork")
    void getRecord(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * Reaches the path of submitPictureWork with any body object; the result arrives as a
     * ResultDto.
     */
    @POST("/studentOp/submitPictureWork")
    void submitRecord(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ResultDto>> callback);

    /**
     * Same path, untyped body and ChoosedQuesDto reply as getOnlineWorkDetails.
     */
    @POST("/teacherOp/checkQuestionsByRecordId")
    void queryQuestionDetails(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ChoosedQuesDto>> callback);

    /**
     * Reaches the path of checkRecord with any body object; the reply is parsed as a RecordDto.
     */
    @POST("/teacherOp/checkRecord")
    void queryFinishRecord(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<RecordDto>> callback);

    /**
     * Uses the path of nextToChooseQuestion with a wildcard RequestT<?>, so a RequestT of any
     * payload can be passed; the reply is a ChoosedQuesDto.
     */
    @POST("/teacherOp/nextToChooseQuestion")
    void getChoosedQuestions(@Query("access_token") String token,
            @Body RequestT<?> request,
            Callback<ResponseT<ChoosedQuesDto>> callback);

    /**
     * Posts to the path of sendWork with any body object; the reply carries a Boolean inside the
     * ResponseT.
     */
    @POST("/teacherOp/sendWork")
    void sendHomework(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<Boolean>> callback);

    /**
     * Same path as doWork with an arbitrary body, answered with a StudentWorkDto.
     */
    @POST("/studentOp/doWork")
    void getStudentWork(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<StudentWorkDto>> callback);

    /**
     * Reaches the path of pictureQuestions with any body object; the reply is parsed as a
     * PictureDto, the same as for pictureQuestions.
     */
    @POST("/teacherOp/pictureQuestions")
    void getRecordId(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<PictureDto>> callback);

    /**
     * Shares the path of sendPictures, but its callback uses plain ResponseT with no type
     * argument, so the payload reaches the caller without the Boolean type that sendPictures
     * declares.
     */
    @POST("/teacherOp/sendPictures")
    void publishPictureQuestions(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT> callback);
}
