/*
 * Registers handlers on the given Backend that read the caller's session and request data and
 * change the store's shared "shares" array in place. That array is what later calls to the same
 * Backend see. Who may send, see, praise or comment is decided by visible and classesOf: the
 * sender always sees a share, and anyone else sees it only when one of their classes is in its
 * classIds. Each new share gets a createDate one past the newest stored one, so getShare's time
 * paging never sees a tie. Praise and comments hand a JSON notice to st.queueChat through news.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import backend.Backend.ApiError;
import backend.Backend.Call;

import static backend.Store.nz;

/**
 * Class circle: shares (posts with text, pictures or an activity card) seen by the classes of
 * their sender, praise, comments and replies, deletion of one's own share. Praise and comments
 * on someone's share are queued as class-circle news for the sender (message pick-up).
 * Shares are kept in the store's seed under "shares".
 */
class ClassCircleApi {

    static void register(Backend b) {
        Store st = b.store;

        Backend.Handler send = c -> {
            JSONObject d = c.dataObject();
            Set<Long> classIds = classesOf(st, c.session);
            if (classIds.isEmpty()) {
                throw new ApiError("1000060", "您还没有加入班级，不能发班级圈");
            }
            String content = decode(d.getString("content"));
            JSONArray pics = new JSONArray();
            if (d.getJSONArray("pics") != null) {
                for (Object p : d.getJSONArray("pics")) {
                    if (p != null && !String.valueOf(p).trim().isEmpty()) {
                        pics.add(String.valueOf(p));
                    }
                }
            }
            int type = d.getIntValue("shareType");
            if (content.trim().isEmpty() && pics.isEmpty() && type != 4) {
                throw new ApiError("1000061", "发送内容不能为空");
            }
            JSONArray shares = shares(st);
            long now = System.currentTimeMillis();
            for (Object o : shares) {
                now = Math.max(now, ((JSONObject) o).getLongValue("createDate") + 1);
            }
            JSONObject s = new JSONObject(true);
            s.put("shareId", st.nextId(shares, "shareId", 0));
            s.put("senderId", c.session.accountId);
            s.put("senderRole", c.session.role);
            s.put("classIds", new JSONArray(new ArrayList<>(classIds)));
            s.put("shareType", type);
            s.put("content", content);
            s.put("pics", pics);
            s.put("shareJson", d.getString("shareJson"));
            s.put("createDate", now);
            s.put("praises", new JSONArray());
            s.put("comments", new JSONArray());
            shares.add(s);
            return null;
        };
        b.post("backend", "/share/sendShare", send);
        b.post("backend", "/share/sendSharePlatform", send);

        // newest first; type 2 pages on to older shares than time, type 1 asks for newer ones
        b.post("backend", "/share/getShare", c -> {
            JSONObject d = c.dataObject();
            int size = d.getIntValue("size") <= 0 ? 15 : d.getIntValue("size");
            int type = d.getIntValue("type");
            long time = d.getLongValue("time");
            List<JSONObject> seen = new ArrayList<>();
            for (Object o : shares(st)) {
                JSONObject s = (JSONObject) o;
                long created = s.getLongValue("createDate");
                if (visible(st, c.session, s) && (type != 2 || created < time) && (type != 1 || created > time)) {
                    seen.add(s);
                }
            }
            seen.sort((x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
            JSONArray out = new JSONArray();
            for (JSONObject s : seen.subList(0, Math.min(size, seen.size()))) {
                out.add(view(st, c.session, s, d.getIntValue("commentSize")));
            }
            return sharesReply(out);
        });

        // a share gone or out of sight answers an empty list
        b.post("backend", "/share/queryShareDetails", c -> {
            JSONObject s = find(st, c.dataObject().getLongValue("shareId"));
            JSONArray out = new JSONArray();
            if (s != null && visible(st, c.session, s)) {
                out.add(view(st, c.session, s, -1));
            }
            return sharesReply(out);
        });

        b.post("backend", "/share/deleteShare", c -> {
            JSONObject s = seenShare(st, c);
            if (s.getLongValue("senderId") != c.session.accountId) {
                throw new ApiError("1000063", "只能删除自己发的班级圈");
            }
            shares(st).remove(s);
            return null;
        });

        b.post("backend", "/share/praise", c -> {
            JSONObject s = seenShare(st, c);
            JSONArray praises = s.getJSONArray("praises");
            if (Store.find(praises, "userId", c.session.accountId) == null) {
                JSONObject p = new JSONObject(true);
                p.put("userId", c.session.accountId);
                p.put("role", c.session.role);
                p.put("time", System.currentTimeMillis());
                praises.add(p);
                news(st, s, s.getLongValue("senderId"), "sharePraiser", c.session, null, p.getLongValue("time"));
            }
            return null;
        });

        b.post("backend", "/share/cancelPraise", c -> {
            JSONObject s = seenShare(st, c);
            JSONObject p = Store.find(s.getJSONArray("praises"), "userId", c.session.accountId);
            if (p != null) {
                s.getJSONArray("praises").remove(p);
            }
            return null;
        });

        // commentId 0 comments on the share; another id replies to that comment
        b.post("backend", "/share/addComment", c -> {
            JSONObject d = c.dataObject();
            JSONObject s = seenShare(st, c);
            String content = decode(d.getString("commentContent"));
            if (content.trim().isEmpty()) {
                throw new ApiError("1000064", "评论内容不能为空");
            }
            JSONArray comments = s.getJSONArray("comments");
            long replyId = d.getLongValue("commentId");
            JSONObject replied = replyId == 0 ? null : Store.find(comments, "commentId", replyId);
            if (replyId != 0 && replied == null) {
                throw new ApiError("1000065", "该评论已经被删除");
            }
            long commentId = 0;
            for (Object o : shares(st)) {
                commentId = Math.max(commentId, st.nextId(((JSONObject) o).getJSONArray("comments"), "commentId", 0));
            }
            JSONObject m = new JSONObject(true);
            m.put("commentId", commentId);
            m.put("userId", c.session.accountId);
            m.put("role", c.session.role);
            m.put("content", content);
            m.put("replyId", replyId);
            m.put("time", System.currentTimeMillis());
            comments.add(m);
            long owner = s.getLongValue("senderId");
            news(st, s, owner, "shareComment", c.session, content, m.getLongValue("time"));
            if (replied != null && replied.getLongValue("userId") != owner) {
                news(st, s, replied.getLongValue("userId"), "shareComment", c.session, content, m.getLongValue("time"));
            }
            return null;
        });
    }

    static JSONArray shares(Store st) {
        return Store.arr(st.seed, "shares");
    }

    static JSONObject find(Store st, long shareId) {
        return Store.find(shares(st), "shareId", shareId);
    }

    /** The share named by the request's shareId, if the caller may see it. */
    static JSONObject seenShare(Store st, Call c) throws ApiError {
        JSONObject s = find(st, c.dataObject().getLongValue("shareId"));
        if (s == null || !visible(st, c.session, s)) {
            throw new ApiError("1000062", "该信息已经被删除");
        }
        return s;
    }

    /** Classes of the logged-in role: those a teacher teaches, or those a parent's children have joined. */
    static Set<Long> classesOf(Store st, Store.Session session) {
        Set<Long> ids = new LinkedHashSet<>();
        if (session.role == 1) {
            for (JSONObject clazz : st.classesTaughtBy(session.accountId)) {
                ids.add(clazz.getLongValue("classId"));
            }
        } else {
            for (JSONObject child : st.childrenOf(session.accountId)) {
                if (child.getIntValue("status") == 1 && st.classById(child.getLongValue("classId")) != null) {
                    ids.add(child.getLongValue("classId"));
                }
            }
        }
        return ids;
    }

    static boolean visible(Store st, Store.Session session, JSONObject share) {
        if (share.getLongValue("senderId") == session.accountId) {
            return true;
        }
        Set<Long> mine = classesOf(st, session);
        for (Object id : share.getJSONArray("classIds")) {
            if (mine.contains(((Number) id).longValue())) {
                return true;
            }
        }
        return false;
    }

    /** One share as the app's ClassCircleShare; commentSize below 0 gives every comment. */
    static JSONObject view(Store st, Store.Session session, JSONObject s, int commentSize) {
        JSONObject sender = st.accountById(s.getLongValue("senderId"));
        JSONObject r = new JSONObject(true);
        r.put("shareId", s.getLongValue("shareId"));
        r.put("sendUserId", s.getLongValue("senderId"));
        r.put("sendUserName", name(sender));
        r.put("sendUserIcon", sender == null ? "" : nz(sender.getString("icon")));
        r.put("createDate", s.getLongValue("createDate"));
        r.put("shareType", s.getIntValue("shareType"));
        r.put("content", nz(s.getString("content")));
        r.put("pics", s.getJSONArray("pics") == null ? new JSONArray() : s.getJSONArray("pics"));
        r.put("shareJson", s.getString("shareJson"));
        JSONArray praises = s.getJSONArray("praises");
        JSONArray users = new JSONArray();
        for (Object o : praises) {
            JSONObject p = (JSONObject) o;
            JSONObject u = new JSONObject(true);
            u.put("praiseUserId", p.getLongValue("userId"));
            u.put("praiseUserName", name(st.accountById(p.getLongValue("userId"))));
            u.put("praiseUserType", p.getIntValue("role"));
            users.add(u);
        }
        r.put("isPraise", Store.find(praises, "userId", session.accountId) != null);
        r.put("praiseCount", praises.size());
        r.put("praiseUsers", users);
        JSONArray comments = s.getJSONArray("comments");
        JSONArray list = new JSONArray();
        for (Object o : comments) {
            if (commentSize >= 0 && list.size() >= commentSize) {
                break;
            }
            JSONObject m = (JSONObject) o;
            JSONObject replied = m.getLongValue("replyId") == 0 ? null : Store.find(comments, "commentId", m.getLongValue("replyId"));
            JSONObject x = new JSONObject(true);
            x.put("commentId", m.getLongValue("commentId"));
            x.put("commentUserId", m.getLongValue("userId"));
            x.put("commentUserName", name(st.accountById(m.getLongValue("userId"))));
            x.put("commentContent", m.getString("content"));
            x.put("replyId", m.getLongValue("replyId"));
            x.put("replyUserName", replied == null ? "" : name(st.accountById(replied.getLongValue("userId"))));
            list.add(x);
        }
        r.put("comments", list);
        return r;
    }

    /** Queues class-circle news (MomentsPushNews) for a user other than the one who acted. */
    static void news(Store st, JSONObject share, long to, String type, Store.Session by, String comment, long time) {
        if (to == by.accountId) {
            return;
        }
        JSONObject actor = st.accountById(by.accountId);
        JSONObject operater = new JSONObject(true);
        operater.put("userId", by.accountId);
        operater.put("userName", name(actor));
        operater.put("icon", actor == null ? "" : nz(actor.getString("icon")));
        operater.put("userType", by.role);
        JSONObject data = new JSONObject(true);
        data.put("shareId", share.getLongValue("shareId"));
        data.put("shareContent", nz(share.getString("content")));
        data.put("sharePics", share.getJSONArray("pics"));
        data.put("comment", comment);
        data.put("time", time);
        data.put("operater", operater);
        JSONObject body = new JSONObject(true);
        body.put("type", type);
        body.put("data", data);
        st.queueChat(to, JSON.toJSONString(body));
    }

    static JSONObject sharesReply(JSONArray shares) {
        JSONObject r = new JSONObject(true);
        r.put("shares", shares);
        return r;
    }

    /** The app escapes '%' and '+' in texts it sends, as for a URL parameter. */
    static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String name(JSONObject account) {
        return account == null ? "" : nz(account.getString("name"));
    }
}
