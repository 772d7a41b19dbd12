/*
 * Posts one file to a web address in a background task and passes the server's reply text to the
 * caller's Handler. upload queues the work on the ThreadManager executor. post builds the
 * multipart body by hand, streams the file into it, and then reads the whole reply, taking it from
 * the error stream when the status is 400 or above.
 */
package cn.torsalio.jiaxiao.api;

import android.os.Handler;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file for a web page: a multipart POST with the file in the part "file". The reply
 * text is handed to the handler as message 1 (obj = reply); a failed upload sends message 1 with
 * an empty reply.
 */
public class UploadFile {

    private static final String TAG = "UploadFile";
    private static final String BOUNDARY = "----UploadFileBoundary";

    public void upload(final Handler handler, final String url, final File file) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    reply = post(url, file);
                } catch (Exception e) {
                    LogUtils.e(TAG, "upload " + url + ": " + e);
                }
                // The message is sent whether or not post succeeded, so the receiver has to read
                // an empty reply as failure; the message is handled on the Handler's own thread.
                handler.obtainMessage(1, reply).sendToTarget();
            }
        });
    }

    private String post(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Allows 15 s to connect and 30 s between reads; a timeout raises an exception, which
        // upload catches.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // Body layout: a boundary line, the part headers, a blank line, the raw file bytes, then
        // CRLF and the boundary followed by two dashes, which closes the body.
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
        out.flush();
        out.close();
        // getErrorStream may return null; the check below then gives an empty reply.
        InputStream response = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (response != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = response.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                response.close();
            }
        }
        connection.disconnect();
        // The reply is decoded as UTF-8, whatever charset the server declared.
        return body.toString("UTF-8");
    }
}
