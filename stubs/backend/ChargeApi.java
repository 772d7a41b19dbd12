package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Charge service (backend service): the logged-in account's charge state, asked on reaching the
 * home screen. Seeded from the "charges" key of seed.json, one entry per account in arrears
 * (isArrears: the month in arrears as yyyyMM, and the prompt the user is shown); an account
 * without an entry owes nothing (isArrears 0). Nothing here settles an arrear.
 */
class ChargeApi {

    static void register(Backend b) {
        Store st = b.store;
        JSONArray c = Store.arr(st.seed, "charges");
        final JSONArray charges = c;

        b.post("backend", "/charge/getUserChargeStatus", call -> {
            JSONObject r = new JSONObject(true);
            r.put("isArrears", 0);
            r.put("arrearsPrompt", "");
            for (Object o : charges) {
                JSONObject charge = (JSONObject) o;
                if (charge.getLongValue("accountId") == call.session.accountId) {
                    r.put("isArrears", charge.getIntValue("isArrears"));
                    r.put("arrearsPrompt", charge.getString("arrearsPrompt"));
                }
            }
            return r;
        });
    }
}
