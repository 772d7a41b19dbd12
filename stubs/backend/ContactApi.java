/*
 * Registers relation handlers that build response objects from the Store's accounts, classes,
 * children and schools. Only updateChildrenRemarkName writes anything: it changes the viewer's
 * "remarks" object, keyed by the child id as a string, and remark reads that object back for every
 * later card and class list. A child with status 1 counts as joined and appears in class lists and
 * parent views, while status 2 lists the child as waiting for a teacher. classInfo groups joined
 * children in a TreeMap, so the letter groups come out sorted, with "#" ahead of "A".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend.ApiError;

import static backend.Store.nz;

/**
 * Relation service: the classes of a user with their teachers and children (address book),
 * a parent's children, teacher and parent cards, remark names, and the children waiting for a
 * teacher's approval.
 */
class ContactApi {

    static void register(Backend b) {
        Store st = b.store;

        b.post("relation", "/relation/getClassInfoList", c -> {
            JSONObject viewer = st.accountById(c.session.accountId);
            JSONArray list = new JSONArray();
            if (c.session.role == 1) {
                for (JSONObject clazz : st.classesTaughtBy(c.session.accountId)) {
                    list.add(classInfo(st, viewer, clazz, null));
                }
            } else {
                for (JSONObject child : st.childrenOf(c.session.accountId)) {
                    JSONObject clazz = st.classById(child.getLongValue("classId"));
                    if (clazz != null && child.getIntValue("status") == 1) {
                        list.add(classInfo(st, viewer, clazz, child));
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("classInfoDTOList", list);
            return r;
        });

        b.post("relation", "/relation/getChildrenListByAccountId", c -> {
            String asked = c.dataString();
            long accountId = asked == null || asked.isEmpty() ? c.session.accountId : Long.parseLong(asked.trim());
            if (accountId != c.session.accountId) {
                throw new ApiError("1000050", "无权查看");
            }
            JSONArray list = new JSONArray();
            for (JSONObject child : st.childrenOf(accountId)) {
                JSONObject clazz = st.classById(child.getLongValue("classId"));
                JSONObject school = st.schoolById(child.getLongValue("schoolId"));
                JSONObject r = new JSONObject(true);
                r.put("childId", child.getLongValue("childId"));
                r.put("childName", child.getString("name"));
                r.put("avatar", nz(child.getString("avatar")));
                r.put("classId", clazz == null ? 0 : clazz.getLongValue("classId"));
                r.put("className", clazz == null ? "" : clazz.getString("className"));
                r.put("gradeId", child.getLongValue("gradeId"));
                r.put("schoolId", child.getLongValue("schoolId"));
                r.put("schoolName", school == null ? "" : school.getString("xxmc"));
                r.put("sfjystatus", child.getIntValue("status"));
                // online homework is open to approved children of schools that have it
                r.put("workStatus", school != null && school.getBooleanValue("onlineWorkEnabled")
                        && child.getIntValue("status") == 1 ? 1 : 0);
                list.add(r);
            }
            JSONObject r = new JSONObject(true);
            r.put("childrenClassInfoDTOList", list);
            return r;
        });

        b.post("relation", "/relation/getChildrenInfo", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = st.childById(d.getLongValue("childId"));
            if (child == null) {
                throw new ApiError("1000030", "孩子信息不存在");
            }
            JSONObject viewer = st.accountById(c.session.accountId);
            JSONObject parent = st.accountById(child.getLongValue("parentId"));
            JSONObject r = new JSONObject(true);
            r.put("id", child.getLongValue("childId"));
            r.put("name", child.getString("name"));
            r.put("avatar", nz(child.getString("avatar")));
            r.put("remarkName", remark(viewer, child));
            JSONArray parents = new JSONArray();
            if (parent != null) {
                JSONObject privacy = st.privacy(parent);
                JSONObject p = new JSONObject(true);
                p.put("id", parent.getLongValue("accountId"));
                p.put("name", parent.getString("name"));
                p.put("avatar", nz(parent.getString("icon")));
                p.put("phoneNumber", parent.getString("phone"));
                p.put("pubSelfInfo", "1".equals(privacy.getString("pubSelfInfo")));
                p.put("acceptParent", "1".equals(privacy.getString("acceptParent")));
                parents.add(p);
            }
            r.put("parentList", parents);
            return r;
        });

        b.post("relation", "/relation/getTeacherInfo", c -> {
            long teacherId = c.dataObject().getLongValue("teacherId");
            JSONObject t = st.accountById(teacherId);
            if (t == null || !st.hasRole(t, 1)) {
                throw new ApiError("1000051", "老师信息不存在");
            }
            JSONObject privacy = st.privacy(t);
            JSONObject r = new JSONObject(true);
            r.put("id", teacherId);
            r.put("name", t.getString("name"));
            r.put("avatar", nz(t.getString("icon")));
            r.put("phoneNumber", t.getString("phone"));
            r.put("pubSelfInfo", "1".equals(privacy.getString("pubSelfInfo")));
            r.put("acceptParent", "1".equals(privacy.getString("acceptParent")));
            JSONArray rel = new JSONArray();
            for (JSONObject clazz : st.classesTaughtBy(teacherId)) {
                JSONObject rec = st.teacherRecord(clazz, teacherId);
                JSONObject x = new JSONObject(true);
                x.put("classId", clazz.getLongValue("classId"));
                x.put("className", clazz.getString("className"));
                x.put("courseName", rec.getString("courseName"));
                x.put("isHeaderTeacher", rec.getIntValue("isHeaderTeacher"));
                rel.add(x);
            }
            r.put("classTeacherRelation", rel);
            return r;
        });

        b.post("relation", "/relation/updateChildrenRemarkName", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = st.childById(d.getLongValue("childId"));
            if (child == null) {
                throw new ApiError("1000030", "孩子信息不存在");
            }
            JSONObject viewer = st.accountById(c.session.accountId);
            JSONObject remarks = Store.obj(viewer, "remarks");
            String name = d.getString("remarkName");
            if (name == null || name.trim().isEmpty()) {
                remarks.remove(String.valueOf(child.getLongValue("childId")));
            } else {
                remarks.put(String.valueOf(child.getLongValue("childId")), name.trim());
            }
            return null;
        });

        // children waiting for approval, per class of the teacher
        b.post("relation", "/relation/getChildrenListByClass", c -> {
            if (c.session.role != 1) {
                throw new ApiError("1000040", "您不是老师");
            }
            JSONArray out = new JSONArray();
            for (JSONObject clazz : st.classesTaughtBy(c.session.accountId)) {
                JSONArray users = new JSONArray();
                for (JSONObject child : st.childrenInClass(clazz.getLongValue("classId"), 2)) {
                    JSONObject parent = st.accountById(child.getLongValue("parentId"));
                    JSONObject u = new JSONObject(true);
                    u.put("studentId", child.getLongValue("childId"));
                    u.put("parentId", child.getLongValue("parentId"));
                    u.put("studentName", child.getString("name"));
                    u.put("parentName", parent == null ? "" : parent.getString("name"));
                    u.put("mobile", parent == null ? "" : parent.getString("phone"));
                    users.add(u);
                }
                JSONObject r = new JSONObject(true);
                r.put("classId", clazz.getLongValue("classId"));
                r.put("className", clazz.getString("className"));
                r.put("classUserList", users);
                r.put("classUserListSHDTO", users);
                out.add(r);
            }
            return out;
        });
    }

    /** One class as ClassInfoDTO: base info, teachers, joined children grouped by first letter. */
    static JSONObject classInfo(Store st, JSONObject viewer, JSONObject clazz, JSONObject viewersChild) {
        long classId = clazz.getLongValue("classId");
        List<JSONObject> kids = st.childrenInClass(classId, 1);
        JSONArray teachers = clazz.getJSONArray("teachers");

        JSONObject base = new JSONObject(true);
        base.put("classId", classId);
        base.put("className", clazz.getString("className"));
        base.put("classIcon", nz(clazz.getString("icon")));
        base.put("childId", viewersChild == null ? 0 : viewersChild.getLongValue("childId"));
        base.put("childName", viewersChild == null ? "" : viewersChild.getString("name"));
        base.put("parentCount", kids.size());
        base.put("teacherCount", teachers == null ? 0 : teachers.size());

        JSONArray teacherList = new JSONArray();
        if (teachers != null) {
            for (Object o : teachers) {
                JSONObject rec = (JSONObject) o;
                JSONObject t = st.accountById(rec.getLongValue("accountId"));
                JSONObject x = new JSONObject(true);
                x.put("id", rec.getLongValue("accountId"));
                x.put("name", t.getString("name"));
                x.put("avatar", nz(t.getString("icon")));
                // TeacherBaseInfoDTO's bean name (setHeaderTeacher); fastjson maps no "is" key to an int
                x.put("headerTeacher", rec.getIntValue("isHeaderTeacher"));
                x.put("courseName", rec.getString("courseName"));
                x.put("courseSimpleName", rec.getString("courseSimpleName"));
                teacherList.add(x);
            }
        }

        Map<String, List<JSONObject>> byLetter = new TreeMap<>();
        for (JSONObject child : kids) {
            String letter = child.getString("letter") == null ? letterOf(child.getString("name")) : child.getString("letter");
            JSONObject parent = st.accountById(child.getLongValue("parentId"));
            JSONObject x = new JSONObject(true);
            x.put("id", child.getLongValue("childId"));
            x.put("name", child.getString("name"));
            x.put("avatar", nz(child.getString("avatar")));
            x.put("remarkName", remark(viewer, child));
            x.put("firstLeter", letter);
            x.put("letter", letter);
            x.put("parentId", child.getLongValue("parentId"));
            x.put("parentName", parent == null ? "" : parent.getString("name"));
            byLetter.computeIfAbsent(letter, k -> new ArrayList<>()).add(x);
        }
        JSONArray childrenList = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : byLetter.entrySet()) {
            JSONObject g = new JSONObject(true);
            g.put("firstLeter", e.getKey());
            g.put("firstChildrenList", new JSONArray(new ArrayList<>(e.getValue())));
            childrenList.add(g);
        }

        JSONObject r = new JSONObject(true);
        r.put("classBaseInfoDTO", base);
        r.put("teacherList", teacherList);
        r.put("childrenList", childrenList);
        return r;
    }

    static String remark(JSONObject viewer, JSONObject child) {
        JSONObject remarks = viewer == null ? null : viewer.getJSONObject("remarks");
        String r = remarks == null ? null : remarks.getString(String.valueOf(child.getLongValue("childId")));
        return r == null ? "" : r;
    }

    /** Upper-case first letter of a Latin name; other names go under "#". */
    static String letterOf(String name) {
        if (name != null && !name.isEmpty()) {
            char ch = Character.toUpperCase(name.charAt(0));
            if (ch >= 'A' && ch <= 'Z') {
                return String.valueOf(ch);
            }
        }
        return "#";
    }
}
