package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 * One running request: it is sent on its own thread and can be cancelled. A request with a target
 * file is a download: the body is written to that file (appended to a partial file when resuming)
 * and the file is the result; otherwise the body text is the result.
 */
public class HttpHandler<T> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final int timeout;

    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
                RequestCallBack<T> callBack, int timeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
        this.timeout = timeout;
    }

    public void start() {
        post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        // Each request gets a thread of its own, so any number run at once, whereas xUtils queues
        // them on a small shared pool.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                execute();
            }
        }, "xUtils HttpHandler");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        // Only a flag is set here: a text body is still read to its end and a download stops at
        // its next buffer, whereas xUtils aborts the request at once.
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    private void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method.name());
            File file = target == null ? null : new File(target);
            long existing = 0;
            if (file != null && autoResume && file.exists()) {
                existing = file.length();
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            writeBody(connection);
            final int status = connection.getResponseCode();
            final String reason = connection.getResponseMessage();
            if (status >= 300 && status != 416) {
                fail(new HttpException(status, reason), reason);
                return;
            }
            final Object result;
            if (file != null) {
                boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                if (status == 416) {
                    result = file;
                } else {
                    long total = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + (append ? existing : 0);
                    copy(connection.getInputStream(), file, append, append ? existing : 0, total);
                    result = file;
                }
            } else {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                String charset = charsetOf(connection.getContentType());
                result = new String(out.toByteArray(), charset);
            }
            if (cancelled) {
                post(new Runnable() {
                    public void run() {
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }
                });
                return;
            }
            post(new Runnable() {
                public void run() {
                    if (callBack != null) {
                        callBack.onSuccess(new ResponseInfo<T>(status, reason, (T) result));
                    }
                }
            });
        } catch (final IOException e) {
            // One failed attempt ends the request here, whereas xUtils may retry a failed request
            // before it calls onFailure.
            fail(new HttpException(e), e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        if (params == null || method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.HEAD) {
            return;
        }
        if (params.getBodyEntity() != null) {
            connection.setDoOutput(true);
            String type = params.getContentType();
            if (type == null && params.getBodyEntity().getContentType() != null) {
                type = params.getBodyEntity().getContentType().getValue();
            }
            if (type != null) {
                connection.setRequestProperty("Content-Type", type);
            }
            OutputStream out = connection.getOutputStream();
            params.getBodyEntity().writeTo(out);
            out.close();
        } else if (!params.getBodyParams().isEmpty()) {
            String boundary = "----xutils" + Long.toHexString(System.nanoTime());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            for (Map.Entry<String, Object> entry : params.getBodyParams().entrySet()) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                Object value = entry.getValue();
                if (value instanceof File) {
                    File part = (File) value;
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(part);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        } else if (params.getContentType() != null) {
            connection.setRequestProperty("Content-Type", params.getContentType());
        }
    }

    private void copy(InputStream in, File file, boolean append, long start, final long total) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, append);
        byte[] buffer = new byte[8192];
        long current = start;
        try {
            for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                final long done = current;
                // Progress is posted after every buffer with no pacing, whereas xUtils paces
                // onLoading by its callback's rate, once a second by default.
                post(new Runnable() {
                    public void run() {
                        if (callBack != null && total > 0) {
                            callBack.onLoading(total, done, false);
                        }
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (cancelled) {
                    callBack.onCancelled();
                } else {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
