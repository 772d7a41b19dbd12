/*
 * Resolves the base URL for each backend service the app calls. Each enum constant overrides
 * getServiceUrl and delegates to one static helper. Most helpers cache the URL in a static BaseURL
 * field and fill it from AppPreferences when that field is null or empty, so later calls skip the
 * preferences read. Because the cache lives in shared static fields, anything else that writes
 * those BaseURL fields changes what every later lookup returns. Several constants share a helper,
 * and a few helpers return a BaseURL field with no fallback.
 */
package cn.torsalio.jiaxiao;

import android.text.TextUtils;

import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;

public interface AppEnum {

    /**
     * Callers pick a constant and call getServiceUrl; the constant only chooses which helper runs,
     * and the cache check inside that helper runs on every call.
     */
    enum EnumUrlService {

        BACKENDSERVICE {
            @Override
            public String getServiceUrl() {
                return getBackendService();
            }
        },
        OAUTHService {
            @Override
            public String getServiceUrl() {
                return getOAuthService();
            }
        },
        UCService {
            @Override
            public String getServiceUrl() {
                return getUCService();
            }
        },
        IRegisterService {
            @Override
            public String getServiceUrl() {
                return getIRegisterService();
            }
        },
        RelationService {
            @Override
            public String getServiceUrl() {
                return getRelationService();
            }
        },
        AllPlatformService {
            @Override
            public String getServiceUrl() {
                return getAllPlatformService();
            }
        },
        OnlineHomeworkService {
            @Override
            public String getServiceUrl() {
                return getOnlineHomeworkService();
            }
        },
        MessageService {
            @Override
            public String getServiceUrl() {
                return getMessageService();
            }
        },
        FileService {
            @Override
            public String getServiceUrl() {
                return getFileService();
            }
        },
        HelpUrl {
            @Override
            public String getServiceUrl() {
                return getHelpUrl();
            }
        },
        OpUrl {
            @Override
            public String getServiceUrl() {
                return getOpService();
            }
        },
        /**
         * Resolves through getVideo, so at any moment it returns the same URL as VideoService.
         */
        TestUrlService {
            @Override
            public String getServiceUrl() {
                return getVideo();
            }
        },
        PvUvUrl {
            @Override
            public String getServiceUrl() {
                return getPvUvService();
            }
        },
        SchoolUrl {
            @Override
            public String getServiceUrl() {
                return getSchoolService();
            }
        },
        EduplatUrl {
            @Override
            public String getServiceUrl() {
                return getEduplatService();
            }
        },
        /**
         * Uses getMock, which re-reads the backend URL from preferences on every call instead of
         * keeping the cached one.
         */
        MOclUrl {
            @Override
            public String getServiceUrl() {
                return getMock();
            }
        },
        VideoService {
            @Override
            public String getServiceUrl() {
                return getVideo();
            }
        },
        PayService {
            @Override
            public String getServiceUrl() {
                return getPayUrl();
            }
        },
        ProductService {
            @Override
            public String getServiceUrl() {
                return getProductUrl();
            }
        },
        CallingService {
            @Override
            public String getServiceUrl() {
                return getCallingUrl();
            }
        },
        /**
         * Shares getBackendService with BACKENDSERVICE, so both resolve to the same URL and use
         * the same cache field.
         */
        FeedBackService {
            @Override
            public String getServiceUrl() {
                return getBackendService();
            }
        },
        /**
         * This constant and the two after it read a BaseURL field directly with no preferences
         * fallback, so they return whatever that field holds, including null or empty.
         */
        InformationService {
            @Override
            public String getServiceUrl() {
                return getInformationService();
            }
        },
        PaymentService {
            @Override
            public String getServiceUrl() {
                return getPaymentService();
            }
        },
        HomeWorkSDKService {
            @Override
            public String getServiceUrl() {
                return getHomeWorkSDKService();
            }
        }
        ;

        /**
         * Lazy cache: when BaseURL.backendBase is null, the first call loads the URL from
         * preferences, stores it and returns it; a second call finds the field non-empty and
         * returns it without touching preferences.
         */
        static String getBackendService() {

            // The empty branch leaves a non-empty cached value untouched, and only a null or empty
            // value (TextUtils.isEmpty treats both alike) is replaced. If preferences also give an
            // empty value, the field stays empty and each call reads preferences again.
            if (!TextUtils.isEmpty(BaseURL.backendBase)) {

            } else {
                BaseURL.backendBase = AppPreferences.getInstance().getBackendService();
            }
            String strReturnURL = BaseURL.backendBase;
            LogUtils.d("getBackendService", strReturnURL);
            return strReturnURL;
        }
        /**
         * Always overwrites BaseURL.backendBase with the stored preference, so calling it also
         * refreshes the value getBackendService returns afterwards.
         */
        static String getMock(){

            BaseURL.backendBase = AppPreferences.getInstance().getBackendService();
            String strReturnURL = BaseURL.backendBase;
            LogUtils.d("getBackendService", strReturnURL);
            return strReturnURL;

        }

        /**
         * Unlike the other helpers, this one never writes its fallback back into BaseURL, so while
         * the chosen field is empty every call reads preferences.
         */
        static String getVideo() {

            String strReturnURL = null;
            // The XDF flag picks both the field and the preference: true uses BaseURL.videoBase
            // and the XDF video preference, false uses BaseURL.payBase and the plain video
            // preference.
            boolean isXDF = AppPreferences.getInstance().getIsXDF();
            if (isXDF) {
                strReturnURL = BaseURL.videoBase;
                if (TextUtils.isEmpty(strReturnURL)) {
                    strReturnURL = AppPreferences.getInstance().getVideoXDFSerivce();
                }
            } else {

                strReturnURL = BaseURL.payBase;
                if (TextUtils.isEmpty(strReturnURL)) {
                    strReturnURL = AppPreferences.getInstance().getVideoSerivce();
                }
            }

            LogUtils.d("getVideo", "isXDF:" + isXDF + ";" + "strReturnURL:" + strReturnURL);
            return strReturnURL;

        }

        /**
         * Uses the same lazy-cache steps as getBackendService with BaseURL.oauthBase; the extra
         * inner block only scopes the local variable.
         */
        static String getOAuthService() {
            {

                if (!TextUtils.isEmpty(BaseURL.oauthBase)) {

                } else {
                    BaseURL.oauthBase = AppPreferences.getInstance().getOAuthService();
                }
                String strReturnURL = BaseURL.oauthBase;
                LogUtils.d("getOAuthService", strReturnURL);
                return strReturnURL;
            }
        }

        /**
         * Uses the same lazy-cache steps, cached in BaseURL.ucBase and loaded from the UC
         * preference.
         */
        static String getUCService() {
            {

                if (!TextUtils.isEmpty(BaseURL.ucBase)) {

                } else {
                    BaseURL.ucBase = AppPreferences.getInstance().getUCService();
                }
                String strReturnURL = BaseURL.ucBase;
                LogUtils.d("getUserService", strReturnURL);
                return strReturnURL;

            }

        }

        /**
         * Cached in BaseURL.eduplatformBase and filled from the register-service preference;
         * getEduplatService uses a different field and key.
         */
        static String getIRegisterService() {
            {

                if (!TextUtils.isEmpty(BaseURL.eduplatformBase)) {

                } else {
                    BaseURL.eduplatformBase = AppPreferences.getInstance().getIRegisterService();
                }
                String strReturnURL = BaseURL.eduplatformBase;
                LogUtils.d("getIRegisterService", strReturnURL);
                return strReturnURL;

            }

        }

        static String getOpService() {
            {

                if (!TextUtils.isEmpty(BaseURL.adminBase)) {

                } else {
                    BaseURL.adminBase = AppPreferences.getInstance().getOpService();
                }
                String strReturnURL = BaseURL.adminBase;
                LogUtils.d("getOpService", strReturnURL);
                return strReturnURL;

            }

        }

        /**
         * Cached in BaseURL.cardBase; unlike its neighbours, it logs at info level rather than
         * debug.
         */
        static String getPvUvService() {
            {

                if (!TextUtils.isEmpty(BaseURL.cardBase)) {

                } else {
                    BaseURL.cardBase = AppPreferences.getInstance().getPvUvService();
                }
                String strReturnURL = BaseURL.cardBase;
                LogUtils.i("getPvUvService", strReturnURL);
                return strReturnURL;

            }

        }

        static String getSchoolService() {
            {

                if (!TextUtils.isEmpty(BaseURL.marketBase)) {

                } else {
                    BaseURL.marketBase = AppPreferences.getInstance().getSchoolService();
                }
                String strReturnURL = BaseURL.marketBase;
                LogUtils.d("getSchoolService", strReturnURL);
                return strReturnURL;

            }

        }

        /**
         * The field and the preference are paired as written: BaseURL.payProductBase is loaded
         * from getEduplatformService.
         */
        static String getEduplatService() {
            {

                if (!TextUtils.isEmpty(BaseURL.payProductBase)) {

                } else {
                    BaseURL.payProductBase = AppPreferences.getInstance().getEduplatformService();
                }
                String strReturnURL = BaseURL.payProductBase;
                LogUtils.d("getEduplatService", strReturnURL);

                return strReturnURL;

            }

        }

        /**
         * Cached in BaseURL.onlineWorkHost and filled from the homework preference.
         */
        static String getOnlineHomeworkService() {
            {

                if (!TextUtils.isEmpty(BaseURL.onlineWorkHost)) {

                } else {
                    BaseURL.onlineWorkHost = AppPreferences.getInstance().getHomeworkService();
                }
                String strReturnURL = BaseURL.onlineWorkHost;
                LogUtils.d("getOnlineHomeworkService", strReturnURL);

                return strReturnURL;

            }
        }

        static String getRelationService() {

            if (!TextUtils.isEmpty(BaseURL.relationBase)) {

            } else {
                BaseURL.relationBase = AppPreferences.getInstance().getRelationService();
            }
            String strReturnURL = BaseURL.relationBase;
            LogUtils.d("getRelationService", strReturnURL);

            return strReturnURL;
        }
        /**
         * Cached in BaseURL.callingBase; getCallingUrl uses the separate field ucHost, so the two
         * never share a cached value.
         */
        static String getAllPlatformService(){

                if (!TextUtils.isEmpty(BaseURL.callingBase)) {
                } else {
                    BaseURL.callingBase = AppPreferences.getInstance().getAllPlatformService();
                }
                String strReturnURL = BaseURL.callingBase;
                LogUtils.d("getAllPlatformService", strReturnURL);

                return strReturnURL;
        }
        /**
         * Cached in BaseURL.messageBase and filled from the message preference.
         */
        static String getMessageService(){

            if(!TextUtils.isEmpty(BaseURL.messageBase)){

            }else{
                BaseURL.messageBase=AppPreferences.getInstance().getMessageService();
            }
            String strReturnURL=BaseURL.messageBase;
            LogUtils.d("getRelationService",strReturnURL);

            return strReturnURL;
        }

        /**
         * Cached in BaseURL.fileBase and filled from the file preference.
         */
        static String getFileService(){

            if(!TextUtils.isEmpty(BaseURL.fileBase)){

            }else{
                BaseURL.fileBase=AppPreferences.getInstance().getFileService();
            }
            String strReturnURL=BaseURL.fileBase;
            LogUtils.d("getFileService", strReturnURL);

            return strReturnURL;
        }

        /**
         * Cached in BaseURL.helpBase and filled from the help URL preference.
         */
        static String getHelpUrl(){
            if(!TextUtils.isEmpty(BaseURL.helpBase)){

            }else{
                BaseURL.helpBase=AppPreferences.getInstance().getHelpUrl();
            }
            String strReturnURL=BaseURL.helpBase;
            LogUtils.d("getRelationService",strReturnURL);

            return strReturnURL;
        }

        /**
         * Cached in BaseURL.statisticsBase and loaded from the pay preference.
         */
        static String getPayUrl(){
            if (!TextUtils.isEmpty(BaseURL.statisticsBase)) {

            } else {
                BaseURL.statisticsBase = AppPreferences.getInstance().getPayUrl();
            }
            String strReturnURL = BaseURL.statisticsBase;
            LogUtils.d("getPayUrl", strReturnURL);

            return strReturnURL;
        }

        /**
         * Loaded into BaseURL.ucHost, which is separate from the ucBase field used by
         * getUCService.
         */
        static String getCallingUrl(){

            if (!TextUtils.isEmpty(BaseURL.ucHost)) {

            } else {
                BaseURL.ucHost = AppPreferences.getInstance().getCallingService();
            }
            String strReturnURL = BaseURL.ucHost;
            LogUtils.d("getCallingUrl", strReturnURL);

            return strReturnURL;
        }

        /**
         * Uses the same caching as the others but writes no log line; the value is cached in
         * BaseURL.showVideoBase.
         */
        static String getProductUrl() {
            if (!TextUtils.isEmpty(BaseURL.showVideoBase)) {

            } else {
                BaseURL.showVideoBase = AppPreferences.getInstance().getProductUrl();
            }
            String strReturnURL = BaseURL.showVideoBase;
            return strReturnURL;
        }

        static String getInformationService() {
            return BaseURL.zixunBase;
        }

        static String getPaymentService() {
            return BaseURL.paymentBase;
        }

        static String getHomeWorkSDKService() {
            return BaseURL.serviceHost;
        }

        /**
         * Each constant supplies its own body; the helpers above are static members of the enum so
         * that those bodies can call them.
         */
        public abstract String getServiceUrl();
    }
}
