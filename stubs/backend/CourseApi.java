package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.arr;
import static backend.Store.nz;

/**
 * Video service: course categories and tags, hot words, course lists and search, a course's
 * sections, favourites, play history (tracks) and the user's video centre counts. Seeded from the
 * "video" key of seed.json; favourites, tracks and orders are kept in that same object of the
 * store. Payment cannot be reached: an order is created and stays unpaid, so a priced course
 * stays locked (payStatus 1; 0 = free, 2 = paid).
 */
class CourseApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONObject v = Store.obj(st.seed, "video");
        final JSONObject video = v;
        final JSONArray categories = arr(video, "categories");
        final JSONArray courses = arr(video, "courses");
        final JSONArray collections = arr(video, "collections");
        final JSONArray tracks = arr(video, "tracks");
        final JSONArray orders = arr(video, "orders");
        long now = System.currentTimeMillis();
        for (Object o : courses) {
            JSONObject c = (JSONObject) o;
            if (c.containsKey("daysAgo")) {
                c.put("activeTime", now - c.getLongValue("daysAgo") * 86400000L);
                c.remove("daysAgo");
            }
        }

        b.post("video", "/video/findClassfyList", c -> {
            JSONArray list = new JSONArray();
            for (Object o : categories) {
                list.add(classify((JSONObject) o));
            }
            JSONObject r = new JSONObject(true);
            r.put("list", list);
            r.put("orderedFlag", 0);
            return r;
        });

        b.post("video", "/video/findHotClassfy", c -> {
            JSONArray list = new JSONArray();
            for (Object o : categories) {
                if (((JSONObject) o).getBooleanValue("hot")) {
                    list.add(classify((JSONObject) o));
                }
            }
            return list;
        });

        b.post("video", "/video/getHotWords", c -> {
            JSONObject r = new JSONObject(true);
            r.put("lists", arr(video, "hotWords"));
            return r;
        });

        b.get("video", "/video/findAllNormalClassfyAndTag", c -> {
            JSONArray groups = new JSONArray();
            for (Object o : categories) {
                JSONObject cat = (JSONObject) o;
                JSONArray group = new JSONArray();
                JSONObject parent = new JSONObject(true);
                parent.put("from", 1);
                parent.put("name", cat.getString("classifyName"));
                parent.put("classfyId", cat.getLongValue("classfyId"));
                group.add(parent);
                for (Object t : arr(cat, "tags")) {
                    JSONObject tag = (JSONObject) t;
                    JSONObject item = new JSONObject(true);
                    item.put("from", 2);
                    item.put("name", tag.getString("name"));
                    item.put("classfyId", cat.getLongValue("classfyId"));
                    item.put("tagId", tag.getLongValue("tagId"));
                    group.add(item);
                }
                groups.add(group);
            }
            return groups;
        });

        b.post("video", "/video/findCourseByNewCondition", c -> {
            JSONObject d = c.dataObject();
            long classfyId = d.getLongValue("classfyId");
            long tagId = d.getLongValue("tagId");
            // payType: 2 all, 1 priced, 0 free
            int payType = d.containsKey("payType") ? d.getIntValue("payType") : 2;
            List<JSONObject> found = new ArrayList<>();
            for (Object o : courses) {
                JSONObject course = (JSONObject) o;
                if (classfyId > 0 && course.getLongValue("classfyId") != classfyId) {
                    continue;
                }
                if (tagId > 0 && course.getLongValue("tagId") != tagId) {
                    continue;
                }
                boolean priced = course.getFloatValue("price") > 0;
                if ((payType == 1 && !priced) || (payType == 0 && priced)) {
                    continue;
                }
                found.add(course);
            }
            // orderType: 1 newest first, otherwise most played first
            if (d.getIntValue("orderType") == 1) {
                found.sort((x, y) -> Long.compare(y.getLongValue("activeTime"), x.getLongValue("activeTime")));
            } else {
                found.sort((x, y) -> Long.compare(y.getLongValue("playTimes"), x.getLongValue("playTimes")));
            }
            JSONArray list = new JSONArray();
            for (JSONObject course : page(found, d)) {
                list.add(courseDto(video, course, c.session.accountId));
            }
            return list;
        });

        b.post("video", "/video/queryCourseByName", c -> {
            JSONObject d = c.dataObject();
            String name = d.getString("courseName") == null ? "" : d.getString("courseName").trim();
            long classfyId = d.getLongValue("classfyId");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : courses) {
                JSONObject course = (JSONObject) o;
                if (classfyId > 0 && course.getLongValue("classfyId") != classfyId) {
                    continue;
                }
                if (!name.isEmpty() && course.getString("courseName").contains(name)) {
                    found.add(course);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject course : page(found, d)) {
                JSONObject s = new JSONObject(true);
                s.put("coursePic", nz(course.getString("coursePic")));
                s.put("courseName", course.getString("courseName"));
                s.put("playTimes", course.getIntValue("playTimes"));
                s.put("payStatus", payStatus(video, course, c.session.accountId));
                s.put("price", String.valueOf(course.getFloatValue("price")));
                s.put("courseId", String.valueOf(course.getLongValue("courseId")));
                list.add(s);
            }
            JSONObject r = new JSONObject(true);
            r.put("list", list);
            r.put("count", found.size());
            return r;
        });

        Backend.Handler sectionList = c -> {
            JSONObject course = course(courses, c.dataObject().getLongValue("courseId"));
            long accountId = c.session.accountId;
            JSONObject track = track(tracks, accountId, course.getLongValue("courseId"));
            JSONArray sections = new JSONArray();
            for (Object o : arr(course, "sections")) {
                JSONObject sec = (JSONObject) o;
                JSONObject s = new JSONObject(true);
                s.put("sectionId", sec.getLongValue("sectionId"));
                s.put("status", 1);
                s.put("sectionName", sec.getString("sectionName"));
                s.put("duration", sec.getLongValue("duration"));
                s.put("sectionFile", b.base("media") + "/video/" + sec.getLongValue("sectionId") + ".mp4");
                s.put("location", track != null && track.getLongValue("sectionId") == sec.getLongValue("sectionId")
                        ? track.getLongValue("location") : 0L);
                s.put("checked", false);
                sections.add(s);
            }
            JSONObject r = new JSONObject(true);
            r.put("course", courseDto(video, course, accountId));
            r.put("sections", sections);
            if (track != null) {
                r.put("selectId", track.getLongValue("sectionId"));
            }
            return r;
        };
        b.post("video", "/video/findSectionListByCourseId", sectionList);

        b.post("video", "/video/insertCollectionList", c -> {
            JSONObject course = course(courses, c.dataObject().getLongValue("courseId"));
            if (collection(collections, c.session.accountId, course.getLongValue("courseId")) != null) {
                return false;
            }
            JSONObject f = new JSONObject(true);
            f.put("accountId", c.session.accountId);
            f.put("courseId", course.getLongValue("courseId"));
            f.put("time", System.currentTimeMillis());
            collections.add(f);
            return true;
        });

        b.post("video", "/video/delFromCollectionList", c -> {
            JSONObject f = collection(collections, c.session.accountId, c.dataObject().getLongValue("courseId"));
            return f != null && collections.remove(f);
        });

        b.post("video", "/video/getCollectionList", c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : collections) {
                JSONObject f = (JSONObject) o;
                if (f.getLongValue("accountId") == c.session.accountId) {
                    mine.add(0, f);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject f : page(mine, c.dataObject())) {
                list.add(courseDto(video, course(courses, f.getLongValue("courseId")), c.session.accountId));
            }
            return list;
        });

        b.post("video", "/video/savePlayHistory", c -> {
            JSONObject d = c.dataObject();
            JSONObject course = course(courses, d.getLongValue("courseId"));
            long sectionId = d.getLongValue("sectionId");
            boolean known = false;
            for (Object o : arr(course, "sections")) {
                known |= ((JSONObject) o).getLongValue("sectionId") == sectionId;
            }
            if (!known) {
                throw new ApiError("1000072", "课时不存在");
            }
            JSONObject t = track(tracks, c.session.accountId, course.getLongValue("courseId"));
            if (t == null) {
                t = new JSONObject(true);
                t.put("accountId", c.session.accountId);
                t.put("courseId", course.getLongValue("courseId"));
            } else {
                tracks.remove(t);
            }
            t.put("sectionId", sectionId);
            t.put("location", Math.max(0L, d.getLongValue("location")));
            t.put("time", System.currentTimeMillis());
            tracks.add(t);
            return null;
        });

        b.post("video", "/video/insertCourseHistory", c -> {
            JSONObject course = course(courses, c.dataObject().getLongValue("courseId"));
            course.put("playTimes", course.getLongValue("playTimes") + 1);
            return null;
        });

        Backend.Handler history = c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : tracks) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("accountId") == c.session.accountId) {
                    mine.add(t);
                }
            }
            Collections.reverse(mine);
            JSONArray list = new JSONArray();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            LocalDate today = LocalDate.now();
            for (JSONObject t : page(mine, c.dataObject())) {
                JSONObject course = course(courses, t.getLongValue("courseId"));
                JSONObject h = new JSONObject(true);
                h.put("coursePic", nz(course.getString("coursePic")));
                h.put("courseName", course.getString("courseName"));
                h.put("playTimes", String.valueOf(course.getLongValue("playTimes")));
                h.put("updateStatus", nz(course.getString("updateStatus")));
                h.put("payStatus", payStatus(video, course, c.session.accountId));
                h.put("price", course.getFloatValue("price"));
                h.put("courseId", course.getLongValue("courseId"));
                // days since it was watched: 0 today, 1 yesterday
                h.put("order", ChronoUnit.DAYS.between(Instant.ofEpochMilli(t.getLongValue("time"))
                        .atZone(ZoneId.systemDefault()).toLocalDate(), today));
                h.put("dateTime", fmt.format(new Date(t.getLongValue("time"))));
                h.put("learnStatus", sectionName(course, t.getLongValue("sectionId")));
                h.put("status", 1);
                list.add(h);
            }
            return list;
        };
        b.post("video", "/video/findPlayList", history);
        b.post("video", "/video/getTacks", history);

        b.post("video", "/video/delTacks", c -> {
            JSONObject t = track(tracks, c.session.accountId, c.dataObject().getLongValue("courseId"));
            return t != null && tracks.remove(t);
        });

        b.post("video", "/video/userCenterCount", c -> {
            int collected = 0;
            for (Object o : collections) {
                if (((JSONObject) o).getLongValue("accountId") == c.session.accountId) {
                    collected++;
                }
            }
            // a paid order of a month (payType 1) or a year (payType 2) runs on from its day or
            // from the end of the one before; activeTime is the days left, -1 when none runs
            List<JSONObject> paid = paidOrders(orders, c.session.accountId);
            LocalDate end = null;
            for (JSONObject order : paid) {
                int months = order.getIntValue("payType") == 2 ? 12 : order.getIntValue("payType") == 1 ? 1 : 0;
                LocalDate day = Instant.ofEpochMilli(order.getLongValue("time")).atZone(ZoneId.systemDefault()).toLocalDate();
                if (months > 0) {
                    end = (end == null || end.isBefore(day) ? day : end).plusMonths(months);
                }
            }
            LocalDate today = LocalDate.now();
            boolean running = end != null && !end.isBefore(today);
            JSONObject r = new JSONObject(true);
            r.put("activeTime", running ? ChronoUnit.DAYS.between(today, end) : -1);
            r.put("arriveDate", running ? end.toString() : "");
            r.put("payCount", paid.size());
            r.put("collectionCount", collected);
            return r;
        });

        b.post("video", "/video/findPayList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : paidOrders(orders, c.session.accountId)) {
                JSONObject r = new JSONObject(true);
                r.put("orderId", order.getLongValue("orderId"));
                r.put("channel", order.getString("channel"));
                r.put("orderNo", order.getString("orderNo"));
                r.put("courseName", order.getString("subject"));
                r.put("amount", String.valueOf(order.getFloatValue("amount")));
                r.put("discountAmount", String.valueOf(order.getFloatValue("amount")));
                r.put("createDate", order.getLongValue("time"));
                list.add(0, r);
            }
            return list;
        });

        b.post("video", "/video/findPayDetail", c -> {
            long orderId = c.dataObject().getLongValue("orderId");
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                if (order.getLongValue("accountId") == c.session.accountId && order.getLongValue("orderId") == orderId) {
                    JSONObject course = course(courses, order.getJSONArray("products").getJSONObject(0).getLongValue("courseId"));
                    JSONObject r = new JSONObject(true);
                    r.put("coursePic", nz(course.getString("coursePic")));
                    r.put("courseName", course.getString("courseName"));
                    r.put("playTimes", String.valueOf(course.getLongValue("playTimes")));
                    r.put("price", String.valueOf(order.getFloatValue("amount")));
                    r.put("updateStatus", "更新至第" + arr(course, "sections").size() + "集");
                    r.put("orderNo", order.getString("orderNo"));
                    r.put("channel", order.getString("channel"));
                    r.put("courseId", course.getLongValue("courseId"));
                    // 1 would mean taken off sale
                    r.put("status", 0);
                    return r;
                }
            }
            throw new ApiError("1000074", "订单不存在");
        });

        Backend.Handler alipay = c -> {
            JSONObject order = createOrder(courses, orders, c, "alipay");
            return "out_trade_no=" + order.getString("orderNo") + "&total_amount=" + order.getFloatValue("amount")
                    + "&subject=" + order.getString("subject");
        };
        b.post("video", "/alipay/charge", alipay);

        b.post("video", "/weixinPay/createOrder", c -> {
            JSONObject order = createOrder(courses, orders, c, "wx");
            JSONObject r = new JSONObject(true);
            r.put("partnerid", "video");
            r.put("prepayid", order.getString("orderNo"));
            r.put("noncestr", Long.toHexString(order.getLongValue("time")));
            r.put("timestamp", String.valueOf(order.getLongValue("time") / 1000));
            r.put("package", "Sign=WXPay");
            r.put("sign", Integer.toHexString(order.toJSONString().hashCode()));
            r.put("outtradeno", order.getString("orderNo"));
            return r.toJSONString();
        });

        // the course and its sections; a section's status 1 marks it charged: every section but
        // the first of a priced course the viewer has not paid for
        b.post("video", "/video/getCourseDetail", c -> {
            JSONObject r = (JSONObject) sectionList.handle(c);
            boolean locked = r.getJSONObject("course").getIntValue("payStatus") == 1;
            JSONArray sections = r.getJSONArray("sections");
            for (int i = 0; i < sections.size(); i++) {
                sections.getJSONObject(i).put("status", locked && i > 0 ? 1 : 0);
            }
            return r;
        });

        // this list marks a course still offered with status 2 (1 = taken off); all stored ones are
        b.post("video", "/video/getHistotyCourse", c -> {
            JSONArray list = (JSONArray) history.handle(c);
            for (Object o : list) {
                ((JSONObject) o).put("status", 2);
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });
    }

    /** An order for the products of an alipay/weixin charge; it stays unpaid. */
    static JSONObject createOrder(JSONArray courses, JSONArray orders, Backend.Call c, String channel)
            throws ApiError {
        JSONObject d = c.dataObject();
        String productsJson = d.getString("products");
        JSONArray products = productsJson == null || productsJson.isEmpty() ? null : JSON.parseArray(productsJson);
        if (products == null || products.isEmpty()) {
            throw new ApiError("1000073", "没有要购买的课程");
        }
        float amount = 0;
        StringBuilder subject = new StringBuilder();
        for (Object o : products) {
            JSONObject course = course(courses, ((JSONObject) o).getLongValue("courseId"));
            amount += ((JSONObject) o).getFloatValue("unitPrice");
            subject.append(subject.length() == 0 ? "" : ",").append(course.getString("courseName"));
        }
        if (d.containsKey("price")) {
            amount = d.getFloatValue("price");
        }
        JSONObject order = new JSONObject(true);
        long orderId = 1;
        for (Object o : orders) {
            orderId = Math.max(orderId, ((JSONObject) o).getLongValue("orderId") + 1);
        }
        order.put("orderId", orderId);
        order.put("orderNo", "V" + System.currentTimeMillis() + (orders.size() + 1));
        order.put("accountId", c.session.accountId);
        order.put("channel", d.getString("channel") != null ? d.getString("channel") : channel);
        order.put("payType", d.getIntValue("payType"));
        order.put("products", products);
        order.put("amount", amount);
        order.put("subject", subject.toString());
        order.put("paid", false);
        order.put("time", System.currentTimeMillis());
        orders.add(order);
        return order;
    }

    private static List<JSONObject> paidOrders(JSONArray orders, long accountId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("accountId") == accountId && order.getBooleanValue("paid")) {
                list.add(order);
            }
        }
        return list;
    }

    /** 0 free, 1 priced and not paid, 2 paid by a paid order of the viewer. */
    private static int payStatus(JSONObject video, JSONObject course, long accountId) {
        if (course.getFloatValue("price") <= 0) {
            return 0;
        }
        for (JSONObject order : paidOrders(arr(video, "orders"), accountId)) {
            for (Object p : order.getJSONArray("products")) {
                if (((JSONObject) p).getLongValue("courseId") == course.getLongValue("courseId")) {
                    return 2;
                }
            }
        }
        return 1;
    }

    private static JSONObject courseDto(JSONObject video, JSONObject course, long accountId) {
        long courseId = course.getLongValue("courseId");
        int collectionCount = course.getIntValue("collectionCount");
        for (Object o : arr(video, "collections")) {
            if (((JSONObject) o).getLongValue("courseId") == courseId) {
                collectionCount++;
            }
        }
        String classfyName = "";
        for (Object o : arr(video, "categories")) {
            if (((JSONObject) o).getLongValue("classfyId") == course.getLongValue("classfyId")) {
                classfyName = ((JSONObject) o).getString("classifyName");
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("courseId", courseId);
        r.put("courseName", course.getString("courseName"));
        r.put("coursePic", nz(course.getString("coursePic")));
        r.put("courseIntro", nz(course.getString("courseIntro")));
        r.put("teacherSchool", nz(course.getString("teacherSchool")));
        r.put("sectionNum", arr(course, "sections").size());
        r.put("activeTime", course.getLongValue("activeTime"));
        r.put("updateStatus", "更新至第" + arr(course, "sections").size() + "集");
        r.put("price", course.getFloatValue("price"));
        r.put("payStatus", payStatus(video, course, accountId));
        r.put("collectionCount", collectionCount);
        r.put("collected", collection(arr(video, "collections"), accountId, courseId) != null);
        r.put("teacherName", nz(course.getString("teacherName")));
        r.put("teacherIcon", nz(course.getString("teacherIcon")));
        r.put("teacherIntro", nz(course.getString("teacherIntro")));
        r.put("owerType", course.containsKey("owerType") ? course.getIntValue("owerType") : 2);
        r.put("playStatus", track(arr(video, "tracks"), accountId, courseId) != null ? 1 : 0);
        r.put("status", 1);
        r.put("playTimes", course.getLongValue("playTimes"));
        r.put("classfyName", classfyName);
        if (course.containsKey("monthPrice")) {
            r.put("monthPrice", course.getFloatValue("monthPrice"));
        }
        if (course.containsKey("yearPrice")) {
            r.put("yearPrice", course.getFloatValue("yearPrice"));
        }
        return r;
    }

    private static JSONObject classify(JSONObject cat) {
        JSONObject r = new JSONObject(true);
        r.put("id", cat.getLongValue("classfyId"));
        r.put("classfyId", cat.getLongValue("classfyId"));
        r.put("classifyName", cat.getString("classifyName"));
        r.put("classfyCode", cat.getString("classfyCode"));
        r.put("icon", nz(cat.getString("icon")));
        return r;
    }

    private static JSONObject course(JSONArray courses, long courseId) throws ApiError {
        for (Object o : courses) {
            if (((JSONObject) o).getLongValue("courseId") == courseId) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("1000071", "课程不存在");
    }

    private static String sectionName(JSONObject course, long sectionId) {
        for (Object o : arr(course, "sections")) {
            if (((JSONObject) o).getLongValue("sectionId") == sectionId) {
                return "学习至" + ((JSONObject) o).getString("sectionName");
            }
        }
        return "";
    }

    private static JSONObject collection(JSONArray collections, long accountId, long courseId) {
        for (Object o : collections) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("accountId") == accountId && f.getLongValue("courseId") == courseId) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject track(JSONArray tracks, long accountId, long courseId) {
        for (Object o : tracks) {
            JSONObject t = (JSONObject) o;
            if (t.getLongValue("accountId") == accountId && t.getLongValue("courseId") == courseId) {
                return t;
            }
        }
        return null;
    }

    /** One page (page from 1, size; all when no size is given). */
    private static <T> List<T> page(List<T> all, JSONObject d) {
        int size = d.getIntValue("size");
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(1, d.getIntValue("page")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }


}
