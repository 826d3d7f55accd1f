#!/usr/bin/env python3
"""Stand-in for the two web translation services of the app (Python 3 standard library only).

- MyMemory (Evlario_TranslatorActivity):  GET .../api/get?q=TEXT&langpair=en|hi&key=KEY
  -> {"responseData": {"translatedText": ...}, "responseStatus": 200}
- Yandex Translate v1.5 (sample/Evlario_AsyncTranslate): GET .../tr.json/translate
  with key, text and lang "en-mr" -> {"code": 200, "lang": "en-mr", "text": [...]}

Translation is word by word with the table in words.tsv (first line: language codes, first
column English); words it does not know pass through unchanged. A source other than English is
looked up back to English first.

Usage: python3 server.py PORT   (0 = any free port; the chosen port is the first line printed)
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TABLE = {}  # code -> {english word: word}
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "words.tsv"), encoding="utf-8") as f:
    rows = [line.rstrip("\n").split("\t") for line in f if line.strip()]
for i, code in enumerate(rows[0]):
    TABLE[code] = {r[0]: r[i] for r in rows[1:]}
REVERSE = {code: {w: en for en, w in words.items()} for code, words in TABLE.items()}


def translate(text, src, dst):
    def word(m):
        w = m.group(0)
        en = w.lower() if src == "en" else REVERSE.get(src, {}).get(w)
        if en is None or src == dst:
            return w
        return TABLE.get(dst, {}).get(en, w)
    return re.sub(r"[^\s.,!?;:\"()]+", word, text)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        params = parse_qs(urlsplit(self.path).query)
        path = urlsplit(self.path).path
        if path.endswith("/api/get"):
            pair = params.get("langpair", [""])[0].split("|")
            if len(pair) != 2 or "q" not in params:
                return self.send(400, {"responseStatus": 400, "responseDetails": "INVALID LANGUAGE PAIR OR EMPTY QUERY"})
            out = translate(params["q"][0], pair[0].strip()[:2], pair[1].strip()[:2])
            return self.send(200, {"responseData": {"translatedText": out}, "responseStatus": 200})
        if path.endswith("/tr.json/translate"):
            if not params.get("key", [""])[0]:
                return self.send(401, {"code": 401, "message": "API key is invalid"})
            lang = params.get("lang", [""])[0]
            if not re.fullmatch(r"[a-z]{2}-[a-z]{2}", lang) or "text" not in params:
                return self.send(400, {"code": 502, "message": "Invalid parameter: lang or text"})
            src, dst = lang.split("-")
            return self.send(200, {"code": 200, "lang": lang, "text": [translate(params["text"][0], src, dst)]})
        self.send(404, {"code": 404, "message": "not found"})

    def send(self, status, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("translate-stub: " + (fmt % args) + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
