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
 * Hands out Retrofit service proxies built by ApiFactory's create2. One shared instance serves
 * every endpoint, and each getter call builds a new proxy with its own HTTP client.
 */
public class JxServiceManager extends ApiFactory{

    /**
     * provider is a static field, so every call replaces it for all users of the single instance.
     * Callers therefore pass their endpoint on each call and chain the getter straight after it.
     */
    public static JxServiceManager getInstance(EndpointProvider provider){
        JxServiceManager.provider = provider;
        // The instance is created the first time JxServiceManagerBuild is touched. The JVM runs
        // that class initializer only once, so only one JxServiceManager ever exists.
        return JxServiceManagerBuild.instance;
    }

    public SignRecordApi getSchoolService(){
        return create2(SignRecordApi.class, getApacheClient());
    }

    /**
     * Fully qualified because a second UserApi2, from jx.protocol.backned.user, is also used
     * in this class (getIUserCodeService).
     */
    public jx.protocol.uc.account.UserApi2 getUcService(){
        return create2(jx.protocol.uc.account.UserApi2.class, getApacheClient());
    }

    public RelationApi getContactService(){
        return create2(RelationApi.class, getApacheClient());
    }

    public NoticeService getNoticeService(){
        return create2(NoticeService.class, getApacheClient());
    }

    public ClassCircleService getClassCircleService(){
        return create2(ClassCircleService.class, getApacheClient());
    }

    public TutorApi getFindTutorService(){
        return create2(TutorApi.class, getApacheClient());
    }

    public ExpertApi getExpertNewService(){
        return create2(ExpertApi.class, getApacheClient());
    }



    public HomeworkApi getOnlineHomeworkService(){
        return create2(HomeworkApi.class, getApacheClient());
    }

    public TeacherStudentWorkService getOnlineWorkService(){
        return create2(TeacherStudentWorkService.class, getApacheClient());
    }

    public StatisticsService getIStatisticsService(){
        return create2(StatisticsService.class, getApacheClient());
    }
    public ErrorListService getIErrorListService(){
        return create2(ErrorListService.class, getApacheClient());
    }
    public QuestionBankService getIQuestionConditionService(){
        return create2(QuestionBankService.class, getApacheClient());
    }

    public VipApi getVipService(){
        return create2(VipApi.class, getApacheClient());
    }

    public VideoApi getVideoService(){
        return create2(VideoApi.class, getApacheClient());
    }

    public AdvertisementApi getAdvertisementService(){
        return create2(AdvertisementApi.class, getApacheClient());
    }
    public AllPlatformNoticeService getAllPlatformNoticeService(){
        return create2(AllPlatformNoticeService.class, getApacheClient());
    }
    public MessageClickApi getMessageClickService(){
        return create2(MessageClickApi.class, getApacheClient());
    }

    public CallingService getIcallingService(){
        return create2(CallingService.class, getApacheClient());
    }
    public UserSetService getIUserSetService(){
        return create2(UserSetService.class, getApacheClient());
    }

    public SwitchService getISwitchService(){
        return create2(SwitchService.class, getApacheClient());
    }

    public ChargeApi getUserChargeService(){
        return create2(ChargeApi.class, getApacheClient());
    }

    public ImService getIMService(){
        return create2(ImService.class, getApacheClient());
    }

    public AppService getIAppService() {
        return create2(AppService.class, getApacheClient());
    }

    public ScoreApi getIScoreService() {
        return create2(ScoreApi.class,getApacheClient());
    }

    public CreditService getICreditService() {
        return create2(CreditService.class, getApacheClient());
    }
    public EducationApi getIOpenPlatformService() { //教务平台服务
        return create2(EducationApi.class, getApacheClient());
    }
    /**
     * Returns StatisticsApi from the op statistics package, not EducationApi.
     */
    public StatisticsApi getOpStatisticsService() {
        return create2(StatisticsApi.class, getApacheClient());
    }


    public LoginService getILoginService(){
        return create2(LoginService.class,getApacheClient());
    }
    /**
     * Fully qualified to keep it apart from the uc.account UserApi2 returned by getUcService.
     */
    public jx.protocol.backned.user.UserApi2 getIUserCodeService(){
        return create2(jx.protocol.backned.user.UserApi2.class,getApacheClient());
    }

    public ThirdPlatApi getIThirdSendNoticeService(){
        return create2(ThirdPlatApi.class,getApacheClient());
    }

    public PlatformNoticeService getIPlatformNoticeService(){
        return create2(PlatformNoticeService.class,getApacheClient());
    }

    public UploadService getIUploadService(){

       return create2(UploadService.class,getApacheClient());
    }
    public InformationService getInformationService(){

        return create2(InformationService.class,getApacheClient());
    }
    public HomeWorkSDKService getHomeWorkSDKService(){

        return create2(HomeWorkSDKService.class,getApacheClient());
    }
    public OrderInfoApi getPaymentService(){

        return create2(OrderInfoApi.class,getApacheClient());
    }
    public QuestionnaireApi getIQuestionnaireService(){

        return create2(QuestionnaireApi.class,getApacheClient());
    }

    public FeedBackService getIFeedBackService(){
        return create2(FeedBackService.class,getApacheClient());
    }

    public MessageApi getIMessageService(){
        return create2(MessageApi.class,getApacheClient());
    }


    public cn.torsalio.jx.mypay.IMyPayService getIMyPayService(){
        return create2(cn.torsalio.jx.mypay.IMyPayService.class, getApacheClient());
    }

    public cn.torsalio.jx.expert.IExpertService getExpertService(){
        return create2(cn.torsalio.jx.expert.IExpertService.class, getApacheClient());
    }

    public cn.torsalio.jx.protocol.relation.bussiness.IRegisterService getIRegisterService(){
        return create2(cn.torsalio.jx.protocol.relation.bussiness.IRegisterService.class, getApacheClient());
    }

    public jx.protocol.pay.service.IOrderService getIOrderService(){
        return create2(jx.protocol.pay.service.IOrderService.class, getApacheClient());
    }

    public cn.torsalio.order.IProductService getIProductService(){
        return create2(cn.torsalio.order.IProductService.class, getApacheClient());
    }

    /**
     * Every call creates a new DefaultHttpClient, so no client or connection state is shared
     * between proxies or between getter calls.
     */
    private Client getApacheClient(){
        BasicHttpParams httpParams = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 20*1000);
        // Both values are in milliseconds: 20*1000 = 20000 ms. A request waits at most 20 s to
        // connect, and at most 20 s of silence between reads, before failing.
        HttpConnectionParams.setSoTimeout(httpParams, 20*1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // ApacheClient wraps the Apache client in the Retrofit Client interface that create2
        // takes.
        return new ApacheClient(httpClient);
    }

    /*     * 在访问JxServiceManagerBuild时创建JxServiceManager的instance*/

    public static class JxServiceManagerBuild {
        private final static JxServiceManager instance = new JxServiceManager();
    }

}
