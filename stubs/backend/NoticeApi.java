package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.ApiError;

/**
 * Blackboard: notices a teacher sends to classes or chosen children, the parents' lists of them,
 * confirmations of receipt and the sender's receiver lists; also the text banners and the ads
 * (seed.json key "ads": {loopTime, advertisements}) the pages ask for, answered from what is
 * stored, and the clicks on them, counted.
 *
 * Notices are kept in the store's seed under "blackboard": {notices, banners}. A notice record:
 * {id, type, senderId, classIds, childIds, title, content, pics, sendTime, scheduled, editTime,
 * attachment {name, fileId}, confirms {childId: time}}; an older questionnaire adds finishDate,
 * options [{id, name}] and votes {parentId: [optionId]}.
 */
class NoticeApi {

    /** A sent notice can be edited and sent again for this long. */
    static final long EDIT_WINDOW_MILLIS = 10 * 60 * 1000L;
    static final int MAX_LENGTH = 600;
    /** NoticeLimit.receiverType of a whole class (the app's "2000 表示按班级接收"); a single child otherwise. */
    static final int LIMIT_CLASS = 2000;
    static final int LIMIT_CHILD = 1000;

    /** Notice types of the categories one list can be narrowed to (blackType): homework notices, school guard, scores, questionnaires. */
    static final Map<String, int[]> CATEGORIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put("1", new int[]{0, 1, 1001, 1002});
        CATEGORIES.put("2", new int[]{2000, 3000});
        CATEGORIES.put("3", new int[]{3});
        CATEGORIES.put("4", new int[]{2001, 2002});
    }

    static void register(Backend b) {
        Store st = b.store;
        JSONObject board = board(st);
        // seeded notices: times relative to now, attachments into the file service
        long seeded = System.currentTimeMillis();
        for (Object o : board.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            if (!n.containsKey("sendTime")) {
                n.put("sendTime", seeded - n.getLongValue("minutesAgo") * 60000L);
            }
            JSONObject att = n.getJSONObject("attachment");
            if (att != null && att.getString("text") != null) {
                Store.StoredFile f = new Store.StoredFile();
                f.id = "att" + n.getString("id");
                f.name = att.getString("file");
                f.contentType = AppApi.guessType(f.name);
                f.bytes = att.getString("text").getBytes(StandardCharsets.UTF_8);
                f.owner = n.getLongValue("senderId");
                st.files.put(f.id, f);
                att.put("fileId", f.id);
                att.remove("text");
            }
            Store.obj(n, "confirms");
        }

        b.post("backend", "/notice/query", c -> {
            JSONObject d = c.dataObject();
            long time = d.getLongValue("time");
            int type = d.getIntValue("type");
            int count = d.getIntValue("count") <= 0 ? 8 : d.getIntValue("count");
            long at = System.currentTimeMillis();
            int[] kinds = CATEGORIES.get(d.getString("blackType"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : notices(st)) {
                long sent = n.getLongValue("sendTime");
                if (kinds != null && !contains(kinds, n.getIntValue("type"))) {
                    continue;
                }
                // type 1: older than time (loading more); otherwise newer than time (0: the newest)
                if (type == 1 ? sent >= time : time > 0 && sent <= time) {
                    continue;
                }
                if (c.session.role == 1) {
                    if (n.getLongValue("senderId") == c.session.accountId) {
                        rows.add(row(b, st, n, null, c.session.accountId));
                    }
                } else if (sent <= at) {
                    // parents see a scheduled notice from its send time on, once per child of theirs
                    for (JSONObject child : recipients(st, n)) {
                        if (child.getLongValue("parentId") == c.session.accountId) {
                            rows.add(row(b, st, n, child, c.session.accountId));
                        }
                    }
                }
            }
            rows.sort((x, y) -> Long.compare(y.getJSONObject("noticeInfo").getLongValue("sendTime"),
                    x.getJSONObject("noticeInfo").getLongValue("sendTime")));
            JSONObject r = new JSONObject(true);
            r.put("queryNoticeDtoList", new JSONArray(new ArrayList<>(rows.subList(0, Math.min(count, rows.size())))));
            return r;
        });

        b.post("backend", "/notice/confirm", c -> {
            JSONObject d = c.dataObject();
            JSONObject n = notice(st, d.getString("noticeId"));
            long childId = d.getLongValue("childId");
            JSONObject child = st.childById(childId);
            if (n == null) {
                throw new ApiError("1000070", "通知不存在");
            }
            if (child == null || child.getLongValue("parentId") != c.session.accountId || !isRecipient(st, n, childId)) {
                throw new ApiError("1000071", "您不是该通知的接收人");
            }
            JSONObject confirms = n.getJSONObject("confirms");
            if (!confirms.containsKey(String.valueOf(childId))) {
                confirms.put(String.valueOf(childId), System.currentTimeMillis());
            }
            JSONObject r = new JSONObject(true);
            r.put("noticeId", n.getString("id"));
            r.put("childId", childId);
            r.put("readCount", confirms.size());
            return r;
        });

        b.post("backend", "/notice/receiverDetail", c -> {
            JSONObject d = c.dataObject();
            JSONObject n = notice(st, d.getString("noticeId"));
            if (n == null) {
                throw new ApiError("1000070", "通知不存在");
            }
            if (n.getLongValue("senderId") != c.session.accountId) {
                throw new ApiError("1000072", "只有发送人可以查看接收情况");
            }
            boolean received = d.getIntValue("type") == 1;
            JSONObject confirms = n.getJSONObject("confirms");
            JSONArray list = new JSONArray();
            for (JSONObject child : recipients(st, n)) {
                if (confirms.containsKey(String.valueOf(child.getLongValue("childId"))) == received) {
                    list.add(receiver(st, child));
                }
            }
            int read = readCount(st, n);
            JSONObject r = new JSONObject(true);
            r.put("receivers", list);
            r.put("readCount", read);
            r.put("unreadCount", recipients(st, n).size() - read);
            return r;
        });

        b.post("backend", "/notice/send", c -> {
            if (c.session.role != 1) {
                throw new ApiError("1000040", "您不是老师");
            }
            JSONObject d = c.dataObject();
            JSONObject info = d.getJSONObject("notice");
            if (info == null) {
                throw new ApiError("1000073", "内容不能为空");
            }
            String content = info.getString("content") == null ? "" : info.getString("content");
            JSONArray pics = info.getJSONArray("pics") == null ? new JSONArray() : info.getJSONArray("pics");
            if (content.trim().isEmpty() && pics.isEmpty()) {
                throw new ApiError("1000073", "内容不能为空");
            }
            if (content.length() > MAX_LENGTH) {
                throw new ApiError("1000074", "内容不能超过" + MAX_LENGTH + "字");
            }
            JSONArray classIds = d.getJSONArray("classIds") == null ? new JSONArray() : d.getJSONArray("classIds");
            JSONArray childIds = d.getJSONArray("childs") == null ? new JSONArray() : d.getJSONArray("childs");
            for (Object id : classIds) {
                JSONObject clazz = st.classById(Long.parseLong(String.valueOf(id)));
                if (clazz == null || st.teacherRecord(clazz, c.session.accountId) == null) {
                    throw new ApiError("1000075", "只能发送给您任教的班级");
                }
            }
            for (Object id : childIds) {
                JSONObject child = st.childById(Long.parseLong(String.valueOf(id)));
                JSONObject clazz = child == null ? null : st.classById(child.getLongValue("classId"));
                if (clazz == null || child.getIntValue("status") != 1 || st.teacherRecord(clazz, c.session.accountId) == null) {
                    throw new ApiError("1000075", "只能发送给您任教班级的学生");
                }
            }
            JSONObject target = new JSONObject(true);
            target.put("classIds", classIds);
            target.put("childIds", childIds);
            if (recipients(st, target).isEmpty()) {
                throw new ApiError("1000078", "请选择发送对象");
            }
            long now = System.currentTimeMillis();
            String editId = info.getString("id");
            JSONObject n;
            if (editId != null && !editId.isEmpty()) {
                n = notice(st, editId);
                if (n == null || n.getLongValue("senderId") != c.session.accountId) {
                    throw new ApiError("1000070", "通知不存在");
                }
                if (now - n.getLongValue("sendTime") > EDIT_WINDOW_MILLIS) {
                    throw new ApiError("1000076", "通知发送已超过10分钟，不能再编辑");
                }
                n.put("editTime", now);
            } else {
                n = new JSONObject(true);
                n.put("id", String.valueOf(nextId(st)));
                n.put("type", info.getInteger("noticeType") == null ? 1 : info.getIntValue("noticeType"));
                n.put("senderId", c.session.accountId);
                n.put("confirms", new JSONObject(true));
                boolean scheduled = info.getBooleanValue("send");
                if (scheduled && info.getLongValue("sendTime") <= now) {
                    throw new ApiError("1000077", "定时发送的时间已过");
                }
                n.put("scheduled", scheduled);
                n.put("sendTime", scheduled ? info.getLongValue("sendTime") : now);
                board.getJSONArray("notices").add(n);
            }
            n.put("content", content);
            n.put("title", info.getString("title"));
            n.put("pics", pics);
            n.put("classIds", classIds);
            n.put("childIds", childIds);
            // an older questionnaire's options (numbered after the notice) and closing time
            JSONArray optionDtos = d.getJSONArray("noticeOptionDtoList");
            if (optionDtos != null && !n.containsKey("options")) {
                JSONArray options = new JSONArray();
                for (Object o : optionDtos) {
                    JSONObject option = new JSONObject(true);
                    option.put("id", Long.parseLong(n.getString("id")) * 100 + options.size() + 1);
                    option.put("name", ((JSONObject) o).getString("name"));
                    options.add(option);
                }
                n.put("options", options);
                n.put("votes", new JSONObject(true));
            }
            n.put("finishDate", d.get("finishDate") != null ? d.getLong("finishDate") : info.getLong("finishDate"));
            Map<String, String> r = new LinkedHashMap<>();
            r.put("noticeId", n.getString("id"));
            return r;
        });

        // an older questionnaire: each parent of a receiving child votes once, before it closes
        b.post("backend", "/notice/saveVote", c -> {
            JSONObject d = c.dataObject();
            JSONObject n = notice(st, d.getString("messageId"));
            if (n == null || n.getJSONArray("options") == null) {
                throw new ApiError("1000070", "通知不存在");
            }
            if (!receives(st, n, c.session.accountId)) {
                throw new ApiError("1000071", "您不是该通知的接收人");
            }
            if (n.getLong("finishDate") != null && System.currentTimeMillis() > n.getLongValue("finishDate")) {
                throw new ApiError("1000079", "问卷已结束");
            }
            JSONObject votes = n.getJSONObject("votes");
            if (votes.containsKey(String.valueOf(c.session.accountId))) {
                throw new ApiError("1000080", "您已投过票");
            }
            JSONArray chosen = new JSONArray();
            for (Map.Entry<String, Object> e : d.entrySet()) {
                if (e.getKey().startsWith("noticeOptionDtoList[")) {
                    long id = Long.parseLong(String.valueOf(e.getValue()));
                    if (Store.find(n.getJSONArray("options"), "id", id) == null) {
                        throw new ApiError("1000081", "选项不存在");
                    }
                    chosen.add(id);
                }
            }
            if (chosen.isEmpty() || (n.getIntValue("type") == 2001 && chosen.size() > 1)) {
                throw new ApiError("1000082", chosen.isEmpty() ? "选项不能为空！" : "单选问卷只能选一项");
            }
            votes.put(String.valueOf(c.session.accountId), chosen);
            return "success";
        });

        // an older questionnaire with its votes, for its sender and its receivers
        b.post("backend", "/notice/noticeOptionList", c -> {
            JSONObject n = notice(st, c.dataObject().getString("messageId"));
            if (n == null || n.getJSONArray("options") == null) {
                throw new ApiError("1000070", "通知不存在");
            }
            if (n.getLongValue("senderId") != c.session.accountId && !receives(st, n, c.session.accountId)) {
                throw new ApiError("1000071", "您不是该通知的接收人");
            }
            JSONObject votes = n.getJSONObject("votes");
            JSONArray list = new JSONArray();
            for (Object o : n.getJSONArray("options")) {
                JSONObject option = (JSONObject) o;
                int polls = 0;
                for (Object v : votes.values()) {
                    polls += ((JSONArray) v).contains(option.getLongValue("id")) ? 1 : 0;
                }
                JSONObject r = new JSONObject(true);
                r.put("id", option.getLongValue("id"));
                r.put("messageId", n.getString("id"));
                r.put("name", option.getString("name"));
                r.put("polls", polls);
                list.add(r);
            }
            JSONObject info = new JSONObject(true);
            info.put("title", n.getString("title"));
            info.put("content", n.getString("content"));
            info.put("finishDate", n.getLong("finishDate") == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.getLongValue("finishDate"))));
            info.put("totality", votes.size());
            JSONObject r = new JSONObject(true);
            r.put("noticeInfoDto", info);
            r.put("noticeOptionList", list);
            return r;
        });

        // one notice for a parent's child, as the list shows it, with the votes cast so far
        b.post("backend", "/notice/detail", c -> {
            JSONObject d = c.dataObject();
            JSONObject n = notice(st, d.getString("noticeId"));
            JSONObject child = st.childById(d.getLongValue("childId"));
            if (n == null) {
                throw new ApiError("1000070", "通知不存在");
            }
            if (child == null || child.getLongValue("parentId") != c.session.accountId
                    || !isRecipient(st, n, child.getLongValue("childId")) || n.getLongValue("sendTime") > System.currentTimeMillis()) {
                throw new ApiError("1000071", "您不是该通知的接收人");
            }
            JSONObject r = row(b, st, n, child, c.session.accountId);
            r.put("voteCount", n.getJSONObject("votes") == null ? 0 : n.getJSONObject("votes").size());
            return r;
        });

        // text banners over the blackboard: the platform's messages stored for the page
        b.post("backend", "/platform/getHomeBanner", c -> board.getJSONArray("banners"));

        // ads: the seeded ones of the place (code) the page asks for and, where an ad names its
        // userTypes, for those roles only; a path is on the media host (images) or the
        // eduplatform host (links)
        JSONObject ads = Store.obj(st.seed, "ads");
        Backend.Handler adList = c -> {
            String code = c.dataObject().getString("code");
            int userType = c.dataObject().getIntValue("userType");
            JSONArray list = new JSONArray();
            for (Object o : Store.arr(ads, "advertisements")) {
                JSONObject ad = (JSONObject) o;
                if (Store.arr(ad, "codes").contains(code)
                        && (ad.getJSONArray("userTypes") == null || ad.getJSONArray("userTypes").contains(userType))) {
                    JSONObject r = new JSONObject(true);
                    r.put("relationId", ad.getLongValue("relationId"));
                    r.put("name", ad.getString("name"));
                    r.put("imageUrl", absolute(b, "media", ad.getString("imageUrl")));
                    r.put("linkType", ad.getIntValue("linkType"));
                    r.put("linkUrl", absolute(b, "eduplatform", ad.getString("linkUrl")));
                    r.put("description", Store.nz(ad.getString("description")));
                    r.put("function", ad.getIntValue("function"));
                    r.put("targetCode", ad.getIntValue("targetCode"));
                    r.put("detailId", ad.getLong("detailId"));
                    list.add(r);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("advertisements", list);
            r.put("loopTime", ads.getInteger("loopTime"));
            return r;
        };
        b.post("op", "/advertisement/findAdvertisementNew", adList);
        b.post("op", "/advertisement/findAdvertisementReg", adList);

        // a banner ad's clicks, counted by ad under "clicks" of the ads
        b.post("op", "/advertisement/insertVisitLog", c -> {
            long id = c.dataObject().getLongValue("relationId");
            if (Store.find(Store.arr(ads, "advertisements"), "relationId", id) == null) {
                throw new ApiError("1000090", "广告不存在");
            }
            return String.valueOf(count(Store.obj(ads, "clicks"), String.valueOf(id)));
        });

        // a text banner's clicks, counted by banner under "clicks" of the blackboard
        b.get("admin", "/restful/message/clickVolume.shtml", c -> {
            String id = c.param("id");
            boolean found = false;
            for (Object o : board.getJSONArray("banners")) {
                found |= String.valueOf(((JSONObject) o).get("id")).equals(id);
            }
            if (!found) {
                throw new ApiError("1000091", "公告不存在");
            }
            return String.valueOf(count(Store.obj(board, "clicks"), id));
        });
    }

    /** Adds one to the count under the key and answers the new count. */
    static int count(JSONObject counts, String key) {
        counts.put(key, counts.getIntValue(key) + 1);
        return counts.getIntValue(key);
    }

    static String absolute(Backend b, String service, String url) {
        return url != null && url.startsWith("/") ? b.base(service) + url : Store.nz(url);
    }

    static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    static JSONObject board(Store st) {
        JSONObject board = Store.obj(st.seed, "blackboard");
        for (String key : new String[]{"notices", "banners"}) {
            Store.arr(board, key);
        }
        return board;
    }

    static List<JSONObject> notices(Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : board(st).getJSONArray("notices")) {
            out.add((JSONObject) o);
        }
        return out;
    }

    static JSONObject notice(Store st, String id) {
        for (JSONObject n : notices(st)) {
            if (n.getString("id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    static long nextId(Store st) {
        long max = 9000;
        for (JSONObject n : notices(st)) {
            max = Math.max(max, Long.parseLong(n.getString("id")));
        }
        return max + 1;
    }

    /** The children a notice goes to: the joined children of its classes, then the children named. */
    static List<JSONObject> recipients(Store st, JSONObject n) {
        Map<Long, JSONObject> out = new LinkedHashMap<>();
        for (Object id : n.getJSONArray("classIds")) {
            for (JSONObject child : st.childrenInClass(Long.parseLong(String.valueOf(id)), 1)) {
                out.put(child.getLongValue("childId"), child);
            }
        }
        for (Object id : n.getJSONArray("childIds")) {
            JSONObject child = st.childById(Long.parseLong(String.valueOf(id)));
            if (child != null) {
                out.put(child.getLongValue("childId"), child);
            }
        }
        return new ArrayList<>(out.values());
    }

    /** Whether a child of the parent receives the notice (from its send time on). */
    static boolean receives(Store st, JSONObject n, long parentId) {
        for (JSONObject child : recipients(st, n)) {
            if (child.getLongValue("parentId") == parentId) {
                return n.getLongValue("sendTime") <= System.currentTimeMillis();
            }
        }
        return false;
    }

    static boolean isRecipient(Store st, JSONObject n, long childId) {
        for (JSONObject child : recipients(st, n)) {
            if (child.getLongValue("childId") == childId) {
                return true;
            }
        }
        return false;
    }

    /** Confirmations of children that still receive the notice. */
    static int readCount(Store st, JSONObject n) {
        int read = 0;
        for (JSONObject child : recipients(st, n)) {
            if (n.getJSONObject("confirms").containsKey(String.valueOf(child.getLongValue("childId")))) {
                read++;
            }
        }
        return read;
    }

    /** One notice as QueryNoticeDto: for a parent's child, or (child null) for its sender. */
    static JSONObject row(Backend b, Store st, JSONObject n, JSONObject child, long viewerId) {
        JSONObject sender = st.accountById(n.getLongValue("senderId"));
        List<JSONObject> recipients = recipients(st, n);
        JSONObject confirms = n.getJSONObject("confirms");

        JSONObject info = new JSONObject(true);
        info.put("id", n.getString("id"));
        info.put("noticeType", n.getIntValue("type"));
        info.put("title", n.getString("title"));
        info.put("content", n.getString("content"));
        info.put("pics", n.getJSONArray("pics") == null ? new JSONArray() : n.getJSONArray("pics"));
        info.put("sendTime", n.getLongValue("sendTime"));
        info.put("send", n.getBooleanValue("scheduled"));
        JSONObject att = n.getJSONObject("attachment");
        if (att != null) {
            JSONObject a = new JSONObject(true);
            a.put("attachmentName", att.getString("name"));
            a.put("attachmentUrl", AppApi.fileUrl(b, st.files.get(att.getString("fileId"))));
            // the client's download state starts empty
            a.put("downLoadStatus", 0);
            a.put("progressSize", 0);
            a.put("startPos", 0);
            a.put("endPos", 0);
            info.put("attachment", a);
        }

        JSONObject senderInfo = new JSONObject(true);
        senderInfo.put("id", n.getLongValue("senderId"));
        senderInfo.put("name", sender == null ? "" : sender.getString("name"));
        JSONObject clazz = child == null ? null : st.classById(child.getLongValue("classId"));
        JSONObject rec = clazz == null ? null : st.teacherRecord(clazz, n.getLongValue("senderId"));
        senderInfo.put("courseName", rec == null ? "" : rec.getString("courseName"));

        JSONArray readers = new JSONArray();
        JSONArray limits = new JSONArray();
        StringBuilder showLimit = new StringBuilder();
        for (JSONObject r : recipients) {
            if (readers.size() < 4 && confirms.containsKey(String.valueOf(r.getLongValue("childId")))) {
                readers.add(receiver(st, r));
            }
        }
        for (Object id : n.getJSONArray("classIds")) {
            JSONObject cl = st.classById(Long.parseLong(String.valueOf(id)));
            limits.add(limit(cl.getString("className"), LIMIT_CLASS, cl.getLongValue("classId")));
            showLimit.append(cl.getString("className")).append(';');
        }
        for (Object id : n.getJSONArray("childIds")) {
            JSONObject ch = st.childById(Long.parseLong(String.valueOf(id)));
            limits.add(limit(ch.getString("name"), LIMIT_CHILD, ch.getLongValue("childId")));
            showLimit.append(ch.getString("name")).append(';');
        }
        int read = readCount(st, n);

        JSONObject r = new JSONObject(true);
        r.put("noticeInfo", info);
        r.put("senderInfo", senderInfo);
        if (child != null) {
            JSONObject childInfo = new JSONObject(true);
            childInfo.put("id", child.getLongValue("childId"));
            childInfo.put("name", child.getString("name"));
            childInfo.put("userIcon", Store.nz(child.getString("avatar")));
            r.put("childInfo", childInfo);
        }
        // QueryNoticeDto's bean name (isConfirm/setConfirm); the sender has nothing to confirm
        r.put("confirm", child == null || confirms.containsKey(String.valueOf(child.getLongValue("childId"))));
        r.put("sendCount", recipients.size());
        r.put("readCount", read);
        r.put("unreadCount", recipients.size() - read);
        r.put("userId", viewerId);
        r.put("showLimit", showLimit.toString());
        r.put("limits", limits);
        r.put("receiverInfo", readers);
        r.put("editTime", n.get("editTime"));
        r.put("extend", OnlineWorkApi.extend(st, n, child));
        return r;
    }

    static JSONObject limit(String name, int type, long id) {
        JSONObject l = new JSONObject(true);
        l.put("receiverName", name);
        l.put("receiverType", type);
        l.put("receiverId", id);
        return l;
    }

    /** A receiving child with its parent, as ReceiverInfoDto. */
    static JSONObject receiver(Store st, JSONObject child) {
        JSONObject parent = st.accountById(child.getLongValue("parentId"));
        JSONObject x = new JSONObject(true);
        x.put("userId", child.getLongValue("parentId"));
        x.put("childId", child.getLongValue("childId"));
        x.put("childName", child.getString("name"));
        x.put("parentChildRelation", "家长");
        x.put("parentPhone", parent == null ? "" : parent.getString("phone"));
        x.put("userIcon", parent == null ? "" : Store.nz(parent.getString("icon")));
        return x;
    }
}
