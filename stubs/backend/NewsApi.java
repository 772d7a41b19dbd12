package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Education news on the news host (BaseURL.zixunBase) and the third-party apps of the home
 * screen's "more" page.
 *
 * Kept in the store's seed under "news": {articles [{messageId, title, img, content, thumbUpCount,
 * scanCount, minutesAgo}], thirdApps [{appName, path, page}]}. An article's page is served on the
 * news host and counts its reads; a third-party app's page is a web page of the media host.
 */
class NewsApi {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        Store st = b.store;
        JSONObject news = Store.obj(st.seed, "news");
        for (String key : new String[]{"articles", "thirdApps"}) {
            Store.arr(news, key);
        }
        JSONArray articles = news.getJSONArray("articles");
        JSONArray thirdApps = news.getJSONArray("thirdApps");
        long now = System.currentTimeMillis();
        for (Object o : articles) {
            JSONObject a = (JSONObject) o;
            if (!a.containsKey("createTime")) {
                a.put("createTime", now - a.getLongValue("minutesAgo") * 60000L);
            }
        }
        for (Object o : thirdApps) {
            JSONObject app = (JSONObject) o;
            st.pages.put(app.getString("path"), app.getString("page"));
        }

        // the news list, newest first, PAGE_SIZE a page (pageNum from 1)
        Backend.Handler list = c -> {
            int pageNum = Math.max(1, c.dataObject().getIntValue("pageNum"));
            List<JSONObject> sorted = new ArrayList<>();
            for (Object o : articles) {
                sorted.add((JSONObject) o);
            }
            sorted.sort((p, q) -> Long.compare(q.getLongValue("createTime"), p.getLongValue("createTime")));
            JSONArray out = new JSONArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject a : sorted.subList(Math.min((pageNum - 1) * PAGE_SIZE, sorted.size()),
                    Math.min(pageNum * PAGE_SIZE, sorted.size()))) {
                JSONObject x = new JSONObject(true);
                x.put("messageId", a.getLongValue("messageId"));
                x.put("title", a.getString("title"));
                x.put("img", Store.nz(a.getString("img")));
                x.put("contentUrl", b.base("zixun") + "/information/detail.html?messageId=" + a.getLongValue("messageId"));
                x.put("imgState", a.getString("img") == null || a.getString("img").isEmpty() ? 0 : 1);
                x.put("thumbUpCount", a.getIntValue("thumbUpCount"));
                x.put("scanCount", a.getIntValue("scanCount"));
                x.put("createDate", format.format(new Date(a.getLongValue("createTime"))));
                out.add(x);
            }
            return out;
        };
        b.post("zixun", "/information/getInformationList", list);
        b.post("zixun", "/information/queryInformationList", list);

        // an article's page; each fetch is a read
        b.raw("zixun", "GET", "/information/detail.html", (c, ex) -> {
            JSONObject article = null;
            synchronized (st) {
                for (Object o : articles) {
                    if (((JSONObject) o).getString("messageId").equals(c.param("messageId"))) {
                        article = (JSONObject) o;
                        article.put("scanCount", article.getIntValue("scanCount") + 1);
                    }
                }
            }
            if (article == null) {
                Backend.send(ex, 404, "text/plain", ("no article " + c.param("messageId")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + article.getString("title") + "</title></head><body><h3>"
                    + article.getString("title") + "</h3><p>" + article.getString("content") + "</p></body></html>";
            Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // the third-party apps shown among the "more" functions
        b.post("backend", "/third/thirdplat", c -> {
            JSONArray out = new JSONArray();
            for (Object o : thirdApps) {
                JSONObject x = new JSONObject(true);
                x.put("appName", ((JSONObject) o).getString("appName"));
                x.put("appUrl", b.base("media") + ((JSONObject) o).getString("path"));
                out.add(x);
            }
            return out;
        });
    }
}
