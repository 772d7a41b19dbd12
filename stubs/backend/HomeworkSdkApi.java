package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import backend.Backend.ApiError;

/**
 * The homework SDK's server (the "hwsdk" host, BaseURL.serviceHost) and its H5 pages (the same
 * host name with "h5" for "service"). Its replies are the SDK's own envelope {code, message, data}
 * with code 200 for success; 403 tells that the school has no online homework yet, 405 that the
 * user may not use it.
 *
 * The SDK's homework ("papers") are the online-homework records of OnlineWorkApi (paperId is the
 * record id) and a child's answers are the works stored there: today's homework, wrong answers,
 * error collection, weak knowledge points (those of the question bank's questions, see HomeworkApi)
 * and reports are computed from them. Kept in the store's seed under "homeworkSdk": practices
 * [{practiceId, studentId, subjectId, subject, diff, knowledgeIds (bank point ids), questionCount,
 * minutesAgo}] (done in the H5 pages), members (user ids with a paid membership; none seeded),
 * dimensionCode (a page path) and pages (the H5 pages by path).
 */
class HomeworkSdkApi {

    static final int WEEK = 1;
    static final int MONTH = 2;

    static void register(Backend b) {
        Store st = b.store;
        JSONObject sdk = sdk(st);
        String h5 = b.base("hwsdk").replace("610100.service.", "610100.h5.");
        b.services.put("hwsdkH5", h5);
        // SDK token -> {accountId, userId, userType, childId}
        Map<String, JSONObject> users = new HashMap<>();

        // login with the app's token; userId names the child when the app opens the SDK for one
        Backend.Handler login = c -> {
            JSONObject d = c.json() instanceof JSONObject ? (JSONObject) c.json() : new JSONObject();
            Store.Session s = st.session(d.getString("token"));
            if (s == null) {
                throw new ApiError("401", "token overdue");
            }
            JSONObject account = st.accountById(s.accountId);
            if ("7".equals(account.getString("accountType"))) {
                throw new ApiError("405", "guest");
            }
            JSONObject user = new JSONObject(true);
            user.put("accountId", s.accountId);
            String userId = d.getString("userId");
            boolean open = false;
            if (userId != null && !userId.isEmpty()) {
                JSONObject child = st.childById(Long.parseLong(userId));
                if (child == null || child.getLongValue("parentId") != s.accountId) {
                    throw new ApiError("405", "not your child");
                }
                user.put("childId", child.getLongValue("childId"));
                user.put("userType", "3");
                open = workOpen(st, child);
            } else {
                userId = String.valueOf(s.accountId);
                user.put("userType", s.role == 1 ? "1" : "3");
                if (s.role == 1) {
                    for (JSONObject clazz : st.classesTaughtBy(s.accountId)) {
                        JSONObject school = st.schoolById(clazz.getLongValue("schoolId"));
                        open |= school != null && school.getBooleanValue("onlineWorkEnabled");
                    }
                } else {
                    for (JSONObject child : st.childrenOf(s.accountId)) {
                        open |= workOpen(st, child);
                    }
                }
            }
            if (!open) {
                throw new ApiError("403", "online homework not open");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            user.put("userId", userId);
            users.put(token, user);
            JSONObject x = new JSONObject(true);
            x.put("userId", userId);
            x.put("userType", user.getString("userType"));
            x.put("token", token);
            x.put("memberLevel", sdk.getJSONArray("members").contains(userId) ? 1 : 0);
            return x;
        };
        route(b, "POST", "/login/auth", login);
        route(b, "POST", "/login/auth2", login);

        // the homework of each of the parent's children that is due today
        route(b, "GET", "/user/getChildrenTodayHomework", c -> {
            JSONObject user = user(users, c);
            JSONArray out = new JSONArray();
            for (JSONObject child : st.childrenOf(user.getLongValue("accountId"))) {
                for (JSONObject r : today(st, child)) {
                    JSONObject x = new JSONObject(true);
                    x.put("studentId", child.getString("childId"));
                    x.put("studentName", child.getString("name"));
                    x.put("paperId", r.getString("id"));
                    x.put("subject", subject(r));
                    x.put("describes", r.getString("content"));
                    x.put("time", r.getLongValue("sendTime"));
                    out.add(x);
                }
            }
            return out;
        });

        route(b, "GET", "/user/getTodayHomework", c -> {
            JSONObject child = child(st, user(users, c), c.param("studentId"));
            JSONObject clazz = st.classById(child.getLongValue("classId"));
            JSONArray out = new JSONArray();
            for (JSONObject r : today(st, child)) {
                JSONObject x = new JSONObject(true);
                x.put("paperId", r.getString("id"));
                JSONObject classInfo = new JSONObject(true);
                classInfo.put("className", clazz == null ? "" : clazz.getString("className"));
                x.put("classInfo", classInfo);
                x.put("subject", subject(r));
                x.put("time", r.getLongValue("sendTime"));
                JSONObject statistics = new JSONObject(true);
                statistics.put("questionCount", OnlineWorkApi.questions(r).size());
                x.put("statistics", statistics);
                x.put("describes", r.getString("content"));
                x.put("answered", handedIn(r, child) == null ? 0 : 1);
                out.add(x);
            }
            return out;
        });

        // the latest week report and the latest month report
        route(b, "GET", "/user/getThisReport", c -> {
            JSONObject child = child(st, user(users, c), c.param("studentId"));
            JSONArray out = new JSONArray();
            for (int type : new int[]{WEEK, MONTH}) {
                List<JSONObject> reports = reports(st, child, type);
                if (!reports.isEmpty()) {
                    JSONObject x = new JSONObject(true);
                    x.put("reportId", reports.get(0).getString("reportId"));
                    x.put("reportType", type);
                    x.put("time", reports.get(0).getString("time"));
                    out.add(x);
                }
            }
            return out;
        });

        route(b, "GET", "/report/getReport", c -> {
            JSONObject child = child(st, user(users, c), c.param("userId"));
            List<JSONObject> reports = reports(st, child, Integer.parseInt(c.param("reportType")));
            JSONObject x = new JSONObject(true);
            x.put("leftCount", reports.size());
            x.put("reportList", page(reports, c.param("pageNum"), c.param("pageSize")));
            return x;
        });

        // handed-in homework with a wrong answer, newest first
        route(b, "GET", "/user/getWrongPracticeList", c -> {
            JSONObject child = child(st, user(users, c), c.param("studentId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : handedIn(st, child)) {
                if (!wrong(r, handedIn(r, child)).isEmpty()) {
                    JSONObject x = new JSONObject(true);
                    x.put("paperId", r.getString("id"));
                    x.put("subject", subject(r));
                    x.put("time", day(handedIn(r, child).getLongValue("endTime")));
                    x.put("endTime", handedIn(r, child).getLongValue("endTime"));
                    out.add(x);
                }
            }
            out.sort((p, q) -> Long.compare(q.getLongValue("endTime"), p.getLongValue("endTime")));
            out.forEach(x -> x.remove("endTime"));
            return out;
        });

        // wrong answers per subject; newCount those handed in today
        route(b, "GET", "/collection/getCollectionSubjectList", c -> {
            JSONObject child = child(st, user(users, c), c.param("userId"));
            Map<String, JSONObject> subjects = new LinkedHashMap<>();
            int newCount = 0;
            for (JSONObject r : handedIn(st, child)) {
                JSONObject work = handedIn(r, child);
                int wrong = wrong(r, work).size();
                JSONObject s = subjects.computeIfAbsent(r.getString("subjectId"), k -> {
                    JSONObject x = new JSONObject(true);
                    x.put("subjectId", r.getIntValue("subjectId"));
                    x.put("subjectName", r.getString("subject"));
                    x.put("allCount", 0);
                    return x;
                });
                s.put("allCount", s.getIntValue("allCount") + wrong);
                if (day(work.getLongValue("endTime")).equals(day(System.currentTimeMillis()))) {
                    newCount += wrong;
                }
            }
            JSONObject x = new JSONObject(true);
            x.put("newCount", newCount);
            x.put("subjectList", new ArrayList<>(subjects.values()));
            return x;
        });

        // the knowledge points of a homework's wrong answers
        route(b, "GET", "/practice/getWrongKnowledgeList", c -> {
            JSONObject child = child(st, user(users, c), c.param("userId"));
            List<JSONObject> papers = new ArrayList<>();
            for (JSONObject r : handedIn(st, child)) {
                if (r.getString("id").equals(c.param("paperId"))) {
                    papers.add(r);
                }
            }
            return knowledge(st, papers, child, c.param("paperId"), c.param("subjectId"), "1", null);
        });

        // the knowledge points of the wrong answers in a report's period and subject
        route(b, "GET", "/practice/getWrongKnowledgeByReportId", c -> {
            JSONObject child = child(st, user(users, c), c.param("userId"));
            String reportId = c.param("reportId");
            List<JSONObject> papers = new ArrayList<>();
            for (JSONObject r : handedIn(st, child)) {
                if (reportId.equals(reportId(r, Integer.parseInt(reportId.substring(0, 1))))) {
                    papers.add(r);
                }
            }
            return knowledge(st, papers, child, null, c.param("subjectId"), "2", reportId);
        });

        route(b, "GET", "/practice/getPracticeList", c -> {
            JSONObject child = child(st, user(users, c), c.param("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (Object o : sdk.getJSONArray("practices")) {
                JSONObject p = (JSONObject) o;
                if (p.getLongValue("studentId") != child.getLongValue("childId")) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("practiceId", p.getString("practiceId"));
                JSONObject subject = new JSONObject(true);
                subject.put("subjectId", p.getString("subjectId"));
                subject.put("subjectName", p.getString("subject"));
                x.put("subject", subject);
                x.put("diff", p.getIntValue("diff"));
                JSONArray knowledges = new JSONArray();
                for (Object k : HomeworkApi.bank(st, "points")) {
                    if (p.getJSONArray("knowledgeIds").contains(((JSONObject) k).get("pId"))) {
                        JSONObject name = new JSONObject(true);
                        name.put("knowledgeName", ((JSONObject) k).getString("pName"));
                        knowledges.add(name);
                    }
                }
                x.put("knowledges", knowledges);
                x.put("questionCount", p.getIntValue("questionCount"));
                x.put("commitTime", System.currentTimeMillis() - p.getLongValue("minutesAgo") * 60000L);
                out.add(x);
            }
            out.sort((p, q) -> Long.compare(q.getLongValue("commitTime"), p.getLongValue("commitTime")));
            return page(out, c.param("pageNum"), c.param("pageSize"));
        });

        // special exercises are for members only
        route(b, "GET", "/base/canPractice", c -> {
            JSONObject user = user(users, c);
            return sdk.getJSONArray("members").contains(user.getString("userId"));
        });

        route(b, "GET", "/dimensionCode/getDimensionCodeUrl", c -> {
            JSONObject x = new JSONObject(true);
            x.put("url", h5 + sdk.getString("dimensionCode"));
            return x;
        });

        // the H5 pages: their routes follow "#", so the server sees only the page's path
        b.raw("hwsdkH5", "GET", "/*", (c, ex) -> {
            String html = sdk.getJSONObject("pages").getString(c.path);
            if (html == null) {
                Backend.send(ex, 404, "text/plain", ("no page " + c.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** A route answering the SDK's envelope {code, message, data}; an ApiError's code is the reply's code. */
    static void route(Backend b, String method, String path, Backend.Handler h) {
        b.raw("hwsdk", method, path, (c, ex) -> {
            JSONObject reply = new JSONObject(true);
            try {
                Object data;
                synchronized (b.store) {
                    data = h.handle(c);
                }
                reply.put("code", 200);
                reply.put("message", "");
                reply.put("data", data);
            } catch (ApiError e) {
                reply.put("code", Integer.parseInt(e.code));
                reply.put("message", e.getMessage());
                reply.put("data", null);
            }
            Backend.sendJson(ex, reply);
        });
    }

    static JSONObject sdk(Store st) {
        JSONObject sdk = Store.obj(st.seed, "homeworkSdk");
        for (String key : new String[]{"practices", "members"}) {
            Store.arr(sdk, key);
        }
        Store.obj(sdk, "pages");
        return sdk;
    }

    static JSONObject user(Map<String, JSONObject> users, Backend.Call c) throws ApiError {
        JSONObject user = users.get(c.param("token"));
        if (user == null) {
            throw new ApiError("401", "token overdue");
        }
        return user;
    }

    /** The child the SDK user stands for (or, for a parent's token, the named child of the parent). */
    static JSONObject child(Store st, JSONObject user, String id) throws ApiError {
        JSONObject child = id == null || id.isEmpty() ? null : st.childById(Long.parseLong(id));
        if (child == null || child.getLongValue("parentId") != user.getLongValue("accountId")
                || (user.containsKey("childId") && user.getLongValue("childId") != child.getLongValue("childId"))) {
            throw new ApiError("405", "not your child");
        }
        return child;
    }

    static boolean workOpen(Store st, JSONObject child) {
        JSONObject school = st.schoolById(child.getLongValue("schoolId"));
        return school != null && school.getBooleanValue("onlineWorkEnabled") && child.getIntValue("status") == 1;
    }

    /** The child's homework still to do, and what was handed in today; newest first. */
    static List<JSONObject> today(Store st, JSONObject child) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : OnlineWorkApi.records(st)) {
            if (!HomeworkApi.sentTo(st, r, child.getLongValue("childId"))) {
                continue;
            }
            JSONObject work = handedIn(r, child);
            if (work == null || day(work.getLongValue("endTime")).equals(day(System.currentTimeMillis()))) {
                out.add(r);
            }
        }
        out.sort((p, q) -> Long.compare(q.getLongValue("sendTime"), p.getLongValue("sendTime")));
        return out;
    }

    /** The child's handed-in work on the record, or null. */
    static JSONObject handedIn(JSONObject r, JSONObject child) {
        JSONObject work = OnlineWorkApi.work(r, child.getLongValue("childId"));
        return work != null && work.containsKey("endTime") ? work : null;
    }

    static List<JSONObject> handedIn(Store st, JSONObject child) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : OnlineWorkApi.records(st)) {
            if (NoticeApi.isRecipient(st, r, child.getLongValue("childId")) && handedIn(r, child) != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** Ids of the questions the work answered wrong or left out. */
    static List<String> wrong(JSONObject r, JSONObject work) {
        List<String> out = new ArrayList<>();
        for (Object o : OnlineWorkApi.questions(r)) {
            JSONObject q = (JSONObject) o;
            String mine = work.getJSONObject("answers").getString(q.getString("id"));
            if (!OnlineWorkApi.letter(mine).equals(OnlineWorkApi.letter(q.getString("answer")))) {
                out.add(q.getString("id"));
            }
        }
        return out;
    }

    static JSONObject subject(JSONObject r) {
        JSONObject s = new JSONObject(true);
        s.put("subjectId", r.getString("subjectId"));
        s.put("subjectName", r.getString("subject"));
        return s;
    }

    /**
     * Knowledge points of the wrong answers in the papers of the subject: the points of the bank
     * questions answered wrong (a paper's question keeps its bank question's id; a picture's items are
     * none), with how many were wrong and the hardest of them.
     */
    static JSONArray knowledge(Store st, List<JSONObject> papers, JSONObject child, String paperId,
                               String subjectId, String sourceType, String reportId) {
        JSONArray out = new JSONArray();
        for (Object o : HomeworkApi.bank(st, "points")) {
            JSONObject k = (JSONObject) o;
            int count = 0;
            int diff = 0;
            for (JSONObject r : papers) {
                if (r.getJSONArray("pictures") != null || (subjectId != null && !subjectId.equals(r.getString("subjectId")))) {
                    continue;
                }
                for (String id : wrong(r, handedIn(r, child))) {
                    JSONObject q = HomeworkApi.bankQuestion(st, Long.parseLong(id));
                    if (q != null && q.getLongValue("pointId") == k.getLongValue("pId")) {
                        count++;
                        diff = Math.max(diff, HomeworkApi.diff(q));
                    }
                }
            }
            if (count > 0) {
                JSONObject x = new JSONObject(true);
                x.put("paperId", paperId);
                x.put("subjectId", subjectId);
                x.put("sourceType", sourceType);
                x.put("reportId", reportId);
                x.put("knowledgeId", k.getString("pId"));
                x.put("knowledgeName", k.getString("pName"));
                x.put("diff", diff);
                x.put("count", count);
                out.add(x);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- reports

    /** A report per period (week or month) and subject in which the child was sent homework; newest first. */
    static List<JSONObject> reports(Store st, JSONObject child, int type) {
        Map<String, JSONObject> out = new TreeMap<>(Collections.reverseOrder());
        JSONObject clazz = st.classById(child.getLongValue("classId"));
        for (JSONObject r : OnlineWorkApi.records(st)) {
            if (!HomeworkApi.sentTo(st, r, child.getLongValue("childId"))) {
                continue;
            }
            String id = reportId(r, type);
            JSONObject x = new JSONObject(true);
            x.put("reportId", id);
            x.put("reportType", type);
            x.put("className", clazz == null ? "" : clazz.getString("className"));
            x.put("subjectName", r.getString("subject"));
            x.put("time", period(r.getLongValue("sendTime"), type));
            out.put(id, x);
        }
        return new ArrayList<>(out.values());
    }

    /** type-periodStart-subjectId, e.g. 1-20261214-2 for the week from Monday 14 December, subject 2. */
    static String reportId(JSONObject r, int type) {
        return type + "-" + new SimpleDateFormat("yyyyMMdd").format(start(r.getLongValue("sendTime"), type).getTime())
                + "-" + r.getString("subjectId");
    }

    static Calendar start(long time, int type) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (type == WEEK) {
            cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        return cal;
    }

    /** "12.14-12.20" for a week, "2026年12月" for a month. */
    static String period(long time, int type) {
        Calendar cal = start(time, type);
        if (type != WEEK) {
            return new SimpleDateFormat("yyyy年MM月").format(cal.getTime());
        }
        String from = new SimpleDateFormat("MM.dd").format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return from + "-" + new SimpleDateFormat("MM.dd").format(cal.getTime());
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static List<JSONObject> page(List<JSONObject> list, String pageNum, String pageSize) {
        int size = pageSize == null ? list.size() : Integer.parseInt(pageSize);
        int from = pageNum == null ? 0 : (Integer.parseInt(pageNum) - 1) * size;
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }
}
