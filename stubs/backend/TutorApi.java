package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.ApiError;

import static backend.Store.arr;
import static backend.Store.nz;

/**
 * Finding a tutor (op service): the tutors on offer, the tutoring requests parents publish, the
 * lists to choose from (cities with their areas, universities, school stages with their grades,
 * subjects, educations) and the tutoring chats.
 *
 * Seeded from the "tutor" key of seed.json: {cities, campus, classes (stages with grades and
 * subjects), educations (with subjects), tutors (offers: id, userId, userName, sexCode, campusId,
 * subjectIds, ...), requests (published by parents: tutorId, userId, ..., status 1 open / 0
 * stopped), chats (the tutoring chats listed to accountId: sessionId, userId, userName, userIcon,
 * contentType, content)}. Published requests are kept in "requests"; times are given as daysAgo.
 */
class TutorApi {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        Store st = b.store;
        JSONObject t = Store.obj(st.seed, "tutor");
        final JSONObject tutor = t;
        final JSONArray tutors = arr(tutor, "tutors");
        final JSONArray requests = arr(tutor, "requests");
        long now = System.currentTimeMillis();
        for (Object o : tutors) {
            days((JSONObject) o, "createTime", now);
        }
        for (Object o : requests) {
            days((JSONObject) o, "createTime", now);
        }
        for (Object o : arr(tutor, "chats")) {
            days((JSONObject) o, "createDate", now);
        }

        b.get("op", "/tutor/tutors", c -> {
            String subjectId = nz(c.param("subjectId"));
            String campusId = nz(c.param("campusId"));
            String sex = nz(c.param("sex"));
            List<JSONObject> found = new ArrayList<>();
            for (Object o : tutors) {
                JSONObject x = (JSONObject) o;
                if (!subjectId.isEmpty() && !arr(x, "subjectIds").contains(Long.valueOf(subjectId).intValue())) {
                    continue;
                }
                if (!campusId.isEmpty() && !campusId.equals(x.getString("campusId"))) {
                    continue;
                }
                // "2" and "" are any sex
                if ((sex.equals("0") || sex.equals("1")) && !sex.equals(x.getString("sexCode"))) {
                    continue;
                }
                found.add(0, x);
            }
            JSONArray list = new JSONArray();
            for (JSONObject x : page(found, c.param("pageNo"))) {
                list.add(tutorDto(x));
            }
            return lists(list);
        });

        b.get("op", "/tutor/supplyDetail", c -> tutorDto(tutor(tutors, c.param("tutorId"))));

        b.post("op", "/tutor/count/update", c -> {
            JSONObject x = tutor(tutors, c.dataObject().getString("tutorId"));
            x.put("viewCount", x.getIntValue("viewCount") + 1);
            return null;
        });

        b.get("op", "/tutor/educations", c -> lists(arr(tutor, "educations")));

        b.get("op", "/tutor/campus", c -> {
            JSONArray list = new JSONArray();
            for (Object o : arr(tutor, "campus")) {
                JSONObject u = (JSONObject) o;
                if (c.param("cityId") == null || c.param("cityId").isEmpty() || c.param("cityId").equals(u.getString("cityId"))) {
                    JSONObject r = new JSONObject(true);
                    r.put("name", u.getString("name"));
                    r.put("campusId", u.getString("campusId"));
                    list.add(r);
                }
            }
            return lists(list);
        });

        b.get("op", "/tutor/citys", c -> lists(arr(tutor, "cities")));

        b.get("op", "/tutor/classes", c -> {
            JSONArray list = new JSONArray();
            for (Object o : arr(tutor, "classes")) {
                JSONObject s = (JSONObject) o;
                JSONObject r = new JSONObject(true);
                r.put("id", s.getLongValue("id"));
                r.put("name", s.getString("name"));
                r.put("grades", arr(s, "grades"));
                list.add(r);
            }
            return lists(list);
        });

        // classId: a stage, or one of its grades (the publish form sends the grade)
        b.get("op", "/tutor/subjects", c -> {
            JSONObject stage = stage(tutor, nz(c.param("classId")));
            if (stage != null) {
                return lists(arr(stage, "subjects"));
            }
            JSONArray all = new JSONArray();
            for (Object o : arr(tutor, "classes")) {
                for (Object s : arr((JSONObject) o, "subjects")) {
                    if (!all.contains(s)) {
                        all.add(s);
                    }
                }
            }
            return lists(all);
        });

        b.post("op", "/tutor/publish", c -> {
            JSONObject r = new JSONObject(true);
            r.put("tutorId", st.nextId(requests, "tutorId", 8000));
            r.put("userId", c.session.accountId);
            fill(tutor, r, c.dataObject());
            requests.add(r);
            return null;
        });

        b.post("op", "/tutor/publish/update", c -> {
            JSONObject r = own(requests, c.dataObject().getLongValue("tutorId"), c.session.accountId);
            fill(tutor, r, c.dataObject());
            return null;
        });

        b.post("op", "/tutor/disable", c -> {
            own(requests, c.dataObject().getLongValue("tutorId"), c.session.accountId).put("status", 0);
            return null;
        });

        b.get("op", "/tutor/mytutors", c -> {
            long userId = c.param("userId") == null || c.param("userId").isEmpty()
                    ? c.session.accountId : Long.parseLong(c.param("userId"));
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : requests) {
                if (((JSONObject) o).getLongValue("userId") == userId) {
                    mine.add(0, (JSONObject) o);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : page(mine, c.param("pageNo"))) {
                JSONObject x = (JSONObject) r.clone();
                x.remove("userId");
                list.add(x);
            }
            return lists(list);
        });

        b.get("op", "/tutor/chatlists", c -> {
            JSONArray list = new JSONArray();
            for (Object o : arr(tutor, "chats")) {
                if (((JSONObject) o).getLongValue("accountId") == c.session.accountId) {
                    JSONObject x = (JSONObject) ((JSONObject) o).clone();
                    x.remove("accountId");
                    list.add(x);
                }
            }
            return lists(list);
        });
    }

    /** The request's fields from a publish form (TutorInfoRequest), with the names of the ids it names. */
    private static void fill(JSONObject tutor, JSONObject r, JSONObject d) {
        for (String k : new String[]{"title", "tutorialAddress", "tutorialTime", "price", "contactNum", "notes", "lessonId"}) {
            r.put(k, nz(d.getString(k)));
        }
        r.put("negotiable", d.getIntValue("negotiable"));
        r.put("cityId", d.getLongValue("cityId"));
        r.put("areaId", d.getLongValue("areaId"));
        r.put("gradeId", d.getLongValue("gradeId"));
        JSONObject city = Store.find(arr(tutor, "cities"), "id", d.getLongValue("cityId"));
        JSONObject area = city == null ? null : Store.find(arr(city, "areas"), "id", d.getLongValue("areaId"));
        r.put("cityName", city == null ? "" : city.getString("name"));
        r.put("areaName", area == null ? "" : area.getString("name"));
        JSONObject stage = stage(tutor, String.valueOf(d.getLongValue("gradeId")));
        JSONObject grade = stage == null ? null : Store.find(arr(stage, "grades"), "id", d.getLongValue("gradeId"));
        r.put("childrenGrade", grade == null ? "" : grade.getString("name"));
        StringBuilder lessons = new StringBuilder();
        for (String id : nz(d.getString("lessonId")).split(",")) {
            JSONObject s = stage == null || id.trim().isEmpty() ? null : Store.find(arr(stage, "subjects"), "id", Long.parseLong(id.trim()));
            if (s != null) {
                lessons.append(lessons.length() == 0 ? "" : ",").append(s.getString("name"));
            }
        }
        r.put("tutorialLessons", lessons.toString());
        r.put("createTime", System.currentTimeMillis());
        r.put("status", 1);
    }

    /** The stage with the id, or the stage holding the grade with the id. */
    private static JSONObject stage(JSONObject tutor, String id) {
        for (Object o : arr(tutor, "classes")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("id").equals(id)) {
                return s;
            }
            for (Object g : arr(s, "grades")) {
                if (((JSONObject) g).getString("id").equals(id)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static JSONObject own(JSONArray requests, long tutorId, long accountId) throws ApiError {
        JSONObject r = Store.find(requests, "tutorId", tutorId);
        if (r == null || r.getLongValue("userId") != accountId) {
            throw new ApiError("1000090", "家教信息不存在");
        }
        return r;
    }

    private static JSONObject tutor(JSONArray tutors, String id) throws ApiError {
        JSONObject x = id == null || id.isEmpty() ? null : Store.find(tutors, "id", Long.parseLong(id));
        if (x == null) {
            throw new ApiError("1000091", "家教不存在");
        }
        return x;
    }

    private static JSONObject tutorDto(JSONObject x) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"userName", "userLogo", "sex", "userGrade", "title", "campus", "faculty",
                "profession", "enjoyLessons", "price", "tutorialTime", "contactNum", "notes", "isVerify"}) {
            r.put(k, nz(x.getString(k)));
        }
        r.put("id", x.getLongValue("id"));
        r.put("userId", x.getLongValue("userId"));
        r.put("createTime", x.getLongValue("createTime"));
        r.put("negotiable", x.getIntValue("negotiable"));
        return r;
    }

    private static void days(JSONObject x, String key, long now) {
        if (x.containsKey("daysAgo")) {
            x.put(key, now - x.getLongValue("daysAgo") * 86400000L);
            x.remove("daysAgo");
        }
    }

    private static List<JSONObject> page(List<JSONObject> all, String pageNo) {
        int page = pageNo == null || pageNo.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageNo));
        int from = (page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JSONObject lists(JSONArray list) {
        JSONObject r = new JSONObject(true);
        r.put("lists", list);
        return r;
    }


}
