#!/usr/bin/env python3
"""Stand-in for the VPN service's server: its API (https://vpn-service.example/api/...), its
sign-in, dashboard and one-click pages, its geo-ip tool, the DNS-over-HTTPS mirror lookup
(https://dns.google/resolve) and the mirror domains, plus the ping address
(https://www.gstatic.com/generate_204). It works over data.json; tokens are kept in memory.

Usage: python3 server.py <state dir>   (run as root: it binds port 443)
Makes (or reuses) a self-signed certificate for all names and a Java trust store trust.p12
(password "changeit") in the state dir, listens on 127.0.0.1:443 (main domain) and 127.0.0.2:443
(mirrors, dns.google, www.gstatic.com; see the hosts file) and prints "ready".
Control, on stdin or plain TCP 127.0.0.1:18443, one line in, one line out ("ok" or "error ..."):
  down <ip> | up <ip>            close / reopen the listener on that address
  servers <email> <json list>    replace that user's servers
  reset                          reload data.json
"""
import base64, html, json, os, secrets, shutil, socketserver, ssl, stat, subprocess, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = "vpn-service.example"
MIRROR_TXT = "mirror.vpn-service.example"
CONTROL_PORT = 18443

data = {}
tokens = {}     # access token -> email
one_click = {}  # one-time code -> (email, expire_at)
listeners = {}  # ip -> server
lock = threading.Lock()
ctx = None


def load():
    global data
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        data = json.load(f)
    data["users"] = {u["email"].lower(): u for u in data["users"]}


def flag(iso):
    return "".join(chr(0x1F1E6 + ord(c) - ord("A")) for c in iso.upper())


def new_token(user):
    token = secrets.token_hex(20)
    tokens[token] = user["email"].lower()
    return token


def with_configs(servers):
    """The servers as answered: each key's app_config.key is a whole client config for the core,
    the stored outbound behind the app's default socks inbound."""
    servers = json.loads(json.dumps(servers))
    for server in servers:
        for key in server["keys"].values():
            if key and key.get("app_config"):
                key["app_config"]["key"] = {
                    "log": {"loglevel": "warning"},
                    "inbounds": [{"listen": "127.0.0.1", "port": 10808, "protocol": "socks",
                                  "settings": {"udp": True}, "tag": "socks"}],
                    "outbounds": [key["app_config"]["key"], {"protocol": "freedom", "tag": "direct"}]}
    return servers


def check(email, password):
    user = data["users"].get((email or "").strip().lower())
    return user if user and user["password"] == password else None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, code, body=b"", ctype="application/json; charset=utf-8", headers=()):
        self.send_response(code)
        for k, v in headers:
            self.send_header(k, v)
        if code != 204:
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def api(self, code, message, payload=None):
        body = {"success": code < 400, "statusCode": code, "message": message, "data": payload}
        self.reply(code, json.dumps(body, ensure_ascii=False).encode())

    def page(self, code, title, inner):
        body = f"<!doctype html><html><head><meta charset=utf-8><title>{title}</title></head>" \
               f"<body><h1>{title}</h1>{inner}</body></html>"
        self.reply(code, body.encode(), "text/html; charset=utf-8")

    def form(self, redirect, error=""):
        err = f"<p style=color:red>{html.escape(error)}</p>" if error else ""
        self.page(200, "Sign in", f'{err}<form method=post action="/login/">'
                  f'<input type=hidden name=redirect value="{html.escape(redirect)}">'
                  '<p><input type=email name=email placeholder=Email></p>'
                  '<p><input type=password name=password placeholder=Password></p>'
                  '<p><button type=submit>Sign in</button></p></form>')

    def parse(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = self.headers.get("Host", "")
        return url.path, query, host, host.split(":")[0].lower() in {MAIN, *data["mirrors"]}

    def token(self):
        auth = self.headers.get("Authorization", "")
        token = auth[7:].strip() if auth.startswith("Bearer ") else ""
        return token if token in tokens else None

    def do_HEAD(self):
        self.reply(200 if self.path == "/" else 404)

    def do_GET(self):
        path, q, host, api_host = self.parse()
        if path == "/generate_204":
            return self.reply(204)
        if path == "/resolve" and host.split(":")[0].lower() == "dns.google":
            return self.resolve(q)
        if not api_host:
            return self.api(404, "Not found")
        if path == "/api/tools/geo-ip/":
            address = q.get("address", "").strip().lower()
            ip = data["hosts"].get(address, address)
            country = data["geo"].get(ip)
            if not country:
                return self.api(404, "Address not found")
            return self.api(200, "OK", {"ip": ip, "country": country, "flag": flag(country)})
        if path == "/login/":
            return self.form(q.get("redirect", ""))
        if path == "/cabinet/dashboard/":
            return self.page(200, "Dashboard", '<p>Your account and servers.</p><p><a href="/login/">Sign in</a></p>')
        if path == "/auth/one-click/":
            email, expire_at = one_click.pop(q.get("token", ""), (None, 0))
            if not email or expire_at < time.time():
                return self.page(403, "Sign-in link invalid", "<p>This sign-in link is invalid or has expired.</p>")
            try:
                nxt = base64.b64decode(q.get("next", ""), validate=True).decode()
            except ValueError:
                nxt = "/cabinet/dashboard/"
            return self.page(200, "Signed in", f'<p>Signed in as {html.escape(email)}.</p>'
                             f'<p><a href="{html.escape(nxt)}">Continue</a></p>')
        if not path.startswith("/api/"):
            return self.api(404, "Not found")
        token = self.token()
        if not token:
            return self.api(401, "Unauthorized")
        user = data["users"][tokens[token]]
        if path == "/api/service-cloud/list":
            return self.api(200, "OK", {"servers": with_configs(user["servers"])})
        if path == "/api/user/one-click-web-login/":
            code, expire_at = secrets.token_urlsafe(24), int(time.time()) + 300
            one_click[code] = (user["email"], expire_at)
            url = f"https://{host}/auth/one-click/?token={code}&next=BASE64_ENCODED_URL"
            return self.api(200, "OK", {"login": {"url": url, "expire_at": expire_at}})
        if path == "/api/user/logout/":
            tokens.pop(token, None)
            return self.api(200, "Logged out")
        self.api(404, "Not found")

    def do_POST(self):
        path, q, host, api_host = self.parse()
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if not api_host:
            return self.api(404, "Not found")
        if path == "/login/":
            f = {k: v[0] for k, v in parse_qs(raw.decode()).items()}
            user = check(f.get("email"), f.get("password"))
            if not user:
                return self.form(f.get("redirect", ""), "Invalid email or password")
            redirect = f.get("redirect") or "/cabinet/dashboard/"
            location = redirect + ("&" if "?" in redirect else "?") + "token=" + new_token(user)
            return self.reply(302, headers=[("Location", location)])
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            return self.api(400, "Invalid JSON")
        if path == "/api/user/login/":
            user, error = check(body.get("email"), body.get("password")), "Invalid email or password"
        elif path == "/api/user/social-auth/":
            code = body.get("code")
            user = next((u for u in data["users"].values()
                         if body.get("client") == "google" and code in u.get("google_codes", [])), None)
            error = "Invalid authorization code"
        else:
            return self.api(404, "Not found")
        if not user:
            return self.api(401, error)
        self.api(200, "OK", {"user": {"id": user["id"], "email": user["email"], "access_token": new_token(user)}})

    def resolve(self, q):
        name = q.get("name", "").rstrip(".").lower()
        answer = {"Status": 0 if name == MIRROR_TXT else 3}
        if name == MIRROR_TXT and q.get("type", "").upper() in ("TXT", "16"):
            txt = base64.b64encode(",".join(data["mirrors"]).encode()).decode()
            answer["Answer"] = [{"name": name + ".", "type": 16, "TTL": 300, "data": f'"{txt}"'}]
        self.reply(200, json.dumps(answer).encode())


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        print(f"stub server: {sys.exc_info()[1]!r}", file=sys.stderr)


def up(ip):
    if ip not in listeners:
        srv = Server((ip, 443), Handler)
        srv.socket = ctx.wrap_socket(srv.socket, server_side=True, do_handshake_on_connect=False)
        threading.Thread(target=srv.serve_forever, daemon=True).start()
        listeners[ip] = srv


def down(ip):
    srv = listeners.pop(ip, None)
    if srv:
        srv.shutdown()
        srv.server_close()


def control(line):
    cmd, _, arg = line.strip().partition(" ")
    try:
        with lock:
            if cmd in ("up", "down"):
                (up if cmd == "up" else down)(arg.strip())
            elif cmd == "servers":
                email, _, servers = arg.strip().partition(" ")
                data["users"][email.lower()]["servers"] = json.loads(servers)
            elif cmd == "reset":
                load()
            else:
                return "error unknown command"
        return "ok"
    except Exception as e:
        return f"error {e!r}"


class Control(socketserver.StreamRequestHandler):
    def handle(self):
        for line in self.rfile:
            self.wfile.write((control(line.decode()) + "\n").encode())


class ControlServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True)
    if result.returncode:
        sys.exit(f"{cmd[0]} failed: {result.stderr.decode()}")


def certificate(state):
    """Self-signed certificate for all names plus trust.p12; reused while the names match and it is valid."""
    os.makedirs(state, exist_ok=True)
    cert, key, store, stamp = (os.path.join(state, n) for n in ("cert.pem", "key.pem", "trust.p12", "names.txt"))
    names = " ".join([MAIN, *data["mirrors"], "dns.google", "www.gstatic.com"])
    fresh = all(map(os.path.exists, (cert, key, store, stamp))) and open(stamp).read() == names and \
        subprocess.run(["openssl", "x509", "-checkend", "86400", "-noout", "-in", cert], capture_output=True).returncode == 0
    if not fresh:
        if os.path.exists(store):
            os.remove(store)
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=" + MAIN,
            "-addext", "subjectAltName=" + ",".join("DNS:" + n for n in names.split()), "-keyout", key, "-out", cert)
        keytool = shutil.which("keytool") or os.path.join(os.environ.get("JAVA_HOME", ""), "bin", "keytool")
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-keystore", store,
            "-storetype", "PKCS12", "-storepass", "changeit")
        with open(stamp, "w") as f:
            f.write(names)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def main():
    global ctx
    load()
    ctx = certificate(sys.argv[1] if len(sys.argv) > 1 else "target/stub-server")
    control_server = ControlServer(("127.0.0.1", CONTROL_PORT), Control)
    threading.Thread(target=control_server.serve_forever, daemon=True).start()
    for ip in ("127.0.0.1", "127.0.0.2"):
        up(ip)
    print("ready", flush=True)
    for line in sys.stdin:
        if line.strip():
            print(control(line), flush=True)
    # Started through a pipe (by a test JVM): its end ends the server; otherwise keep serving.
    if not stat.S_ISFIFO(os.fstat(0).st_mode):
        threading.Event().wait()


if __name__ == "__main__":
    try:
        main()
    except KeyboardInterrupt:
        pass
