#!/usr/bin/env python3
"""Stand-in for the app's own server (update info, agreements, feedback, app list).

The app (api/SupRetrofitClientKJ) calls it at the resource string api_base_url, which points at
this machine. The configuration is kept in a JSON data file (default: data.json next to this
file): configs (the update info is the configValue JSON of KJSupUpdateInfoBean under configKey),
agreements (by protocolType 1 privacy, 2 user, 7 SDK list, 8 collected-data list, each naming a
page this server serves), apps (the app list) and feedback (what it has received; written back).

    python3 stubs/server/server.py [--port PORT] [--data FILE]

PORT defaults to the port of api_base_url in src/main/res/values/values_settings.xml.
Every answer is {"code": ..., "message": ..., "data": ...}.
"""
import argparse
import html
import json
import os
import re
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SETTINGS = os.path.join(HERE, "..", "..", "src", "main", "res", "values", "values_settings.xml")


def default_port():
    with open(SETTINGS, encoding="utf-8") as f:
        url = re.search(r'name="api_base_url">([^<]*)<', f.read()).group(1)
    return int(re.search(r":(\d+)/?$", url).group(1))


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()

    def read(self):
        with self.lock, open(self.path, encoding="utf-8") as f:
            return json.load(f)

    def add_feedback(self, item):
        with self.lock:
            with open(self.path, encoding="utf-8") as f:
                data = json.load(f)
            data.setdefault("feedback", []).append(item)
            tmp = self.path + ".tmp"
            with open(tmp, "w", encoding="utf-8") as f:
                json.dump(data, f, ensure_ascii=False, indent=2)
            os.replace(tmp, self.path)


def answer(code, message, data=None):
    return {"code": code, "message": message, "data": data}


class Handler(BaseHTTPRequestHandler):
    store = None

    def base(self):
        return "http://%s/" % self.headers.get("Host", "%s:%d" % self.server.server_address[:2])

    def body(self):
        n = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(n) if n else b""
        return json.loads(raw.decode("utf-8")) if raw else {}

    def send(self, status, payload, ctype="application/json; charset=utf-8"):
        out = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        data = self.store.read()
        path = self.path.split("?")[0].strip("/")
        if path == "agreement/list":
            items = [{"appSource": a.get("appSource"), "channel": a.get("channel"),
                      "protocolType": a["protocolType"], "protocolUrl": self.base() + "agreement/" + a["page"]}
                     for a in data.get("agreements", [])]
            return self.send(200, answer(200, "success", items))
        if path.startswith("agreement/"):
            page = path[len("agreement/"):]
            for a in data.get("agreements", []):
                if a["page"] == page:
                    doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>" \
                          "<body><h2>%s</h2><p>%s</p></body></html>" % (
                              html.escape(a["title"]), html.escape(a["title"]), html.escape(a["body"]))
                    return self.send(200, doc.encode("utf-8"), "text/html; charset=utf-8")
        self.send(404, answer(404, "not found: " + path))

    def do_POST(self):
        path = self.path.split("?")[0].strip("/")
        try:
            req = self.body()
        except ValueError:
            return self.send(400, answer(400, "bad json"))
        data = self.store.read()
        if path == "config/getConfig":
            for c in data.get("configs", []):
                if c.get("configKey") == req.get("configKey") and c.get("deleted", 0) == 0 \
                        and (not c.get("appSource") or c["appSource"] == req.get("appSource")) \
                        and (not c.get("channelName") or c["channelName"] == req.get("channelName")):
                    return self.send(200, answer(200, "success", c))
            return self.send(200, answer(404, "no config for %s" % req.get("configKey")))
        if path == "feedback/add":
            if not (req.get("content") or "").strip():
                return self.send(200, answer(400, "反馈内容不能为空"))
            req["createTime"] = time.strftime("%Y-%m-%d %H:%M:%S")
            self.store.add_feedback(req)
            return self.send(200, answer(200, "success", "感谢您的反馈，我们会尽快处理"))
        if path == "app/list":
            apps = [a for a in data.get("apps", [])
                    if a.get("status") == 1 and a.get("deleted", 0) == 0
                    and (not req.get("appSource") or a.get("appSource") == req["appSource"])]
            apps.sort(key=lambda a: a.get("appSort", 0))
            return self.send(200, answer(200, "success", apps))
        self.send(404, answer(404, "not found: " + path))


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app's server")
    p.add_argument("--port", type=int, default=None)
    p.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = p.parse_args()
    Handler.store = Store(args.data)
    port = args.port if args.port is not None else default_port()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("app server on http://127.0.0.1:%d/ data %s" % (port, args.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
