package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.obj;

/**
 * Education open platform (eduplatform service): the cities and categories of education accounts,
 * search, an account's profile, following and unfollowing, the articles an account published and
 * their pages, an account's menus and the chat with it.
 * Seeded from the "openPlatform" key of seed.json; follows are kept there per user. Menus and
 * keyword replies come from the "openPlatformChat" key: {menus: {opId: [menu]}, replies: {opId:
 * [{keyword, reply}]}}; a menu is {menuId, menuName, children} or a leaf {menuId, menuName,
 * eventType, href | objectId, reply}. What a user writes is kept under "inbox" by account id; the
 * account's reply (the menu's, or the first keyword the text holds; "" matches any text) goes to
 * the user as an opChat message.
 */
class OpenPlatformApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONObject o = Store.obj(st.seed, "openPlatform");
        final JSONObject op = o;
        final JSONArray areas = Store.arr(op, "areas");
        final JSONArray classifies = Store.arr(op, "classifies");
        final JSONArray accounts = Store.arr(op, "accounts");
        final JSONObject chat = obj(st.seed, "openPlatformChat");
        // seeded article times are minutes before the start; each article's page is served below
        long now = System.currentTimeMillis();
        for (Object a : accounts) {
            for (Object m : Store.arr((JSONObject) a, "articles")) {
                JSONObject article = (JSONObject) m;
                if (article.containsKey("minutesAgo")) {
                    article.put("sendTime", now - article.getLongValue("minutesAgo") * 60000L);
                    article.remove("minutesAgo");
                }
                if (article.getString("contentUrl") == null) {
                    article.put("contentUrl", b.base("eduplatform") + "/op/article.html?contentId=" + article.getLongValue("contentId"));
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
                    r.put("icon", Store.nz(acc.getString("icon")));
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
            List<Object> articles = new ArrayList<>(Store.arr(account(accounts, d.getLongValue("opId")), "articles"));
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
                r.put("coverUrl", Store.nz(a.getString("coverUrl")));
                r.put("contentUrl", Store.nz(a.getString("contentUrl")));
                r.put("sendTime", format.format(new Date(a.getLongValue("sendTime"))));
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("messageDtos", list);
            return r;
        });

        // an article's page, opened by the app with its own parameters appended to the query
        b.raw("eduplatform", "GET", "/op/article.html", (c, ex) -> {
            JSONObject article = null;
            synchronized (st) {
                for (Object a : accounts) {
                    for (Object m : Store.arr((JSONObject) a, "articles")) {
                        if (String.valueOf(((JSONObject) m).getLongValue("contentId")).equals(c.param("contentId"))) {
                            article = (JSONObject) m;
                        }
                    }
                }
            }
            if (article == null) {
                Backend.send(ex, 404, "text/plain", ("no article " + c.param("contentId")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + article.getString("title") + "</title></head><body><h3>"
                    + article.getString("title") + "</h3><p>" + Store.nz(article.getString("content") != null
                    ? article.getString("content") : article.getString("shortContent")) + "</p></body></html>";
            Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // the accounts the user follows in a city (and category, unless 0)
        b.post("eduplatform", "/op/findUser", c -> {
            JSONObject d = c.dataObject();
            JSONArray followed = follows(op, c.session.accountId);
            JSONArray list = new JSONArray();
            for (Object id : followed) {
                JSONObject a = Store.find(accounts, "id", ((Number) id).longValue());
                if (a != null && a.getLongValue("areaId") == d.getLongValue("areaId")
                        && (d.getLongValue("classfyId") == 0 || a.getLongValue("classfyId") == d.getLongValue("classfyId"))) {
                    list.add(dto(a, followed));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("accounts", list);
            return r;
        });

        b.post("eduplatform", "/op/getMenuList", c -> {
            JSONObject a = account(accounts, c.dataObject().getLongValue("opId"));
            JSONArray list = new JSONArray();
            for (Object m : Store.arr(obj(chat, "menus"), a.getString("id"))) {
                list.add(menuDto(b, (JSONObject) m));
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });

        // a menu that reports its event: the account answers with the menu's reply
        b.post("eduplatform", "/op/menuOption", c -> {
            JSONObject d = c.dataObject();
            JSONObject a = account(accounts, d.getLongValue("opId"));
            JSONObject menu = findMenu(Store.arr(obj(chat, "menus"), a.getString("id")), d.getLongValue("menuId"));
            if (menu == null || menu.getIntValue("eventType") == 0 || menu.getIntValue("eventType") != d.getIntValue("eventType")) {
                throw new ApiError("4000002", "菜单不存在");
            }
            if (menu.getString("reply") != null) {
                answer(st, a, c.session.accountId, menu.getString("reply"));
            }
            return "";
        });

        b.post("eduplatform", "/op/sendPrivateChat", c -> {
            JSONObject d = c.dataObject();
            JSONObject a = account(accounts, d.getLongValue("receiverId"));
            String body = d.getString("body");
            if (body == null || body.trim().isEmpty()) {
                throw new ApiError("4000003", "请输入信息！");
            }
            JSONObject m = new JSONObject(true);
            m.put("from", c.session.accountId);
            m.put("body", body);
            m.put("time", System.currentTimeMillis());
            Store.arr(obj(op, "inbox"), a.getString("id")).add(m);
            for (Object x : Store.arr(obj(chat, "replies"), a.getString("id"))) {
                JSONObject reply = (JSONObject) x;
                if (body.contains(Store.nz(reply.getString("keyword")))) {
                    answer(st, a, c.session.accountId, reply.getString("reply"));
                    break;
                }
            }
            return new JSONObject();
        });
    }

    /** The account's text to the user, queued as the opChat push body the app parses. */
    static void answer(Store st, JSONObject account, long to, String text) {
        JSONObject sender = new JSONObject(true);
        sender.put("userId", account.getLongValue("id"));
        sender.put("userName", account.getString("name"));
        sender.put("icon", Store.nz(account.getString("icon")));
        JSONObject data = new JSONObject(true);
        data.put("sender", sender);
        data.put("chatType", "txt");
        data.put("txt", text);
        data.put("time", System.currentTimeMillis());
        JSONObject body = new JSONObject(true);
        body.put("type", "opChat");
        body.put("data", data);
        st.queueChat(to, body.toJSONString());
    }

    /** A seeded menu as the app's MenuDto; a link given as a path is on the eduplatform host. */
    static JSONObject menuDto(Backend b, JSONObject m) {
        JSONObject info = new JSONObject(true);
        info.put("menuName", m.getString("menuName"));
        info.put("menuId", m.getLongValue("menuId"));
        JSONObject r = new JSONObject(true);
        r.put("menuInfo", info);
        if (m.containsKey("eventType")) {
            JSONObject option = new JSONObject(true);
            String href = m.getString("href");
            option.put("eventType", m.getIntValue("eventType"));
            option.put("href", href != null && href.startsWith("/") ? b.base("eduplatform") + href : href);
            option.put("objectId", m.getLong("objectId"));
            r.put("menuOptionInfo", option);
        }
        JSONArray next = new JSONArray();
        for (Object o : Store.arr(m, "children")) {
            next.add(menuDto(b, (JSONObject) o));
        }
        r.put("nextMenuDtoList", next);
        return r;
    }

    static JSONObject findMenu(JSONArray menus, long menuId) {
        for (Object o : menus) {
            JSONObject m = (JSONObject) o;
            JSONObject found = m.getLongValue("menuId") == menuId ? m : findMenu(Store.arr(m, "children"), menuId);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        return Store.arr(obj(op, "follows"), String.valueOf(accountId));
    }


    static JSONObject dto(JSONObject a, JSONArray followed) {
        JSONObject r = new JSONObject(true);
        r.put("id", a.getLongValue("id"));
        r.put("name", a.getString("name"));
        r.put("icon", Store.nz(a.getString("icon")));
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
