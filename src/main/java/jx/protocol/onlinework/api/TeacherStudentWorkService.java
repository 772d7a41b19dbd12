package jx.protocol.onlinework.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import jx.protocol.onlinework.dto.ChapterListDto;
import jx.protocol.onlinework.dto.CheckStatusDto;
import jx.protocol.onlinework.dto.ChoosedQuesDto;
import jx.protocol.onlinework.dto.KnowledgeListDto;
import jx.protocol.onlinework.dto.PictureDto;
import jx.protocol.onlinework.dto.QueryNoticeListDto;
import jx.protocol.onlinework.dto.QuestionDto;
import jx.protocol.onlinework.dto.QuestionERRDto;
import jx.protocol.onlinework.dto.RecordDetailDto;
import jx.protocol.onlinework.dto.RecordDto;
import jx.protocol.onlinework.dto.RequestDto;
import jx.protocol.onlinework.dto.ResultDto;
import jx.protocol.onlinework.dto.SendRecordDto;
import jx.protocol.onlinework.dto.StudentWorkDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every call is asynchronous, and its result arrives through the Callback. The token goes in the
 * access_token query parameter. Bodies are wrapped in RequestT and results in ResponseT. Most
 * methods share RequestDto as the request body, so each endpoint reads only some of its fields.
 * Two methods differ: getSendList takes ErrorListRequestDto, and getHomework takes a plain map.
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
     * Student side work detail. It returns RecordDetailDto, while the teacher side record
     * endpoints below return RecordDto.
     */
    @POST("/studentOp/getWorkDetail")
    public void getWorkDetail(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<RecordDetailDto>> callback);

    /**
     * Student side endpoint that returns StudentWorkDto. Results are posted separately through
     * submitWork, or through submitPictureWork for picture work.
     */
    @POST("/studentOp/doWork")
    public void doWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<StudentWorkDto>> callback);

    /**
     * 学生提交作业
     */
    @POST("/studentOp/submitWork")
    public void submitWork(@Query("access_token") String token,@Body RequestT<RequestDto> request,Callback<ResponseT<ResultDto>> callback);


    /**
     * Student side status check that returns CheckStatusDto. The teacher side checkWorkStatus
     * instead returns a RequestDto.
     */
    @POST("/studentOp/checkStudentWorkStatus")
    public void checkStudentWorkStatus(@Query("access_token") String access_token,@Body RequestT<RequestDto> requestDtoBody,Callback<ResponseT<CheckStatusDto>> callback);

    /**
     * Like sendWork, this teacher call replies only with a Boolean. Null is possible if the
     * wrapped response carries no data.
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

}
