package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.UserPrincipal;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The stand-in's chat server: Debian's prosody, started on 127.0.0.1 and a free port for the
 * address list's XMPP domain, with its config and data in a temp dir, run as the prosody user and
 * stopped by its pid at JVM exit. c2s only, with the non-SASL login of the app's client and plain
 * passwords: each account's password is its newest token. Every chat queued for an account is
 * also sent to it, by the stand-in's own account, as a message whose body is the push JSON and
 * whose Smack property "state" is the account's stamp.
 */
public class Xmpp {
    public static final String DOMAIN = "chat.example";
    private static final String SENDER = "backend";

    public final int port;
    private final Path dir;
    private final Process process;
    private final long pid;
    private OutputStream sender;

    private Xmpp(int port, Path dir, Process process, long pid) {
        this.port = port;
        this.dir = dir;
        this.process = process;
        this.pid = pid;
    }

    /** Starts prosody and makes the backend's address list name it and its store deliver to it. */
    public static Xmpp start(Backend backend) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        Path dir = Files.createTempDirectory("prosody");
        Path accounts = dir.resolve("data/" + DOMAIN.replace(".", "%2e") + "/accounts");
        Files.createDirectories(accounts);
        Files.createDirectories(dir.resolve("plugins"));
        Files.write(dir.resolve("plugins/mod_error_codes.lua"), ERROR_CODES.getBytes(StandardCharsets.UTF_8));
        Path config = dir.resolve("prosody.cfg.lua");
        Files.write(config, String.format(CONFIG, dir, dir, dir, port, dir, DOMAIN).getBytes(StandardCharsets.UTF_8));
        UserPrincipal prosody = dir.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("prosody");
        for (Path p : new Path[]{dir, dir.resolve("data"), accounts.getParent(), accounts}) {
            Files.setOwner(p, prosody);
        }
        Process process = new ProcessBuilder("runuser", "-u", "prosody", "--", "prosody", "-F", "--config", config.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("console.log").toFile()).start();
        long end = System.currentTimeMillis() + 20000;
        while (!listening(port)) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                process.destroy();
                throw new IllegalStateException("prosody did not start: "
                        + new String(Files.readAllBytes(dir.resolve("console.log")), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
        Xmpp x = new Xmpp(port, dir, process, Long.parseLong(new String(Files.readAllBytes(dir.resolve("prosody.pid")),
                StandardCharsets.UTF_8).trim()));
        Runtime.getRuntime().addShutdownHook(new Thread(x::stop));
        String password = UUID.randomUUID().toString();
        x.password(SENDER, password);
        Socket s = login(port, SENDER, password, "backend");
        x.sender = s.getOutputStream();
        // errors for receivers who are offline come back to the sender: read and drop them
        Thread drain = new Thread(() -> {
            try (InputStream in = s.getInputStream()) {
                while (in.read(new byte[4096]) >= 0) {
                }
            } catch (IOException e) {
                // closed with the server
            }
        });
        drain.setDaemon(true);
        drain.start();
        backend.xmppPort = port;
        backend.store.xmpp = x;
        Backend.log("prosody on 127.0.0.1:" + port + " (" + dir + ")");
        return x;
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sets the account's password (prosody's internal_plain account file). */
    public void password(String user, String password) throws IOException {
        Path accounts = dir.resolve("data/" + DOMAIN.replace(".", "%2e") + "/accounts");
        Path tmp = accounts.resolve(user + ".tmp");
        Files.write(tmp, ("return {\n\t[\"password\"] = \"" + password + "\";\n};\n").getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, accounts.resolve(user + ".dat"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Sends the body to the account, with its stamp in the Smack property "state". */
    public synchronized void deliver(long to, String stamp, String body) throws IOException {
        String xml = "<message to='" + to + "@" + DOMAIN + "' type='chat'><body>" + escape(body) + "</body>"
                + "<properties xmlns='http://www.jivesoftware.com/xmlns/xmpp/properties'><property><name>state</name>"
                + "<value type='string'>" + stamp + "</value></property></properties></message>";
        sender.write(xml.getBytes(StandardCharsets.UTF_8));
        sender.flush();
    }

    /**
     * Opens a stream and logs in with the non-SASL login (XEP-0078) that the app's client uses;
     * returns the logged-in socket.
     */
    public static Socket login(int port, String user, String password, String resource) throws IOException {
        Socket s = new Socket("127.0.0.1", port);
        OutputStream out = s.getOutputStream();
        out.write(("<stream:stream to='" + DOMAIN + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>"
                + "<iq type='set' id='auth'><query xmlns='jabber:iq:auth'><username>" + user + "</username><password>"
                + escape(password) + "</password><resource>" + resource + "</resource></query></iq>")
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
        StringBuilder reply = new StringBuilder();
        InputStream in = s.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        while (reply.indexOf("id='auth'") < 0 || reply.indexOf(">", reply.indexOf("id='auth'")) < 0) {
            if ((n = in.read(buf)) < 0) {
                throw new IOException("XMPP login of " + user + " failed: " + reply);
            }
            reply.append(new String(buf, 0, n, StandardCharsets.UTF_8));
        }
        int at = reply.indexOf("id='auth'");
        if (!reply.substring(reply.lastIndexOf("<", at), reply.indexOf(">", at)).contains("type='result'")) {
            s.close();
            throw new IOException("XMPP login of " + user + " failed: " + reply);
        }
        return s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Stops prosody by its pid and removes its temp dir. */
    public void stop() {
        ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
        try {
            process.waitFor();
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        } catch (Exception e) {
            // left for the system's temp cleaning
        }
    }

    private static final String CONFIG = "data_path = \"%s/data\"\n"
            + "pidfile = \"%s/prosody.pid\"\n"
            + "log = { info = \"%s/prosody.log\" }\n"
            + "interfaces = { \"127.0.0.1\" }\n"
            + "c2s_ports = { %d }\n"
            + "c2s_require_encryption = false\n"
            + "allow_unencrypted_plain_auth = true\n"
            + "authentication = \"internal_plain\"\n"
            + "plugin_paths = { \"%s/plugins\" }\n"
            + "modules_enabled = { \"error_codes\", \"legacyauth\", \"roster\", \"disco\", \"ping\" }\n"
            + "modules_disabled = { \"s2s\", \"offline\" }\n"
            + "VirtualHost \"%s\"\n";

    /** Error replies carry the legacy code (XEP-0086) that the app's client reads ("401" for a stale token). */
    private static final String ERROR_CODES = "local filters = require \"util.filters\";\n"
            + "local codes = { [\"not-authorized\"] = \"401\", forbidden = \"403\", conflict = \"409\" };\n"
            + "local function add_code(stanza)\n"
            + "\tlocal err = stanza.name == \"iq\" and stanza.attr.type == \"error\" and stanza:get_child(\"error\");\n"
            + "\tif err then\n"
            + "\t\tfor condition, code in pairs(codes) do\n"
            + "\t\t\tif err:get_child(condition, \"urn:ietf:params:xml:ns:xmpp-stanzas\") then err.attr.code = code; end\n"
            + "\t\tend\n"
            + "\tend\n"
            + "\treturn stanza;\n"
            + "end\n"
            + "local function add_filter(session) filters.add_filter(session, \"stanzas/out\", add_code); end\n"
            + "filters.add_filter_hook(add_filter);\n"
            + "function module.unload() filters.remove_filter_hook(add_filter); end\n";
}
