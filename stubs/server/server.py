# Stand-in for the vendor's TTS HTTP server (the real one is not available).
# Python 3 standard library only; speech is really synthesised with espeak-ng and
# encoded with lame (mp3). See README.md beside this file.
import argparse, base64, binascii, datetime, io, json, os, re
import subprocess, tempfile, threading, wave, warnings
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with warnings.catch_warnings():  # audioop is deprecated (removed in 3.13) but present in 3.11
    warnings.simplefilter("ignore", DeprecationWarning)
    try:
        import audioop
    except ImportError:
        audioop = None

HERE = os.path.dirname(os.path.abspath(__file__))
OK, BAD, NOT_FOUND, FAILED = 20000, 40000, 40400, 50000
PAGE_SIZE = 20
MAX_TEXT = 150
LANG_VOICE = {1: "cmn", 2: "en", 3: "ja"}
RATES = {8000: "8", 16000: "16", 24000: "24", 32000: "32", 48000: "48"}
CODECS = ("mp3", "wav")
# The API's emotion values are accepted and checked, but espeak-ng has no emotions,
# so they do not change the audio.
EMOTIONS = ("neutral sad happy angry fear news story radio poetry call sajiao "
            "disgusted amaze peaceful exciting aojiao jieshuo").split()


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code
        self.message = message


def load_json(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


def unique(values):
    seen = []
    for v in values:
        if v and v not in seen:
            seen.append(v)
    return seen


def is_number(v):
    return isinstance(v, (int, float)) and not isinstance(v, bool)


def timbres(query):
    page = parse_qs(query, keep_blank_values=True).get("page", ["1"])[-1]
    if not re.fullmatch(r"-?[0-9]+", page):
        raise ApiError(BAD, "page must be an integer")
    page = int(page)
    if page < 1:
        raise ApiError(BAD, "page must be 1 or more")
    items = load_json("timbres.json")
    # The filter lists are derived from all timbres, not only the requested page.
    return {
        "uniqueRecommendedScenes": unique(t["recommended_scene"] for t in items),
        "uniqueEmotions": unique(e for t in items for e in t["emotions"].split("、")),
        "data": items[(page - 1) * PAGE_SIZE: page * PAGE_SIZE],
    }


def run(cmd, data):
    try:
        p = subprocess.run(cmd, input=data, capture_output=True, timeout=60)
    except FileNotFoundError:
        raise ApiError(FAILED, "%s is not installed" % cmd[0])
    except subprocess.TimeoutExpired:
        raise ApiError(FAILED, "%s timed out" % cmd[0])
    if p.returncode != 0:
        msg = p.stderr.decode("utf-8", "replace").strip()
        raise ApiError(FAILED, "%s failed (exit %d): %s" % (cmd[0], p.returncode, msg))
    return p.stdout


def resample_wav(wav_bytes, rate):
    if audioop is None:
        raise ApiError(FAILED, "wav resampling needs audioop, missing in this Python")
    with wave.open(io.BytesIO(wav_bytes)) as w:
        width, channels, src = w.getsampwidth(), w.getnchannels(), w.getframerate()
        frames = w.readframes(w.getnframes())
    if src != rate:
        frames, _ = audioop.ratecv(frames, width, channels, src, rate, None)
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(channels)
        w.setsampwidth(width)
        w.setframerate(rate)
        w.writeframes(frames)
    return out.getvalue()


def synthesize(body):
    text = body.get("text")
    opts = body.get("options")
    opts = {} if opts is None else opts
    if not isinstance(text, str) or not text.strip():
        raise ApiError(BAD, "text is empty")
    if len(text) > MAX_TEXT:
        raise ApiError(BAD, "text is longer than %d characters" % MAX_TEXT)
    if not isinstance(opts, dict):
        raise ApiError(BAD, "options must be an object")
    items = load_json("timbres.json")
    voice_type = opts.get("VoiceType", items[0]["timbre_id"])
    timbre = next((t for t in items if is_number(voice_type) and t["timbre_id"] == voice_type), None)
    if timbre is None:
        raise ApiError(BAD, "unknown VoiceType")
    volume = opts.get("Volume", 0)
    if not is_number(volume) or not 0 <= volume <= 10:
        raise ApiError(BAD, "Volume must be a number from 0 to 10")
    speed = opts.get("Speed", 1.0)
    if not is_number(speed) or not 0.5 <= speed <= 3.0:
        raise ApiError(BAD, "Speed must be a number from 0.5 to 3.0")
    lang = opts.get("PrimaryLanguage", 1)
    if not is_number(lang) or lang not in LANG_VOICE:
        raise ApiError(BAD, "PrimaryLanguage must be 1, 2 or 3")
    rate = opts.get("SampleRate", 16000)
    if not is_number(rate) or rate not in RATES:
        raise ApiError(BAD, "SampleRate must be one of %s" % ", ".join(map(str, RATES)))
    if opts.get("EmotionCategory", "neutral") not in EMOTIONS:
        raise ApiError(BAD, "unknown EmotionCategory")
    codec = opts.get("Codec", "mp3")
    if codec not in CODECS:
        raise ApiError(BAD, "Codec must be mp3 or wav")

    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, "speech.wav")
        run(["espeak-ng", "-v", "%s+%s" % (LANG_VOICE[int(lang)], timbre["variant"]),
             "-s", str(round(175 * speed)), "-a", str(round(100 + 10 * volume)),
             "-w", path, "--stdin"], text.encode("utf-8"))
        with open(path, "rb") as f:
            wav_bytes = f.read()
    if codec == "mp3":
        audio = run(["lame", "--quiet", "--resample", RATES[int(rate)], "-", "-"], wav_bytes)
    else:
        audio = resample_wav(wav_bytes, int(rate))
    return {"audio": base64.b64encode(audio).decode("ascii")}


class FeedbackStore:
    def __init__(self, directory):
        self.dir = directory
        self.lock = threading.Lock()

    def save(self, body):
        fields = {k: body.get(k) for k in ("category", "content", "contact", "image", "imageName")}
        for k, v in fields.items():
            if v is not None and not isinstance(v, str):
                raise ApiError(BAD, "%s must be a string" % k)
        if not (fields["content"] or "").strip():
            raise ApiError(BAD, "content is empty")
        image = None
        if fields["image"]:
            try:
                image = base64.b64decode(fields["image"], validate=True)
            except (binascii.Error, ValueError):
                raise ApiError(BAD, "image is not valid base64")
        ext = os.path.splitext(fields["imageName"] or "")[1].lower()
        if not re.fullmatch(r"\.[a-z0-9]{1,8}", ext):
            ext = ".bin"
        record = {
            "category": fields["category"] or "",
            "content": fields["content"],
            "contact": fields["contact"] or "",
            "imageName": fields["imageName"] or "",
            "time": datetime.datetime.now().astimezone().isoformat(timespec="seconds"),
        }
        with self.lock:
            os.makedirs(self.dir, exist_ok=True)
            ids = [int(m.group(1)) for m in map(re.compile(r"(\d+)\.json$").match, os.listdir(self.dir)) if m]
            n = max(ids, default=0) + 1
            if image is not None:
                with open(os.path.join(self.dir, "%d%s" % (n, ext)), "wb") as f:
                    f.write(image)
            with open(os.path.join(self.dir, "%d.json" % n), "w", encoding="utf-8") as f:
                json.dump(record, f, ensure_ascii=False, indent=2)
        return {"id": n}


class Handler(BaseHTTPRequestHandler):
    store = None  # FeedbackStore, set in main()

    def log_message(self, *args):
        pass

    def reply(self, code, message, data=None):
        body = json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_api(self, routes, read_body):
        url = urlsplit(self.path)
        route = routes.get(url.path.rstrip("/") or "/")
        try:
            if route is None:
                raise ApiError(NOT_FOUND, "not found")
            arg = url.query
            if read_body:
                raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
                try:
                    arg = json.loads(raw.decode("utf-8"))
                except (UnicodeDecodeError, ValueError):
                    raise ApiError(BAD, "request body is not valid JSON")
                if not isinstance(arg, dict):
                    raise ApiError(BAD, "request body must be a JSON object")
            self.reply(OK, "success", route(arg))
        except ApiError as e:
            self.reply(e.code, e.message)

    def do_GET(self):
        self.handle_api({"/tts/examples": lambda q: load_json("examples.json"),
                         "/tts/timbres": timbres}, False)

    def do_POST(self):
        self.handle_api({"/tts/synthesize": synthesize,
                         "/feedback": self.store.save}, True)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the vendor's TTS HTTP server")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8787)
    ap.add_argument("--feedback-dir", default=os.path.join(HERE, "feedback"))
    args = ap.parse_args()
    Handler.store = FeedbackStore(os.path.abspath(args.feedback_dir))
    os.makedirs(Handler.store.dir, exist_ok=True)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on http://%s:%d/" % (args.host, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
