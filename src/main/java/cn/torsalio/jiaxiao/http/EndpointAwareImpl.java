/*
 * Hands out one shared EndpointProvider per service from AppEnum.EnumUrlService, and each reports
 * its service's base URL with "/v1" appended. getInstance delegates to the nested holder class.
 * The holder's static fields create every instance the first time that class is used, and
 * forService writes the base URL into the chosen instance before returning it. The instances are
 * shared and the URL is reassigned on every lookup, so all holders of a service's instance see
 * whatever value the latest lookup stored. A service with no case gets null back.
 */
package cn.torsalio.jiaxiao.http;

import cn.torsalio.jiaxiao.AppEnum;

import jx.protocol.common.EndpointProvider;

public class EndpointAwareImpl implements EndpointProvider {

    /**
     * Only forService sets this, and the constructor leaves it null, so an instance reaches
     * callers only after this field has been filled for its service.
     */
    private String baseUrl;

    /**
     * Private, so the holder's fields are the only instances and callers must go through
     * getInstance.
     */
    private EndpointAwareImpl() {

    }

    /**
     * Repeated calls with the same service return the same object, and a service the switch does
     * not list returns null. A null argument throws NullPointerException when the switch reads it.
     */
    public static EndpointAwareImpl getInstance(AppEnum.EnumUrlService service) {
        return EndpointAwareImplBuild.forService(service);
    }

    /**
     * Java runs this holder's static initializers on its first use, which is the first getInstance
     * call, so all instances are built together then and never again.
     */
    private static class EndpointAwareImplBuild {
        private static final EndpointAwareImpl backendServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl allPlatformServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl videoServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl oauthServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl ucServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  relationServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  messageServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  fileServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  helpUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  opUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  pvUvUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  unmappedInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  testUrlServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  schoolUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  onlineHomeworkServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl  eduplatUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl moclUrlInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl payServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl productServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl callingServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl iRegisterServiceInstance = new EndpointAwareImpl();
        private static final EndpointAwareImpl feedBackServiceInstance = new EndpointAwareImpl();

        /**
         * Each case rewrites the instance's baseUrl from the enum on every call rather than once,
         * so the URL is reread each time.
         */
        public  static EndpointAwareImpl forService(AppEnum.EnumUrlService service) {
            switch (service) {
                case BACKENDSERVICE:
                    backendServiceInstance.baseUrl = AppEnum.EnumUrlService.BACKENDSERVICE.getServiceUrl();
                    return backendServiceInstance;
                case VideoService:
                    videoServiceInstance.baseUrl = AppEnum.EnumUrlService.VideoService.getServiceUrl();
                    return videoServiceInstance;
                case OAUTHService:
                    oauthServiceInstance.baseUrl = AppEnum.EnumUrlService.OAUTHService.getServiceUrl();
                    return oauthServiceInstance;
                case OnlineHomeworkService:
                    onlineHomeworkServiceInstance.baseUrl = AppEnum.EnumUrlService.OnlineHomeworkService.getServiceUrl();
                    return onlineHomeworkServiceInstance;
                case UCService:
                    ucServiceInstance.baseUrl = AppEnum.EnumUrlService.UCService.getServiceUrl();
                    return ucServiceInstance;
                case IRegisterService:
                    // This case and MOclUrl store a fixed literal instead of asking the enum, so
                    // changing the enum's URL does not affect these two services.
                    iRegisterServiceInstance.baseUrl = "http://172.16.130.24:8080";
                    return iRegisterServiceInstance;
                case RelationService:
                    relationServiceInstance.baseUrl = AppEnum.EnumUrlService.RelationService.getServiceUrl();
                    return relationServiceInstance;
                case MessageService:
                    messageServiceInstance.baseUrl = AppEnum.EnumUrlService.MessageService.getServiceUrl();
                    return messageServiceInstance;
                case FileService:
                    fileServiceInstance.baseUrl = AppEnum.EnumUrlService.FileService.getServiceUrl();
                    return fileServiceInstance;
                case AllPlatformService:
                    allPlatformServiceInstance.baseUrl = AppEnum.EnumUrlService.AllPlatformService.getServiceUrl();
                    return allPlatformServiceInstance;
                case OpUrl:
                    opUrlInstance.baseUrl = AppEnum.EnumUrlService.OpUrl.getServiceUrl();
                    return opUrlInstance;
                case PvUvUrl:
                    pvUvUrlInstance.baseUrl = AppEnum.EnumUrlService.PvUvUrl.getServiceUrl();
                    return pvUvUrlInstance;
                case TestUrlService:
                    testUrlServiceInstance.baseUrl = AppEnum.EnumUrlService.TestUrlService.getServiceUrl();
                    return testUrlServiceInstance;
                case SchoolUrl:
                    schoolUrlInstance.baseUrl = AppEnum.EnumUrlService.SchoolUrl.getServiceUrl();
                    return schoolUrlInstance;
                case EduplatUrl:
                    eduplatUrlInstance.baseUrl = AppEnum.EnumUrlService.EduplatUrl.getServiceUrl();
                    return eduplatUrlInstance;
                case HelpUrl:
                    helpUrlInstance.baseUrl = AppEnum.EnumUrlService.HelpUrl.getServiceUrl();
                    return helpUrlInstance;
                case MOclUrl:
                    moclUrlInstance.baseUrl = "http://172.16.150.37:8080";
                    return moclUrlInstance;
                case PayService:
                    payServiceInstance.baseUrl = AppEnum.EnumUrlService.PayService.getServiceUrl();
                    return payServiceInstance;
                case ProductService:
                    productServiceInstance.baseUrl = AppEnum.EnumUrlService.ProductService.getServiceUrl();
                    return productServiceInstance;
                case CallingService:
                    callingServiceInstance.baseUrl = AppEnum.EnumUrlService.CallingService.getServiceUrl();
                    return callingServiceInstance;
                case FeedBackService:
                    feedBackServiceInstance.baseUrl = AppEnum.EnumUrlService.FeedBackService.getServiceUrl();
                    return feedBackServiceInstance;
            }
            // Reached by enum values without a case here, such as InformationService or
            // PaymentService, so callers must check for null.
            return null;
        }
    }

    /**
     * Builds the endpoint by appending "/v1" to baseUrl; a base of B gives B/v1.
     */
    @Override
    public String getEndpoint() {
        return baseUrl + "/v1";
    }
}
