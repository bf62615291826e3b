#!/usr/bin/env python3
"""Stand-in for the game's web server, which can't be had here.

Serves the three pages the app asks for, and is at the same time the HTTP proxy the app is
pointed at (Settings > Proxy): a proxied request line carries the whole URL, so it routes on
the path alone, whatever host the URL names.

  /citywatch/time.php      the server's time in Unix seconds
  /citywatch/api.php       the player's status as JSON, read afresh from players/<username>.json
  /citywatch-auth.php      the logged-in page the browser opens (redirect, id)
  /citywatch/download.php  the download page that update_url points at

Usage: game_server.py [PORT] [--latest VERSION] [--players DIR]
With --latest, a request whose version differs is offered the update.
"""
import hashlib
import html
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SALT = "citywatch"
STATUS_FIELDS = ("playername", "energy", "max_energy", "happiness", "max_happiness", "nerve", "max_nerve",
                 "in_education", "travelling", "on_drugs", "on_boosters", "messages", "events")

port = 8089
latest = None
players = os.path.join(os.path.dirname(os.path.abspath(__file__)), "players")


def sha512(text):
    return hashlib.sha512(text.encode("utf-8")).hexdigest()


def load_player(params):
    """The player's file when the username and hash are right, else None"""
    username = params.get("username", "")
    if not re.fullmatch(r"[\w.-]+", username):
        return None
    try:
        with open(os.path.join(players, username + ".json"), encoding="utf-8") as f:
            player = json.load(f)
    except OSError:
        return None
    if params.get("hash") != sha512(sha512(SALT + player["password"]) + params.get("time", "")):
        return None
    return player


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/citywatch/time.php":
            self.answer(str(int(time.time())))
        elif url.path == "/citywatch/api.php":
            self.answer(json.dumps(self.user_info(params)), "application/json")
        elif url.path == "/citywatch-auth.php":
            player = load_player(params)
            if player is None:
                self.answer("<html><body><h1>Login refused</h1></body></html>", "text/html", 403)
            else:
                self.answer("<html><body><h1>Logged in as %s</h1><p>page: %s</p><p>id: %s</p></body></html>" % (
                    html.escape(player["playername"]), html.escape(params.get("redirect", "home")),
                    html.escape(params.get("id", ""))), "text/html")
        elif url.path == "/citywatch/download.php":
            self.answer("<html><body><h1>Download version %s</h1></body></html>" % html.escape(str(latest)), "text/html")
        else:
            self.answer("not found", code=404)

    def user_info(self, params):
        player = load_player(params)
        if player is None:
            return {"success": False, "error_text": "Wrong username or password."}
        status = {name: player[name] for name in STATUS_FIELDS}
        checksum = sha512(json.dumps(status, sort_keys=True))[:32]
        if params.get("checksum") == checksum:
            return {"success": True, "nochange": True}
        status.update(success=True, nochange=False, username=params["username"], checksum=checksum)
        if latest and params.get("version") != latest:
            host = urlsplit(self.path).netloc or self.headers.get("Host", "127.0.0.1:%d" % port)
            status["update_url"] = "http://%s/citywatch/download.php" % host
        return status

    def answer(self, body, kind="text/plain", code=200):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    args = sys.argv[1:]
    while args:
        arg = args.pop(0)
        if arg == "--latest":
            latest = args.pop(0)
        elif arg == "--players":
            players = args.pop(0)
        else:
            port = int(arg)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Stand-in game server on 127.0.0.1:%d, players in %s" % (port, players), flush=True)
    server.serve_forever()
