package cn.torsalio.jx.protocol.relation.bussiness;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 联系人相关接口
 */
public interface IContactService {


  /**
   * 获取班级列表(老师端)
   */
  @POST("/relation/getClassInfoList")
  void getClassInfoList(@Query("access_token") String accessToken,
                        @Body RequestT<String> cbdReq, Callback<ResponseT<ClassInfoListDTO>> cb);

  /**
   * 根据班级ID获取班级数据
   */
  @POST("/relation/getClassInfoByClassId")
  void getClassInfoByClassId(@Query("access_token") String accessToken,
                             @Body RequestT<String> cbdReq, Callback<ResponseT<ClassInfoDTO>> cb);

  /**
   * 班级列表(家长端)
   */
  @POST("/relation/getChildrenListByAccountId")
  void getChildrenListByAccountId(@Query("access_token") String accessToken,
                                  @Body RequestT<String> cbdReq, Callback<ResponseT<ChildrenClassInfoListDTO>> cb);
  
  /**
   * 自定义获取班级数据
   */
  @POST("/relation/getClassBaseInfoList")
  void getClassBaseInfoList(@Query("access_token") String accessToken,
		  @Body RequestT<String> cbdReq, Callback<ResponseT<ClassBaseInfoListDTO>> cb);


	/**
	 * 根据孩子ID获取孩子信息
	 */
	@POST("/relation/getChildrenInfo")
	void getChildrenInfo(@Query("access_token") String accessToken,
						@Body RequestT<Map<String, String>> cbdReq, Callback<ResponseT<ChildrenInfoDTO>> cb);
	/**
	 * 修改儿童备注名字
	 */
	@POST("/relation/updateChildrenRemarkName")
	void updateChildrenRemarkName(@Query("access_token") String accessToken,
						 @Body RequestT<Map<String, String>> cbdReq, Callback<ResponseT<Object>> cb);


	/**
	 * 根据老师ID获取老师信息
	 */
	@POST("/relation/getTeacherInfo")
	void getTeacherInfo(@Query("access_token") String accessToken,
						@Body RequestT<Map<String, String>> cbdReq, Callback<ResponseT<TeacherInfoDTO>> cb);

}
