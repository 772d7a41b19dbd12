/*
 * Registers POST handlers on the Backend that keep questionnaires as fastjson records in the
 * store's seed, and link each sent one to a NoticeApi notice through its noticeId.
 * sendQuestionnaire runs the title, problem, recipient, class and send-time checks only when
 * isSend is 1, so a draft is saved with whatever it holds; it then creates a record or overwrites
 * an own draft and gives new problems and options ids from the same nextId counter as
 * questionnaires. Every later call except delete and edit, which go through ownDraft, finds the
 * record by noticeId and checks access with viewable before info builds the reply. saveVote adds
 * one vote entry per answer, only while the status is 1 and once per child.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.ApiError;

/**
 * Questionnaires: a teacher writes one (choice and short-answer questions), saves it as a draft or
 * sends it; a sent one is a blackboard notice of type 2001 to its classes and children (kept with
 * the other notices, see NoticeApi), parents answer it once per child, the sender sees the counts,
 * the voters per option and the text answers, and closes or reopens it.
 *
 * Kept in the store's seed under "questionnaire": {items, nextId}. An item: {id, senderId, title,
 * content, isPublic, status (1 open, 0 closed), isSend (1 sent, 2 draft), noticeId, sendTime,
 * createDate, lastModDate, classIds, childIds (the app's [{id: name}] lists), problems [{id,
 * subject, types, describes, required, sortNum, options [{id, optionName, sortNum}]}], votes
 * [{childId, accountId, problemId, optionId, types, voteOptions, createDate}]}.
 */
class QuestionnaireApi {

    static final int NOTICE_TYPE = 2001;
    static final int SENT = 1;
    static final int DRAFT = 2;

    static void register(Backend b) {
        Store st = b.store;

        b.post("backend", "/questionnaire/sendQuestionnaire", c -> {
            if (c.session.role != 1) {
                throw new ApiError("1000040", "您不是老师");
            }
            JSONObject d = c.dataObject();
            JSONObject dto = d.getJSONObject("questionnaireDto");
            if (dto == null) {
                throw new ApiError("1000080", "问卷内容不能为空");
            }
            int isSend = dto.getIntValue("isSend") == SENT ? SENT : DRAFT;
            JSONArray classes = d.getJSONArray("classIds") == null ? new JSONArray() : d.getJSONArray("classIds");
            JSONArray children = d.getJSONArray("childIds") == null ? new JSONArray() : d.getJSONArray("childIds");
            String title = dto.getString("questionnaireTitle") == null ? "" : dto.getString("questionnaireTitle");
            JSONArray problems = dto.getJSONArray("problemDtoList") == null ? new JSONArray() : dto.getJSONArray("problemDtoList");
            JSONObject target = new JSONObject(true);
            target.put("classIds", ids(classes));
            target.put("childIds", ids(children));
            long now = System.currentTimeMillis();
            if (isSend == SENT) {
                if (title.trim().isEmpty()) {
                    throw new ApiError("1000081", "请输入问卷标题");
                }
                if (problems.isEmpty()) {
                    throw new ApiError("1000082", "您还没有添加问题");
                }
                for (Object id : target.getJSONArray("classIds")) {
                    JSONObject clazz = st.classById((Long) id);
                    if (clazz == null || st.teacherRecord(clazz, c.session.accountId) == null) {
                        throw new ApiError("1000075", "只能发送给您任教的班级");
                    }
                }
                for (Object id : target.getJSONArray("childIds")) {
                    JSONObject child = st.childById((Long) id);
                    JSONObject clazz = child == null ? null : st.classById(child.getLongValue("classId"));
                    if (clazz == null || child.getIntValue("status") != 1 || st.teacherRecord(clazz, c.session.accountId) == null) {
                        throw new ApiError("1000075", "只能发送给您任教班级的学生");
                    }
                }
                if (NoticeApi.recipients(st, target).isEmpty()) {
                    throw new ApiError("1000078", "请选择发送对象");
                }
                if (dto.getLongValue("sendTime") > 0 && dto.getLongValue("sendTime") <= now) {
                    throw new ApiError("1000077", "问卷发布时间已经过期，请重新选择");
                }
            }
            JSONObject q;
            if (dto.getLong("id") != null) {
                q = byId(st, dto.getLongValue("id"));
                if (q == null || q.getLongValue("senderId") != c.session.accountId || q.getIntValue("isSend") != DRAFT) {
                    throw new ApiError("1000083", "问卷不存在");
                }
            } else {
                q = new JSONObject(true);
                q.put("id", nextId(st));
                q.put("senderId", c.session.accountId);
                q.put("createDate", now);
                q.put("votes", new JSONArray());
                items(st).add(q);
            }
            q.put("title", title);
            q.put("content", dto.getString("questionnairecontent"));
            q.put("isPublic", dto.getIntValue("isPublic"));
            q.put("status", 1);
            q.put("isSend", isSend);
            q.put("lastModDate", now);
            q.put("classIds", classes);
            q.put("childIds", children);
            JSONArray stored = new JSONArray();
            for (Object o : problems) {
                JSONObject p = (JSONObject) o;
                JSONObject sp = new JSONObject(true);
                sp.put("id", p.getLong("id") != null ? p.getLong("id") : nextId(st));
                sp.put("subject", p.getString("subject"));
                sp.put("types", p.getIntValue("types"));
                sp.put("describes", p.getString("describes"));
                sp.put("required", p.getIntValue("required"));
                sp.put("sortNum", p.getString("sortNum"));
                JSONArray options = new JSONArray();
                if (p.getJSONArray("optionDtoList") != null) {
                    for (Object x : p.getJSONArray("optionDtoList")) {
                        JSONObject op = (JSONObject) x;
                        JSONObject so = new JSONObject(true);
                        so.put("id", op.getLong("id") != null ? op.getLong("id") : nextId(st));
                        so.put("optionName", op.getString("optionName"));
                        so.put("sortNum", op.getString("sortNum"));
                        options.add(so);
                    }
                }
                sp.put("options", options);
                stored.add(sp);
            }
            q.put("problems", stored);
            if (isSend == SENT) {
                // the sent questionnaire is a blackboard notice to its recipients
                long sendTime = dto.getLongValue("sendTime") > 0 ? dto.getLongValue("sendTime") : now;
                JSONObject n = new JSONObject(true);
                n.put("id", String.valueOf(NoticeApi.nextId(st)));
                n.put("type", NOTICE_TYPE);
                n.put("senderId", c.session.accountId);
                n.put("title", title);
                n.put("content", title);
                n.put("pics", new JSONArray());
                n.put("classIds", target.getJSONArray("classIds"));
                n.put("childIds", target.getJSONArray("childIds"));
                n.put("scheduled", sendTime > now);
                n.put("sendTime", sendTime);
                n.put("confirms", new JSONObject(true));
                NoticeApi.board(st).getJSONArray("notices").add(n);
                q.put("noticeId", n.getString("id"));
                q.put("sendTime", sendTime);
            }
            return String.valueOf(q.getLongValue("id"));
        });

        b.post("backend", "/questionnaire/queryExistingQuestionnarireList", c -> {
            JSONObject d = c.dataObject();
            int pageNo = Math.max(1, d.getIntValue("pageNo"));
            int pageSize = d.getIntValue("pageSize") <= 0 ? 10 : d.getIntValue("pageSize");
            List<JSONObject> drafts = new ArrayList<>();
            for (JSONObject q : all(st)) {
                if (q.getLongValue("senderId") == c.session.accountId && q.getIntValue("isSend") == DRAFT) {
                    drafts.add(q);
                }
            }
            drafts.sort((x, y) -> Long.compare(y.getLongValue("lastModDate"), x.getLongValue("lastModDate")));
            JSONArray out = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(drafts.size(), pageNo * pageSize); i++) {
                out.add(info(st, drafts.get(i), false, c.session.accountId));
            }
            return out;
        });

        b.post("backend", "/questionnaire/deleteQuestionnaire", c -> {
            JSONObject q = ownDraft(st, c);
            items(st).remove(q);
            return "true";
        });

        b.post("backend", "/questionnaire/editQuestionnaire", c -> {
            JSONObject q = ownDraft(st, c);
            JSONObject r = new JSONObject(true);
            r.put("questionnaireDto", info(st, q, false, c.session.accountId));
            r.put("classIds", q.getJSONArray("classIds"));
            r.put("childIds", q.getJSONArray("childIds"));
            // the form reads the chosen children back as userIds
            r.put("userIds", q.getJSONArray("childIds"));
            return r;
        });

        b.post("backend", "/questionnaire/queryQuestionnarireDetail", c ->
                info(st, viewable(st, c, c.dataObject().getString("noticeId")), false, c.session.accountId));

        b.post("backend", "/questionnaire/questionnaireResult", c -> {
            JSONObject q = viewable(st, c, c.dataObject().getString("noticeId"));
            JSONObject r = new JSONObject(true);
            boolean sender = q.getLongValue("senderId") == c.session.accountId;
            // the answers are shown to the sender, to others only when the results are public
            r.put("questionnaireDto", info(st, q, sender || q.getIntValue("isPublic") == 1, c.session.accountId));
            r.put("classIds", q.getJSONArray("classIds"));
            r.put("childIds", q.getJSONArray("childIds"));
            return r;
        });

        b.post("backend", "/questionnaire/closeQuestionnaire", c -> {
            JSONObject d = c.dataObject();
            JSONObject q = byId(st, d.getLongValue("questionnaireId"));
            if (q == null || q.getIntValue("isSend") != SENT) {
                throw new ApiError("1000083", "问卷不存在");
            }
            if (q.getLongValue("senderId") != c.session.accountId) {
                throw new ApiError("1000084", "只有发布人可以开启或关闭问卷");
            }
            // isClose carries the new status: 1 open, 0 closed
            q.put("status", d.getIntValue("isClose") == 1 ? 1 : 0);
            return "true";
        });

        b.post("backend", "/questionnaire/saveVote", c -> {
            JSONObject d = c.dataObject();
            List<JSONObject> votes = new ArrayList<>();
            for (String key : new String[]{"radioAnswerVotelist", "multiselectVotelist"}) {
                if (d.getJSONArray(key) != null) {
                    for (Object o : d.getJSONArray(key)) {
                        votes.add((JSONObject) o);
                    }
                }
            }
            if (votes.isEmpty()) {
                throw new ApiError("1000085", "至少答一道题才能提交");
            }
            JSONObject q = byNotice(st, votes.get(0).getString("noticeId"));
            long childId = votes.get(0).getLongValue("childId");
            JSONObject child = st.childById(childId);
            JSONObject n = q == null ? null : NoticeApi.notice(st, q.getString("noticeId"));
            if (n == null) {
                throw new ApiError("1000083", "问卷不存在");
            }
            if (child == null || child.getLongValue("parentId") != c.session.accountId || !NoticeApi.isRecipient(st, n, childId)) {
                throw new ApiError("1000071", "您不是该问卷的接收人");
            }
            if (q.getIntValue("status") != 1) {
                throw new ApiError("1000086", "问卷已关闭");
            }
            if (answered(q, childId)) {
                throw new ApiError("1000087", "您已提交过该问卷");
            }
            long now = System.currentTimeMillis();
            for (JSONObject v : votes) {
                JSONObject p = problem(q, v.getLongValue("problemId"));
                if (p == null || v.getLongValue("childId") != childId) {
                    throw new ApiError("1000088", "问题不存在");
                }
                JSONObject sv = new JSONObject(true);
                sv.put("childId", childId);
                sv.put("accountId", c.session.accountId);
                sv.put("problemId", p.getLongValue("id"));
                sv.put("optionId", v.getLong("optionId"));
                sv.put("types", p.getIntValue("types"));
                sv.put("voteOptions", v.getString("voteOptions"));
                sv.put("createDate", now);
                q.getJSONArray("votes").add(sv);
            }
            return "true";
        });

        b.post("backend", "/questionnaire/voteAccountList", c -> {
            long optionId = c.dataObject().getLongValue("optionId");
            for (JSONObject q : all(st)) {
                for (Object o : q.getJSONArray("problems")) {
                    for (Object x : ((JSONObject) o).getJSONArray("options")) {
                        if (((JSONObject) x).getLongValue("id") == optionId) {
                            return accounts(st, c, q, "optionId", optionId);
                        }
                    }
                }
            }
            throw new ApiError("1000088", "选项不存在");
        });

        b.post("backend", "/questionnaire/answerAccountList", c -> {
            JSONObject d = c.dataObject();
            JSONObject q = byNotice(st, d.getString("noticeId"));
            if (q == null || problem(q, d.getLongValue("problemId")) == null) {
                throw new ApiError("1000088", "问题不存在");
            }
            return accounts(st, c, q, "problemId", d.getLongValue("problemId"));
        });
    }

    /** The voters (optionId) or answerers (problemId) of a questionnaire, as OptionAccountDto. */
    static JSONArray accounts(Store st, Backend.Call c, JSONObject q, String key, long value) throws ApiError {
        viewable(st, c, q.getString("noticeId"));
        if (q.getLongValue("senderId") != c.session.accountId && q.getIntValue("isPublic") != 1) {
            throw new ApiError("1000089", "问卷结果未公开");
        }
        JSONArray out = new JSONArray();
        for (Object o : q.getJSONArray("votes")) {
            JSONObject v = (JSONObject) o;
            if (v.getLongValue(key) == value) {
                JSONObject child = st.childById(v.getLongValue("childId"));
                JSONObject parent = st.accountById(v.getLongValue("accountId"));
                JSONObject a = new JSONObject(true);
                a.put("optionId", v.get("optionId"));
                a.put("accountId", v.getLongValue("accountId"));
                // createTime (java.sql.Timestamp) is left out: the app's JSON parser cannot build one
                a.put("parentUserName", parent == null ? "" : parent.getString("name"));
                a.put("parentPhotoUrl", parent == null ? "" : Store.nz(parent.getString("icon")));
                a.put("childname", child == null ? "" : child.getString("name"));
                a.put("voteOptions", v.getString("voteOptions"));
                out.add(a);
            }
        }
        return out;
    }

    /** A sent questionnaire its sender or a parent of a receiving child may open. */
    static JSONObject viewable(Store st, Backend.Call c, String noticeId) throws ApiError {
        JSONObject q = byNotice(st, noticeId);
        JSONObject n = q == null ? null : NoticeApi.notice(st, noticeId);
        if (n == null) {
            throw new ApiError("1000083", "问卷不存在");
        }
        if (q.getLongValue("senderId") == c.session.accountId) {
            return q;
        }
        for (JSONObject child : NoticeApi.recipients(st, n)) {
            if (child.getLongValue("parentId") == c.session.accountId) {
                return q;
            }
        }
        throw new ApiError("1000071", "您不是该问卷的接收人");
    }

    static JSONObject ownDraft(Store st, Backend.Call c) throws ApiError {
        JSONObject q = byId(st, c.dataObject().getLongValue("questionnaireId"));
        if (q == null || q.getLongValue("senderId") != c.session.accountId || q.getIntValue("isSend") != DRAFT) {
            throw new ApiError("1000083", "问卷不存在");
        }
        return q;
    }

    /** One questionnaire as QuestionnaireInfoDto; with results, the vote counts and the text answers. */
    static JSONObject info(Store st, JSONObject q, boolean results, long viewerId) {
        JSONObject n = q.getString("noticeId") == null ? null : NoticeApi.notice(st, q.getString("noticeId"));
        JSONObject target = new JSONObject(true);
        target.put("classIds", ids(q.getJSONArray("classIds")));
        target.put("childIds", ids(q.getJSONArray("childIds")));
        JSONArray votes = q.getJSONArray("votes");
        List<Long> voters = new ArrayList<>();
        boolean voted = false;
        for (Object o : votes) {
            JSONObject v = (JSONObject) o;
            if (!voters.contains(v.getLong("childId"))) {
                voters.add(v.getLong("childId"));
            }
            voted |= v.getLongValue("accountId") == viewerId;
        }
        JSONObject r = new JSONObject(true);
        r.put("id", q.getLongValue("id"));
        r.put("sendUserId", q.getLongValue("senderId"));
        r.put("noticeId", q.getString("noticeId"));
        r.put("noticeType", NOTICE_TYPE);
        r.put("questionnaireTitle", q.getString("title"));
        r.put("questionnairecontent", q.getString("content"));
        r.put("status", q.getIntValue("status"));
        r.put("isPublic", q.getIntValue("isPublic"));
        r.put("sendTime", q.getLong("sendTime"));
        r.put("isSend", q.getIntValue("isSend"));
        r.put("sentCount", NoticeApi.recipients(st, n == null ? target : n).size());
        r.put("voteCount", voters.size());
        r.put("isVote", voted ? 1 : 0);
        r.put("creator", q.getLongValue("senderId"));
        r.put("createDate", q.getLongValue("createDate"));
        r.put("lastModDate", q.getLongValue("lastModDate"));
        // the drafts box groups by the month of the last change: label and number
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(q.getLongValue("lastModDate"));
        r.put("month", at.get(java.util.Calendar.YEAR) + "年" + (at.get(java.util.Calendar.MONTH) + 1) + "月");
        r.put("monthType", String.valueOf(at.get(java.util.Calendar.YEAR) * 100 + at.get(java.util.Calendar.MONTH) + 1));
        JSONArray problems = new JSONArray();
        for (Object o : q.getJSONArray("problems")) {
            JSONObject p = (JSONObject) o;
            JSONObject pd = new JSONObject(true);
            pd.put("id", p.getLongValue("id"));
            pd.put("questionnaireId", q.getLongValue("id"));
            pd.put("subject", p.getString("subject"));
            pd.put("types", p.getIntValue("types"));
            pd.put("describes", p.getString("describes"));
            pd.put("required", p.getIntValue("required"));
            pd.put("sortNum", p.getString("sortNum"));
            JSONArray options = new JSONArray();
            int answers = 0;
            JSONArray texts = new JSONArray();
            for (Object x : votes) {
                JSONObject v = (JSONObject) x;
                if (v.getLongValue("problemId") == p.getLongValue("id") && p.getIntValue("types") == 3) {
                    JSONObject t = new JSONObject(true);
                    t.put("problemId", p.getLongValue("id"));
                    t.put("voteOptions", v.getString("voteOptions"));
                    t.put("createDate", v.getLongValue("createDate"));
                    texts.add(t);
                }
            }
            for (Object x : p.getJSONArray("options")) {
                JSONObject op = (JSONObject) x;
                long count = 0;
                for (Object y : votes) {
                    if (((JSONObject) y).getLongValue("optionId") == op.getLongValue("id")) {
                        count++;
                    }
                }
                answers += count;
                JSONObject od = new JSONObject(true);
                od.put("id", op.getLongValue("id"));
                od.put("problemId", p.getLongValue("id"));
                od.put("optionName", op.getString("optionName"));
                od.put("sortNum", op.getString("sortNum"));
                od.put("vote", results ? count : 0);
                options.add(od);
            }
            pd.put("vote", results ? answers + texts.size() : 0);
            pd.put("optionDtoList", options);
            pd.put("voteOptionList", results ? texts : new JSONArray());
            problems.add(pd);
        }
        r.put("problemDtoList", problems);
        return r;
    }

    /** The ids of the app's recipient lists [{id: name}]. */
    static JSONArray ids(JSONArray named) {
        JSONArray out = new JSONArray();
        if (named != null) {
            for (Object o : named) {
                for (String key : ((JSONObject) o).keySet()) {
                    out.add(Long.parseLong(key));
                }
            }
        }
        return out;
    }

    static boolean answered(JSONObject q, long childId) {
        for (Object o : q.getJSONArray("votes")) {
            if (((JSONObject) o).getLongValue("childId") == childId) {
                return true;
            }
        }
        return false;
    }

    static JSONObject problem(JSONObject q, long id) {
        for (Object o : q.getJSONArray("problems")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject root(Store st) {
        JSONObject root = st.seed.getJSONObject("questionnaire");
        if (root == null) {
            root = new JSONObject(true);
            root.put("items", new JSONArray());
            root.put("nextId", 1L);
            st.seed.put("questionnaire", root);
        }
        return root;
    }

    static JSONArray items(Store st) {
        return root(st).getJSONArray("items");
    }

    static List<JSONObject> all(Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items(st)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    static long nextId(Store st) {
        long id = root(st).getLongValue("nextId");
        root(st).put("nextId", id + 1);
        return id;
    }

    static JSONObject byId(Store st, long id) {
        for (JSONObject q : all(st)) {
            if (q.getLongValue("id") == id) {
                return q;
            }
        }
        return null;
    }

    static JSONObject byNotice(Store st, String noticeId) {
        for (JSONObject q : all(st)) {
            if (noticeId != null && noticeId.equals(q.getString("noticeId"))) {
                return q;
            }
        }
        return null;
    }
}
