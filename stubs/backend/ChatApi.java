package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Backend.ApiError;

import static backend.Store.nz;

/**
 * Chat: a sent private ("chat") or class group ("gchat") message goes to the pick-up queue of its
 * receivers (Store.chats, read by /chat/query) as the push body the app parses
 * ({type, data: {session, chatType, txt|img|voice, sendTime, sender, receiver, group}}); and the
 * system messages history, grouped by day.
 *
 * Session ids are "account-child-account-child": a private one names both sides (child 0 for a
 * teacher), a group one names the member and the class ("account-child-classId-0").
 */
class ChatApi {

    static void register(Backend b) {
        Store st = b.store;

        b.post("message", "/chat/send", c -> {
            JSONObject req = c.dataObject();
            String type = req.getString("type");
            JSONObject chat = req.getJSONObject("data");
            if (chat == null || !("chat".equals(type) || "gchat".equals(type))) {
                throw new ApiError("1000060", "消息格式错误");
            }
            long[] s = sessionParts(chat.getString("session"));
            String chatType = chat.getString("chatType");
            boolean empty = "txt".equals(chatType) ? chat.getString("txt") == null || chat.getString("txt").isEmpty()
                    : "img".equals(chatType) ? chat.get("img") == null
                    : "voice".equals(chatType) ? chat.get("voice") == null : true;
            // a group session starts with the sender; a private one names the sender on either side
            if (s == null || empty || (s[0] != c.session.accountId
                    && ("gchat".equals(type) || s[2] != c.session.accountId))) {
                throw new ApiError("1000060", "消息格式错误");
            }
            long now = System.currentTimeMillis();
            if ("chat".equals(type)) {
                // the sender is one side of the session, the receiver the other
                boolean first = s[0] == c.session.accountId;
                long fromChild = first ? s[1] : s[3];
                long toAccount = first ? s[2] : s[0];
                long toChild = first ? s[3] : s[1];
                long classId = classOf(st, fromChild != 0 ? fromChild : toChild);
                JSONObject sender = party(st, c.session.accountId, fromChild, classId);
                JSONObject receiver = party(st, toAccount, toChild, classId);
                if (sender == null || receiver == null) {
                    throw new ApiError("1000061", "对方不存在");
                }
                queue(st, toAccount, type, chat, chat.getString("session"), now, sender, receiver, null);
            } else {
                JSONObject clazz = st.classById(s[2]);
                if (clazz == null || !member(st, clazz, c.session.accountId, s[1]) || s[3] != 0) {
                    throw new ApiError("1000062", "您不在该班级");
                }
                long classId = s[2];
                JSONObject sender = party(st, c.session.accountId, s[1], classId);
                JSONObject group = new JSONObject(true);
                group.put("groupId", classId);
                group.put("groupName", clazz.getString("className"));
                group.put("groupIcon", nz(clazz.getString("icon")));
                // every other member gets it under its own session of the class
                Map<String, long[]> members = new LinkedHashMap<>();
                JSONArray teachers = clazz.getJSONArray("teachers");
                if (teachers != null) {
                    for (Object o : teachers) {
                        long t = ((JSONObject) o).getLongValue("accountId");
                        members.put(t + "-0", new long[]{t, 0});
                    }
                }
                for (JSONObject child : st.childrenInClass(classId, 1)) {
                    long p = child.getLongValue("parentId");
                    members.put(p + "-" + child.getLongValue("childId"), new long[]{p, child.getLongValue("childId")});
                }
                for (long[] m : members.values()) {
                    if (m[0] == c.session.accountId) {
                        continue;
                    }
                    queue(st, m[0], type, chat, m[0] + "-" + m[1] + "-" + classId + "-0", now, sender,
                            party(st, m[0], m[1], classId), group);
                }
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("chatId", UUID.randomUUID().toString());
            return r;
        });

        b.post("backend", "/message/getMessageHistory", c -> {
            String before = c.dataObject().getString("times");
            List<JSONObject> msgs = new ArrayList<>();
            JSONArray seeded = st.seed.getJSONArray("systemMessages");
            if (seeded != null) {
                for (Object o : seeded) {
                    msgs.add((JSONObject) o);
                }
            }
            msgs.sort((x, y) -> Long.compare(x.getLongValue("minutesAgo"), y.getLongValue("minutesAgo")));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long now = System.currentTimeMillis();
            Map<String, JSONArray> byDay = new LinkedHashMap<>();
            for (JSONObject m : msgs) {
                String d = day.format(new Date(now - m.getLongValue("minutesAgo") * 60000L));
                // a page goes on from the day before the last one shown
                if (before != null && !before.isEmpty() && d.compareTo(before) >= 0) {
                    continue;
                }
                if (!byDay.containsKey(d) && byDay.size() >= PAGE_DAYS) {
                    break;
                }
                JSONObject n = new JSONObject(true);
                n.put("messageContent", m.getString("content"));
                n.put("linkAddress", nz(m.getString("link")));
                byDay.computeIfAbsent(d, k -> new JSONArray()).add(n);
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
                JSONObject g = new JSONObject(true);
                g.put("times", e.getKey());
                g.put("messageNoticeList", e.getValue());
                out.add(g);
            }
            return out;
        });
    }

    private static final int PAGE_DAYS = 10;

    private static void queue(Store st, long to, String type, JSONObject chat, String session, long now,
                              JSONObject sender, JSONObject receiver, JSONObject group) {
        JSONObject data = new JSONObject(true);
        data.put("session", session);
        data.put("chatType", chat.getString("chatType"));
        data.put("txt", chat.getString("txt"));
        data.put("img", chat.get("img"));
        data.put("voice", chat.get("voice"));
        data.put("sendTime", now);
        data.put("sender", sender);
        data.put("receiver", receiver);
        if (group != null) {
            data.put("group", group);
        }
        JSONObject body = new JSONObject(true);
        body.put("type", type);
        body.put("data", data);
        st.queueChat(to, JSON.toJSONString(body));
    }

    /** "a-b-c-d" as four numbers, or null. */
    private static long[] sessionParts(String session) {
        String[] p = session == null ? new String[0] : session.split("-");
        if (p.length != 4) {
            return null;
        }
        long[] r = new long[4];
        try {
            for (int i = 0; i < 4; i++) {
                r[i] = Long.parseLong(p[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return r;
    }

    /** Whether the account (with the child, or 0 as a teacher) belongs to the class. */
    private static boolean member(Store st, JSONObject clazz, long accountId, long childId) {
        if (childId == 0) {
            return st.teacherRecord(clazz, accountId) != null;
        }
        JSONObject child = st.childById(childId);
        return child != null && child.getLongValue("parentId") == accountId && child.getIntValue("status") == 1
                && child.getLongValue("classId") == clazz.getLongValue("classId");
    }

    private static long classOf(Store st, long childId) {
        JSONObject child = st.childById(childId);
        return child == null ? 0 : child.getLongValue("classId");
    }

    /**
     * One side as the app's Friend: a parent (with the child) or a teacher (child 0, with the
     * subject taught in the class, or in the first class taught); null when it does not exist.
     */
    private static JSONObject party(Store st, long accountId, long childId, long classId) {
        JSONObject a = st.accountById(accountId);
        if (a == null) {
            return null;
        }
        JSONObject f = new JSONObject(true);
        f.put("userId", accountId);
        f.put("userName", nz(a.getString("name")));
        f.put("icon", nz(a.getString("icon")));
        if (childId != 0) {
            JSONObject child = st.childById(childId);
            if (child == null || child.getLongValue("parentId") != accountId) {
                return null;
            }
            f.put("childId", childId);
            f.put("childName", child.getString("name"));
            f.put("childIcon", nz(child.getString("avatar")));
            f.put("relation", "家长");
            f.put("userType", 2);
        } else {
            if (!st.hasRole(a, 1)) {
                return null;
            }
            JSONObject clazz = st.classById(classId);
            JSONObject rec = clazz == null ? null : st.teacherRecord(clazz, accountId);
            if (rec == null) {
                List<JSONObject> taught = st.classesTaughtBy(accountId);
                rec = taught.isEmpty() ? null : st.teacherRecord(taught.get(0), accountId);
            }
            f.put("childId", 0);
            f.put("teach", rec == null ? "" : rec.getString("courseName"));
            f.put("isHeader", rec == null ? 0 : rec.getIntValue("isHeaderTeacher"));
            f.put("userType", 1);
        }
        return f;
    }
}
