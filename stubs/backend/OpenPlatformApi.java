package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

/**
 * Education open platform (eduplatform service): the cities and categories of education accounts,
 * search, an account's profile, following and unfollowing, and the articles an account published.
 * Seeded from the "openPlatform" key of seed.json; follows are kept there per user.
 */
class OpenPlatformApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONObject o = st.seed.getJSONObject("openPlatform");
        if (o == null) {
            o = new JSONObject(true);
            st.seed.put("openPlatform", o);
        }
        final JSONObject op = o;
        final JSONArray areas = ExpertApi.arr(op, "areas");
        final JSONArray classifies = ExpertApi.arr(op, "classifies");
        final JSONArray accounts = ExpertApi.arr(op, "accounts");
        // seeded article times are minutes before the start
        long now = System.currentTimeMillis();
        for (Object a : accounts) {
            for (Object m : ExpertApi.arr((JSONObject) a, "articles")) {
                JSONObject article = (JSONObject) m;
                if (article.containsKey("minutesAgo")) {
                    article.put("sendTime", now - article.getLongValue("minutesAgo") * 60000L);
                    article.remove("minutesAgo");
                }
            }
        }

        b.post("eduplatform", "/op/findAllArea", c -> {
            JSONArray list = new JSONArray();
            for (Object a : areas) {
                JSONObject area = (JSONObject) a;
                JSONObject r = new JSONObject(true);
                r.put("areaId", area.getLongValue("areaId"));
                r.put("areaName", area.getString("areaName"));
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("areas", list);
            return r;
        });

        b.post("eduplatform", "/op/findAllUser", c -> {
            long areaId = c.dataObject().getLongValue("areaId");
            JSONArray followed = follows(op, c.session.accountId);
            JSONArray data = new JSONArray();
            // the accounts the user follows come first, as classify 0
            JSONArray mine = new JSONArray();
            for (Object id : followed) {
                JSONObject a = Store.find(accounts, "id", ((Number) id).longValue());
                if (a != null) {
                    mine.add(dto(a, followed));
                }
            }
            if (!mine.isEmpty()) {
                data.add(classify(0, "已关注", mine));
            }
            for (Object k : classifies) {
                JSONObject cl = (JSONObject) k;
                JSONArray list = new JSONArray();
                for (Object a : accounts) {
                    JSONObject acc = (JSONObject) a;
                    if (acc.getLongValue("areaId") == areaId && acc.getLongValue("classfyId") == cl.getLongValue("classfyId")) {
                        list.add(dto(acc, followed));
                    }
                }
                if (!list.isEmpty()) {
                    data.add(classify(cl.getLongValue("classfyId"), cl.getString("classfyName"), list));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", data);
            return r;
        });

        b.post("eduplatform", "/op/searchUser", c -> {
            JSONObject d = c.dataObject();
            String keyword = d.getString("keyword") == null ? "" : d.getString("keyword").trim();
            JSONArray list = new JSONArray();
            for (Object a : accounts) {
                JSONObject acc = (JSONObject) a;
                if (!keyword.isEmpty() && acc.getLongValue("areaId") == d.getLongValue("areaId")
                        && acc.getString("name").contains(keyword)) {
                    JSONObject r = new JSONObject(true);
                    r.put("id", acc.getLongValue("id"));
                    r.put("name", acc.getString("name"));
                    r.put("icon", ExpertApi.nz(acc.getString("icon")));
                    list.add(r);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("searchAccounts", list);
            return r;
        });

        b.post("eduplatform", "/op/findUserById", c ->
                dto(account(accounts, c.dataObject().getLongValue("opId")), follows(op, c.session.accountId)));

        b.post("eduplatform", "/op/follow", c -> {
            JSONObject a = account(accounts, c.dataObject().getLongValue("opId"));
            JSONArray followed = follows(op, c.session.accountId);
            if (!followed.contains(a.getLongValue("id"))) {
                followed.add(a.getLongValue("id"));
            }
            return new JSONObject();
        });

        b.post("eduplatform", "/op/unFollow", c -> {
            JSONObject a = account(accounts, c.dataObject().getLongValue("opId"));
            follows(op, c.session.accountId).remove(a.getLongValue("id"));
            return new JSONObject();
        });

        b.post("eduplatform", "/op/historyPublish", c -> {
            JSONObject d = c.dataObject();
            List<Object> articles = new ArrayList<>(ExpertApi.arr(account(accounts, d.getLongValue("opId")), "articles"));
            articles.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("sendTime"),
                    ((JSONObject) x).getLongValue("sendTime")));
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            JSONArray list = new JSONArray();
            for (Object m : ExpertApi.page(d, articles)) {
                JSONObject a = (JSONObject) m;
                JSONObject r = new JSONObject(true);
                r.put("contentId", a.getLongValue("contentId"));
                r.put("title", a.getString("title"));
                r.put("shortContent", a.getString("shortContent"));
                r.put("coverUrl", ExpertApi.nz(a.getString("coverUrl")));
                r.put("contentUrl", ExpertApi.nz(a.getString("contentUrl")));
                r.put("sendTime", format.format(new Date(a.getLongValue("sendTime"))));
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("messageDtos", list);
            return r;
        });
    }

    static JSONObject account(JSONArray accounts, long id) throws ApiError {
        JSONObject a = Store.find(accounts, "id", id);
        if (a == null) {
            throw new ApiError("4000001", "教育号不存在");
        }
        return a;
    }

    /** The ids of the accounts the user follows. */
    static JSONArray follows(JSONObject op, long accountId) {
        return ExpertApi.arr(obj(op, "follows"), String.valueOf(accountId));
    }

    static JSONObject obj(JSONObject o, String key) {
        JSONObject j = o.getJSONObject(key);
        if (j == null) {
            j = new JSONObject(true);
            o.put(key, j);
        }
        return j;
    }

    static JSONObject dto(JSONObject a, JSONArray followed) {
        JSONObject r = new JSONObject(true);
        r.put("id", a.getLongValue("id"));
        r.put("name", a.getString("name"));
        r.put("icon", ExpertApi.nz(a.getString("icon")));
        r.put("signature", a.getString("signature"));
        r.put("isAttention", followed.contains(a.getLongValue("id")) ? 1 : 0);
        return r;
    }

    static JSONObject classify(long id, String name, JSONArray accounts) {
        JSONObject r = new JSONObject(true);
        r.put("classfyId", id);
        r.put("classfyName", name);
        r.put("accounts", accounts);
        return r;
    }
}
