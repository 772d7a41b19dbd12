package cn.torsalio.jx.school;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.school.ClassListAndCardListDto;
import cn.torsalio.jx.protocol.school.SignDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Description:　获取学校相关的签到信息
 *
 */
public interface SchoolService {

    /**
     * 家长端 获取签到记录
     */
    @GET("/sign/findCardSignListByParent.do")
    void getSignRecordByParentId(@Query("parentId")String parendId,
                                 @Query("pageNum")int pageNum,
                                 @Query("pageSize")int pageSize,
                                 Callback<ResponseT<List<SignDto>>> callback);

    /**
     * 教师端　获取签到记录
     */
    @GET("/sign/findCardSignListByTeacher.do")
    void getSignRecordByTeacherId(@Query("teacherId")String teacherId,
                                  Callback<ResponseT<ClassListAndCardListDto>> callback);

    /**
     * 按班级　获取签到记录
     */
    @GET("/sign/findCardSignListByClassId.do")
    void getSignRecordByClassId(@Query("classId")String classId,@Query("nowdate")String nowdate,
                                Callback<ResponseT<ClassListAndCardListDto>> callback);
}
