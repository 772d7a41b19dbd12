/*
 * Turns Retrofit interface classes into callable service proxies for the app's backend APIs, one
 * getter per interface. Callers first pass an EndpointProvider to getInstance, which stores it in
 * the static provider field and returns the single shared instance. They then call a getter on
 * that instance in the same expression, as MessageApiGet, MessageApiSend and OpenPlatforApi do.
 * Because provider is static, each getInstance call replaces the value stored by the previous
 * caller. Every getter hands its interface class and a fresh client from getApacheClient to the
 * inherited create method.
 */
package cn.torsalio.jiaxiao.api;

import jx.protocol.backned.api.base.app.service.AppService;
import cn.torsalio.jx.protocol.message.business.AllPlatformNoticeService;
import jx.protocol.backned.api.base.user.service.FeedBackService;
import jx.protocol.backned.api.base.user.service.ImService;
import jx.protocol.backned.api.base.user.service.NoticeService;
import jx.protocol.backned.api.base.user.service.UserSetService;
import jx.protocol.backned.charge.ChargeApi;
import jx.protocol.backned.misc.MessageClickApi;
import jx.protocol.backned.api.classcircle.ClassCircleService;
import jx.protocol.backned.api.credit.CreditService;
import jx.protocol.backned.api.login.LoginService;
import jx.protocol.backned.message.MessageApi;
import jx.protocol.backned.api.message.PlatformNoticeService;
import jx.protocol.backned.api.toggle.SwitchService;
import jx.protocol.common.EndpointProvider;
import jx.protocol.common.ApiFactory;
import jx.protocol.homeworkbean.HomeWorkSDKService;
import jx.protocol.information.InformationService;
import jx.protocol.onlinework.api.QuestionBankService;
import jx.protocol.relation.api.sign.SignRecordApi;
import jx.protocol.relation.api.RelationApi;
import jx.protocol.op.api.tutor.TutorApi;
import jx.protocol.op.expert.ExpertApi;
import jx.protocol.thirdplatform.homework.HomeworkApi;
import jx.protocol.onlinework.api.TeacherStudentWorkService;
import jx.protocol.onlinework.api.StatisticsService;
import jx.protocol.onlinework.api.ErrorListService;
import jx.protocol.backned.vip.VipApi;
import jx.protocol.video.api.VideoApi;
import jx.protocol.op.advertisement.AdvertisementApi;
import jx.protocol.calling.api.CallingService;
import jx.protocol.backned.score.ScoreApi;
import jx.protocol.eduplatform.api.EducationApi;
import jx.protocol.op.api.statistics.StatisticsApi;
import jx.protocol.backned.third.ThirdPlatApi;
import jx.protocol.backned.api.upload.UploadService;
import jx.protocol.payment.OrderInfoApi;
import jx.protocol.backned.questionnaire.QuestionnaireApi;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import retrofit.client.ApacheClient;
import retrofit.client.Client;

/**
 * Hands out Retrofit service proxies built by ApiFactory's create. One shared instance serves
 * every endpoint, and each getter call builds a new proxy with its own HTTP client.
 */
public class JxServiceManager extends ApiFactory{

    /**
     * Assigns the static provider on every call, even after the instance exists, so the stored
     * value is always the latest caller's. The returned object is the same whichever provider is
     * passed, and nothing resets the field between callers.
     */
    public static JxServiceManager getInstance(EndpointProvider provider){
        JxServiceManager.provider = provider;
        return JxServiceManagerBuild.instance;
    }

    /**
     * Getter names here often differ from the interface they return, so look a service up by its
     * return type; this one returns the relation package's SignRecordApi.
     */
    public SignRecordApi getSchoolService(){
        return create(SignRecordApi.class, getApacheClient());
    }

    /**
     * Fully qualified because a second UserApi2, from jx.protocol.backned.user, is also used
     * in this class (getIUserCodeService).
     */
    public jx.protocol.uc.account.UserApi2 getUcService(){
        return create(jx.protocol.uc.account.UserApi2.class, getApacheClient());
    }

    public RelationApi getContactService(){
        return create(RelationApi.class, getApacheClient());
    }

    public NoticeService getNoticeService(){
        return create(NoticeService.class, getApacheClient());
    }

    public ClassCircleService getClassCircleService(){
        return create(ClassCircleService.class, getApacheClient());
    }

    public TutorApi getFindTutorService(){
        return create(TutorApi.class, getApacheClient());
    }

    /**
     * This is the op package's ExpertApi; getExpertService further down returns a different
     * interface, cn.torsalio.jx.expert.IExpertService.
     */
    public ExpertApi getExpertNewService(){
        return create(ExpertApi.class, getApacheClient());
    }



    public HomeworkApi getOnlineHomeworkService(){
        return create(HomeworkApi.class, getApacheClient());
    }

    public TeacherStudentWorkService getOnlineWorkService(){
        return create(TeacherStudentWorkService.class, getApacheClient());
    }

    /**
     * This is the online-work StatisticsService; getOpStatisticsService returns the separate op
     * StatisticsApi.
     */
    public StatisticsService getIStatisticsService(){
        return create(StatisticsService.class, getApacheClient());
    }
    public ErrorListService getIErrorListService(){
        return create(ErrorListService.class, getApacheClient());
    }
    public QuestionBankService getIQuestionConditionService(){
        return create(QuestionBankService.class, getApacheClient());
    }

    public VipApi getVipService(){
        return create(VipApi.class, getApacheClient());
    }

    public VideoApi getVideoService(){
        return create(VideoApi.class, getApacheClient());
    }

    public AdvertisementApi getAdvertisementService(){
        return create(AdvertisementApi.class, getApacheClient());
    }
    public AllPlatformNoticeService getAllPlatformNoticeService(){
        return create(AllPlatformNoticeService.class, getApacheClient());
    }
    public MessageClickApi getMessageClickService(){
        return create(MessageClickApi.class, getApacheClient());
    }

    public CallingService getIcallingService(){
        return create(CallingService.class, getApacheClient());
    }
    public UserSetService getIUserSetService(){
        return create(UserSetService.class, getApacheClient());
    }

    public SwitchService getISwitchService(){
        return create(SwitchService.class, getApacheClient());
    }

    public ChargeApi getUserChargeService(){
        return create(ChargeApi.class, getApacheClient());
    }

    /**
     * ImService is the interface MessageApiGet uses for queryChats and MessageApiSend uses for
     * sendChat, both on the MessageService endpoint.
     */
    public ImService getIMService(){
        return create(ImService.class, getApacheClient());
    }

    public AppService getIAppService() {
        return create(AppService.class, getApacheClient());
    }

    public ScoreApi getIScoreService() {
        return create(ScoreApi.class,getApacheClient());
    }

    public CreditService getICreditService() {
        return create(CreditService.class, getApacheClient());
    }
    /**
     * OpenPlatforApi sends all its requests through this EducationApi, passing the EduplatUrl
     * endpoint to getInstance first.
     */
    public EducationApi getIOpenPlatformService() { //教务平台服务
        return create(EducationApi.class, getApacheClient());
    }
    public StatisticsApi getOpStatisticsService() {
        return create(StatisticsApi.class, getApacheClient());
    }


    public LoginService getILoginService(){
        return create(LoginService.class,getApacheClient());
    }
    public jx.protocol.backned.user.UserApi2 getIUserCodeService(){
        return create(jx.protocol.backned.user.UserApi2.class,getApacheClient());
    }

    public ThirdPlatApi getIThirdSendNoticeService(){
        return create(ThirdPlatApi.class,getApacheClient());
    }

    /**
     * Three notice interfaces are exposed separately: NoticeService, AllPlatformNoticeService and
     * this PlatformNoticeService from the api.message package.
     */
    public PlatformNoticeService getIPlatformNoticeService(){
        return create(PlatformNoticeService.class,getApacheClient());
    }

    public UploadService getIUploadService(){

       return create(UploadService.class,getApacheClient());
    }
    public InformationService getInformationService(){

        return create(InformationService.class,getApacheClient());
    }
    public HomeWorkSDKService getHomeWorkSDKService(){

        return create(HomeWorkSDKService.class,getApacheClient());
    }
    /**
     * OrderInfoApi comes from the payment package; getIOrderService returns a separate interface,
     * jx.protocol.pay.service.IOrderService.
     */
    public OrderInfoApi getPaymentService(){

        return create(OrderInfoApi.class,getApacheClient());
    }
    public QuestionnaireApi getIQuestionnaireService(){

        return create(QuestionnaireApi.class,getApacheClient());
    }

    public FeedBackService getIFeedBackService(){
        return create(FeedBackService.class,getApacheClient());
    }

    /**
     * MessageApi is a different interface from the ImService returned by getIMService.
     */
    public MessageApi getIMessageService(){
        return create(MessageApi.class,getApacheClient());
    }


    /**
     * The last five getters name their interfaces fully qualified instead of importing them.
     */
    public cn.torsalio.jx.mypay.IMyPayService getIMyPayService(){
        return create(cn.torsalio.jx.mypay.IMyPayService.class, getApacheClient());
    }

    public cn.torsalio.jx.expert.IExpertService getExpertService(){
        return create(cn.torsalio.jx.expert.IExpertService.class, getApacheClient());
    }

    public cn.torsalio.jx.protocol.relation.bussiness.IRegisterService getIRegisterService(){
        return create(cn.torsalio.jx.protocol.relation.bussiness.IRegisterService.class, getApacheClient());
    }

    public jx.protocol.pay.service.IOrderService getIOrderService(){
        return create(jx.protocol.pay.service.IOrderService.class, getApacheClient());
    }

    public cn.torsalio.order.IProductService getIProductService(){
        return create(cn.torsalio.order.IProductService.class, getApacheClient());
    }

    private Client getApacheClient(){
        // Both timeouts are 20*1000 = 20000 milliseconds. The connection timeout bounds opening
        // the socket, and the so timeout bounds each wait for data once connected, so a server
        // that sends nothing fails the request after 20 seconds.
        BasicHttpParams httpParams = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 20*1000);
        HttpConnectionParams.setSoTimeout(httpParams, 20*1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // ApacheClient wraps the Apache client in the Retrofit Client interface that create
        // takes.
        return new ApacheClient(httpClient);
    }

    /*     * 在访问JxServiceManagerBuild时创建JxServiceManager的instance*/

    public static class JxServiceManagerBuild {
        /**
         * The JVM initializes this holder class once, on first use, so the field is assigned once
         * and getInstance returns that same object on every call.
         */
        private final static JxServiceManager instance = new JxServiceManager();
    }

}
