package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.arr;

/**
 * VIP centre, student-card top-up and the orders of the payment host; the pay calls of the video
 * service that the Bestpay and WeChat screens make. Payment cannot be reached: every order made
 * here is stored unpaid ("paid": false) and stays so, unless a test marks it paid in the store.
 *
 * Seeded from the "vip" key of seed.json: {products: [{vipCode, vipName, vipDesc, vipPriceDesc,
 * goodsId, price, type}], payDetails: [{id, price, preferentialPrice}]}; orders are kept under
 * "orders" of the same object: {orderNo, accountId, vipCode, childId, channel, amount, paid, refunded, time}.
 * The function-order page of the payment host comes from the "paymentPages" key.
 */
class VipApi {

    /** A paid VIP lasts this long from its payment. */
    static final long VIP_MILLIS = 365L * 86400000L;

    static void register(Backend b) {
        Store st = b.store;
        JSONObject v = Store.obj(st.seed, "vip");
        final JSONObject vip = v;
        final JSONArray products = arr(vip, "products");
        final JSONArray orders = arr(vip, "orders");

        b.post("backend", "/vip/getVipCenter", c -> {
            JSONArray bought = new JSONArray();
            for (JSONObject order : orders(orders, c.session.accountId, true)) {
                // top-ups are no VIP
                if ("XSK10001".equals(order.getString("vipCode"))) {
                    continue;
                }
                JSONObject product = product(products, order.getString("vipCode"));
                JSONObject r = new JSONObject(true);
                r.put("vipCode", order.getString("vipCode"));
                r.put("vipName", product == null ? order.getString("vipCode") : product.getString("vipName"));
                r.put("vipDeadline", Math.max(0L, (paidAt(order) + VIP_MILLIS - System.currentTimeMillis()) / 1000));
                // 0 a phone-bill order, open until unsubscribed; 1 one that runs to its deadline
                r.put("channel", "offline".equals(order.getString("channel")) ? 0 : 1);
                bought.add(r);
            }
            JSONArray infos = new JSONArray();
            for (Object o : products) {
                JSONObject p = (JSONObject) o;
                JSONObject r = new JSONObject(true);
                r.put("vipCode", p.getString("vipCode"));
                r.put("vipName", p.getString("vipName"));
                r.put("vipDesc", p.getString("vipDesc"));
                r.put("vipPriceDesc", p.getString("vipPriceDesc"));
                infos.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("orders", bought);
            r.put("vipInfos", infos);
            return r;
        });

        b.post("backend", "/recharge/getPayStudentInfo", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject child : st.childrenOf(c.session.accountId)) {
                JSONObject school = st.schoolById(child.getLongValue("schoolId"));
                float balance = 0;
                for (JSONObject order : orders(orders, c.session.accountId, true)) {
                    if (order.getLongValue("childId") == child.getLongValue("childId") && "XSK10001".equals(order.getString("vipCode"))) {
                        balance += order.getFloatValue("amount");
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("studentId", child.getLongValue("childId"));
                r.put("schoolName", school == null ? "" : school.getString("xxmc"));
                r.put("studentName", child.getString("name"));
                r.put("balance", balance);
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("students", list);
            return r;
        });

        b.post("backend", "/recharge/getPayDetail", c -> {
            JSONObject r = new JSONObject(true);
            r.put("defaultIndex", 0);
            r.put("payDetails", arr(vip, "payDetails"));
            return r;
        });

        b.post("backend", "/recharge/charge", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = st.childById(d.getLongValue("studentId"));
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                throw new ApiError("1000080", "无权为该学生充值");
            }
            JSONObject detail = Store.find(arr(vip, "payDetails"), "id", d.getLongValue("id"));
            if (detail == null) {
                throw new ApiError("1000081", "充值金额不存在");
            }
            JSONObject order = order(orders, c.session.accountId, "XSK10001", child.getLongValue("childId"), "bestpay",
                    detail.getFloatValue("preferentialPrice"));
            return charge(order, "学生卡充值");
        });

        b.post("backend", "/vip/getValidChildSunCards", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject card : validCards(st, c.session.accountId)) {
                list.add(card.getString("payNumber"));
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });

        b.post("backend", "/vip/orderOfflineVip", c -> {
            JSONObject d = c.dataObject();
            JSONObject product = product(products, d.getString("vipCode"));
            if (product == null) {
                throw new ApiError("1000082", "会员不存在");
            }
            for (JSONObject card : validCards(st, c.session.accountId)) {
                if (card.getString("payNumber").equals(d.getString("phone"))) {
                    order(orders, c.session.accountId, product.getString("vipCode"), card.getLongValue("childId"), "offline",
                            product.getFloatValue("price"));
                    return null;
                }
            }
            throw new ApiError("1000083", "该号码不能用于支付");
        });

        b.post("backend", "/vip/addChildVip", c -> {
            JSONObject d = c.dataObject();
            long childId = d.getLongValue("viperId");
            JSONObject child = st.childById(childId);
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                throw new ApiError("1000084", "无权操作该学生");
            }
            for (JSONObject order : orders(orders, c.session.accountId, true)) {
                if (order.getLongValue("childId") == childId && order.getString("vipCode").equals(d.getString("vipCode"))) {
                    JSONObject grant = new JSONObject(true);
                    grant.put("userId", c.session.accountId);
                    grant.put("viperId", childId);
                    grant.put("vipCode", order.getString("vipCode"));
                    grant.put("vipLevel", d.getIntValue("vipLevel"));
                    grant.put("vipState", 2);
                    grant.put("vipTime", paidAt(order) + VIP_MILLIS);
                    arr(vip, "childVips").add(grant);
                    return null;
                }
            }
            throw new ApiError("1000085", "该学生的会员订单尚未支付");
        });

        b.post("backend", "/vip/getChildVipInfos", c -> {
            JSONArray list = new JSONArray();
            for (Object o : arr(vip, "childVips")) {
                if (((JSONObject) o).getLongValue("userId") == c.session.accountId) {
                    list.add(o);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("viperInfos", list);
            return r;
        });

        // the online pay screen's products (market service; the app sends no login token): the
        // products of the type asked, rows startSize to endSize counted from 1, coded by goodsId
        b.open("payProduct", "POST", "/product/queryProducts", c -> {
            JSONObject d = c.dataObject();
            List<JSONObject> found = new ArrayList<>();
            for (Object o : products) {
                JSONObject p = (JSONObject) o;
                if (!d.containsKey("type") || d.getIntValue("type") == p.getIntValue("type")) {
                    found.add(p);
                }
            }
            int from = Math.min(found.size(), Math.max(1, d.getIntValue("startSize")) - 1);
            int to = d.containsKey("endSize") ? Math.min(found.size(), d.getIntValue("endSize")) : found.size();
            JSONArray list = new JSONArray();
            for (JSONObject p : found.subList(from, Math.max(from, to))) {
                JSONObject r = new JSONObject(true);
                r.put("name", p.getString("vipName"));
                r.put("code", p.getLongValue("goodsId"));
                r.put("price", p.getBigDecimal("price"));
                r.put("marketPrice", p.getBigDecimal("price"));
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("lists", list);
            return r;
        });

        // ------------------------------------------------------------ video service pay calls

        JSONArray videoOrders = st.seed.getJSONObject("video") == null ? new JSONArray()
                : arr(st.seed.getJSONObject("video"), "orders");

        b.post("video", "/video/createOrders", c -> {
            JSONObject d = c.dataObject();
            JSONArray items = JSON.parseArray(d.getString("products") == null ? "[]" : d.getString("products"));
            if (items.isEmpty()) {
                throw new ApiError("1000073", "没有要购买的产品");
            }
            float amount = 0;
            for (Object o : items) {
                amount += ((JSONObject) o).getFloatValue("unitPrice");
            }
            JSONObject order = order(orders, c.session.accountId, "VIP10001", 0, d.getString("channel"), amount);
            return "out_trade_no=" + order.getString("orderNo") + "&total_amount=" + amount + "&channel=" + order.getString("channel");
        });

        b.post("video", "/bestpay/charge", c -> {
            JSONObject order = CourseApi.createOrder(arr(st.seed.getJSONObject("video"), "courses"), videoOrders, c, "bestpay");
            return charge(order, order.getString("subject"));
        });

        b.post("video", "/bestpay/selectOrder", c -> {
            JSONObject order = byOrderNo(videoOrders, c.dataObject().getString("orderNo"), c.session.accountId);
            if (order == null || !order.getBooleanValue("paid")) {
                throw new ApiError("1000086", "订单未支付");
            }
            return (double) order.getFloatValue("amount");
        });

        b.post("video", "/weixinPay/getPayState", c -> {
            String orderNo = c.dataObject().getString("orderNo");
            JSONObject order = byOrderNo(videoOrders, orderNo, c.session.accountId);
            if (order == null) {
                order = byOrderNo(orders, orderNo, c.session.accountId);
            }
            if (order == null) {
                throw new ApiError("1000074", "订单不存在");
            }
            return order.getBooleanValue("paid");
        });

        // ------------------------------------------------------------ payment host

        b.open("payment", "POST", "/order/getOrderInfo", c -> {
            JSONObject d = c.dataObject();
            long accountId = d.getLongValue("accountId");
            JSONObject account = st.accountById(accountId);
            List<JSONObject> done = new ArrayList<>();
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                if (order.getLongValue("accountId") == accountId && order.getBooleanValue("paid")) {
                    done.add(0, order);
                }
            }
            int size = d.getIntValue("pageSize") <= 0 ? 10 : d.getIntValue("pageSize");
            int from = (Math.max(1, d.getIntValue("pageNo")) - 1) * size;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JSONArray list = new JSONArray();
            for (JSONObject order : done.subList(Math.min(from, done.size()), Math.min(from + size, done.size()))) {
                JSONObject product = product(products, order.getString("vipCode"));
                JSONObject r = new JSONObject(true);
                r.put("goodsId", product == null ? 0 : product.getIntValue("goodsId"));
                r.put("payType", order.getString("channel"));
                // 1 paid, otherwise refunded
                r.put("payStatus", order.getBooleanValue("refunded") ? 2 : 1);
                r.put("payMoney", String.valueOf(order.getFloatValue("amount")));
                r.put("payTime", fmt.format(new Date(paidAt(order))));
                r.put("orderNum", order.getString("orderNo"));
                r.put("userName", account == null ? "" : account.getString("name"));
                list.add(r);
            }
            return list;
        });

        b.raw("payment", "GET", "/onlinePay/*", (c, ex) -> {
            JSONObject pages = st.seed.getJSONObject("paymentPages");
            String html = pages == null ? null : pages.getString(c.path);
            if (html == null) {
                Backend.send(ex, 404, "text/plain", ("no page " + c.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** A new unpaid order. */
    private static JSONObject order(JSONArray orders, long accountId, String vipCode, long childId, String channel, float amount) {
        JSONObject order = new JSONObject(true);
        order.put("orderNo", "P" + System.currentTimeMillis() + (orders.size() + 1));
        order.put("accountId", accountId);
        order.put("vipCode", vipCode);
        order.put("childId", childId);
        order.put("channel", channel);
        order.put("amount", amount);
        order.put("paid", false);
        order.put("time", System.currentTimeMillis());
        orders.add(order);
        return order;
    }

    /** The Bestpay order parameters of an order (its amount in yuan). */
    private static JSONObject charge(JSONObject order, String subject) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.getLongValue("time")));
        JSONObject r = new JSONObject(true);
        r.put("merchantiId", "campus");
        r.put("merchantId", "campus");
        r.put("orderSeq", order.getString("orderNo"));
        r.put("orderReqtranSeq", order.getString("orderNo"));
        r.put("orderAmount", String.valueOf(order.getFloatValue("amount")));
        r.put("productAmount", String.valueOf(order.getFloatValue("amount")));
        r.put("attachAmount", "0");
        r.put("orderTime", time);
        r.put("orderValidityTime", "");
        r.put("productDesc", subject);
        r.put("productId", "04");
        r.put("customerId", String.valueOf(order.getLongValue("accountId")));
        r.put("accountId", String.valueOf(order.getLongValue("accountId")));
        r.put("subject", subject);
        return r;
    }

    static List<JSONObject> orders(JSONArray orders, long accountId, boolean paid) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("accountId") == accountId && order.getBooleanValue("paid") == paid
                    && !order.getBooleanValue("refunded")) {
                list.add(order);
            }
        }
        return list;
    }

    /** When the order was paid (a test marking it paid may give "paidTime"). */
    private static long paidAt(JSONObject order) {
        return order.containsKey("paidTime") ? order.getLongValue("paidTime") : order.getLongValue("time");
    }

    private static JSONObject byOrderNo(JSONArray orders, String orderNo, long accountId) {
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getString("orderNo").equals(orderNo) && order.getLongValue("accountId") == accountId) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject product(JSONArray products, String vipCode) {
        for (Object o : products) {
            if (((JSONObject) o).getString("vipCode").equals(vipCode)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The account's children's sun cards that are in use (vipStatus 1). */
    private static List<JSONObject> validCards(Store st, long accountId) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject grow = st.seed.getJSONObject("grow");
        JSONArray cards = grow == null ? new JSONArray() : arr(grow, "sunCards");
        for (JSONObject child : st.childrenOf(accountId)) {
            JSONObject card = Store.find(cards, "childId", child.getLongValue("childId"));
            if (card != null && card.getIntValue("vipStatus") == 1) {
                list.add(card);
            }
        }
        return list;
    }
}
