#!/usr/bin/env python3
"""Stand-in for the speech-to-text service of ai.liv.s2tlibrary (S2TService, S2TAudioRecorder) and
livai/Evlario_S2TService, which cannot be reached here. Point the preference s2t_pref_base_url at
http://127.0.0.1:PORT/transcription_api/ (any path prefix ending in a slash does).

  python3 stubs/s2t/server.py PORT      (0 = any free port; the first stdout line is the port)

Every request needs the header "Authorization: Token <value>".
POST <base>appusers/    JSON device description -> 201 {"user_id": n} (a new user each time)
POST <base>recordings/  multipart/form-data: user (a registered ID), language (EN), format,
                        intent ("true"/"false"), audio_file (WAV, 16 kHz mono 16-bit; read as such
                        whatever "format" says)
    -> 201 {"user": n, "language": "EN", "transcriptions": [{"utf_text": text}],
            "subtitle_time": [start, end of each word in seconds],
            "intent": {"action": first word, "object": the other words} or null}
Recognition is Debian's pocketsphinx (packages pocketsphinx, pocketsphinx-en-us), US English only.
"""
import email.parser
import email.policy
import io
import itertools
import json
import os
import re
import subprocess
import sys
import tempfile
import threading
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MODEL = "/usr/share/pocketsphinx/model/en-us/"
users = {}
lock = threading.Lock()
next_id = itertools.count(1)


def recognise(wav_bytes):
    """Words of the WAV as pocketsphinx hears them: [(word, start, end)]."""
    fd, path = tempfile.mkstemp(suffix=".wav")
    try:
        with os.fdopen(fd, "wb") as f:
            f.write(wav_bytes)
        out = subprocess.run(["pocketsphinx_continuous", "-infile", path, "-time", "yes",
                              "-hmm", MODEL + "en-us", "-lm", MODEL + "en-us.lm.bin",
                              "-dict", MODEL + "cmudict-en-us.dict", "-logfn", os.devnull],
                             capture_output=True, text=True, check=True, timeout=120).stdout
    finally:
        os.remove(path)
    words = []
    for line in out.splitlines():
        parts = line.split()
        # word lines are "word start end confidence" (the first line is the whole sentence, which
        # may have four words too); <s>, </s>, <sil> and [NOISE] are no words
        if len(parts) == 4 and parts[0][0] not in "<[" and all(re.fullmatch(r"[\d.]+", p) for p in parts[1:]):
            words.append((parts[0].split("(")[0], float(parts[1]), float(parts[2])))
    return words


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        auth = self.headers.get("Authorization", "").split()
        if len(auth) != 2 or auth[0] != "Token":
            return self.answer(401, {"detail": "Authentication credentials were not provided."})
        if self.path.endswith("/appusers/"):
            return self.register(body)
        if self.path.endswith("/recordings/"):
            return self.recording(body)
        self.answer(404, {"detail": "Not found."})

    def register(self, body):
        try:
            device = json.loads(body)
        except ValueError:
            device = None
        if not isinstance(device, dict):
            return self.answer(400, {"detail": "a JSON object describing the device is needed"})
        with lock:
            user_id = next(next_id)
            users[user_id] = device
        self.answer(201, dict(device, user_id=user_id))

    def recording(self, body):
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
        if not message.is_multipart():
            return self.answer(400, {"detail": "multipart/form-data is needed"})
        form = {part.get_param("name", header="content-disposition"): part.get_payload(decode=True)
                for part in message.iter_parts()}
        user = form.get("user", b"").decode()
        language = form.get("language", b"EN").decode()
        if not user.isdigit() or int(user) not in users:
            return self.answer(400, {"user": ["unknown user %r" % user]})
        if language.upper() != "EN":
            return self.answer(400, {"language": ["no model for %r here, only EN" % language]})
        try:
            with wave.open(io.BytesIO(form.get("audio_file") or b"")) as w:
                shape = (w.getnchannels(), w.getsampwidth(), w.getframerate())
        except (wave.Error, EOFError):
            shape = None
        if shape != (1, 2, 16000):
            return self.answer(400, {"audio_file": ["a WAV file of 16 kHz mono 16-bit PCM is needed"]})
        try:
            words = recognise(form["audio_file"])
        except (OSError, subprocess.SubprocessError) as e:
            return self.answer(500, {"detail": "pocketsphinx failed: %s" % e})
        text = " ".join(w for w, _, _ in words)
        intent = None
        if form.get("intent", b"").decode() == "true" and words:
            intent = {"action": words[0][0], "object": " ".join(w for w, _, _ in words[1:])}
        self.answer(201, {"user": int(user), "language": language,
                          "transcriptions": [{"utf_text": text}],
                          "subtitle_time": [t for _, s, e in words for t in (s, e)],
                          "intent": intent})

    def log_message(self, fmt, *args):
        sys.stderr.write("s2t stand-in: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
