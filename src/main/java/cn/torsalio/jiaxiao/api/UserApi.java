/*
 * Sends the user-centre and relation requests and stores the class list they return. login
 * encrypts the credentials and posts them to the OAuth endpoint through a Retrofit service. The
 * profile, lookup and pay-way calls go through HttpReq. getClassInfoListDTO fetches the user's
 * classes with the stored login token and passes a successful reply to saveClassInfos.
 * saveClassInfos relabels classes that share a name, stores the list, writes one Group and one
 * Session per class, and deletes stored group-chat sessions that no longer match any class. login
 * fills a static Activity field that getClassInfoListDTO later gives to its callback.
 */
package cn.torsalio.jiaxiao.api;

import android.app.Activity;
import android.content.Context;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReq;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.GroupDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.AESOperator;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import jx.protocol.uc.account.UserApi2;
import jx.protocol.uc.dto.LoginResultDto;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import retrofit.RetrofitError;

// 用户中心接口
public class UserApi extends BaseAPI{
    //登录用接口
	public static void login(Activity activity, String account, String password, String role, RetrofitCallback<LoginResultDto> callback){
        // Stored in a static field so that getClassInfoListDTO, which takes no Activity, can reuse
        // it; it keeps the last Activity passed here.
        currentActivity = activity;
        if (!NetworkUtils.isNetworkAvailable(currentActivity)) {
            ToastUtils.showToast(currentActivity, R.string.string_no_network);
        }


        // The token request goes to the OAuth service's UC interface, not to the relation service
        // that the class list uses.
        EndpointAwareImpl endpoint = EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService);
        final UserApi2 service = JxServiceManager.getInstance(endpoint).getUcService();

        try {

            // These are the form fields of an OAuth password-grant token request; the result or
            // any failure reaches the caller only through callback.
            Map<String, Object> paramsT = new HashMap<String, Object>();
            paramsT.put("version", DeviceUtils.getVersionName(MyApplication.getInstance()));
            paramsT.put("grant_type", "password");
            paramsT.put("client_id", "client");
            paramsT.put("client_secret", "secret");
            paramsT.put("role",role);
            // The account and password are AES-encrypted with the shared AESOperator before
            // sending; if encryption throws, the catch prints the trace and fetchToken never runs,
            // so callback gets no reply.
            paramsT.put("username", AESOperator.getInstance().encrypt(account));
            paramsT.put("password", AESOperator.getInstance().encrypt(password));
            service.fetchToken(paramsT, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取用户信息
	public static void getProfile(Context cxt, HttpReqCallBack callback) {
		// Posts an empty parameter set to the UC profile path; the reply goes straight to
		// callback.
		RequestParams params = new RequestParams();

		HttpReq.post(getUCService(BaseURL.profilePath), params, callback);
	}

	public static void getLookupAddress(Context cxt, HttpReqCallBack callback) {
		// An empty JSON object goes through getRequestParams and is set as a UTF-8 body on a GET
		// to the URL from getUrlVersion.
		JSONObject objBody = new JSONObject();
        RequestParams params = new RequestParams();
        try {
			// The JVM must always support UTF-8, so this catch only satisfies the checked
			// exception.
			params.setBodyEntity(new StringEntity(getRequestParams(objBody),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        HttpReq.get(getUrlVersion(), params, callback);
	}
	
	/**
	 * Sends the same empty-body request as getLookupAddress, to a fixed pay-ways address.
	 */
	public static void getPayWay(Context cxt, HttpReqCallBack callback) {
		JSONObject objBody = new JSONObject();
        RequestParams params = new RequestParams();
        try {
			params.setBodyEntity(new StringEntity(getRequestParams(objBody),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        HttpReq.get("http://media.example/4.0/address/payWays.json", params, callback);
	}



    public static void getClassInfoListDTO(final Context context) {

        HttpRequestT request = HttpRequestT.getInstance();
        String token=AppPreferences.getInstance().getLoginToken();
        EndpointAwareImpl endpoint=EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService);
        // The callback is built with currentActivity, which is null until login has run in this
        // process.
        JxServiceManager.getInstance(endpoint).getContactService().getClassInfoList(token, request, new RetrofitCallback<ClassInfoListDTO>(currentActivity, false, true, "") {
            // A failed call ends here with no toast and no change to the stored class data.
            @Override
            public void onError(RetrofitError error) {

            }

            @Override
            public void onResponse(ResponseT<ClassInfoListDTO> classInfoListDTOResponseT) {
                // Only a non-null response whose return code is "0000000" counts as success.
                // Otherwise the server message is shown when a response exists, and nothing is
                // saved.
                if (classInfoListDTOResponseT == null
                        || !"0000000".equals(classInfoListDTOResponseT.getRtnCode())) {
                    if (classInfoListDTOResponseT != null) ToastUtils.showToast(context, classInfoListDTOResponseT.getMsg());
                    return;
                }
                LogUtils.i("Login","result.toString() :"+ classInfoListDTOResponseT.getBizData());
                ClassInfoListDTO classInfoListDTO = classInfoListDTOResponseT.getBizData();

                saveClassInfos(context, classInfoListDTO);
            }
        });

    }



    /**
     * Runs on ThreadManager's executor. A null list still updates the stores: preferences get
     * null, no groups or sessions are built, and every stored gchat session is deleted because
     * none has a matching group id.
     */
    private static void saveClassInfos(final Context context, final ClassInfoListDTO classInfoListDTO) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ClassInfoDTO> classInfoDTOs=null;
                if (classInfoListDTO != null) {
                    classInfoDTOs = classInfoListDTO.getClassInfoDTOList();
                    // For login role type 2, classes with the same name get the child name added
                    // in brackets. For example, two classes named "Class 3" for children A and B
                    // become "Class 3(A)" and "Class 3(B)", while a class with a unique name is
                    // left alone.
                    if(AppPreferences.getInstance().getLoginRoleType() == 2){
                        int size=classInfoDTOs.size();

                        if(size > 1){

                            // The pairwise pass collects each name that appears at least twice;
                            // the set holds each name once, however many classes share it.
                            Set<String> classTemp = new HashSet<>();
                            for(int i =0 ;i<size;i++){
                                for(int j =i+1 ;j < size;j++){
                                    if(classInfoDTOs.get(i).getClassBaseInfoDTO().getClassName().equals(classInfoDTOs.get(j).getClassBaseInfoDTO().getClassName())){
                                        classTemp.add(classInfoDTOs.get(i).getClassBaseInfoDTO().getClassName());

                                    }

                                }
                            }
                            //拼接班级名称
                            if(classTemp.size() >0) {
                                for (String str : classTemp) {
                                    for (int k = 0; k < size; k++) {
                                        if( classInfoDTOs.get(k).getClassBaseInfoDTO().getClassName().equals(str)){
                                            // This changes the DTOs inside classInfoListDTO, so
                                            // the new names are what preferences, groups and
                                            // sessions store below.
                                            classInfoDTOs.get(k).getClassBaseInfoDTO().setClassName(classInfoDTOs.get(k).getClassBaseInfoDTO().getClassName() + "(" + classInfoDTOs.get(k).getClassBaseInfoDTO().getChildName() + ")");
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);

                List<Group> groups = new ArrayList<Group>();
                List<Session> sessions  = new ArrayList<Session>();
                if (classInfoDTOs != null) {
                    for (ClassInfoDTO classInfoDTO : classInfoDTOs) {
                        ClassBaseInfoDTO classBaseInfoDTO = classInfoDTO.getClassBaseInfoDTO();
                        groups.add(new Group(null, classBaseInfoDTO.getClassId(), classBaseInfoDTO.getClassName(), classBaseInfoDTO.getClassIcon()));
                        sessions.add(new Session().transClassBaseInfoToSession(classBaseInfoDTO));
                    }
                }

                GroupDAO.getInstance(context).saveGroups(groups);

                // Read before the new sessions are saved, so this list holds what earlier loads
                // stored.
                List<Session> existSessions = SessionDAO.getInstance(context).getSessionsByType("gchat");
                SessionDAO.getInstance(context).saveAll(sessions);

                List<Session> listRemove = new ArrayList<Session>();
                // A stored session is deleted when no freshly built session has its group id. For
                // example, stored groups 1, 2 and 3 against new groups 2 and 3 removes the session
                // for group 1.
                for(Session sec : existSessions){
                    boolean flagIsRemove = true;
                    for(Session nec : sessions){
                        if(nec.getGroupId() == sec.getGroupId()){
                            flagIsRemove = false;
                        }
                    }
                    if(flagIsRemove){
                        listRemove.add(sec);
                    }

                }
                if(listRemove.size() > 0) {
                    SessionDAO.getInstance(context).deleteSessions(listRemove);
                }
            }
        });
    }

    /**
     * Set only by login and read by getClassInfoListDTO; null before the first login call.
     */
    private static Activity currentActivity;
}
