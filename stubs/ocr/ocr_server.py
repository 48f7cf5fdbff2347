#!/usr/bin/env python3
"""Stand-in for the OCR cloud service the app's OcrUtilSup / KJRecognizeServiceScan call.

Speaks the two calls the app makes, in the service's own shapes:
  POST /oauth/2.0/token            form grant_type=client_credentials, client_id, client_secret
                                   -> {"access_token": "...", "expires_in": 2592000}
  POST /rest/2.0/ocr/v1/general_basic?access_token=...   form image=<base64 picture>
                                   -> {"log_id": n, "words_result_num": n, "words_result": [{"words": "..."}]}
Text is really recognised by handing the picture on to Debian's `tesseract` command
(packages tesseract-ocr, tesseract-ocr-chi-sim, tesseract-ocr-eng), languages chi_sim+eng.

Run: python3 stubs/ocr/ocr_server.py [--host 127.0.0.1] [--port 18791] [--ak KEY] [--sk SECRET]
The address and keys must match the app's settings ocr_server_url / ocr_api_key / ocr_secret_key
(src/main/res/values/values_preview.xml).
"""
import argparse
import base64
import json
import os
import secrets
import subprocess
import tempfile
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

TOKENS = set()


def recognise(image_bytes, lang):
    fd, path = tempfile.mkstemp(suffix=".img")
    try:
        with os.fdopen(fd, "wb") as f:
            f.write(image_bytes)
        out = subprocess.run(["tesseract", path, "stdout", "-l", lang],
                             capture_output=True, timeout=120)
        if out.returncode != 0:
            raise RuntimeError(out.stderr.decode("utf-8", "replace").strip())
        text = out.stdout.decode("utf-8", "replace")
        return [line.strip() for line in text.splitlines() if line.strip()]
    finally:
        os.remove(path)


class Handler(BaseHTTPRequestHandler):
    def answer(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        params.update({k: v[0] for k, v in form.items()})
        if url.path == "/oauth/2.0/token":
            if (params.get("grant_type") != "client_credentials"
                    or params.get("client_id") != self.server.ak
                    or params.get("client_secret") != self.server.sk):
                self.answer({"error": "invalid_client",
                             "error_description": "unknown client id or secret"}, 401)
                return
            token = secrets.token_hex(16)
            TOKENS.add(token)
            self.answer({"access_token": token, "expires_in": 2592000})
        elif url.path == "/rest/2.0/ocr/v1/general_basic":
            if params.get("access_token") not in TOKENS:
                self.answer({"error_code": 110, "error_msg": "Access token invalid or no longer valid"})
                return
            try:
                image = base64.b64decode(params.get("image", ""), validate=True)
                if not image:
                    raise ValueError("image empty")
                words = recognise(image, self.server.lang)
            except Exception as e:  # the service answers errors in its JSON, not by status
                self.answer({"error_code": 216201, "error_msg": "image format error: %s" % e})
                return
            self.answer({"log_id": time.time_ns() // 1000,
                         "words_result_num": len(words),
                         "words_result": [{"words": w} for w in words]})
        else:
            self.answer({"error_code": 3, "error_msg": "Unsupported openapi method"}, 404)

    def log_message(self, fmt, *args):
        pass


def main():
    p = argparse.ArgumentParser(description="OCR service stand-in (tesseract)")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=18791)
    p.add_argument("--ak", default="kjscan-ocr-ak")
    p.add_argument("--sk", default="kjscan-ocr-sk")
    p.add_argument("--lang", default="chi_sim+eng")
    a = p.parse_args()
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    server.ak, server.sk, server.lang = a.ak, a.sk, a.lang
    print("ocr stand-in listening on http://%s:%d" % (a.host, a.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
