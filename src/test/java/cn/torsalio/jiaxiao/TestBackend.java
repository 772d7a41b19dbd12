/*
 * Keeps one backend and one chat server per test JVM in static fields. start launches the backend
 * on first use and then rewrites the app's BaseURL statics to its bound port. use does only the
 * rewriting, for a backend already running on a port. startXmpp needs start to have run first,
 * since it hands over the stored backend.
 */
package cn.torsalio.jiaxiao;

import java.util.Arrays;

import backend.Backend;
import backend.Xmpp;
import cn.torsalio.jiaxiao.api.BaseURL;

/**
 * The backend stand-in of a test JVM: started once, on 127.0.0.1, and the addresses that the app
 * names in code get its port (the host names resolve to 127.0.0.1 through stubs/backend/hosts).
 */
public final class TestBackend {
    /**
     * backend is null until the first start, and the same instance is returned after that.
     */
    private static Backend backend;
    private static Xmpp xmpp;

    private TestBackend() {
    }

    /** Starts the stand-in on the port (0: a free one) unless it runs already. */
    public static synchronized Backend start(int port) throws Exception {
        // Later calls ignore their port argument and return the backend on the port it first
        // bound.
        if (backend == null) {
            backend = Backend.launch(Arrays.asList("--port", String.valueOf(port)));
        }
        // boundPort gives the actual port when 0 asked for a free one.
        use(backend.boundPort());
        return backend;
    }

    /** Gives the addresses that the app names in code the port of a stand-in running there. */
    public static void use(int port) {
        // Port 80 is HTTP's default, so no port is written; 8080, for example, gives ":8080".
        String p = port == 80 ? "" : ":" + port;
        BaseURL.onlineAddressPrimary = "http://media.campus.example" + p + "/4.0/address/online.json";
        // The secondary address equals the primary, so the app's fallback also reaches this
        // backend.
        BaseURL.onlineAddressSecondary = BaseURL.onlineAddressPrimary;
        BaseURL.addressJson = "http://media.campus.example" + p + "/4.0/address/address.json";
        // The local address list is the same file as the online one, so after switching to the
        // local server the app still reaches this backend.
        BaseURL.localAddressJson = BaseURL.addressJson;
        BaseURL.h5Host = "http://610100.h5.region.example" + p;
        BaseURL.serviceHost = "http://610100.service.region.example" + p;
        BaseURL.onlineWorkHost = "http://onlinework.campus.example" + p;
        BaseURL.zixunBase = "http://zixun.campus.example" + p;
        BaseURL.paymentBase = "http://payment.campus.example" + p;
        // The remaining statics reuse the hosts set above, so every address the app builds points
        // at one backend.
        BaseURL.webUrl = BaseURL.paymentBase;
        BaseURL.WEB_BASE_URL = BaseURL.paymentBase;
        BaseURL.HOMEWORK_SDK_HOST = BaseURL.h5Host;
        BaseURL.HOMEWORK_SDK_KEY = BaseURL.serviceHost;
        BaseURL.HOMEWORK_URL = BaseURL.h5Host;
        BaseURL.LESSON_URL = BaseURL.serviceHost;
    }

    /** Starts prosody for the started stand-in (see backend.Xmpp) unless it runs already; the address list then names it. */
    public static synchronized Xmpp startXmpp() throws Exception {
        // After only use, backend is still null when it is handed to Xmpp.start here.
        if (xmpp == null) {
            xmpp = Xmpp.start(backend);
        }
        return xmpp;
    }
}
