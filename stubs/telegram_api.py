#!/usr/bin/env python3
"""Stand-in for Telegram's Bot API server, for running and testing the bot on this machine.

Serves deleteWebhook, getUpdates (long polling) and sendMessage under /bot<token>/<method>
on 127.0.0.1 (port from the first argument, default 8081), for any token.
Each line typed on standard input as "CHAT_ID TEXT" becomes a message from that private chat;
each message the bot sends is printed as one line: its chat id, then its text with newlines as \\n.
"""
import itertools
import json
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

updates = []
changed = threading.Condition()
message_ids = itertools.count(1)


def message(chat_id, sender, text):
    found = {"message_id": next(message_ids), "date": int(time.time()),
             "chat": {"id": chat_id, "type": "private", "first_name": "user"},
             "from": sender, "text": text}
    if text.startswith("/"):
        found["entities"] = [{"type": "bot_command", "offset": 0, "length": len(text.split()[0])}]
    return found


def read_input():
    for line in sys.stdin:
        chat, _, text = line.strip().partition(" ")
        if not chat.lstrip("-").isdigit() or not text:
            print("expected: CHAT_ID TEXT", file=sys.stderr, flush=True)
            continue
        sender = {"id": int(chat), "is_bot": False, "first_name": "user"}
        with changed:
            updates.append({"update_id": len(updates) + 1, "message": message(int(chat), sender, text)})
            changed.notify_all()


def get_updates(params):
    offset = int(params.get("offset") or 0)
    deadline = time.time() + float(params.get("timeout") or 0)
    with changed:
        while True:
            found = [u for u in updates if u["update_id"] >= offset]
            if found or time.time() >= deadline:
                return found
            changed.wait(deadline - time.time())


def send_message(params):
    text = params["text"]
    print(params["chat_id"], text.replace("\n", "\\n"), flush=True)
    return message(int(params["chat_id"]), {"id": 1, "is_bot": True, "first_name": "bot"}, text)


METHODS = {"deleteWebhook": lambda params: True, "getUpdates": get_updates, "sendMessage": send_message}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        method = self.path.rstrip("/").rsplit("/", 1)[-1]
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        params = json.loads(body) if body else {}
        if method in METHODS:
            self.answer(200, {"ok": True, "result": METHODS[method](params)})
        else:
            self.answer(404, {"ok": False, "error_code": 404, "description": "Not Found"})

    def answer(self, status, content):
        data = json.dumps(content).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8081), Handler)
    threading.Thread(target=read_input, daemon=True).start()
    server.serve_forever()
