/*
 * Wraps the parsed seed JSON; the constructor takes its top-level lists, creating and writing back
 * empty ones when they are missing, and replaces each plaintext password with its MD5 hex.
 * Sessions sit in a map guarded by its own lock and are dropped lazily, when a lookup finds them
 * older than tokenTtlMillis; login also hands the token to the chat server as the account's
 * password when xmpp is set. Lookups scan the lists in order, and a missing numeric key reads as
 * 0. Each queued chat gets the next per-account state, written as a "1_n" stamp that state()
 * parses back to n.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory data of the backend stand-in: accounts, schools, classes, children and everything the
 * app sends later. Seeded from seed.json. All records are fastjson objects; the handlers read and
 * change them under the store's lock.
 */
public class Store {

    public final JSONObject seed;
    public final JSONArray accounts;
    public final JSONArray schools;
    public final JSONArray classes;
    public final JSONArray children;
    public final JSONObject app;
    public final JSONObject pages;

    /** token -> session */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** phone -> last SMS code sent to it */
    public final Map<String, String> smsOutbox = new LinkedHashMap<>();
    /** accountId -> push token */
    public final Map<Long, String> pushTokens = new LinkedHashMap<>();
    /** uploaded files: id -> file */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** login log entries (saveLogDetail) */
    public final JSONArray loginLog = new JSONArray();
    /** submitted credential photos (uploadCredentials) */
    public final JSONArray credentials = new JSONArray();
    /** chat messages waiting for pick-up: each {to, state, body} */
    public final JSONArray chats = new JSONArray();
    /** accountId -> the last stamp number queued for it */
    private final Map<Long, Long> chatStates = new LinkedHashMap<>();
    /** The chat server that queued chats are also delivered to (null when none runs). */
    public Xmpp xmpp;

    /** Token lifetime in ms; tokens older than this answer 401. */
    public long tokenTtlMillis = Long.getLong("backend.tokenTtlSeconds", 7 * 24 * 3600L) * 1000L;

    private final SecureRandom random = new SecureRandom();

    public static class Session {
        public final String token;
        public final long accountId;
        public final int role;
        public final long created = System.currentTimeMillis();

        Session(String token, long accountId, int role) {
            this.token = token;
            this.accountId = accountId;
            this.role = role;
        }
    }

    public static class StoredFile {
        public String id;
        public String name;
        public String contentType;
        public byte[] bytes;
        public long owner;
    }

    Store(JSONObject seed) {
        this.seed = seed;
        accounts = arr(seed, "accounts");
        schools = arr(seed, "schools");
        classes = arr(seed, "classes");
        children = arr(seed, "children");
        app = seed.containsKey("app") ? seed.getJSONObject("app") : new JSONObject();
        pages = seed.containsKey("pages") ? seed.getJSONObject("pages") : new JSONObject();
        for (Object o : accounts) {
            JSONObject a = (JSONObject) o;
            // passwords are kept as the MD5 the app sends when it sets one
            if (a.containsKey("password")) {
                a.put("passwordMd5", md5(a.getString("password")));
                a.remove("password");
            }
        }
        JSONArray seedFiles = arr(seed, "files");
        for (Object o : seedFiles) {
            JSONObject f = (JSONObject) o;
            StoredFile sf = new StoredFile();
            sf.id = f.getString("id");
            sf.name = f.getString("name");
            sf.contentType = f.getString("contentType");
            sf.bytes = f.getString("text").getBytes(StandardCharsets.UTF_8);
            files.put(sf.id, sf);
        }
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    static JSONObject obj(JSONObject o, String key) {
        JSONObject j = o.getJSONObject(key);
        if (j == null) {
            j = new JSONObject(true);
            o.put(key, j);
        }
        return j;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    public static Store load(File file) throws IOException {
        return new Store(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /** seed.json from -Dbackend.seed, the classpath, or stubs/backend/seed.json. */
    public static Store loadDefault() throws IOException {
        String prop = System.getProperty("backend.seed");
        if (prop != null) {
            return load(new File(prop));
        }
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new Store(JSON.parseObject(new String(Backend.readAll(in), StandardCharsets.UTF_8)));
            }
        }
        return load(new File("stubs/backend/seed.json"));
    }

    // ---------------------------------------------------------------- sessions

    public Session login(long accountId, int role) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(token, accountId, role);
        synchronized (sessions) {
            sessions.put(token, s);
        }
        if (xmpp != null) {
            try {
                xmpp.password(String.valueOf(accountId), token);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return s;
    }

    public Session session(String token) {
        if (token == null) {
            return null;
        }
        synchronized (sessions) {
            Session s = sessions.get(token);
            if (s != null && System.currentTimeMillis() - s.created > tokenTtlMillis) {
                sessions.remove(token);
                return null;
            }
            return s;
        }
    }

    /** Ends every session of the account (its tokens then answer 401). */
    public void expireSessions(long accountId) {
        synchronized (sessions) {
            sessions.values().removeIf(s -> s.accountId == accountId);
        }
    }

    // ---------------------------------------------------------------- lookups

    public JSONObject accountById(long id) {
        return find(accounts, "accountId", id);
    }

    public JSONObject accountByPhone(String phone) {
        for (Object o : accounts) {
            JSONObject a = (JSONObject) o;
            if (phone != null && phone.equals(a.getString("phone"))) {
                return a;
            }
        }
        return null;
    }

    public JSONObject classById(long id) {
        return find(classes, "classId", id);
    }

    public JSONObject childById(long id) {
        return find(children, "childId", id);
    }

    public JSONObject schoolById(long id) {
        return find(schools, "schoolId", id);
    }

    /** The school and grade record of a grade id: {school, grade}. */
    public JSONObject[] grade(long gradeId) {
        for (Object s : schools) {
            for (Object g : ((JSONObject) s).getJSONArray("grades")) {
                if (((JSONObject) g).getLongValue("gradeId") == gradeId) {
                    return new JSONObject[]{(JSONObject) s, (JSONObject) g};
                }
            }
        }
        return null;
    }

    static JSONObject find(JSONArray list, String key, long id) {
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (j.getLongValue(key) == id) {
                return j;
            }
        }
        return null;
    }

    public List<JSONObject> childrenOf(long parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : children) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("parentId") == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /** Children of a class with the given status (1 joined, 2 waiting for approval). */
    public List<JSONObject> childrenInClass(long classId, int status) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : children) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("classId") == classId && c.getIntValue("status") == status) {
                out.add(c);
            }
        }
        return out;
    }

    /** Classes the account teaches: each entry is the class's teacher record {accountId, courseName...}. */
    public List<JSONObject> classesTaughtBy(long accountId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : classes) {
            JSONObject c = (JSONObject) o;
            if (teacherRecord(c, accountId) != null) {
                out.add(c);
            }
        }
        return out;
    }

    public JSONObject teacherRecord(JSONObject clazz, long accountId) {
        JSONArray t = clazz.getJSONArray("teachers");
        return t == null ? null : find(t, "accountId", accountId);
    }

    public boolean hasRole(JSONObject account, int role) {
        return account.getJSONArray("roles").contains(role);
    }

    public long nextId(JSONArray list, String key, long floor) {
        long max = floor;
        for (Object o : list) {
            max = Math.max(max, ((JSONObject) o).getLongValue(key));
        }
        return max + 1;
    }

    // ---------------------------------------------------------------- privacy, settings

    public JSONObject privacy(JSONObject account) {
        JSONObject p = account.getJSONObject("privacy");
        if (p == null) {
            p = new JSONObject(true);
            p.put("pubSelfInfo", "1");
            p.put("acceptParent", "1");
            account.put("privacy", p);
        }
        return p;
    }

    public JSONObject switches(JSONObject account) {
        JSONObject s = account.getJSONObject("switches");
        if (s == null) {
            s = new JSONObject(true);
            account.put("switches", s);
        }
        return s;
    }

    // ---------------------------------------------------------------- SMS

    /** Makes and "sends" a 6-digit code (kept in smsOutbox and printed). */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsOutbox.put(phone, code);
        Backend.log("SMS to " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the code last sent to the phone. */
    public boolean checkSms(String phone, String code) {
        String sent = smsOutbox.get(phone);
        if (sent != null && sent.equals(code)) {
            smsOutbox.remove(phone);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- chat

    /**
     * Queues a chat message body (the app's JSON text) for the account, under the account's next
     * state, and sends it to the account over XMPP when a chat server runs.
     */
    public long queueChat(long toAccountId, String body) {
        long state = chatStates.merge(toAccountId, 1L, Long::sum);
        JSONObject m = new JSONObject(true);
        m.put("to", toAccountId);
        m.put("state", state);
        m.put("body", body);
        chats.add(m);
        if (xmpp != null) {
            try {
                xmpp.deliver(toAccountId, stamp(state), body);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return state;
    }

    /** A state as the stamp the app reads ("1_n", XmppUtil.parseStamp). */
    public static String stamp(long state) {
        return "1_" + state;
    }

    /** The state of a stamp ("1_n"), or -1 for none ("-1", empty). */
    public static long state(String stamp) {
        return stamp == null || stamp.indexOf('_') < 0 ? -1 : Long.parseLong(stamp.substring(stamp.indexOf('_') + 1));
    }

    // ---------------------------------------------------------------- util

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
