package jx.protocol.thirdplatform.homework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.AnalyzeHomework;
import jx.protocol.thirdplatform.dto.homework.ClassVO;
import jx.protocol.thirdplatform.dto.homework.CurrentUserDto;
import jx.protocol.thirdplatform.dto.homework.EasHomework;
import jx.protocol.thirdplatform.dto.homework.ErrorBookQuestionItemsDetail;
import jx.protocol.thirdplatform.dto.homework.ExamChapterAndExamPoint;
import jx.protocol.thirdplatform.dto.homework.ExamPoint;
import jx.protocol.thirdplatform.dto.homework.ExamQuestion;
import jx.protocol.thirdplatform.dto.homework.ExamTextbook;
import jx.protocol.thirdplatform.dto.homework.HomeWorkSubmission;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;
import jx.protocol.thirdplatform.dto.homework.LoadHomworkDTO;
import jx.protocol.thirdplatform.dto.homework.PublishJobDTO;
import jx.protocol.thirdplatform.dto.homework.QuestionDetail;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit interface for the homework service. Each method returns void and gets its result
 * through a Callback, with the payload wrapped in ResponseT. Query names are sent exactly as
 * written, so some differ from the Java argument names. timetableId goes out as timbleId in two
 * calls. time goes out as pageindex. classId goes out as classIds. In getHomeWorkList, studentId
 * goes out as userId and studentOrUserId goes out as studentId. A null query argument leaves that
 * parameter off the URL. submitHomework is a GET, so questionitems and remark travel
 * URL-encoded in the query string and not in a body. Only the login and publish calls send a
 * RequestT body.
 */
public interface HomeworkApi {

	/**
	 *  1.老师app登录作业端接口
	 * @param request
	 * @param callback
	 */
	@POST("/homework/loginhomework")
	public void getTeacherHomeworkInfo(@Body RequestT<CurrentUserDto> request , Callback<ResponseT<HomeWorkUserDTO>> callback);
		
	/**
	 * 3.老师获取班级接口
	 * @param userId
	 * @param timetableId
	 * @param callback
	 */
	@GET("/homework/getEasClassByUserNameOrTimble")
	public void getClassListByUserAndTimtableId( @Query("userId") String userId , @Query("timbleId") String timetableId , Callback<ResponseT<List<ClassVO>>> callback );
	
	/**
	 * 4.老师获取教材版本列表接口
	 * @param timetableId
	 * @param classId
	 * @param callback
	 */
	@GET("/homework/loadExamTextbook")
	public void getTextBookVersionList(@Query("timbleId") String timetableId , @Query("classIds") String classId , Callback<ResponseT<List<ExamTextbook>>> callback );
	
	/**
	 * 5.老师获取章节和知识点接口
	 * @param signid
	 * @param callback
	 */
	@GET("/homework/loadExamChapterAndExamPoint")
	public void getChapterAndTopicList( @Query("signid") String signid , Callback<ResponseT<ExamChapterAndExamPoint>> callback );
	
	/**
	 * 6.老师获取更多知识点接口
	 * @param signid
	 * @param pageindex
	 * @param pagesize
	 * @param callback
	 */
	@GET("/homework/loadPoint_singeId")
	public void getMoreTopicList( @Query("signid") String signid , @Query("pageindex") Integer pageindex , @Query("pagesize") Integer pagesize , Callback<ResponseT<List<ExamPoint>>> callback );
	
	/**
	 * 7.老师获取题目接口
	 * @param timetableId
	 * @param chapterId
	 * @param unitId
	 * @param pointId
	 * @param time
	 * @param questionNumber
	 * @param callback
	 */
	@GET("/homework/loadExamQuestion")
	public void getQuestionListById( @Query("timetableId") String timetableId , @Query("chapterId") String chapterId , @Query("unitId") String unitId , @Query("pointId") String pointId , @Query("pageindex") String time ,  @Query("questionNumber") String questionNumber , Callback<ResponseT<List<ExamQuestion>>> callback );
	
	/**
	 * 8.老师获取题目详情接口
	 * @param questionId
	 * @param callback
	 */
	@GET("/homework/loadQuestionDetail")
	public void getQuestionDetialsById( @Query("questionId") String questionId , Callback<ResponseT<QuestionDetail>> callback );
	
	/**
	 * 9.老师发布作业接口
	 * @param request
	 * @param callback
	 */
	@POST("/homework/PublishJobOfApp")
	public void publishJob( @Body RequestT<PublishJobDTO> request , Callback<ResponseT<String>> callback );
	
	/***************************************************************家长/学生章节***************************************************************************/
	
	
	/**
	 * 1.家长/学生作业列表页接口
	 * @param studentId
	 * @param userStyle
	 * @param classId
	 * @param pageindex
	 * @param pagesize
	 * @param callback
	 */
	@GET("/homework/loadEasHomework")
	public void getHomeWorkList(@Query("userId") String studentId , @Query("UserStyle") String userStyle , @Query("classId") String classId , @Query("pageindex") Integer pageindex , @Query("pagesize") Integer pagesize , @Query("studentId") String studentOrUserId , Callback<ResponseT<List<EasHomework>>> callback);
	
	/**
	 * 2.家长/学生作业详情接口
	 * @param homeId
	 * @param studentOruserID
	 * @param userStyle
	 * @param updateCount
	 * @param callback
	 */
	@GET("/homework/analyzeHomework")
	public void getHomeworkDetialsForParent( @Query("homeId") String homeId , @Query("studentOruserID") String studentOruserID , @Query("UserStyle") String userStyle , @Query("updateCount") String updateCount , Callback<ResponseT<List<AnalyzeHomework>>> callback);
	
	/**
	 * 3.家长/学生批改接口
	 * @param userId
	 * @param homeId
	 * @param questionitems
	 * @param remark
	 * @param callback
	 */
	@GET("/homework/addHomeworkQuestionRceordOfCheck")
	public void submitHomework( @Query("userId") String userId , @Query("homeId") String homeId , @Query("questionitems") String questionitems , @Query("remark") String remark , Callback<ResponseT<String>> callback);
	
	/**
	 * 4.家长/学生错本题目详情接口
	 * @param questionId
	 * @param callback
	 */
	@GET("/homework/ErrorBookQuestionItemsDetail")
	public void getErrorBookQuestionItemsDetail( @Query("questionId") String questionId , Callback<ResponseT<ErrorBookQuestionItemsDetail>> callback );
	
	
	/***************************************************************老师作业章节***************************************************************************/
	
	/**
	 * 2.老师作业详情接口
	 * @param homeId
	 * @param callback
	 */
	@GET("/homework/loadHomeWork_Students")
	public void getHomeworkDetialsForTeacher( @Query("homeId") String homeId , Callback<ResponseT<HomeWorkSubmission>> callback);
	/**
	 * 3.老师题目列表接口
	 * @param homeworkId
	 * @param callback
	 */
	@GET("/homework/loadHomworkById")
	public void getQuestionListByHomeId( @Query("homeId") String homeworkId , Callback<ResponseT<LoadHomworkDTO>> callback );

}
