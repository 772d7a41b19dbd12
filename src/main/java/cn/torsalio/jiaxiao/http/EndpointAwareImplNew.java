/*
 * Uses the same holder pattern as EndpointAwareImpl but for a smaller set of services, and
 * getEndpoint returns the stored base URL with no suffix. Each forService call rewrites the shared
 * instance's URL from the enum, and services without a case yield null.
 */
package cn.torsalio.jiaxiao.http;

import cn.torsalio.jiaxiao.AppEnum;

import jx.protocol.common.EndpointProvider;

public class EndpointAwareImplNew implements EndpointProvider {

    private String baseUrl;

    private EndpointAwareImplNew() {

    }

    public static EndpointAwareImplNew getInstance(AppEnum.EnumUrlService service) {
        return EndpointAwareImplBuild.forService(service);
    }

    private static class EndpointAwareImplBuild {
        private static final EndpointAwareImplNew allPlatformServiceInstance = new EndpointAwareImplNew();
        private static final EndpointAwareImplNew backendServiceInstance = new EndpointAwareImplNew();
        private static final EndpointAwareImplNew unmappedInstance = new EndpointAwareImplNew();
        private static final EndpointAwareImplNew informationServiceInstance = new EndpointAwareImplNew();
        private static final EndpointAwareImplNew paymentServiceInstance = new EndpointAwareImplNew();
        private static final EndpointAwareImplNew homeWorkSdkServiceInstance = new EndpointAwareImplNew();

        public  static EndpointAwareImplNew forService(AppEnum.EnumUrlService service) {
            switch (service) {
                case AllPlatformService:
                    allPlatformServiceInstance.baseUrl = AppEnum.EnumUrlService.AllPlatformService.getServiceUrl();
                    return allPlatformServiceInstance;
                case BACKENDSERVICE:
                    backendServiceInstance.baseUrl = AppEnum.EnumUrlService.BACKENDSERVICE.getServiceUrl();
                    return backendServiceInstance;
                case OnlineHomeworkService:
                    // OnlineHomeworkService gets the backend instance and the BACKENDSERVICE URL,
                    // so here both services share one object and one endpoint, whereas
                    // EndpointAwareImpl keeps them apart.
                    backendServiceInstance.baseUrl = AppEnum.EnumUrlService.BACKENDSERVICE.getServiceUrl();
                    return backendServiceInstance;
                case InformationService:
                    informationServiceInstance.baseUrl = AppEnum.EnumUrlService.InformationService.getServiceUrl();
                    return informationServiceInstance;
                case PaymentService:
                    paymentServiceInstance.baseUrl = AppEnum.EnumUrlService.PaymentService.getServiceUrl();
                    return paymentServiceInstance;
                case HomeWorkSDKService:
                    homeWorkSdkServiceInstance.baseUrl = AppEnum.EnumUrlService.HomeWorkSDKService.getServiceUrl();
                    return homeWorkSdkServiceInstance;
            }
            // Returns null for every other service, including ones EndpointAwareImpl handles, such
            // as VideoService.
            return null;
        }
    }

    /**
     * Returns baseUrl unchanged, without the "/v1" suffix that EndpointAwareImpl adds.
     */
    @Override
    public String getEndpoint() {
        return baseUrl;
    }
}
