/*
 * Stand-in for the core engine, a gomobile library the app uses as XrayCore.XrayCore.
 * json() parses ss:// and vmess:// share links into the core's base64 answer. start() checks the
 * config and serves its socks inbound as a plain SOCKS5 proxy (RFC 1928 CONNECT, RFC 1929
 * user/pass) that connects directly; the outbounds are checked, not used. stop() closes it.
 */
package XrayCore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json turns a share link into one outbound tagged proxy and base64-encodes the answer, so an
 * unknown scheme, a null from the parsers or a thrown JSON or runtime exception still yields an
 * encoded failure. start first calls stop, then binds the first socks inbound and spawns one
 * daemon thread per accepted client. Every accepted client and every target socket sits in the
 * shared open set until close removes it, which lets stop shut them all. Each client gets a SOCKS5
 * handshake that offers method 2 with auth and method 0 without, and only CONNECT is served: other
 * commands get reply 7 and unknown address types get 8.
 */
public final class XrayCore {
    private static final String FAILED = "{\"success\":false}";
    private static final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private static ServerSocket server;

    private XrayCore() {}

    /** Base64 of {"success":true,"data":{"outbounds":[..]}}, or of {"success":false}. */
    public static String json(String link) {
        String answer;
        try {
            String l = link.trim();
            String scheme = l.toLowerCase(Locale.ROOT);
            JSONObject outbound = scheme.startsWith("ss://") ? shadowsocks(l.substring(5))
                    : scheme.startsWith("vmess://") ? vmess(l.substring(8)) : null;
            answer = outbound == null ? FAILED : new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("outbounds", new JSONArray().put(outbound))).toString();
        } catch (JSONException | RuntimeException e) {
            answer = FAILED;
        }
        return Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
    }

    // ss://base64(method:password)@host:port#name, or ss://base64(method:password@host:port)#name
    private static JSONObject shadowsocks(String body) throws JSONException {
        int hash = body.indexOf('#');
        String name = hash < 0 ? "" : percent(body.substring(hash + 1));
        body = body.substring(0, hash < 0 ? body.length() : hash).split("\\?")[0];
        if (body.endsWith("/")) body = body.substring(0, body.length() - 1);
        int at = body.lastIndexOf('@');
        String user;
        String hostPort;
        if (at < 0) {
            String all = decode(body);
            at = all.lastIndexOf('@');
            if (at < 0) return null;
            user = all.substring(0, at);
            hostPort = all.substring(at + 1);
        } else {
            String raw = body.substring(0, at);
            // Base64 has no ':', so a ':' means the plain percent-encoded form.
            user = raw.indexOf(':') >= 0 ? percent(raw) : decode(raw);
            hostPort = body.substring(at + 1);
        }
        int colon = user.indexOf(':');
        int portAt = hostPort.lastIndexOf(':');
        if (colon <= 0 || colon == user.length() - 1 || portAt <= 0) return null;
        String host = hostPort.substring(0, portAt).replaceAll("^\\[(.*)]$", "$1");
        int port = Integer.parseInt(hostPort.substring(portAt + 1));
        if (port < 1 || port > 65535) return null;
        JSONObject server = new JSONObject().put("address", host).put("port", port)
                .put("method", user.substring(0, colon)).put("password", user.substring(colon + 1));
        return outbound("shadowsocks", new JSONObject().put("servers", new JSONArray().put(server)), name);
    }

    // vmess://base64({"v","ps","add","port","id","aid","scy","net","type","tls","host","path"})
    private static JSONObject vmess(String body) throws JSONException {
        JSONObject v = new JSONObject(decode(body));
        String address = v.optString("add");
        String id = v.optString("id");
        int port = v.optInt("port");
        if (address.isEmpty() || id.isEmpty() || port < 1 || port > 65535) return null;
        JSONObject user = new JSONObject().put("id", id).put("alterId", v.optInt("aid", 0))
                .put("security", or(v.optString("scy"), "auto"));
        JSONObject server = new JSONObject().put("address", address).put("port", port)
                .put("users", new JSONArray().put(user));
        JSONObject out = outbound("vmess", new JSONObject().put("vnext", new JSONArray().put(server)), v.optString("ps"));

        String net = or(v.optString("net"), "tcp");
        String host = v.optString("host");
        String path = v.optString("path");
        boolean tls = "tls".equals(v.optString("tls"));
        JSONObject stream = new JSONObject().put("network", net).put("security", tls ? "tls" : "none");
        if (tls) stream.put("tlsSettings", new JSONObject().put("serverName", or(v.optString("sni"), host)));
        if (net.equals("ws")) {
            JSONObject ws = new JSONObject().put("path", path);
            if (!host.isEmpty()) ws.put("headers", new JSONObject().put("Host", host));
            stream.put("wsSettings", ws);
        } else if (net.equals("grpc")) {
            stream.put("grpcSettings", new JSONObject().put("serviceName", path));
        } else if (net.equals("tcp") && "http".equals(v.optString("type"))) {
            stream.put("tcpSettings", new JSONObject().put("header", new JSONObject().put("type", "http")));
        }
        return out.put("streamSettings", stream);
    }

    // The core carries the link's name in sendThrough; LinkHelper takes it from there as the remark.
    private static JSONObject outbound(String protocol, JSONObject settings, String name) throws JSONException {
        JSONObject out = new JSONObject().put("protocol", protocol).put("tag", "proxy").put("settings", settings);
        return name.isEmpty() ? out : out.put("sendThrough", name);
    }

    // Standard or url-safe base64, with or without padding.
    private static String decode(String s) {
        String b = s.trim().replace('-', '+').replace('_', '/').replaceAll("[=\\s]", "");
        return new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
    }

    private static String percent(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    /** "" when the config's socks inbound is served, else the error. memory is not used here. */
    public static synchronized String start(String dir, String configPath, long memory) {
        stop();
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8));
            JSONArray outbounds = config.optJSONArray("outbounds");
            if (outbounds == null || outbounds.length() == 0) return "config has no outbounds";
            JSONArray inbounds = config.optJSONArray("inbounds");
            JSONObject socks = null;
            for (int i = 0; inbounds != null && i < inbounds.length() && socks == null; i++) {
                JSONObject in = inbounds.optJSONObject(i);
                if (in != null && "socks".equals(in.optString("protocol"))) socks = in;
            }
            if (socks == null) return "config has no socks inbound";
            JSONObject settings = socks.optJSONObject("settings");
            boolean auth = settings != null && "password".equals(settings.optString("auth"));
            Map<String, String> accounts = new HashMap<>();
            JSONArray list = auth ? settings.optJSONArray("accounts") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                accounts.put(a.optString("user"), a.optString("pass"));
            }
            ServerSocket s = new ServerSocket(socks.getInt("port"), 50,
                    InetAddress.getByName(socks.optString("listen", "127.0.0.1")));
            server = s;
            daemon(() -> {
                try {
                    while (true) {
                        Socket client = s.accept();
                        open.add(client);
                        daemon(() -> serve(client, auth, accounts));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            });
            return "";
        } catch (IOException | JSONException e) {
            return "failed to start: " + e.getMessage();
        }
    }

    public static synchronized void stop() {
        close(server);
        server = null;
        for (Socket s : open) close(s);
        open.clear();
    }

    private static void serve(Socket client, boolean auth, Map<String, String> accounts) {
        Socket target = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            int method = auth ? 2 : 0;
            boolean offered = false;
            for (byte m : methods) offered |= m == method;
            out.write(new byte[] {5, (byte) (offered ? method : 0xFF)});
            if (!offered) return;
            if (auth) {
                in.readUnsignedByte();
                String user = readString(in);
                boolean ok = readString(in).equals(accounts.get(user));
                out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
                if (!ok) return;
            }
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            InetAddress ip = null;
            String domain = null;
            if (type == 1 || type == 4) {
                byte[] a = new byte[type == 1 ? 4 : 16];
                in.readFully(a);
                ip = InetAddress.getByAddress(a);
            } else if (type == 3) {
                domain = readString(in);
            } else {
                reply(out, 8, null);
                return;
            }
            int port = in.readUnsignedShort();
            if (command != 1) {
                reply(out, 7, null);
                return;
            }
            target = new Socket();
            open.add(target);
            try {
                target.connect(ip != null ? new InetSocketAddress(ip, port) : new InetSocketAddress(domain, port), 10000);
            } catch (IOException e) {
                reply(out, e instanceof UnknownHostException ? 4 : e instanceof ConnectException ? 5 : 1, null);
                return;
            }
            reply(out, 0, target);
            Socket t = target;
            Thread up = daemon(() -> pipe(client, t));
            pipe(target, client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the connection ended
        } finally {
            close(client);
            close(target);
        }
    }

    private static void reply(OutputStream out, int code, Socket bound) throws IOException {
        byte[] address = bound == null ? new byte[4] : bound.getLocalAddress().getAddress();
        int port = bound == null ? 0 : bound.getLocalPort();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {5, (byte) code, 0, (byte) (address.length == 4 ? 1 : 4)});
        b.write(address);
        b.write(new byte[] {(byte) (port >> 8), (byte) port});
        out.write(b.toByteArray());
    }

    // Copies until EOF, then half-closes; an error closes both sides.
    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "XrayCore");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void close(java.io.Closeable c) {
        if (c == null) return;
        if (c instanceof Socket) open.remove(c);
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
