/*
 * Builds, signs and runs HTTP requests for the SDK through one shared instance, and tracks file
 * downloads and cached image bytes. Every request path passes through applyRequest, which adds the
 * app id and hashed user id and, for URLs registered with addStrictUrl, extra fields plus a
 * checksum from buildChecksum. APK and video downloads share the what counter and the
 * downloadTasks map keyed by URL, so a URL already in the map returns its existing task's sequence
 * instead of starting a new one. Image bytes are held in soft references and looked up before the
 * library's cache store. init must run before get() returns anything but null.
 */
package com.belnelia.inner.logic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.smtt.sdk.CookieManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.b.e;
import com.yanzhenjie.nohttp.i;
import com.yanzhenjie.nohttp.j;
import com.yanzhenjie.nohttp.m;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.f;
import com.yanzhenjie.nohttp.rest.k;
import com.yanzhenjie.nohttp.tools.h;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.Env;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.download.UriDownloader;
import com.belnelia.logic.core.FrameEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {


    public static final String HTTP_GET = "GET";
    public static final String HTTP_HEAD = "HEAD";
    public static final String HTTP_POST = "POST";
    public static final String X_REQUESTED_WITH = "X-Requested-With";


    static HttpManager instance;
    Context context;

    /**
     * Counter for download ids: it goes up by one for each new APK or video download, and the new
     * value is returned as that download's id.
     */
    int what;
    /**
     * Download tasks keyed by URL; a URL is checked here before any new download is created, which
     * is how repeated requests are deduplicated.
     */
    HashMap<String, com.yanzhenjie.nohttp.download.d> downloadTasks = new HashMap<>();
    UriDownloader downloader;
    /**
     * Image bytes by URL, held softly so the runtime may clear them under memory pressure; a
     * cleared entry is removed on the next lookup.
     */
    HashMap<String, SoftReference<byte[]>> bitmapCache = new HashMap<>();
    /**
     * Only the presence of a key matters; the stored value is always 1.
     */
    HashMap<String, Integer> strictUrls = new HashMap<>();

    private HttpManager(Context context) {
        this.context = context;
        downloader = new UriDownloader();
    }



    /**
     * Adds h and hid to urlParams, which changes the caller's map when one is given, then
     * decorates the request. Strict URLs get their params plus sv, mb, cv, ck and h; other URLs
     * get only the optional body. Headers are applied last for both kinds.
     */
    private void applyRequest(String url, f request, Map<String, String> urlParams, Map<String, String> headers, byte[] defineRequestBody, String payloadContentType) {
        boolean strictUrl = isStrictUrl(url);
        if (urlParams == null) {
            urlParams = new HashMap<>();
        }
        urlParams.put("h", FrameEnv.get().getAppid());
        urlParams.put("hid", AdManager.getIt().getSystemInfo().md5UserId);

        if (strictUrl) {
            // GET requests take every URL param, including h and hid; other methods receive only
            // hid at this point.
            if (request.getRequestMethod() == RequestMethod.GET) {
                request.a(urlParams);
            } else {
                request.a("hid", AdManager.getIt().getSystemInfo().md5UserId);
            }
            // The checksum covers only the params already on the request, so sv, mb, cv, ck and
            // the final h are left out of the hash; moving those lines above this call would
            // change every checksum.
            String checksum = buildChecksum(request.getParamKeyValues());
            Env env = Env.load();
            request.a("sv", env.sdkVer);
            request.a("mb", String.valueOf(MethodUtils.canHandleAjax(context)));
            request.a("cv", String.valueOf(AdManager.getIt().getSettings().version));
            request.a("ck", checksum);
            request.a("h", Env.load().appid);
        } else {
            if (defineRequestBody != null) {
                request.setDefineRequestBody(new ByteArrayInputStream(defineRequestBody), payloadContentType);
            }
        }

        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // User-Agent is matched case-insensitively and set through setUserAgent; a null or
                // blank value sets an empty agent rather than leaving the default.
                if (key.equalsIgnoreCase("User-Agent")) {
                    if (value == null || LangUtil.isBlank(value)) {
                        request.setUserAgent("");
                    } else {
                        request.setUserAgent(value);
                    }
                } else {
                    request.setHeader(key, value);
                }
            }
        }
    }

    public static String appendUrlParams(String url, String urlParams) {
        if (LangUtil.isBlank(url)) {
            return null;
        }
        if (LangUtil.isBlank(urlParams)) {
            return url;
        }

        String[] urlSplit = url.split(";");
        String actualUrl = urlSplit[0];
        actualUrl = actualUrl.indexOf('?') == -1 ? actualUrl.concat("?").concat(urlParams) :
                (!url.endsWith("&") ? actualUrl.concat("&").concat(urlParams) : actualUrl.concat(urlParams));
        urlSplit[0] = actualUrl;
        return LangUtil.join(LangUtil.array2List(urlSplit), ";");
    }

    public static void clearCookie() {
        m.getInitializeConfig().getCookieManager().getCookieStore().removeAll();
    }

    /**
     * After this, get() returns null until init runs again.
     */
    public static void close() {
        instance = null;
        m.getDownloadQueueInstance().c();
    }

    public static HttpManager get() {
        return instance;
    }

    public static String getHeaderFromResponse(k response) {
        return response.getHeaders().getFirstValue("cv");
    }

    /**
     * Creates the instance and applies the library configuration only on the first call; later
     * calls are ignored, even with a different Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
            m.a(
                    i.a(context)
                            .a(5000)
                            .b(2)
                            .a(new e(context))
                            .a(new com.yanzhenjie.nohttp.c.d(context))
                            .a()
            );
        }
    }

    /**
     * Matching ignores case, so "post" gives POST. Null or any name not listed, such as "FOO",
     * falls back to GET.
     */
    public static RequestMethod mapping(String requestMethod) {
        if (requestMethod == null) {
            return RequestMethod.GET;
        }

        switch (requestMethod.toUpperCase()) {
            case "POST":
                return RequestMethod.POST;
            case "PUT":
                return RequestMethod.PUT;
            case "DELETE":
                return RequestMethod.DELETE;
            case "HEAD":
                return RequestMethod.HEAD;
            case "PATCH":
                return RequestMethod.PATCH;
            case "OPTIONS":
                return RequestMethod.OPTIONS;
            case "TRACE":
                return RequestMethod.TRACE;
            default:
                return RequestMethod.GET;
        }
    }

    /**
     * Copies each cookie from the response headers into the WebView cookie manager, passing the
     * cookie's name and value; a null cookie list does nothing.
     */
    public static void syncCookieToWebview(k response) {
        List<HttpCookie> httpCookies = response.getHeaders().getCookies();
        if (httpCookies != null) {
            for (HttpCookie httpCookie : httpCookies) {
                CookieManager.getInstance().setCookie(httpCookie.getName(), httpCookie.getValue());
            }
        }
    }

    private Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Joins entries as key=value with '&' in the map's iteration order. Entries with a blank key
     * are skipped, a null value goes through LangUtil.replaceNull, and a null map gives null.
     */
    public static String toUrlParams(Map<String, String> params) {
        if (params == null) {
            return null;
        } else {
            List<String> urlParams = new ArrayList<>();
            for (Map.Entry<String, String> kv : params.entrySet()) {
                if (!LangUtil.isBlank(kv.getKey())) {
                    urlParams.add(kv.getKey().concat("=").concat(LangUtil.replaceNull(kv.getValue())));
                }
            }
            return LangUtil.join(urlParams, "&");
        }
    }

    /**
     * Sorts the keys, builds "k1=v1&k2=v2" using each key's first value URL-encoded as UTF-8,
     * appends "|" and the app secret, and returns the MD5 of that string. For example, keys hid
     * and h sort to "h=…&hid=…". Returns "" for null or empty params, or if encoding fails.
     */
    final String buildChecksum(h<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) {
            return "";
        }
        String separator = "&";
        try {
            String[] keys = urlParams.e().toArray(new String[]{});
            Arrays.sort(keys);
            // Because the keys are sorted, the hash is the same whatever order the params were
            // added in.
            String checksum = keys[0].concat("=");
            String first = urlParams.getFirstValue(keys[0]).toString();
            if (first != null) {
                checksum = checksum.concat(URLEncoder.encode(first, "UTF-8"));
            }
            for (int i = 1; i < keys.length; i++) {
                checksum = checksum.concat(separator).concat(keys[i]).concat("=");
                String value = (String) urlParams.getFirstValue(keys[i]);
                if (value != null) {
                    checksum = checksum.concat(URLEncoder.encode(value, "UTF-8"));
                }
            }
            checksum = checksum.concat("|").concat(Env.load().appsecret);
            String hash = LangUtil.md5(checksum);
            LogUtils.info("加密：" + hash);
            return hash;
        } catch (UnsupportedEncodingException e) {
            LogUtils.warn("生成checksum失败。", e);
            return "";
        }
    }

    /**
     * Registering a URL makes applyRequest sign every later request to exactly that string; the
     * match is on the whole URL, query included.
     */
    public void addStrictUrl(String url) {
        j.c("addStrictUrl : " + url);
        strictUrls.put(url, 1);
    }

    public int downloadApk(String uri, String dir) {
        return downloadApk(uri, dir, null);
    }

    /**
     * Returns -1 when settings block APK ads. For a URL already tracked, it returns that task's
     * sequence. Otherwise it bumps what, records the task and starts the transfer through
     * UriDownloader, returning the new id.
     */
    public int downloadApk(final String url, final String dir, final DLListener listener) {
        if (AdManager.getIt().getSettings().preventApkAd) {
            LogUtils.toast(context, "apk下载被阻止");
            return -1;
        } else {
            int ret;
            if (downloadTasks.containsKey(url)) {
                return downloadTasks.get(url).getSequence();
            } else {
                this.what++;
                LogUtils.publicToast(context, "apk开始下载");
                // dir is used as the full target file path: its parent becomes the folder and its
                // last segment the file name.
                File file = new File(dir);
                com.yanzhenjie.nohttp.download.d task = m.a(url, RequestMethod.GET, file.getParent(), file.getName(), true, false);
                ret = this.what;
                downloadTasks.put(url, task);
                downloader.download(Uri.parse(url), Uri.fromFile(file),
                        new ApkDownloadListener(this, url, listener, dir));
            }
            return ret;
        }
    }

    /**
     * Returns the url as a cache key, not the image itself; the bytes are stored for
     * getCacheBitmap. Null means a blank url or a failed fetch. It calls get() rather than this,
     * so the shared instance must exist.
     */
    public String downloadImage(String url, int width, int height, ImageView.ScaleType scaleType) {
        if (LangUtil.isBlank(url)) {
            return null;
        }

        byte[] cache = get().getCacheBitmap(url);
        if (cache != null) {
            return url;
        }

        f request = m.b(url, RequestMethod.GET);
        // Skips the library cache and goes to the network, since any cached copy was already
        // checked just above.
        request.a(CacheMode.NONE_CACHE_REQUEST_NETWORK);
        k response = m.a(request);
        if (!response.b()) {
            return null;
        }
        get().saveBitmapReference(url, (byte[]) response.get());
        return url;
    }

    /**
     * Works like downloadApk without the settings check, but hands the task to the library's
     * download queue with the new what id instead of to UriDownloader.
     */
    public int downloadVideo(final String url, final String dir, DLListener listener) {
        if (downloadTasks.containsKey(url)) {
            return downloadTasks.get(url).getSequence();
        } else {
            this.what++;
            LogUtils.publicToast(context, "video开始下载");
            File file = new File(dir);
            com.yanzhenjie.nohttp.download.d task = m.a(url, RequestMethod.GET, file.getParent(), file.getName(), true, false);
            int pt = this.what;
            downloadTasks.put(url, task);
            m.getDownloadQueueInstance().a(this.what, task, new VideoDownloadListener(this, listener, url));
            return pt;
        }
    }

    /**
     * Looks in the soft cache first, then falls back to the library cache store under the same url
     * key; null means neither has the data.
     */
    public byte[] getCacheBitmap(String url) {
        if (bitmapCache.containsKey(url)) {
            SoftReference<byte[]> ref = bitmapCache.get(url);
            byte[] data = ref.get();
            if (data != null) {
                return data;
            } else {
                bitmapCache.remove(url);
            }
        }

        com.yanzhenjie.nohttp.b.b_2 cachedData = (com.yanzhenjie.nohttp.b.b_2) m.getInitializeConfig().getCacheStore().get(url);
        if (cachedData == null) {
            return null;
        }
        return cachedData.getData();
    }

    /**
     * True once a download for this URL has been registered, whether or not it has finished, since
     * the map entry is added when the download starts.
     */
    public boolean isApkDownloaded(String url) {
        return downloadTasks.containsKey(url);
    }

    public boolean isStrictUrl(String url) {
        return !LangUtil.isBlank(url) && strictUrls.containsKey(url);
    }

    /**
     * Hands the request to the request queue with caller as the callback and always returns null,
     * so any response must come through caller.
     */
    public final String requestString(String url, Map<String, String> urlParams, Map<String, String> headers, String method, com.yanzhenjie.nohttp.rest.e<String> caller) {
        f request = m.a(url, mapping(method));
        applyRequest(url, request, urlParams, headers, null, null);
        m.getRequestQueueInstance().a(1, request, caller);
        return null;
    }

    public void saveBitmapReference(String url, byte[] data) {
        if (data != null) {
            SoftReference<byte[]> ref = new SoftReference<>(data);
            bitmapCache.put(url, ref);
        }
    }

    public String syncGet(String url) {
        // Sends no SDK params, headers or signature; the body is returned only when response.b()
        // holds, otherwise null.
        f<String> request = m.a(url);
        k response = m.a(request);
        return response.b() ? (String) response.get() : null;
    }

    public byte[] syncRequestByteArray(String url, Map<String, String> urlParams, Map<String, String> headers, byte[] defineRequestBody, String payloadContentType, String method) {
        f request = m.b(url, mapping(method));
        // Passes a null body to applyRequest and sets the body afterwards, so strict and
        // non-strict URLs both send it when it is non-empty.
        applyRequest(url, request, urlParams, headers, null, null);
        if (defineRequestBody != null && defineRequestBody.length > 0) {
            request.setDefineRequestBody(new ByteArrayInputStream(defineRequestBody), payloadContentType);
        }
        k response = m.a(request);
        return response.b() ? (byte[]) response.get() : null;
    }

    /**
     * Returns the response body as a String, or null when response.b() does not hold. An empty
     * body array is not attached here.
     */
    public final String syncRequestString(String url, Map<String, String> urlParams, Map<String, String> headers, byte[] defineRequestBody, String payloadContentType, String method) {
        f<String> request = m.a(url, mapping(method));
        applyRequest(url, request, urlParams, headers, defineRequestBody, payloadContentType);
        if (defineRequestBody != null && defineRequestBody.length > 0) {
            request.setDefineRequestBody(new ByteArrayInputStream(defineRequestBody), payloadContentType);
        }
        k response = m.a(request);
        return response.b() ? (String) response.get() : null;
    }



    /**
     * 下载监听回调
     */
    public interface DLListener {
        /**
         * Receives the id that the download methods returned for this transfer.
         */
        void onCancel(int what);

        void onDownloadError(int what, Exception exception);

        void onFinish(int what, String filePath);

        void onProgress(int what, int progress, long fileCount, long speed);

        void onStart(int what, boolean resume, long range, com.yanzhenjie.nohttp.g responseHeaders, long fileSize);

    }
}
