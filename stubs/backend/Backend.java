package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend services (address list, OAuth, user centre, relation, message,
 * backend, file service). One HTTP server answers every service; the service is told apart by
 * the Host header (the host names the app's code and the served address list name) and the
 * request path. State lives in memory, seeded from seed.json beside this class.
 *
 * Start: java -cp CLASSPATH backend.Backend [--bind 127.0.0.1] [--port 80] [--seed FILE]
 * [--hosts FILE] [--xmpp-port 5222] [--prosody]. With a port other than 80 the served addresses
 * carry it; --prosody starts the chat server (Xmpp) on a free port, which the address list names.
 */
public class Backend {

    /** Every host name the app's code names; all of them must resolve to the stand-in. */
    public static final String[] HOST_NAMES = {
            "media.campus.example", "pre.backend.campus.example", "pre.oauth.campus.example",
            "pre.uc.campus.example", "pre.rel.campus.example", "pre.file.campus.example",
            "pre.opservice.campus.example", "pre.video.campus.example", "pre.market.campus.example",
            "pre.statist.campus.example", "pre.card.campus.example", "pre.calling.campus.example",
            "edupat-service.jx.campus.example", "admin.campus.example", "onlinework.campus.example",
            "zixun.campus.example", "payment.campus.example", "jiajiao.campus.example",
            "610100.service.region.example", "610100.h5.region.example", "service.homework.example",
            "h5.homework.example", "homework.example", "static.example", "files.example",
            "media.example", "media.partner.example", "payment.example", "chat.example"
    };

    /** Service name -> base address (no trailing slash, no /v1) as the address list serves it. */
    final Map<String, String> services = new LinkedHashMap<>();
    /** "service METHOD path" -> route. */
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public final Store store;
    private final int port;
    int xmppPort;
    private HttpServer server;

    public Backend(Store store, int port, int xmppPort) {
        this.store = store;
        this.port = port;
        this.xmppPort = xmppPort;
        String p = port == 80 ? "" : ":" + port;
        service("backend", "http://pre.backend.campus.example" + p);
        service("oauth", "http://pre.oauth.campus.example" + p);
        service("uc", "http://pre.uc.campus.example" + p);
        service("relation", "http://pre.rel.campus.example" + p);
        service("message", "http://pre.backend.campus.example" + p);
        service("file", "http://pre.file.campus.example" + p);
        service("op", "http://pre.opservice.campus.example" + p);
        service("video", "http://pre.video.campus.example" + p);
        service("payProduct", "http://pre.market.campus.example" + p);
        service("statistics", "http://pre.statist.campus.example" + p);
        service("card", "http://pre.card.campus.example" + p);
        service("calling", "http://pre.calling.campus.example" + p);
        service("eduplatform", "http://edupat-service.jx.campus.example" + p);
        service("admin", "http://admin.campus.example" + p);
        service("media", "http://media.campus.example" + p);
        // hard-coded in the app (BaseURL), not taken from the address list
        service("onlinework", "http://onlinework.campus.example" + p);
        service("zixun", "http://zixun.campus.example" + p);
        service("payment", "http://payment.campus.example" + p);
        service("hwsdk", "http://610100.service.region.example" + p);
        AccountApi.register(this);
        ContactApi.register(this);
        AppApi.register(this);
        NoticeApi.register(this);
        ClassCircleApi.register(this);
        GrowApi.register(this);
        CourseApi.register(this);
        ChatApi.register(this);
        ExpertApi.register(this);
        OpenPlatformApi.register(this);
        OnlineWorkApi.register(this);
        QuestionnaireApi.register(this);
        ChargeApi.register(this);
        HomeworkSdkApi.register(this);
        NewsApi.register(this);
        VipApi.register(this);
        TutorApi.register(this);
        HomeworkApi.register(this);
    }

    private void service(String name, String base) {
        services.put(name, base);
    }

    public String base(String service) {
        return services.get(service);
    }

    /** The address list (lookup) as the app's AppLookupInfo reads it. */
    JSONObject lookup() {
        JSONObject o = new JSONObject(true);
        o.put("backendService", base("backend"));
        o.put("oauthService", base("oauth"));
        o.put("ucService", base("uc"));
        o.put("relationService", base("relation"));
        o.put("messageService", base("message"));
        o.put("opService", base("op"));
        o.put("eduplatformService", base("eduplatform"));
        o.put("fileService", base("file") + "/file/upload/savefile.shtml");
        o.put("help", base("media") + "/jx-help/index.html");
        o.put("videoService", base("video"));
        o.put("videoxdfService", base("video"));
        o.put("payService", base("media") + "/patch/ios/main.js");
        o.put("payProductService", base("payProduct"));
        o.put("callingService", base("calling"));
        o.put("cardService", base("card"));
        o.put("statisticsService", base("statistics"));
        o.put("adminService", base("admin"));
        o.put("xmppIp", "127.0.0.1");
        o.put("xmppPort", xmppPort);
        o.put("xmppDomain", "chat.example");
        o.put("serviceInro", base("media") + "/4.0/serviceInro.htm");
        o.put("creditParentInro", base("media") + "/4.0/parentCredit.htm");
        o.put("creditTeacherInro", base("media") + "/4.0/teacherCreadit.htm");
        o.put("sunnyCardInro", base("media") + "/4.0/sunnyCardInro.htm");
        o.put("serviceGreement", base("media") + "/4.0/serviceGreement.htm");
        o.put("noReceiverSms", base("media") + "/4.0/noReceiverSms.htm");
        o.put("findTutor", "http://jiajiao.campus.example" + (port == 80 ? "" : ":" + port)
                + "/tutor/demand/view/home");
        o.put("findTutorHtml5Flag", true);
        return o;
    }

    // ---------------------------------------------------------------- routes

    /** A handler answers bizData, or throws ApiError for a business error. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A handler that writes the whole reply itself (file service, pages, address list). */
    public interface RawHandler {
        void handle(Call call, HttpExchange ex) throws Exception;
    }

    static class Route {
        boolean auth;
        Handler handler;
        RawHandler raw;
    }

    /** Envelope route that needs ?access_token= (401 without a valid one). */
    public void post(String service, String path, Handler h) {
        add(service, "POST", path, h, null, true);
    }

    /** GET envelope route that needs ?access_token= (401 without a valid one). */
    public void get(String service, String path, Handler h) {
        add(service, "GET", path, h, null, true);
    }

    /** Envelope route that takes no token. */
    public void open(String service, String method, String path, Handler h) {
        add(service, method, path, h, null, false);
    }

    public void raw(String service, String method, String path, RawHandler h) {
        add(service, method, path, null, h, false);
    }

    private void add(String service, String method, String path, Handler h, RawHandler raw, boolean auth) {
        Route r = new Route();
        r.auth = auth;
        r.handler = h;
        r.raw = raw;
        routes.put(service + " " + method + " " + path, r);
    }

    /** A business error: answered with HTTP 200 and this rtnCode and msg. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its service, path, query, parsed body and (for token routes) the session. */
    public static class Call {
        public String host;
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public byte[] body;
        public String contentType;
        public Store.Session session;
        private Object json;

        /** The request body as JSON, or null. */
        public Object json() {
            if (json == null && body != null && body.length > 0) {
                try {
                    json = JSON.parse(new String(body, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    json = null;
                }
            }
            return json;
        }

        /** "data" of the request envelope {clientInfo, style, data}. */
        public Object data() {
            Object j = json();
            return j instanceof JSONObject ? ((JSONObject) j).get("data") : null;
        }

        public JSONObject dataObject() {
            Object d = data();
            if (d instanceof JSONObject) {
                return (JSONObject) d;
            }
            if (d instanceof String && ((String) d).trim().startsWith("{")) {
                return JSON.parseObject((String) d);
            }
            return new JSONObject();
        }

        public String dataString() {
            Object d = data();
            return d == null ? null : String.valueOf(d);
        }

        public String param(String key) {
            return query.get(key);
        }
    }

    // ---------------------------------------------------------------- server

    public void start(String bind) throws IOException {
        server = HttpServer.create(new InetSocketAddress(bind, port), 50);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on " + bind + ":" + port);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The port actually bound (useful with --port 0). */
    public int boundPort() {
        return server.getAddress().getPort();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Call call = new Call();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            call.host = (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
            call.method = ex.getRequestMethod().toUpperCase();
            call.path = ex.getRequestURI().getRawPath();
            call.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            call.body = readAll(ex.getRequestBody());
            log(call.method + " " + call.host + call.path);

            Route route = find(call);
            if (route == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + call.host + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (route.auth) {
                call.session = store.session(call.query.get("access_token"));
                if (call.session == null) {
                    send(ex, 401, "application/json;charset=UTF-8",
                            "{\"rtnCode\":\"401\",\"msg\":\"token overdue\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (route.raw != null) {
                route.raw.handle(call, ex);
                return;
            }
            JSONObject reply = new JSONObject(true);
            try {
                Object biz;
                synchronized (store) {
                    biz = route.handler.handle(call);
                }
                reply.put("rtnCode", "0000000");
                reply.put("msg", "");
                reply.put("bizData", biz);
            } catch (ApiError e) {
                reply.put("rtnCode", e.code);
                reply.put("msg", e.getMessage());
                reply.put("bizData", null);
            }
            reply.put("ts", System.currentTimeMillis());
            sendJson(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Route find(Call call) {
        for (Map.Entry<String, String> s : services.entrySet()) {
            if (!hostOf(s.getValue()).equals(call.host)) {
                continue;
            }
            String path = call.path;
            Route r = routes.get(s.getKey() + " " + call.method + " " + path);
            if (r == null && path.startsWith("/v1/")) {
                r = routes.get(s.getKey() + " " + call.method + " " + path.substring(3));
            }
            if (r == null) {
                // prefix routes end with "*"
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    String k = e.getKey();
                    String prefix = s.getKey() + " " + call.method + " ";
                    if (k.endsWith("*") && k.startsWith(prefix)
                            && path.startsWith(k.substring(prefix.length(), k.length() - 1))) {
                        r = e.getValue();
                        break;
                    }
                }
            }
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    static String hostOf(String url) {
        String s = url.substring(url.indexOf("://") + 3);
        int end = s.length();
        for (char c : new char[]{':', '/'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return s.substring(0, end);
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ---------------------------------------------------------------- hosts file

    /** Writes a hosts file (for -Djdk.net.hosts.file) that maps every host name to 127.0.0.1. */
    public static void writeHostsFile(File file) throws IOException {
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            w.println("127.0.0.1 localhost");
            for (String h : HOST_NAMES) {
                w.println("127.0.0.1 " + h);
            }
        }
    }

    // ---------------------------------------------------------------- main

    public static Backend launch(List<String> args) throws Exception {
        String bind = "127.0.0.1";
        int port = 80;
        int xmppPort = 5222;
        boolean prosody = false;
        File seed = null;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            switch (a) {
                case "--bind": bind = args.get(++i); break;
                case "--port": port = Integer.parseInt(args.get(++i)); break;
                case "--xmpp-port": xmppPort = Integer.parseInt(args.get(++i)); break;
                case "--seed": seed = new File(args.get(++i)); break;
                case "--hosts": writeHostsFile(new File(args.get(++i))); break;
                case "--prosody": prosody = true; break;
                default: throw new IllegalArgumentException("unknown argument " + a);
            }
        }
        if (port == 0) {
            // pick a free port first, so the served addresses can carry it
            try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(bind))) {
                port = s.getLocalPort();
            }
        }
        Store store = seed != null ? Store.load(seed) : Store.loadDefault();
        Backend b = new Backend(store, port, xmppPort);
        b.start(bind);
        if (prosody) {
            Xmpp.start(b);
        }
        return b;
    }

    public static void main(String[] args) throws Exception {
        launch(java.util.Arrays.asList(args));
    }
}
