package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend.ApiError;
import backend.Backend.Call;

/**
 * Address list, web pages, file upload and download, message pick-up, app version check, push
 * tokens, page view and push click counts, feature switches, user settings and credential upload.
 */
class AppApi {

    static void register(Backend b) {
        Store st = b.store;

        // ------------------------------------------------------------ address list
        Backend.RawHandler lookup = (c, ex) -> {
            JSONObject r = new JSONObject(true);
            r.put("rtnCode", "0000000");
            r.put("msg", "");
            r.put("bizData", b.lookup());
            r.put("ts", System.currentTimeMillis());
            Backend.sendJson(ex, r);
        };
        b.raw("media", "GET", "/4.0/address/online.json", lookup);
        b.raw("media", "GET", "/4.0/address/address.json", lookup);
        b.raw("media", "POST", "/4.0/address/online.json", lookup);

        // web pages named by the address list (help, agreements, introductions)
        b.raw("media", "GET", "/*", (c, ex) -> {
            String html = st.pages.getString(c.path);
            if (html == null) {
                Backend.send(ex, 404, "text/plain", ("no page " + c.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });

        // ------------------------------------------------------------ files
        b.raw("file", "POST", "/file/upload/savefile.shtml", (c, ex) -> {
            // papers for joining a class are sent while still logged out, with an empty token
            String token = c.param("access_token");
            Store.Session s = token == null || token.isEmpty() ? null : st.session(token);
            if (s == null && token != null && !token.isEmpty()) {
                Backend.send(ex, 401, "application/json;charset=UTF-8",
                        "{\"code\":401,\"msg\":\"token overdue\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Part part = filePart(c);
            JSONObject r = new JSONObject(true);
            if (part == null || part.bytes.length == 0) {
                r.put("code", 400);
                r.put("msg", "no file");
                Backend.sendJson(ex, r);
                return;
            }
            Store.StoredFile f = new Store.StoredFile();
            synchronized (st) {
                f.id = "f" + (st.files.size() + 1);
                f.name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
                f.contentType = part.contentType == null ? guessType(f.name) : part.contentType;
                f.bytes = part.bytes;
                f.owner = s == null ? 0 : s.accountId;
                st.files.put(f.id, f);
            }
            int w = 0;
            int h = 0;
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.bytes));
                if (img != null) {
                    w = img.getWidth();
                    h = img.getHeight();
                }
            } catch (Exception ignored) {
                // not an image
            }
            JSONObject data = new JSONObject(true);
            data.put("url", fileUrl(b, f));
            data.put("width", w);
            data.put("height", h);
            r.put("code", 200);
            r.put("data", data);
            Backend.sendJson(ex, r);
        });

        b.raw("file", "GET", "/file/download/*", (c, ex) -> {
            // /file/download/{id}/{name}; image loaders may append "!100" (thumbnail size)
            String rest = c.path.substring("/file/download/".length());
            String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
            Store.StoredFile f;
            synchronized (st) {
                f = st.files.get(id);
            }
            if (f == null) {
                Backend.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bytes = f.bytes;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]);
                int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), bytes.length - 1) : bytes.length - 1;
                if (start >= bytes.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    Backend.send(ex, 416, f.contentType, new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                Backend.send(ex, 206, f.contentType, Arrays.copyOfRange(bytes, start, end + 1));
                return;
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Backend.send(ex, 200, f.contentType, bytes);
        });

        // ------------------------------------------------------------ messages waiting for the user
        b.post("message", "/chat/query", c -> {
            JSONObject d = c.dataObject();
            long start = Store.state(d.getString("start"));
            long end = Store.state(d.getString("end"));
            int max = d.getIntValue("maxSize") <= 0 ? 100 : d.getIntValue("maxSize");
            JSONArray out = new JSONArray();
            for (Object o : st.chats) {
                JSONObject m = (JSONObject) o;
                long state = m.getLongValue("state");
                if (m.getLongValue("to") != c.session.accountId || state <= start || (end >= 0 && state > end)) {
                    continue;
                }
                if (out.size() >= max) {
                    break;
                }
                JSONObject x = new JSONObject(true);
                x.put("body", m.getString("body"));
                x.put("state", Store.stamp(state));
                out.add(x);
            }
            JSONObject r = new JSONObject(true);
            r.put("chats", out);
            return r;
        });

        // ------------------------------------------------------------ app
        b.post("backend", "/app/checkNewVersion", c -> {
            JSONObject d = c.dataObject();
            int clientCode = (int) parseLong(d.getString("clientVersionCode"), 0);
            int latest = st.app.getIntValue("versionCode");
            JSONObject r = new JSONObject(true);
            r.put("updateUrl", st.app.getString("apkFileId") == null ? ""
                    : fileUrl(b, st.files.get(st.app.getString("apkFileId"))));
            r.put("currentVersion", st.app.getString("versionName"));
            r.put("versionType", st.app.getString("versionType"));
            r.put("versionDescription", st.app.getString("versionDescription"));
            r.put("versionCode", String.valueOf(latest));
            Store.StoredFile apk = st.files.get(st.app.getString("apkFileId"));
            r.put("apkSize", apk == null ? "0" : String.valueOf(apk.bytes.length));
            r.put("apkName", apk == null ? "" : apk.name);
            r.put("isUpgrade", clientCode < latest ? 1 : 0);
            return r;
        });

        b.post("backend", "/app/savePushToken", c -> {
            String token = c.dataObject().getString("token");
            if (token == null || token.isEmpty()) {
                return false;
            }
            st.pushTokens.put(c.session.accountId, token);
            return true;
        });

        b.post("backend", "/app/deletePushToken", c -> st.pushTokens.remove(c.session.accountId) != null);

        // page views of the app's modules (by user type and action) and clicks on pushes (by
        // push type), counted under "statistics"
        b.open("statistics", "POST", "/app/insertAppActionStatistics.do", c -> {
            JSONObject d = c.dataObject();
            if (st.accountById(d.getLongValue("userId")) == null) {
                throw new ApiError("1000092", "用户不存在");
            }
            return String.valueOf(NoticeApi.count(Store.obj(Store.obj(st.seed, "statistics"), "appActions"),
                    d.getIntValue("userType") + "-" + d.getIntValue("actionType")));
        });

        b.get("admin", "/restful/message/clickPush.shtml", c ->
                String.valueOf(NoticeApi.count(Store.obj(Store.obj(st.seed, "statistics"), "pushClicks"),
                        String.valueOf(c.param("pushType")))));

        b.post("backend", "/switch/getAllSwitch", c -> {
            JSONObject r = new JSONObject(true);
            r.put("schoolGuard", schoolFlag(st, c.session, "cardEnabled") ? 1 : 0);
            r.put("onlineWork", schoolFlag(st, c.session, "onlineWorkEnabled") ? 1 : 0);
            return r;
        });

        // an account record with "cardRoleError" gets that message back as a business error
        b.post("backend", "/switch/isCardRole", c -> {
            String error = st.accountById(c.session.accountId).getString("cardRoleError");
            if (error != null) {
                throw new ApiError("1000066", error);
            }
            return schoolFlag(st, c.session, "cardEnabled");
        });

        b.post("backend", "/switch/isOnlineWorkRole", c -> schoolFlag(st, c.session, "onlineWorkEnabled") ? "1" : "0");

        b.post("backend", "/userSet/queryUserSetting", c -> {
            JSONObject sw = st.switches(st.accountById(c.session.accountId));
            JSONArray codes = c.dataObject().getJSONArray("lists");
            JSONArray out = new JSONArray();
            if (codes != null) {
                for (Object code : codes) {
                    JSONObject x = new JSONObject(true);
                    x.put("on", sw.containsKey(String.valueOf(code)) ? sw.getIntValue(String.valueOf(code)) : 1);
                    x.put("code", Integer.parseInt(String.valueOf(code)));
                    out.add(x);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", out);
            return r;
        });

        b.post("backend", "/userSet/userSet", c -> {
            JSONObject sw = st.switches(st.accountById(c.session.accountId));
            JSONArray list = c.dataObject().getJSONArray("lists");
            if (list == null || list.isEmpty()) {
                throw new ApiError("1000060", "没有要保存的设置");
            }
            for (Object o : list) {
                JSONObject x = (JSONObject) o;
                sw.put(String.valueOf(x.getIntValue("code")), x.getIntValue("on"));
            }
            return null;
        });

        b.post("backend", "/upload/uploadCredentials", c -> {
            JSONObject d = c.dataObject();
            if (AccountApi.isEmpty(d.getString("addressOne")) && AccountApi.isEmpty(d.getString("addressTwo"))) {
                throw new ApiError("1000061", "请上传证件照片");
            }
            JSONObject x = new JSONObject(true);
            x.put("accountId", c.session.accountId);
            x.put("addressOne", d.getString("addressOne"));
            x.put("addressTwo", d.getString("addressTwo"));
            x.put("cellPhoneNumber", d.getString("cellPhoneNumber"));
            st.credentials.add(x);
            return "success";
        });
    }

    static String fileUrl(Backend b, Store.StoredFile f) {
        return f == null ? "" : b.base("file") + "/file/download/" + f.id + "/" + f.name;
    }

    /** Whether a school the user belongs to (taught classes, or the children's classes) has the flag. */
    static boolean schoolFlag(Store st, Store.Session s, String flag) {
        List<JSONObject> classes = new ArrayList<>();
        if (s.role == 1) {
            classes.addAll(st.classesTaughtBy(s.accountId));
        } else {
            for (JSONObject child : st.childrenOf(s.accountId)) {
                JSONObject clazz = st.classById(child.getLongValue("classId"));
                if (clazz != null && child.getIntValue("status") == 1) {
                    classes.add(clazz);
                }
            }
        }
        for (JSONObject clazz : classes) {
            JSONObject school = st.schoolById(clazz.getLongValue("schoolId"));
            if (school != null && school.getBooleanValue(flag)) {
                return true;
            }
        }
        return false;
    }

    static long parseLong(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- multipart

    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** The "file" part of a multipart/form-data body (or the first part with a file name). */
    static Part filePart(Call c) {
        String ct = c.contentType;
        if (ct == null || !ct.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] body = c.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the delimiter
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(part);
            pos = next;
        }
        for (Part p : parts) {
            if ("file".equals(p.name)) {
                return p;
            }
        }
        for (Part p : parts) {
            if (p.fileName != null) {
                return p;
            }
        }
        return null;
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
