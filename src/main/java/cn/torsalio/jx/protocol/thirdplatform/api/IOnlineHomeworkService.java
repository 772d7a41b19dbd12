package cn.torsalio.jx.protocol.thirdplatform.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.thirdplatform.homework.AnalyzeHomework;
import cn.torsalio.jx.protocol.thirdplatform.homework.ClassVO;
import jx.protocol.thirdplatform.dto.homework.CurrentUserDto;
import cn.torsalio.jx.protocol.thirdplatform.homework.EasHomework;
import cn.torsalio.jx.protocol.thirdplatform.homework.ErrorBookQuestionItemsDetail;
import cn.torsalio.jx.protocol.thirdplatform.homework.ExamChapterAndExamPoint;
import jx.protocol.thirdplatform.dto.homework.ExamPoint;
import cn.torsalio.jx.protocol.thirdplatform.homework.ExamQuestion;
import cn.torsalio.jx.protocol.thirdplatform.homework.ExamTextbook;
import cn.torsalio.jx.protocol.thirdplatform.homework.HomeWorkUserDTO;
import cn.torsalio.jx.protocol.thirdplatform.homework.HomeWork_Teacher;
import cn.torsalio.jx.protocol.thirdplatform.homework.LoadHomworkDTO;
import cn.torsalio.jx.protocol.thirdplatform.homework.PublishJobDTO;
import cn.torsalio.jx.protocol.thirdplatform.homework.QuestionDetail;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 提供网上作业的接口
 */
public interface IOnlineHomeworkService {

    /**
     * @param signId 题目id
     * @return 根据四级编号获取的题目章节与要点
     */
    @GET("/homework/loadExamChapterAndExamPoint")
    public void getChapterAndTopicList(@Query("signid") String signId, Callback<ResponseT<ExamChapterAndExamPoint>> callback);

    /**
     * @param userId 老师的id
     * @param timbleId 课程id
     * @return 获取班级列表
     */
    @GET("/homework/getEasClassByUserNameOrTimble")
    public void getClassListByUserAndTimtableId(@Query("userId") String userId, @Query("timbleId") String timbleId, Callback<ResponseT<List<ClassVO>>> callback);

    /**
     * @param questionId 题目id
     * @return 错题本单个题目明细
     */
    @GET("/homework/ErrorBookQuestionItemsDetail")
    public void getErrorBookQuestionItemsDetail(@Query("questionId") String questionId, Callback<ResponseT<ErrorBookQuestionItemsDetail>> callback);

    /**
     * @param userId 用户id
     * @param classId 班级id
     * @return 班级作业列表
     */
    @GET("/homework/loadEasHomework")
    public void getHomeWorkList(@Query("userId") String userId, @Query("UserStyle") String userStype, @Query("classId") String classId, @Query("pageindex") Integer pageindex, @Query("pagesize") Integer pagesize, @Query("studentId") String studentId, Callback<ResponseT<List<EasHomework>>> callback);

    /**
     *
     * @param homeId  作业id
     * @param studentId 学生id或用户id
     * @param updateCount
     * @return 家长获取作业详情
     */
    @GET("/homework/analyzeHomework")
    public void getHomeworkDetialsForParent(@Query("homeId")String homeId,@Query("studentOruserID")String studentId,@Query("UserStyle")String userStype,@Query("updateCount")String updateCount,Callback<ResponseT<List<AnalyzeHomework>>> callback);


    /**
     * @param homeId 作业id
     * @return 根据作业id 获取每条题目的情况
     */
    @GET("/homework/loadHomeWork_Students")
     public void getHomeworkDetialsForTeacher(@Query("homeId") String homeId,Callback<ResponseT<HomeWork_Teacher>> callback);

    /**
     * @param singleIds 三级编号字符串
     * @param pageIndex 请求页数
     * @param pageSize 一页中显示具体条目（-1 为全部）
     * @return 根据三级编号 获取指定条数的要点列表
     */
    @GET("/homework/loadPoint_singeId")
    public void getMoreTopicList(@Query("signid") String singleIds, @Query("pageindex") Integer pageIndex, @Query("pagesize") Integer pageSize, Callback<ResponseT<List<ExamPoint>>> callback);


    /**
     * @param questionId 题目id
     * @return 获取题目详试
     */
    @GET("/homework/loadQuestionDetail")
    public void getQuestionDetialsById(@Query("questionId")String questionId,Callback<ResponseT<QuestionDetail>> callback);

    /**
     * @param homeId  作业id
     * @return 根据作业id 获取作业题目列表
     */
    @GET("/homework/loadHomworkById")
    public void getQuestionListByHomeId(@Query("homeId")String homeId ,Callback<ResponseT<LoadHomworkDTO>> callback);

    /**
     * @param timetableId 课程id
     * @param chpaterId 三级编号，章节id
     * @param pointId 要点id
     * @param pageindex 页数
     * @param totalpage 每页条数
     * @return 根据三级编号 获取题目列表
     */
    @GET("/homework/loadExamQuestion")
    public void getQuestionListById(@Query("timetableId") String timetableId,  @Query("chapterId") String chpaterId, @Query("unitId") String unitId , @Query("pointId") String pointId ,
                                    @Query("pageindex") String pageindex, @Query("questionNumber") String totalpage, Callback<ResponseT<List<ExamQuestion>>> callback);

    /**
     * @param requestT 老师userId 、username 、mobile 信息
     * @return 网上作业 userDto
     */
    @POST("/homework/loginhomework")
    public void getTeacherHomeworkInfo(@Body RequestT<CurrentUserDto> requestT,Callback<ResponseT<HomeWorkUserDTO>> callback);

    /**
     *
     * @param timetableId 课程id
     * @param classIds 班级id
     * @return 课本版本列表
     */
    @GET("/homework/loadExamTextbook")
    public void getTextBookVersionList(@Query("timbleId")String timetableId ,  @Query("classIds")String classIds,Callback<ResponseT<List<ExamTextbook>>> callback);

    /**
     * @param requestT 作业题目信息
     * @return 新建作业
     */
    @POST("/homework/PublishJobOfApp")
    public void publishOnlineHomeWork(@Body RequestT<PublishJobDTO> requestT,Callback<ResponseT<String>> callback);

    /**
     * @param userId 学生userId
     * @param homeId 作业id
     * @param questionitems 题目的集合Json
     * @param remark 备注信息
     */
    @GET("/homework/addHomeworkQuestionRceordOfCheck")
    public void submitHomeWork(@Query("userId")String userId,@Query("homeId")String homeId,@Query("questionitems") String questionitems,@Query("remark")String remark,Callback<ResponseT<String>> callback);
}
