package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

/**
 * Online homework (the "onlinework" host): a teacher's homework record with its multiple-choice
 * questions, announced on the blackboard as a notice of type 3100 whose title is the record id;
 * a child's work on it, submitted answers and the results computed from them.
 *
 * Records are kept in the store's seed under "onlinework": {records}. A record:
 * {id, senderId, classIds, childIds, subject, subjectId, sendType, isOpen, content, sendTime,
 * questions [{id, title, optionA..optionE, answer}], works {childId: {recordDetailId, startTime,
 * endTime, answers {questionId: "optionB"}}}}. sendType 2 is picture homework.
 */
class OnlineWorkApi {

    static final int NOTICE_TYPE = 3100;

    static void register(Backend b) {
        Store st = b.store;
        long now = System.currentTimeMillis();
        for (JSONObject r : records(st)) {
            if (!r.containsKey("sendTime")) {
                r.put("sendTime", now - r.getLongValue("minutesAgo") * 60000L);
            }
            announce(st, r);
        }

        // the record's kind and subject, for whoever may see it
        b.post("onlinework", "/teacherOp/checkWorkStatus", c -> {
            JSONObject r = visibleRecord(st, c, c.dataObject().getLongValue("recordId"));
            JSONObject x = new JSONObject(true);
            x.put("recordId", r.getLongValue("id"));
            x.put("sendType", r.getIntValue("sendType"));
            x.put("subjectId", r.getLongValue("subjectId"));
            x.put("isOpen", r.getIntValue("isOpen"));
            return x;
        });

        b.post("onlinework", "/studentOp/checkStudentWorkStatus", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = visibleRecord(st, c, d.getLongValue("recordId"));
            JSONObject work = work(r, ownChild(st, c, r, d.getLongValue("studentId")));
            JSONObject x = new JSONObject(true);
            x.put("isCheck", work != null && work.containsKey("endTime") ? 1 : 0);
            x.put("recordDetailId", work == null ? null : work.getLong("recordDetailId"));
            return x;
        });

        b.post("onlinework", "/studentOp/doWork", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = visibleRecord(st, c, d.getLongValue("recordId"));
            long childId = ownChild(st, c, r, d.getLongValue("studentId"));
            JSONObject work = openWork(r, childId);
            JSONArray questions = new JSONArray();
            for (Object o : r.getJSONArray("questions")) {
                JSONObject q = (JSONObject) ((JSONObject) o).clone();
                // the child gets the question without its answer
                q.remove("answer");
                q.put("answerDetailId", work.getLongValue("recordDetailId") * 100 + q.getLongValue("id"));
                questions.add(q);
            }
            JSONObject x = new JSONObject(true);
            x.put("isOpen", r.getIntValue("isOpen"));
            x.put("recordDetailId", work.getLongValue("recordDetailId"));
            x.put("questions", questions);
            return x;
        });

        // answers of a multiple-choice work (anwserList[0]) or of a picture work (anwsers)
        Backend.Handler submit = c -> {
            JSONObject d = c.dataObject();
            JSONObject r = visibleRecord(st, c, d.getLongValue("recordId"));
            JSONObject work = null;
            long childId = 0;
            for (JSONObject child : st.childrenOf(c.session.accountId)) {
                JSONObject w = work(r, child.getLongValue("childId"));
                if (w != null && w.getLongValue("recordDetailId") == d.getLongValue("recordDetailId")) {
                    work = w;
                    childId = child.getLongValue("childId");
                }
            }
            if (work == null) {
                throw new ApiError("1100002", "作业记录不存在");
            }
            if (work.containsKey("endTime")) {
                throw new ApiError("1100003", "作业已提交");
            }
            JSONObject answers = new JSONObject(true);
            JSONArray sent = d.getJSONArray("anwsers") == null ? new JSONArray() : d.getJSONArray("anwsers");
            for (Object o : sent) {
                JSONObject a = (JSONObject) o;
                JSONArray list = a.getJSONArray("anwserList");
                String answer = list == null || list.isEmpty() ? a.getString("anwsers") : list.getString(0);
                if (question(r, a.getLongValue("id")) != null && answer != null && !answer.isEmpty()) {
                    answers.put(a.getString("id"), answer);
                }
            }
            long end = d.getLongValue("endTime") > 0 ? d.getLongValue("endTime") : System.currentTimeMillis();
            work.put("answers", answers);
            work.put("startTime", d.getLongValue("startTime") > 0 ? d.getLongValue("startTime") : end);
            work.put("endTime", end);
            int right = rightCount(r, childId);
            JSONObject x = new JSONObject(true);
            x.put("rightCount", right);
            x.put("wrongCount", answers.size() - right);
            x.put("remaindCount", questions(r).size() - answers.size());
            return x;
        };
        b.post("onlinework", "/studentOp/submitWork", submit);
        b.post("onlinework", "/studentOp/submitPictureWork", submit);

        // a picture work: the pictures with their numbered items, without the answers
        b.post("onlinework", "/studentOp/doPictureWork", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = visibleRecord(st, c, d.getLongValue("recordId"));
            long childId = ownChild(st, c, r, d.getLongValue("studentId"));
            if (r.getJSONArray("pictures") == null) {
                throw new ApiError("1100006", "不是图片作业");
            }
            JSONObject work = openWork(r, childId);
            JSONObject x = new JSONObject(true);
            x.put("recordDetailId", work.getLongValue("recordDetailId"));
            x.put("pictureQuestionDtoList", pictures(r, false));
            return x;
        });

        // the sender's view of a record: what was sent to whom, who has finished and how well
        b.post("onlinework", "/teacherOp/checkRecord", c -> {
            JSONObject r = record(st, c.dataObject().getLongValue("recordId"));
            if (r == null || r.getLongValue("senderId") != c.session.accountId) {
                throw new ApiError("1100001", "作业不存在");
            }
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JSONArray finish = new JSONArray();
            JSONArray unfinish = new JSONArray();
            int percents = 0;
            for (JSONObject child : NoticeApi.recipients(st, r)) {
                JSONObject work = work(r, child.getLongValue("childId"));
                JSONObject s = new JSONObject(true);
                s.put("studentId", child.getLongValue("childId"));
                s.put("studentName", child.getString("name"));
                s.put("icon", Store.nz(child.getString("avatar")));
                if (work != null && work.containsKey("endTime")) {
                    String percent = detail(r, work).getString("percent");
                    percents += Integer.parseInt(percent);
                    s.put("finishTime", time.format(new Date(work.getLongValue("endTime"))));
                    s.put("percent", percent);
                    finish.add(s);
                } else {
                    unfinish.add(s);
                }
            }
            // questions counted per type (QuestionDto.qtype, 1 when not given)
            JSONObject counts = new JSONObject(true);
            for (Object o : questions(r)) {
                String qtype = String.valueOf(((JSONObject) o).getIntValue("qtype") == 0 ? 1 : ((JSONObject) o).getIntValue("qtype"));
                counts.put(qtype, counts.getIntValue(qtype) + 1);
            }
            JSONArray questions = new JSONArray();
            for (String qtype : counts.keySet()) {
                JSONObject q = new JSONObject(true);
                q.put("qtype", Integer.parseInt(qtype));
                q.put("num", counts.getIntValue(qtype));
                questions.add(q);
            }
            StringBuilder receivers = new StringBuilder();
            for (Object id : r.getJSONArray("classIds")) {
                receivers.append(st.classById(Long.parseLong(String.valueOf(id))).getString("className")).append(';');
            }
            for (Object id : r.getJSONArray("childIds")) {
                receivers.append(st.childById(Long.parseLong(String.valueOf(id))).getString("name")).append(';');
            }
            JSONObject x = new JSONObject(true);
            x.put("subjectName", r.getString("subject"));
            x.put("sendTime", time.format(new Date(r.getLongValue("sendTime"))));
            x.put("desc", r.getString("content"));
            x.put("units", r.getJSONArray("units") == null ? new JSONArray() : r.getJSONArray("units"));
            x.put("questions", questions);
            x.put("recivers", receivers.toString());
            x.put("finish", finish);
            x.put("unfinish", unfinish);
            x.put("finishNum", finish.size());
            x.put("totalNum", finish.size() + unfinish.size());
            x.put("averagePercent", String.valueOf(finish.isEmpty() ? 0 : Math.round((float) percents / finish.size())));
            return x;
        });

        // a finished work's questions for review: the right answer, the child's, and how the others did
        b.post("onlinework", "/studentOp/getQuestionDetail", c -> {
            long detailId = c.dataObject().getLongValue("recordDetailId");
            for (JSONObject r : records(st)) {
                for (JSONObject child : NoticeApi.recipients(st, r)) {
                    JSONObject work = work(r, child.getLongValue("childId"));
                    if (work == null || work.getLongValue("recordDetailId") != detailId || !work.containsKey("endTime")
                            || (child.getLongValue("parentId") != c.session.accountId
                            && r.getLongValue("senderId") != c.session.accountId)) {
                        continue;
                    }
                    JSONArray questions = new JSONArray();
                    for (Object o : questions(r)) {
                        JSONObject q = answered(r, (JSONObject) o);
                        q.put("myAnswer", letter(work.getJSONObject("answers").getString(q.getString("id"))));
                        questions.add(q);
                    }
                    JSONObject x = new JSONObject(true);
                    x.put("questions", questions);
                    return x;
                }
            }
            throw new ApiError("1100002", "作业记录不存在");
        });

        b.post("onlinework", "/studentOp/getWorkDetail", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = visibleRecord(st, c, d.getLongValue("recordId"));
            long childId = d.getLongValue("studentId");
            if (r.getLongValue("senderId") != c.session.accountId) {
                childId = ownChild(st, c, r, childId);
            } else if (!NoticeApi.isRecipient(st, r, childId)) {
                throw new ApiError("1100005", "该学生没有这项作业");
            }
            JSONObject work = work(r, childId);
            if (work == null || !work.containsKey("endTime")) {
                throw new ApiError("1100004", "作业尚未完成");
            }
            return detail(r, work);
        });
    }

    // ---------------------------------------------------------------- records

    static List<JSONObject> records(Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : Store.arr(Store.obj(st.seed, "onlinework"), "records")) {
            JSONObject r = (JSONObject) o;
            for (String key : new String[]{"classIds", "childIds", "questions"}) {
                Store.arr(r, key);
            }
            Store.obj(r, "works");
            out.add(r);
        }
        return out;
    }

    /** The child's work on the record, begun now if it was not; refused once handed in. */
    static JSONObject openWork(JSONObject r, long childId) throws ApiError {
        JSONObject work = work(r, childId);
        if (work != null && work.containsKey("endTime")) {
            throw new ApiError("1100003", "作业已提交");
        }
        if (work == null) {
            work = new JSONObject(true);
            work.put("recordDetailId", r.getLongValue("id") * 10000 + childId);
            r.getJSONObject("works").put(String.valueOf(childId), work);
        }
        return work;
    }

    /**
     * A copy of the record's question for review, with its right answer as a letter, the rate of
     * right answers among the handed-in works and their most chosen wrong answer.
     */
    static JSONObject answered(JSONObject r, JSONObject question) {
        JSONObject q = (JSONObject) question.clone();
        int done = 0;
        int right = 0;
        JSONObject wrong = new JSONObject(true);
        for (Object w : r.getJSONObject("works").values()) {
            JSONObject other = (JSONObject) w;
            if (!other.containsKey("endTime")) {
                continue;
            }
            done++;
            String a = letter(other.getJSONObject("answers").getString(q.getString("id")));
            if (a.equals(letter(q.getString("answer")))) {
                right++;
            } else if (!a.isEmpty()) {
                wrong.put(a, wrong.getIntValue(a) + 1);
            }
        }
        String top = null;
        for (String a : wrong.keySet()) {
            if (top == null || wrong.getIntValue(a) > wrong.getIntValue(top)) {
                top = a;
            }
        }
        q.put("answer1", letter(q.getString("answer")));
        q.put("correctRate", done == 0 ? 0 : Math.round(right * 100f / done));
        q.put("topWrongAnswer", top);
        q.remove("answer");
        return q;
    }

    /** A picture homework's pictures with their numbered items, with each item's right answer or without. */
    static JSONArray pictures(JSONObject r, boolean withAnswers) {
        JSONArray pictures = new JSONArray();
        for (Object o : r.getJSONArray("pictures")) {
            JSONObject p = new JSONObject(true);
            p.put("pic", ((JSONObject) o).getString("pic"));
            JSONArray items = new JSONArray();
            for (Object q : ((JSONObject) o).getJSONArray("list")) {
                JSONObject item = new JSONObject(true);
                item.put("id", ((JSONObject) q).getLongValue("id"));
                if (withAnswers) {
                    item.put("answer", letter(((JSONObject) q).getString("answer")));
                }
                item.put("recordId", r.getLongValue("id"));
                items.add(item);
            }
            p.put("list", items);
            pictures.add(p);
        }
        return pictures;
    }

    static JSONObject record(Store st, long id) {
        for (JSONObject r : records(st)) {
            if (r.getLongValue("id") == id) {
                return r;
            }
        }
        return null;
    }

    /** The record if the caller sent it or has a child it goes to. */
    static JSONObject visibleRecord(Store st, Backend.Call c, long id) throws ApiError {
        JSONObject r = record(st, id);
        if (r == null) {
            throw new ApiError("1100001", "作业不存在");
        }
        if (r.getLongValue("senderId") == c.session.accountId) {
            return r;
        }
        for (JSONObject child : NoticeApi.recipients(st, r)) {
            if (child.getLongValue("parentId") == c.session.accountId) {
                return r;
            }
        }
        throw new ApiError("1100001", "作业不存在");
    }

    /** The given child when it is the caller's and the record goes to it. */
    static long ownChild(Store st, Backend.Call c, JSONObject r, long childId) throws ApiError {
        JSONObject child = st.childById(childId);
        if (child == null || child.getLongValue("parentId") != c.session.accountId
                || !NoticeApi.isRecipient(st, r, childId)) {
            throw new ApiError("1100005", "该作业不是布置给您的孩子的");
        }
        return childId;
    }

    static JSONObject work(JSONObject r, long childId) {
        return r.getJSONObject("works").getJSONObject(String.valueOf(childId));
    }

    /** The questions answered: a picture record's are the numbered items under its pictures. */
    static JSONArray questions(JSONObject r) {
        if (r.getJSONArray("pictures") == null) {
            return r.getJSONArray("questions");
        }
        JSONArray out = new JSONArray();
        for (Object p : r.getJSONArray("pictures")) {
            out.addAll(((JSONObject) p).getJSONArray("list"));
        }
        return out;
    }

    static JSONObject question(JSONObject r, long id) {
        for (Object o : questions(r)) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** "optionB" and "B" both name option B. */
    static String letter(String answer) {
        return answer == null ? "" : answer.startsWith("option") ? answer.substring(6) : answer;
    }

    static int rightCount(JSONObject r, long childId) {
        JSONObject work = work(r, childId);
        JSONObject answers = work == null ? null : work.getJSONObject("answers");
        int right = 0;
        for (Object o : questions(r)) {
            JSONObject q = (JSONObject) o;
            if (answers != null && answers.containsKey(q.getString("id"))
                    && letter(answers.getString(q.getString("id"))).equals(letter(q.getString("answer")))) {
                right++;
            }
        }
        return right;
    }

    /** A finished work as RecordDetailDto: percent right, times and each question's answer ("0" right). */
    static JSONObject detail(JSONObject r, JSONObject work) {
        JSONObject answers = work.getJSONObject("answers");
        JSONArray rows = new JSONArray();
        int right = 0;
        for (Object o : questions(r)) {
            JSONObject q = (JSONObject) o;
            String mine = answers.getString(q.getString("id"));
            boolean ok = mine != null && letter(mine).equals(letter(q.getString("answer")));
            if (ok) {
                right++;
            }
            JSONObject a = new JSONObject(true);
            a.put("id", q.getLongValue("id"));
            a.put("answerDetailId", work.getLongValue("recordDetailId") * 100 + q.getLongValue("id"));
            a.put("anwsers", mine == null ? "未作答" : letter(mine));
            a.put("result", ok ? "0" : "1");
            rows.add(a);
        }
        int total = rows.size();
        long seconds = (work.getLongValue("endTime") - work.getLongValue("startTime")) / 1000;
        JSONObject x = new JSONObject(true);
        x.put("percent", String.valueOf(total == 0 ? 0 : Math.round(right * 100f / total)));
        x.put("rightCount", right);
        x.put("totalCount", total);
        x.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(work.getLongValue("endTime"))));
        x.put("finishTime", seconds / 60 + "分" + seconds % 60 + "秒");
        x.put("answerDetail", rows);
        return x;
    }

    // ---------------------------------------------------------------- blackboard

    /** Puts the record's homework notice on the blackboard (type 3100, titled with the record id) unless there. */
    static void announce(Store st, JSONObject r) {
        for (JSONObject n : NoticeApi.notices(st)) {
            if (n.getIntValue("type") == NOTICE_TYPE && r.getString("id").equals(n.getString("title"))) {
                return;
            }
        }
        JSONObject n = new JSONObject(true);
        n.put("id", String.valueOf(NoticeApi.nextId(st)));
        n.put("type", NOTICE_TYPE);
        n.put("title", r.getString("id"));
        n.put("senderId", r.getLongValue("senderId"));
        n.put("classIds", r.getJSONArray("classIds"));
        n.put("childIds", r.getJSONArray("childIds"));
        n.put("content", r.getString("content"));
        n.put("pics", new JSONArray());
        n.put("sendTime", r.getLongValue("sendTime"));
        n.put("confirms", new JSONObject(true));
        NoticeApi.board(st).getJSONArray("notices").add(n);
    }

    /** QueryNoticeDto.extend of a homework notice: {"OnlineWork": {checkStatus, finishNum, questionNum, subject}}. */
    static JSONObject extend(Store st, JSONObject n, JSONObject child) {
        JSONObject r = n.getIntValue("type") == NOTICE_TYPE ? record(st, n.getLongValue("title")) : null;
        if (r == null) {
            return null;
        }
        int finished = 0;
        for (JSONObject ch : NoticeApi.recipients(st, r)) {
            JSONObject w = work(r, ch.getLongValue("childId"));
            if (w != null && w.containsKey("endTime")) {
                finished++;
            }
        }
        JSONObject w = child == null ? null : work(r, child.getLongValue("childId"));
        JSONObject ow = new JSONObject(true);
        ow.put("checkStatus", w != null && w.containsKey("endTime") ? 1 : 0);
        ow.put("finishNum", finished);
        ow.put("questionNum", questions(r).size());
        ow.put("subject", r.getString("subject"));
        JSONObject x = new JSONObject(true);
        x.put("OnlineWork", ow);
        return x;
    }
}
