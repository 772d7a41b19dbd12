package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.arr;
import static backend.Store.nz;

/**
 * The "grow up" and "me" tab features: exam score reports, school-card sign records (school
 * guard), the credit market (products, exchanges, exchange log), growth sun cards, time-card
 * bindings and customer-service feedback. Seeded from the "grow" key of seed.json; exchanges,
 * bindings and feedback are kept in that same object of the store.
 */
class GrowApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONObject g = Store.obj(st.seed, "grow");
        final JSONObject grow = g;
        JSONArray products = arr(grow, "products");
        JSONArray exchanges = arr(grow, "exchanges");
        JSONArray feedbacks = arr(grow, "feedbacks");
        // seeded conversation times are minutes before the start
        long now = System.currentTimeMillis();
        for (Object o : feedbacks) {
            JSONObject f = (JSONObject) o;
            if (f.containsKey("minutesAgo")) {
                f.put("sendTime", now - f.getLongValue("minutesAgo") * 60000L);
                f.remove("minutesAgo");
            }
        }

        // ------------------------------------------------------------ scores

        b.post("backend", "/score/getScore", c -> {
            JSONObject child = st.childById(c.dataObject().getLongValue("childId"));
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                throw new ApiError("1000030", "孩子信息不存在");
            }
            JSONArray list = new JSONArray();
            for (Object o : arr(grow, "exams")) {
                JSONObject exam = (JSONObject) o;
                JSONArray mine = exam.getJSONObject("scores").getJSONArray(child.getString("childId"));
                if (mine != null) {
                    list.add(report(st, grow, exam, child, mine));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("scoreReportList", list);
            return r;
        });

        // ------------------------------------------------------------ school guard (no token)

        b.open("card", "GET", "/sign/findCardSignListByParent.do", c -> {
            long parentId = Long.parseLong(c.param("parentId"));
            int pageNum = Integer.parseInt(c.param("pageNum"));
            int pageSize = Integer.parseInt(c.param("pageSize"));
            JSONArray all = new JSONArray();
            for (JSONObject child : st.childrenOf(parentId)) {
                for (JSONObject s : signsOf(grow, child.getLongValue("childId"))) {
                    String date = dateOf(s);
                    String photo = nz(s.getString("photo"));
                    if (s.getString("exit") != null) {
                        all.add(timeline(child, date, s.getString("exit"), "离校", photo));
                    }
                    all.add(timeline(child, date, s.getString("enter"), "入校", photo));
                }
            }
            // newest first
            all.sort((x, y) -> (((JSONObject) y).getString("signDate") + ((JSONObject) y).getString("signTime"))
                    .compareTo(((JSONObject) x).getString("signDate") + ((JSONObject) x).getString("signTime")));
            JSONArray page = new JSONArray();
            for (int i = pageNum * pageSize; i < all.size() && i < (pageNum + 1) * pageSize; i++) {
                page.add(all.get(i));
            }
            return page;
        });

        b.open("card", "GET", "/sign/findCardSignListByTeacher.do", c -> {
            long teacherId = Long.parseLong(c.param("teacherId"));
            List<JSONObject> taught = st.classesTaughtBy(teacherId);
            JSONObject r = signLists(st, grow, taught.isEmpty() ? null : taught.get(0), today());
            JSONArray classes = new JSONArray();
            for (JSONObject clazz : taught) {
                JSONObject x = new JSONObject(true);
                x.put("classesId", clazz.getString("classId"));
                x.put("classesName", clazz.getString("className"));
                classes.add(x);
            }
            r.put("classesList", classes);
            return r;
        });

        b.open("card", "GET", "/sign/findCardSignListByClassId.do", c -> {
            JSONObject clazz = st.classById(Long.parseLong(c.param("classId")));
            if (clazz == null) {
                throw new ApiError("1000052", "班级不存在");
            }
            return signLists(st, grow, clazz, c.param("nowdate"));
        });

        // ------------------------------------------------------------ credit market

        b.post("backend", "/market/getProductionList", c -> {
            JSONObject d = c.dataObject();
            int start = d.getIntValue("startIndex");
            int size = d.containsKey("pageSize") ? d.getIntValue("pageSize") : 10;
            JSONArray list = new JSONArray();
            for (int i = start; i < products.size() && i < start + size; i++) {
                list.add(production(grow, (JSONObject) products.get(i), c.session.accountId));
            }
            JSONObject r = new JSONObject(true);
            r.put("totalSize", products.size());
            r.put("productionInfoDTOList", list);
            return r;
        });

        b.post("backend", "/market/getProductionDetail", c -> {
            JSONObject p = Store.find(products, "productionId", c.dataObject().getLongValue("productionId"));
            if (p == null) {
                throw new ApiError("1000060", "商品不存在");
            }
            return production(grow, p, c.session.accountId);
        });

        b.post("backend", "/market/checkPhoneNumber", c -> {
            String phone = nz(c.dataObject().getString("phoneNumber"));
            boolean ok = false;
            for (Object prefix : arr(grow, "telecomPrefixes")) {
                ok |= phone.length() == 11 && phone.startsWith(String.valueOf(prefix));
            }
            JSONObject r = new JSONObject(true);
            r.put("isOk", ok);
            return r;
        });

        b.post("backend", "/market/exchangeProduction", c -> {
            JSONObject d = c.dataObject();
            JSONObject account = st.accountById(c.session.accountId);
            JSONObject r = new JSONObject(true);
            r.put("exchangeResult", exchange(grow, account, d));
            return r;
        });

        b.post("backend", "/market/getProductionExchangeLog", c -> {
            JSONObject d = c.dataObject();
            int start = d.getIntValue("startIndex");
            int size = d.containsKey("pageSize") ? d.getIntValue("pageSize") : 10;
            List<JSONObject> mine = new ArrayList<>();
            for (int i = exchanges.size() - 1; i >= 0; i--) {
                JSONObject e = exchanges.getJSONObject(i);
                if (e.getLongValue("accountId") == c.session.accountId) {
                    mine.add(e);
                }
            }
            JSONArray list = new JSONArray();
            for (int i = start; i < mine.size() && i < start + size; i++) {
                JSONObject e = mine.get(i);
                JSONObject x = new JSONObject(true);
                for (String k : new String[]{"productionType", "orderStatus", "productionName", "credit", "comment",
                        "createDate", "orderArriceDate", "processStatus", "processDate"}) {
                    x.put(k, e.get(k));
                }
                list.add(x);
            }
            JSONObject r = new JSONObject(true);
            r.put("totalSize", mine.size());
            r.put("productionExchangeLogDTOList", list);
            return r;
        });

        // ------------------------------------------------------------ sun cards, time cards

        b.post("backend", "/vip/getChildSunCards", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject child : st.childrenOf(c.session.accountId)) {
                JSONObject card = Store.find(arr(grow, "sunCards"), "childId", child.getLongValue("childId"));
                if (card != null) {
                    JSONObject x = new JSONObject(true);
                    x.put("stuId", child.getLongValue("childId"));
                    x.put("stuName", child.getString("name"));
                    x.put("payNumber", card.getString("payNumber"));
                    x.put("vipStatus", card.getIntValue("vipStatus"));
                    list.add(x);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });

        b.post("calling", "/calling/getBindInfoList", c -> {
            JSONObject account = st.accountById(c.session.accountId);
            JSONArray list = new JSONArray();
            for (Object o : arr(grow, "cardBindings")) {
                JSONObject bind = (JSONObject) o;
                JSONObject child = st.childById(bind.getLongValue("childId"));
                if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                    continue;
                }
                JSONObject school = st.schoolById(child.getLongValue("schoolId"));
                JSONObject student = new JSONObject(true);
                student.put("studentId", child.getLongValue("childId"));
                student.put("studentName", child.getString("name"));
                JSONObject schoolInfo = new JSONObject(true);
                schoolInfo.put("schoolId", child.getLongValue("schoolId"));
                schoolInfo.put("schoolName", school == null ? "" : school.getString("xxmc"));
                schoolInfo.put("area", account.getJSONObject("province").getString("name")
                        + account.getJSONObject("city").getString("name"));
                JSONObject x = new JSONObject(true);
                x.put("studentInfo", student);
                x.put("schoolInfo", schoolInfo);
                x.put("cardNo", bind.getString("cardNo"));
                list.add(x);
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });

        // answers a JSON text {status, message}: 0 bound, 3 unbound, others refused
        b.post("calling", "/calling/bindStudentAndCard", c -> {
            JSONObject d = c.dataObject();
            String cardNo = nz(d.getString("cardNo"));
            JSONObject child = st.childById(d.getLongValue("studentId"));
            JSONArray binds = arr(grow, "cardBindings");
            JSONObject bound = null;
            for (Object o : binds) {
                if (cardNo.equals(((JSONObject) o).getString("cardNo"))) {
                    bound = (JSONObject) o;
                }
            }
            JSONObject r = new JSONObject(true);
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                r.put("status", 2);
                r.put("message", "无权操作该学生");
            } else if (cardNo.isEmpty()) {
                r.put("status", 5);
                r.put("message", "卡号不能为空");
            } else if ("0".equals(d.getString("isBind"))) {
                if (bound == null || bound.getLongValue("childId") != child.getLongValue("childId")) {
                    r.put("status", 4);
                    r.put("message", "该卡未绑定此学生");
                } else {
                    binds.remove(bound);
                    r.put("status", 3);
                    r.put("message", "解绑成功");
                }
            } else if (bound != null) {
                r.put("status", 1);
                r.put("message", "该卡已被绑定");
            } else {
                JSONObject x = new JSONObject(true);
                x.put("cardNo", cardNo);
                x.put("childId", child.getLongValue("childId"));
                binds.add(x);
                r.put("status", 0);
                r.put("message", "绑定成功");
            }
            return r.toJSONString();
        });

        // ------------------------------------------------------------ customer service

        b.post("backend", "/feedback/query", c -> {
            JSONObject d = c.dataObject();
            long time = d.containsKey("time") ? d.getLongValue("time") : Long.MAX_VALUE;
            int count = d.containsKey("count") ? d.getIntValue("count") : 10;
            List<JSONObject> older = new ArrayList<>();
            for (int i = feedbacks.size() - 1; i >= 0 && older.size() < count; i--) {
                JSONObject f = feedbacks.getJSONObject(i);
                if (f.getLongValue("accountId") == c.session.accountId && f.getLongValue("sendTime") < time) {
                    older.add(0, feedbackDto(f));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", new JSONArray(new ArrayList<>(older)));
            return r;
        });

        b.post("backend", "/feedback/sendFeedBack", c -> {
            String content = nz(c.dataObject().getString("content")).trim();
            if (content.isEmpty()) {
                throw new ApiError("1000070", "反馈内容不能为空");
            }
            JSONObject account = st.accountById(c.session.accountId);
            JSONObject question = addFeedback(st, feedbacks, c.session.accountId, 0, account.getString("name"), content);
            JSONArray matched = new JSONArray();
            for (Object o : arr(grow, "faq")) {
                JSONObject faq = (JSONObject) o;
                for (Object k : faq.getJSONArray("keywords")) {
                    if (content.contains(String.valueOf(k))) {
                        JSONObject q = new JSONObject(true);
                        q.put("title", faq.getString("title"));
                        q.put("link", b.base("media") + faq.getString("page"));
                        matched.add(q);
                        break;
                    }
                }
            }
            JSONObject reply;
            if (matched.isEmpty()) {
                question.put("artificial", true);
                reply = addFeedback(st, feedbacks, c.session.accountId, 1, SERVICE_NAME, RECEIVED);
            } else {
                reply = addFeedback(st, feedbacks, c.session.accountId, 1, SERVICE_NAME, ASK);
                reply.put("questions", matched);
            }
            reply.put("questionId", question.getString("feedbackId"));
            return feedbackDto(reply);
        });

        // "no help": the question of this reply goes to a person
        b.post("backend", "/feedback/toArtificial", c -> {
            JSONObject reply = findFeedback(feedbacks, c.dataObject().getString("id"), c.session.accountId);
            JSONObject question = reply == null ? null : findFeedback(feedbacks, reply.getString("questionId"), c.session.accountId);
            if (question == null) {
                throw new ApiError("1000071", "反馈不存在");
            }
            question.put("artificial", true);
            JSONObject r = addFeedback(st, feedbacks, c.session.accountId, 1, SERVICE_NAME, RECEIVED);
            r.put("questionId", question.getString("feedbackId"));
            return feedbackDto(r);
        });

        // the rating of the service's last reply
        b.post("backend", "/feedback/opinion", c -> {
            JSONObject d = c.dataObject();
            String opinion = nz(d.getString("opinion"));
            if (d.getLongValue("userId") != c.session.accountId) {
                throw new ApiError("1000072", "无权评价");
            }
            if (opinion.isEmpty()) {
                throw new ApiError("1000073", "请选择原因");
            }
            JSONObject last = null;
            for (Object o : feedbacks) {
                JSONObject f = (JSONObject) o;
                if (f.getLongValue("accountId") == c.session.accountId && f.getIntValue("feedBackType") == 1) {
                    last = f;
                }
            }
            if (last == null) {
                throw new ApiError("1000071", "反馈不存在");
            }
            last.put("opinion", opinion);
            return "success";
        });
    }

    static final String SERVICE_NAME = "校园助手客服";
    static final String ASK = "请问以下是您关心的问题吗？";
    static final String RECEIVED = "已经收到了您的反馈，我们将核实后回复！";

    // ---------------------------------------------------------------- scores

    /**
     * One child's report of an exam; totals, class averages and ranks are worked out from all marks
     * of the exam ("scores": child id -> marks in the order of "courses").
     */
    static JSONObject report(Store st, JSONObject grow, JSONObject exam, JSONObject child, JSONArray mine) {
        JSONArray courses = exam.getJSONArray("courses");
        List<JSONArray> classMarks = marks(exam);
        // the same exam of every class of the grade, for the grade rank
        List<JSONArray> gradeMarks = new ArrayList<>();
        JSONObject clazz = st.classById(exam.getLongValue("classId"));
        for (Object o : arr(grow, "exams")) {
            JSONObject other = (JSONObject) o;
            JSONObject otherClass = st.classById(other.getLongValue("classId"));
            if (other.getString("examType").equals(exam.getString("examType")) && otherClass != null && clazz != null
                    && otherClass.getLongValue("gradeId") == clazz.getLongValue("gradeId")) {
                gradeMarks.addAll(marks(other));
            }
        }
        boolean sendAverage = exam.getIntValue("isSendAverageScore") == 1;
        boolean sendRank = exam.getIntValue("isSendRank") == 1;
        boolean sendGradeRank = exam.getIntValue("isSendGradleRank") == 1;
        JSONArray detail = new JSONArray();
        for (int i = 0; i < courses.size(); i++) {
            double score = mine.getDoubleValue(i);
            JSONObject x = new JSONObject(true);
            x.put("courseName", courses.getString(i));
            x.put("score", num(score));
            x.put("rank", sendRank ? rank(classMarks, i, score) : null);
            x.put("averageScore", sendAverage ? num(average(classMarks, i)) : null);
            x.put("gradeRank", sendGradeRank ? rank(gradeMarks, i, score) : null);
            detail.add(x);
        }
        double total = total(mine);
        double sum = 0;
        for (JSONArray m : classMarks) {
            sum += total(m);
        }
        JSONObject r = new JSONObject(true);
        r.put("id", exam.getLongValue("examId") * 10000 + child.getLongValue("childId"));
        r.put("studentName", child.getString("name"));
        r.put("examType", exam.getString("examType"));
        r.put("examTime", exam.getLongValue("examTime"));
        r.put("sendTime", exam.getLongValue("sendTime"));
        r.put("totalRank", sendRank ? rank(classMarks, -1, total) : null);
        r.put("totalGradeRank", sendGradeRank ? rank(gradeMarks, -1, total) : null);
        r.put("totalScore", num(total));
        r.put("totalAverage", sendAverage ? num(sum / classMarks.size()) : null);
        r.put("isSendAverageScore", exam.getIntValue("isSendAverageScore"));
        r.put("isSendRank", exam.getIntValue("isSendRank"));
        r.put("isSendGradleRank", exam.getIntValue("isSendGradleRank"));
        r.put("detail", detail);
        return r;
    }

    static List<JSONArray> marks(JSONObject exam) {
        List<JSONArray> out = new ArrayList<>();
        for (Object v : exam.getJSONObject("scores").values()) {
            out.add((JSONArray) v);
        }
        return out;
    }

    static double total(JSONArray marks) {
        double t = 0;
        for (int i = 0; i < marks.size(); i++) {
            t += marks.getDoubleValue(i);
        }
        return t;
    }

    /** 1 + the number of marks above the score (course index, or -1 for the total). */
    static int rank(List<JSONArray> marks, int course, double score) {
        int r = 1;
        for (JSONArray m : marks) {
            r += (course < 0 ? total(m) : m.getDoubleValue(course)) > score ? 1 : 0;
        }
        return r;
    }

    static double average(List<JSONArray> marks, int course) {
        double sum = 0;
        for (JSONArray m : marks) {
            sum += m.getDoubleValue(course);
        }
        return marks.isEmpty() ? 0 : sum / marks.size();
    }

    /** 95 for whole numbers, 87.5 otherwise (one decimal). */
    static String num(double v) {
        double r = Math.round(v * 10) / 10.0;
        return r == Math.floor(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    // ---------------------------------------------------------------- school guard

    static List<JSONObject> signsOf(JSONObject grow, long childId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(grow, "signs")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("childId") == childId) {
                out.add(s);
            }
        }
        return out;
    }

    /** A sign record's day: "daysAgo" days before today. */
    static String dateOf(JSONObject sign) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -sign.getIntValue("daysAgo"));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JSONObject timeline(JSONObject child, String date, String time, String type, String photo) {
        JSONObject x = new JSONObject(true);
        x.put("name", child.getString("name"));
        x.put("signDate", date);
        x.put("signTime", time);
        x.put("signType", type);
        x.put("photoPath", photo);
        return x;
    }

    /** A class's sign lists of a day: on time, late (entered after the school's start time) and not signed. */
    static JSONObject signLists(Store st, JSONObject grow, JSONObject clazz, String date) {
        JSONArray normal = new JSONArray();
        JSONArray abnormal = new JSONArray();
        JSONArray unSign = new JSONArray();
        String start = grow.getString("schoolStartTime");
        if (clazz != null) {
            for (JSONObject child : st.childrenInClass(clazz.getLongValue("classId"), 1)) {
                JSONObject day = null;
                for (JSONObject s : signsOf(grow, child.getLongValue("childId"))) {
                    if (dateOf(s).equals(date)) {
                        day = s;
                    }
                }
                JSONObject x = new JSONObject(true);
                x.put("name", child.getString("name"));
                x.put("signDate", date);
                if (day == null) {
                    unSign.add(x);
                } else if (start != null && day.getString("enter").compareTo(start) > 0) {
                    x.put("abnormalTime", day.getString("enter"));
                    x.put("abnormalIcon", nz(day.getString("photo")));
                    abnormal.add(x);
                } else {
                    x.put("enterSchool", day.getString("enter"));
                    x.put("exitSchool", nz(day.getString("exit")));
                    x.put("enterSchoolPhoto", nz(day.getString("photo")));
                    x.put("exitSchoolPhoto", nz(day.getString("photo")));
                    normal.add(x);
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("signDtoList_normal", normal);
        r.put("signDtoList_abnormal", abnormal);
        r.put("signDtoList_unSign", unSign);
        return r;
    }

    // ---------------------------------------------------------------- credit market

    /**
     * A product as ProductionInfoDTO. count is the stock, exchangeCount the exchanges so far; type
     * 1 running, 2 not started, 3 over, 4 sold out; exchangeTime 1 when the user has used up the
     * product's limit for the current period.
     */
    static JSONObject production(JSONObject grow, JSONObject p, long accountId) {
        JSONObject x = new JSONObject(true);
        for (String k : new String[]{"productionId", "productionName", "count", "score", "image", "sortno",
                "restrictType", "limitNumber", "startTime", "endTime", "scopeType", "numberType", "productionType", "comment"}) {
            x.put(k, p.get(k));
        }
        int exchanged = exchangesOf(grow, p, 0, 5).size();
        x.put("exchangeCount", exchanged);
        x.put("type", state(p, exchanged));
        x.put("exchangeTime", limitReached(grow, p, accountId) ? 1 : 0);
        return x;
    }

    static int state(JSONObject p, int exchanged) {
        long now = System.currentTimeMillis();
        if (now < p.getLongValue("startTime")) {
            return 2;
        }
        if (now > p.getLongValue("endTime")) {
            return 3;
        }
        return p.getIntValue("count") - exchanged <= 0 ? 4 : 1;
    }

    /** Exchanges of the product (by the account, or by anyone with 0) inside the restrict type's current period. */
    static List<JSONObject> exchangesOf(JSONObject grow, JSONObject p, long accountId, int restrictType) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (restrictType == 2) {
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        } else if (restrictType == 3) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        long from = restrictType == 1 || restrictType == 2 || restrictType == 3 ? cal.getTimeInMillis() : 0;
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(grow, "exchanges")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("productionId") == p.getLongValue("productionId")
                    && (accountId == 0 || e.getLongValue("accountId") == accountId)
                    && e.getLongValue("createDate") >= from) {
                out.add(e);
            }
        }
        return out;
    }

    static boolean limitReached(JSONObject grow, JSONObject p, long accountId) {
        int type = p.getIntValue("restrictType");
        return type >= 1 && type <= 4 && exchangesOf(grow, p, accountId, type).size() >= p.getIntValue("limitNumber");
    }

    /**
     * Exchanges a product: 1 done, 2 not enough credits, 3 over the limit, 4 out of stock, 5 no
     * such product (or not running), 6 the phone has had a top-up this month.
     */
    static int exchange(JSONObject grow, JSONObject account, JSONObject d) {
        JSONObject p = Store.find(arr(grow, "products"), "productionId", d.getLongValue("productionId"));
        if (p == null || state(p, 0) == 2 || state(p, 0) == 3) {
            return 5;
        }
        long accountId = account.getLongValue("accountId");
        if (p.getIntValue("count") - exchangesOf(grow, p, 0, 5).size() <= 0) {
            return 4;
        }
        if (limitReached(grow, p, accountId)) {
            return 3;
        }
        long credit = account.getLongValue("credit");
        if (credit < p.getLongValue("score")) {
            return 2;
        }
        String phone = nz(d.getString("phone"));
        boolean topUp = p.getIntValue("productionType") == 4;
        if (topUp) {
            for (Object o : arr(grow, "exchanges")) {
                JSONObject e = (JSONObject) o;
                if (phone.equals(e.getString("phone")) && e.getIntValue("productionType") == 4
                        && monthOf(e.getLongValue("createDate")).equals(monthOf(System.currentTimeMillis()))) {
                    return 6;
                }
            }
        }
        account.put("credit", credit - p.getLongValue("score"));
        JSONObject e = new JSONObject(true);
        e.put("accountId", accountId);
        e.put("productionId", p.getLongValue("productionId"));
        e.put("productionType", p.getIntValue("productionType"));
        e.put("productionName", p.getString("productionName"));
        e.put("credit", p.getString("score"));
        e.put("phone", phone);
        e.put("userName", d.getString("userName"));
        e.put("contactInfo", d.getString("contactInfo"));
        // a top-up shows the number it goes to; other products how they are handed over
        e.put("comment", topUp ? phone : p.getIntValue("productionType") == 2 ? "请到学校领取" : "待发货");
        e.put("createDate", System.currentTimeMillis());
        e.put("orderStatus", topUp ? 0 : 3);
        e.put("processStatus", 0);
        e.put("processDate", "");
        e.put("orderArriceDate", "");
        arr(grow, "exchanges").add(e);
        return 1;
    }

    static String monthOf(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    // ---------------------------------------------------------------- feedback

    static JSONObject addFeedback(Store st, JSONArray feedbacks, long accountId, int type, String userName, String content) {
        JSONObject f = new JSONObject(true);
        f.put("feedbackId", String.valueOf(st.nextId(feedbacks, "feedbackId", 9000)));
        f.put("accountId", accountId);
        f.put("feedBackType", type);
        f.put("userName", userName);
        f.put("content", content);
        long last = feedbacks.isEmpty() ? 0 : feedbacks.getJSONObject(feedbacks.size() - 1).getLongValue("sendTime");
        // strictly later than the entry before, so paging by time keeps the order
        f.put("sendTime", Math.max(System.currentTimeMillis(), last + 1));
        feedbacks.add(f);
        return f;
    }

    static JSONObject findFeedback(JSONArray feedbacks, String id, long accountId) {
        for (Object o : feedbacks) {
            JSONObject f = (JSONObject) o;
            if (f.getString("feedbackId").equals(id) && f.getLongValue("accountId") == accountId) {
                return f;
            }
        }
        return null;
    }

    static JSONObject feedbackDto(JSONObject f) {
        JSONObject x = new JSONObject(true);
        x.put("sendTime", f.getLongValue("sendTime"));
        x.put("feedbackId", f.getString("feedbackId"));
        x.put("content", f.getString("content"));
        x.put("userName", f.getString("userName"));
        x.put("feedBackType", f.getIntValue("feedBackType"));
        x.put("questions", f.getJSONArray("questions") == null ? new JSONArray() : f.getJSONArray("questions"));
        return x;
    }

    // ---------------------------------------------------------------- util


}
