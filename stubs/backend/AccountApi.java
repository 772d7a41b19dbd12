/*
 * Registers in-memory handlers on Backend for login, SMS codes, passwords, profile and privacy,
 * child profiles, guest and parent registration, and joining a class, all reading and changing the
 * shared Store JSON records. The token request expects the phone and password AES/CBC-encrypted
 * and Base64-encoded; decrypt returns null on any failure, which the handler reports as a format
 * error. Rejections are thrown as ApiError with a code and message. A child starts at status 0,
 * changeStudentClass moves it to 2, and a teacher's updateStudentAndBJ sets 1 or 4. Approving with
 * 1 turns the parent's accountType "8" into "1".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backend.Backend.ApiError;
import backend.Backend.Call;

/**
 * Login and account endpoints: OAuth token, SMS codes, passwords, profile, privacy, child
 * profile, registration, school/grade/class choice, joining a class and its approval.
 */
class AccountApi {

    /** Same scheme, key and IV as the app's AESOperator. */
    private static final String KEY = "jx4Campus2Login!";
    private static final String IV = "0392039203920300";
    /** Seconds before another SMS code may be asked for. */
    static final int SMS_RESEND_SECONDS = 60;

    static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Backend b) {
        Store st = b.store;

        // ------------------------------------------------------------ OAuth
        b.open("oauth", "GET", "/oauth/token", c -> {
            if (!"password".equals(c.param("grant_type")) || !"client".equals(c.param("client_id"))
                    || !"secret".equals(c.param("client_secret"))) {
                throw new ApiError("1000010", "客户端认证失败");
            }
            String phone = c.param("username") == null ? null : decrypt(c.param("username"));
            String password = c.param("password") == null ? null : decrypt(c.param("password"));
            if (phone == null || password == null) {
                throw new ApiError("1000011", "账号或密码格式错误");
            }
            JSONObject a = st.accountByPhone(phone);
            if (a == null) {
                throw new ApiError("1000001", "账号不存在");
            }
            if (!Store.md5(password).equalsIgnoreCase(a.getString("passwordMd5"))) {
                throw new ApiError("1000002", "账号或密码错误");
            }
            JSONArray roles = a.getJSONArray("roles");
            String roleParam = c.param("role");
            JSONObject r = new JSONObject(true);
            if (roleParam == null || roleParam.isEmpty()) {
                if (roles.size() > 1) {
                    // a dual-identity account must pick a role first
                    r.put("userType", null);
                    r.put("isMulti", "1");
                    r.put("value", null);
                    return r;
                }
                roleParam = String.valueOf(roles.get(0));
            }
            int role;
            try {
                role = Integer.parseInt(roleParam);
            } catch (NumberFormatException e) {
                throw new ApiError("1000003", "登录角色错误");
            }
            if (!roles.contains(role)) {
                throw new ApiError("1000004", role == 1 ? "该账号不是教师账号" : "该账号不是家长账号");
            }
            Store.Session s = st.login(a.getLongValue("accountId"), role);
            r.put("userType", String.valueOf(role));
            r.put("isMulti", "0");
            r.put("value", s.token);
            return r;
        });

        b.open("oauth", "POST", "/user/getSMSCode", c -> {
            JSONObject d = c.dataObject();
            String phone = d.getString("phone");
            if (phone == null || phone.length() != 11) {
                throw new ApiError("1000020", "手机号码格式不正确");
            }
            if (st.accountByPhone(phone) == null) {
                throw new ApiError("1000001", "该手机号未注册");
            }
            st.sendSms(phone);
            // seconds before another code may be asked for (VerifyCodeActivity counts them down)
            return SMS_RESEND_SECONDS;
        });

        b.open("oauth", "POST", "/user/resetPassword", c -> {
            JSONObject d = c.dataObject();
            String phone = d.getString("phone");
            JSONObject a = st.accountByPhone(phone);
            if (a == null) {
                throw new ApiError("1000001", "该手机号未注册");
            }
            if (!st.checkSms(phone, d.getString("smsCode"))) {
                throw new ApiError("1000021", "验证码错误");
            }
            String pwd = d.getString("newPwd");
            if (pwd == null || pwd.isEmpty()) {
                throw new ApiError("1000022", "新密码不能为空");
            }
            a.put("passwordMd5", pwd.toLowerCase());
            st.expireSessions(a.getLongValue("accountId"));
            return null;
        });

        // ------------------------------------------------------------ user centre
        b.post("uc", "/user/getProfile", c -> profile(st, c.session));

        b.post("uc", "/user/setProfile", c -> {
            JSONObject a = st.accountById(c.session.accountId);
            JSONObject d = c.dataObject();
            for (String k : new String[]{"userName", "userIcon", "userSex", "userIntro", "contactInfo"}) {
                if (d.containsKey(k) && d.get(k) != null) {
                    a.put(k.equals("userName") ? "name" : k.equals("userIcon") ? "icon"
                            : k.equals("userSex") ? "sex" : k.equals("userIntro") ? "intro" : "contactInfo", d.getString(k));
                }
            }
            return null;
        });

        b.post("uc", "/user/modifyPassword", c -> {
            String pwd = c.dataObject().getString("newPwd");
            if (pwd == null || pwd.isEmpty()) {
                throw new ApiError("1000022", "新密码不能为空");
            }
            st.accountById(c.session.accountId).put("passwordMd5", pwd.toLowerCase());
            return null;
        });

        b.post("uc", "/user/getPrivacy", c -> {
            JSONObject a = st.accountById(c.session.accountId);
            JSONObject p = st.privacy(a);
            JSONObject r = new JSONObject(true);
            r.put("accountId", a.getLongValue("accountId"));
            r.put("pubSelfInfo", p.getString("pubSelfInfo"));
            r.put("acceptParent", p.getString("acceptParent"));
            return r;
        });

        b.post("uc", "/user/setPrivacy", c -> {
            JSONObject p = st.privacy(st.accountById(c.session.accountId));
            JSONObject d = c.dataObject();
            for (String k : new String[]{"pubSelfInfo", "acceptParent"}) {
                if (d.get(k) != null) {
                    p.put(k, d.getString(k));
                }
            }
            return null;
        });

        b.post("uc", "/user/getChildProfile", c -> {
            JSONObject child = st.childById(c.dataObject().getLongValue("childId"));
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                throw new ApiError("1000030", "孩子信息不存在");
            }
            return childProfile(st, child);
        });

        b.post("uc", "/user/setChildProfile", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = st.childById(d.getLongValue("id"));
            if (child == null || child.getLongValue("parentId") != c.session.accountId) {
                throw new ApiError("1000030", "孩子信息不存在");
            }
            if (d.get("name") != null) {
                child.put("name", d.getString("name"));
            }
            if (d.get("avatar") != null) {
                child.put("avatar", d.getString("avatar"));
            }
            return null;
        });

        // approval of children applying to a class (teacher)
        b.post("uc", "/user/updateStudentAndBJ", c -> {
            JSONObject d = c.dataObject();
            JSONObject clazz = st.classById(d.getLongValue("classId"));
            if (c.session.role != 1 || clazz == null || st.teacherRecord(clazz, c.session.accountId) == null) {
                throw new ApiError("1000040", "您不是该班级的老师");
            }
            int active = d.getIntValue("active");
            if (active != 1 && active != 4) {
                throw new ApiError("1000041", "审核状态错误");
            }
            JSONArray ids = d.getJSONArray("studentIdList");
            if (ids == null || ids.isEmpty()) {
                throw new ApiError("1000042", "请选择学生");
            }
            int done = 0;
            for (Object id : ids) {
                JSONObject child = st.childById(Long.parseLong(String.valueOf(id)));
                if (child != null && child.getLongValue("classId") == clazz.getLongValue("classId")
                        && child.getIntValue("status") == 2) {
                    child.put("status", active);
                    if (active == 1) {
                        JSONObject parent = st.accountById(child.getLongValue("parentId"));
                        if (parent != null && "8".equals(parent.getString("accountType"))) {
                            parent.put("accountType", "1");
                        }
                    }
                    done++;
                }
            }
            if (done == 0) {
                throw new ApiError("1000043", "没有待审核的学生");
            }
            return null;
        });

        // ------------------------------------------------------------ guest enrolment
        b.open("uc", "POST", "/register/getInitInfo", c -> {
            JSONObject r = new JSONObject(true);
            r.put("schoolAgeList", st.seed.getJSONArray("schoolAges"));
            r.put("resourceList", st.seed.getJSONArray("registerResources"));
            return r;
        });

        b.open("uc", "POST", "/register/registerAccount", c -> {
            JSONObject d = c.dataObject();
            String phone = d.getString("phoneNumber");
            if (phone == null || phone.length() != 11) {
                throw new ApiError("1000020", "手机号码格式不正确");
            }
            if (st.accountByPhone(phone) != null) {
                throw new ApiError("1000023", "该手机号已注册");
            }
            if (isEmpty(d.getString("userName")) || isEmpty(d.getString("studentName"))) {
                throw new ApiError("1000031", "请填写家长和孩子姓名");
            }
            JSONObject a = new JSONObject(true);
            long accountId = st.nextId(st.accounts, "accountId", 1000);
            a.put("accountId", accountId);
            a.put("phone", phone);
            // the initial password goes to the phone by SMS
            a.put("passwordMd5", Store.md5(st.sendSms(phone)));
            a.put("name", d.getString("userName"));
            a.put("sex", "1");
            a.put("roles", new JSONArray(List.of(2)));
            a.put("accountType", "8");
            a.put("registerResource", d.getString("registerResource"));
            st.accounts.add(a);
            JSONObject child = new JSONObject(true);
            child.put("childId", st.nextId(st.children, "childId", 5000));
            child.put("name", d.getString("studentName"));
            child.put("letter", ContactApi.letterOf(d.getString("studentName")));
            child.put("sex", "1");
            child.put("avatar", "");
            child.put("parentId", accountId);
            child.put("schoolAge", d.getString("schoolAge"));
            child.put("classId", 0);
            child.put("status", 0);
            st.children.add(child);
            return phone;
        });

        // a parent may enter only with a number that is a parent account
        b.get("backend", "/number/getNumber", c -> {
            JSONObject a = st.accountByPhone(c.param("loginNumber"));
            if (a == null) {
                throw new ApiError("1000001", "账号不存在");
            }
            if (!a.getJSONArray("roles").contains(2)) {
                throw new ApiError("1000004", "该账号不是家长账号");
            }
            return null;
        });

        // ------------------------------------------------------------ backend: login log
        b.post("backend", "/login/saveLogDetail", c -> {
            JSONObject e = new JSONObject(true);
            e.put("accountId", c.session.accountId);
            e.put("role", c.session.role);
            e.put("loginType", c.dataObject().get("loginType"));
            e.put("time", System.currentTimeMillis());
            st.loginLog.add(e);
            return null;
        });

        // ------------------------------------------------------------ registration
        b.open("backend", "POST", "/user/getRegCode", c -> {
            String phone = c.dataObject().getString("phone");
            if (phone == null || phone.length() != 11) {
                throw new ApiError("1000020", "手机号码格式不正确");
            }
            if (st.accountByPhone(phone) != null) {
                throw new ApiError("1000023", "该手机号已注册");
            }
            st.sendSms(phone);
            return null;
        });

        b.open("backend", "POST", "/user/saveRegCode", c -> {
            JSONObject d = c.dataObject();
            String phone = d.getString("phone");
            if (phone == null || phone.length() != 11) {
                throw new ApiError("1000020", "手机号码格式不正确");
            }
            if (st.accountByPhone(phone) != null) {
                throw new ApiError("1000023", "该手机号已注册");
            }
            if (!st.checkSms(phone, d.getString("smsCode"))) {
                throw new ApiError("1000021", "验证码错误");
            }
            String pwd = d.getString("Password");
            if (pwd == null || pwd.isEmpty()) {
                throw new ApiError("1000022", "密码不能为空");
            }
            JSONObject a = new JSONObject(true);
            a.put("accountId", st.nextId(st.accounts, "accountId", 1000));
            a.put("phone", phone);
            a.put("passwordMd5", pwd.toLowerCase());
            a.put("name", phone);
            a.put("sex", "1");
            a.put("roles", new JSONArray(List.of(2)));
            // not yet real-name verified until a child is approved into a class
            a.put("accountType", "8");
            st.accounts.add(a);
            return null;
        });

        b.open("backend", "POST", "/user/saveRegUSer", c -> {
            JSONObject d = c.dataObject();
            JSONObject a = st.accountByPhone(d.getString("phone"));
            if (a == null || !String.valueOf(d.getString("Password")).equalsIgnoreCase(a.getString("passwordMd5"))) {
                throw new ApiError("1000002", "账号或密码错误");
            }
            String parentName = d.getString("parentName");
            String childName = d.getString("childrenName");
            if (isEmpty(parentName) || isEmpty(childName)) {
                throw new ApiError("1000031", "请填写家长和孩子姓名");
            }
            JSONObject school = st.schoolById(d.getLongValue("schoolId"));
            if (school == null) {
                throw new ApiError("1000032", "学校不存在");
            }
            JSONObject grade = null;
            for (Object g : school.getJSONArray("grades")) {
                if (((JSONObject) g).getString("njmc").equals(d.getString("gradeName"))) {
                    grade = (JSONObject) g;
                }
            }
            if (grade == null) {
                throw new ApiError("1000033", "年级不存在");
            }
            a.put("name", parentName);
            JSONObject child = new JSONObject(true);
            child.put("childId", st.nextId(st.children, "childId", 5000));
            child.put("name", childName);
            child.put("letter", ContactApi.letterOf(childName));
            child.put("sex", "1");
            child.put("avatar", "");
            child.put("parentId", a.getLongValue("accountId"));
            child.put("schoolId", school.getLongValue("schoolId"));
            child.put("gradeId", grade.getLongValue("gradeId"));
            child.put("classId", 0);
            child.put("status", 0);
            st.children.add(child);
            return null;
        });

        b.open("backend", "POST", "/user/getSchoolAndGradeList", c -> {
            JSONObject d = c.dataObject();
            String name = d.getString("schoolName");
            int pageNum = Math.max(1, d.getIntValue("pageNum"));
            int pageSize = d.getIntValue("pageSize") <= 0 ? 10 : d.getIntValue("pageSize");
            JSONArray out = new JSONArray();
            int index = 0;
            for (Object o : st.schools) {
                JSONObject s = (JSONObject) o;
                if (!isEmpty(name) && !s.getString("xxmc").contains(name)) {
                    continue;
                }
                if (index++ < (pageNum - 1) * pageSize || out.size() >= pageSize) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                r.put("schoolId", s.getLongValue("schoolId"));
                r.put("xxmc", s.getString("xxmc"));
                JSONArray grades = new JSONArray();
                for (Object g : s.getJSONArray("grades")) {
                    JSONObject gr = new JSONObject(true);
                    gr.put("gradeId", ((JSONObject) g).getLongValue("gradeId"));
                    gr.put("njmc", ((JSONObject) g).getString("njmc"));
                    grades.add(gr);
                }
                r.put("gradeDTOList", grades);
                out.add(r);
            }
            return out;
        });

        b.open("backend", "POST", "/user/getClassByNjId", c -> {
            long gradeId = c.dataObject().getLongValue("gradleId");
            JSONArray out = new JSONArray();
            for (Object o : st.classes) {
                JSONObject cl = (JSONObject) o;
                if (cl.getLongValue("gradeId") == gradeId) {
                    JSONObject r = new JSONObject(true);
                    r.put("id", cl.getLongValue("classId"));
                    r.put("nickName", cl.getString("className"));
                    out.add(r);
                }
            }
            return out;
        });

        // joining a class with real-name papers; the head teacher then approves it
        b.open("backend", "POST", "/user/changeStudentClass", c -> {
            JSONObject d = c.dataObject();
            JSONObject a = st.accountByPhone(d.getString("loginNumber"));
            if (a == null) {
                throw new ApiError("1000001", "账号不存在");
            }
            JSONObject clazz = st.classById(d.getLongValue("classId"));
            if (clazz == null) {
                throw new ApiError("1000034", "班级不存在");
            }
            JSONArray photos = d.getJSONArray("phoneList");
            if (photos == null || photos.isEmpty()) {
                throw new ApiError("1000035", "请上传证件照片");
            }
            // the child of this account that is in no class yet (or was turned down), in this grade first
            JSONObject child = null;
            for (JSONObject ch : st.childrenOf(a.getLongValue("accountId"))) {
                int status = ch.getIntValue("status");
                if (status == 0 || status == 4) {
                    if (child == null || ch.getLongValue("gradeId") == clazz.getLongValue("gradeId")) {
                        child = ch;
                    }
                }
            }
            if (child == null) {
                throw new ApiError("1000036", "没有可加入班级的孩子");
            }
            child.put("classId", clazz.getLongValue("classId"));
            child.put("schoolId", clazz.getLongValue("schoolId"));
            child.put("gradeId", clazz.getLongValue("gradeId"));
            child.put("status", 2);
            child.put("idCard", d.getString("idCard"));
            child.put("papers", photos);
            return null;
        });
    }

    // ---------------------------------------------------------------- shapes

    static JSONObject profile(Store st, Store.Session s) {
        JSONObject a = st.accountById(s.accountId);
        JSONObject p = new JSONObject(true);
        p.put("userId", a.getLongValue("accountId"));
        p.put("accountId", a.getLongValue("accountId"));
        p.put("userName", a.getString("name"));
        p.put("userIcon", a.getString("icon") == null ? "" : a.getString("icon"));
        p.put("userSex", a.getString("sex"));
        p.put("userIntro", a.getString("intro"));
        p.put("userType", String.valueOf(s.role));
        p.put("contactInfo", a.getString("contactInfo") != null ? a.getString("contactInfo") : a.getString("phone"));
        p.put("accountType", a.getString("accountType"));
        p.put("credit", a.getLongValue("credit"));
        JSONObject addr = new JSONObject(true);
        addr.put("province", a.getJSONObject("province"));
        addr.put("city", a.getJSONObject("city"));
        p.put("contactAddress", addr);
        return p;
    }

    static JSONObject childProfile(Store st, JSONObject child) {
        JSONObject r = new JSONObject(true);
        r.put("id", child.getLongValue("childId"));
        r.put("name", child.getString("name"));
        r.put("avatar", child.getString("avatar") == null ? "" : child.getString("avatar"));
        r.put("sex", child.getString("sex"));
        JSONObject clazz = st.classById(child.getLongValue("classId"));
        JSONObject classInfo = new JSONObject(true);
        classInfo.put("classId", clazz == null ? 0 : clazz.getLongValue("classId"));
        classInfo.put("className", clazz == null || child.getIntValue("status") != 1 ? "" : clazz.getString("className"));
        r.put("classInfo", classInfo);
        JSONObject school = st.schoolById(child.getLongValue("schoolId"));
        JSONObject schoolInfo = new JSONObject(true);
        schoolInfo.put("schoolId", school == null ? 0 : school.getLongValue("schoolId"));
        schoolInfo.put("schoolName", school == null ? "" : school.getString("xxmc"));
        r.put("schoolInfo", schoolInfo);
        return r;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
