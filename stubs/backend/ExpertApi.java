package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.arr;
import static backend.Store.nz;

/**
 * Online experts (op service): the expert list and profiles, the answered ("hot") questions, a
 * user's own questions, asking, changing an unanswered question and asking again when an answer
 * did not help (the older expert screens' profile and ask under /expert); and the VIP check the
 * expert screens make (backend service). Seeded from the
 * "experts" key of seed.json. An expert with freeStatus 1 answers VIP members only; nobody is a
 * VIP unless the account record lists the VIP code under "vipCodes" or the account holds a paid,
 * unrefunded VIP order of that code (VipApi).
 */
class ExpertApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONObject e = Store.obj(st.seed, "experts");
        final JSONArray experts = arr(e, "experts");
        final JSONArray questions = arr(e, "questions");
        // seeded times are minutes before the start
        long now = System.currentTimeMillis();
        for (Object o : questions) {
            JSONObject q = (JSONObject) o;
            if (q.containsKey("minutesAgo")) {
                q.put("createTime", now - q.getLongValue("minutesAgo") * 60000L);
                q.remove("minutesAgo");
            }
            JSONObject a = q.getJSONObject("answer");
            if (a != null && a.containsKey("minutesAgo")) {
                a.put("answerTime", now - a.getLongValue("minutesAgo") * 60000L);
                a.remove("minutesAgo");
            }
        }

        b.post("backend", "/vip/getVipAvailable", c -> {
            String code = c.dataObject().getString("vipCode");
            boolean vip = isVip(st, c.session.accountId, code);
            JSONObject r = new JSONObject(true);
            r.put("available", vip ? 1 : 0);
            r.put("message", vip ? "" : "您还不是VIP会员");
            return r;
        });

        b.post("op", "/expertnew/findAllExpert", c -> {
            JSONArray list = new JSONArray();
            for (Object o : page(c.dataObject(), experts)) {
                JSONObject x = (JSONObject) o;
                JSONObject r = new JSONObject(true);
                r.put("userId", x.getLongValue("userId"));
                r.put("userName", x.getString("userName"));
                r.put("userIcon", nz(x.getString("userIcon")));
                r.put("userAppell", x.getString("userAppell"));
                r.put("tags", x.getString("tags"));
                r.put("freeStatus", x.getIntValue("freeStatus"));
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("experts", list);
            return r;
        });

        Backend.Handler detail = c -> {
            JSONObject x = Store.find(experts, "userId", c.dataObject().getLongValue("id"));
            if (x == null) {
                throw new ApiError("3000001", "专家不存在");
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", x.getLongValue("userId"));
            r.put("userName", x.getString("userName"));
            r.put("userIcon", nz(x.getString("userIcon")));
            r.put("userAppell", x.getString("userAppell"));
            r.put("tags", x.getString("tags"));
            r.put("userIntro", x.getString("userIntro"));
            r.put("freeStatus", x.getIntValue("freeStatus"));
            r.put("advisoryAge", x.getIntValue("advisoryAge"));
            return r;
        };
        b.post("op", "/expertnew/expertDetail", detail);
        // the older expert screens ask the same
        b.post("op", "/expert/expertDetail", detail);

        b.post("op", "/expertnew/hotQuestion", c -> {
            List<Object> answered = new ArrayList<>();
            for (Object o : newestFirst(questions)) {
                if (((JSONObject) o).getJSONObject("answer") != null) {
                    answered.add(o);
                }
            }
            JSONArray list = new JSONArray();
            for (Object o : page(c.dataObject(), answered)) {
                list.add(row(st, (JSONObject) o, c.session.accountId));
            }
            JSONObject r = new JSONObject(true);
            r.put("questions", list);
            return r;
        });

        b.post("op", "/expertnew/findAllAnswer", c -> {
            List<Object> mine = new ArrayList<>();
            for (Object o : newestFirst(questions)) {
                if (((JSONObject) o).getLongValue("userId") == c.session.accountId) {
                    mine.add(o);
                }
            }
            JSONArray list = new JSONArray();
            for (Object o : page(c.dataObject(), mine)) {
                list.add(row(st, (JSONObject) o, c.session.accountId));
            }
            JSONObject r = new JSONObject(true);
            r.put("answers", list);
            return r;
        });

        b.post("op", "/expertnew/questionDetail", c -> {
            JSONObject q = Store.find(questions, "questionId", c.dataObject().getLongValue("id"));
            if (q == null) {
                throw new ApiError("3000002", "问题不存在");
            }
            JSONObject row = row(st, q, c.session.accountId);
            JSONObject question = new JSONObject(true);
            question.put("userId", q.getLongValue("userId"));
            question.put("disableStatus", q.getIntValue("disableStatus"));
            question.put("userName", row.getString("userName"));
            question.put("userIcon", row.getString("userIcon"));
            question.put("questions", q.getJSONArray("questions"));
            JSONObject r = new JSONObject(true);
            r.put("question", question);
            JSONObject a = q.getJSONObject("answer");
            if (a != null) {
                JSONObject x = Store.find(experts, "userId", a.getLongValue("userId"));
                JSONObject answer = new JSONObject(true);
                answer.put("userId", a.getLongValue("userId"));
                answer.put("userName", x == null ? "" : x.getString("userName"));
                answer.put("userIcon", x == null ? "" : nz(x.getString("userIcon")));
                answer.put("answers", a.getJSONArray("answers"));
                answer.put("answerTime", (int) (a.getLongValue("answerTime") / 1000L));
                r.put("answer", answer);
            }
            return r;
        });

        b.post("op", "/expertnew/question", c -> {
            JSONObject d = c.dataObject();
            JSONArray contents = contents(d);
            if (d.getLongValue("questionId") != 0) {
                // asked again: the answer did not help, so the question goes back to the other
                // experts, once
                JSONObject q = own(questions, d.getLongValue("questionId"), c.session.accountId);
                JSONObject a = q.getJSONObject("answer");
                if (a == null) {
                    throw new ApiError("3000004", "问题还没有回答");
                }
                if (q.getIntValue("disableStatus") == 1) {
                    throw new ApiError("3000005", "该问题已重新提问过");
                }
                q.put("disableStatus", 1);
                q.put("disableExpertId", d.containsKey("disableExpertId") ? d.getLongValue("disableExpertId") : a.getLongValue("userId"));
                q.put("formerAnswer", a);
                q.remove("answer");
                q.remove("expertId");
                q.put("questions", contents);
                q.put("createTime", System.currentTimeMillis());
                return idOf(q);
            }
            return ask(st, experts, questions, c.session, d);
        });

        // the older ask screen: the text alone, to one expert or (expertId 0) to all
        b.post("op", "/expert/question", c -> {
            JSONObject d = c.dataObject();
            JSONObject text = new JSONObject(true);
            text.put("text", d.getString("question"));
            JSONArray contents = new JSONArray();
            contents.add(text);
            JSONObject asked = new JSONObject(true);
            asked.put("questions", contents);
            if (d.getLongValue("expertId") != 0) {
                asked.put("expertId", d.getLongValue("expertId"));
            }
            return ask(st, experts, questions, c.session, asked);
        });

        b.post("op", "/expertnew/updateQuestion", c -> {
            JSONObject d = c.dataObject();
            JSONObject q = own(questions, d.getLongValue("questionId"), c.session.accountId);
            if (q.getJSONObject("answer") != null) {
                throw new ApiError("3000007", "问题已回答，不能修改");
            }
            q.put("questions", contents(d));
            q.put("anonymousStatus", d.getIntValue("anonymousStatus"));
            return true;
        });
    }

    /** A new question, to the expert named (a VIP-only one only for a VIP parent) or to all. */
    static JSONObject ask(Store st, JSONArray experts, JSONArray questions, Store.Session session, JSONObject d) throws ApiError {
        JSONArray contents = contents(d);
        JSONObject q = new JSONObject(true);
        if (d.containsKey("expertId")) {
            JSONObject x = Store.find(experts, "userId", d.getLongValue("expertId"));
            if (x == null) {
                throw new ApiError("3000001", "专家不存在");
            }
            if (x.getIntValue("freeStatus") == 1 && session.role == 2
                    && !isVip(st, session.accountId, "VIP10001")) {
                throw new ApiError("3000006", "该专家为VIP专属专家，成为VIP立即享受无限制问答");
            }
            q.put("expertId", x.getLongValue("userId"));
        }
        long id = 9100;
        for (Object o : questions) {
            id = Math.max(id, ((JSONObject) o).getLongValue("questionId"));
        }
        q.put("questionId", id + 1);
        q.put("userId", session.accountId);
        q.put("anonymousStatus", d.getIntValue("anonymousStatus"));
        q.put("questions", contents);
        q.put("createTime", System.currentTimeMillis());
        q.put("disableStatus", 0);
        questions.add(q);
        return idOf(q);
    }

    /** The account record lists the code under "vipCodes", or the account holds a paid, unrefunded order of it. */
    static boolean isVip(Store st, long accountId, String code) {
        JSONObject account = st.accountById(accountId);
        JSONArray codes = account == null ? null : account.getJSONArray("vipCodes");
        for (JSONObject order : VipApi.orders(arr(Store.obj(st.seed, "vip"), "orders"), accountId, true)) {
            if (order.getString("vipCode").equals(code)) {
                return true;
            }
        }
        return codes != null && codes.contains(code);
    }

    /** The question's text and photo, checked as the ask screen checks them. */
    static JSONArray contents(JSONObject d) throws ApiError {
        JSONArray in = d.getJSONArray("questions");
        JSONObject first = in == null || in.isEmpty() ? null : in.getJSONObject(0);
        String text = first == null ? null : first.getString("text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError("3000003", "问题不能为空!");
        }
        if (text.trim().length() > 200) {
            throw new ApiError("3000003", "字数不能超过200!");
        }
        JSONObject c = new JSONObject(true);
        c.put("text", text.trim());
        if (first.getString("img") != null && !first.getString("img").isEmpty()) {
            c.put("img", first.getString("img"));
        }
        JSONArray out = new JSONArray();
        out.add(c);
        return out;
    }

    static JSONObject own(JSONArray questions, long id, long accountId) throws ApiError {
        JSONObject q = Store.find(questions, "questionId", id);
        if (q == null) {
            throw new ApiError("3000002", "问题不存在");
        }
        if (q.getLongValue("userId") != accountId) {
            throw new ApiError("3000008", "只能修改自己的问题");
        }
        return q;
    }

    static JSONObject idOf(JSONObject q) {
        JSONObject r = new JSONObject(true);
        r.put("questionId", q.getLongValue("questionId"));
        return r;
    }

    /** A question as the lists show it; others see an anonymous asker without name and photo. */
    static JSONObject row(Store st, JSONObject q, long viewer) {
        JSONObject asker = st.accountById(q.getLongValue("userId"));
        boolean hidden = q.getIntValue("anonymousStatus") == 1 && q.getLongValue("userId") != viewer;
        JSONObject r = new JSONObject(true);
        r.put("questionId", q.getLongValue("questionId"));
        r.put("questions", q.getJSONArray("questions"));
        r.put("anonymousStatus", q.getIntValue("anonymousStatus"));
        r.put("isAnswer", q.getJSONObject("answer") != null ? 1 : 0);
        r.put("userName", hidden || asker == null ? "匿名用户" : asker.getString("name"));
        r.put("userIcon", hidden || asker == null ? "" : nz(asker.getString("icon")));
        r.put("createTime", q.getLongValue("createTime"));
        return r;
    }

    static List<Object> newestFirst(JSONArray questions) {
        List<Object> list = new ArrayList<>(questions);
        list.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("createTime"),
                ((JSONObject) x).getLongValue("createTime")));
        return list;
    }

    /** Rows startSize (inclusive) to endSize (exclusive) of a PageQuery. */
    static List<Object> page(JSONObject pageQuery, List<Object> all) {
        int from = Math.max(0, pageQuery.getIntValue("startSize"));
        int to = pageQuery.containsKey("endSize") ? pageQuery.getIntValue("endSize") : all.size();
        to = Math.min(all.size(), to);
        return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }


}
