#!/usr/bin/env bash
# Starts the app here, as on macOS: the stand-in game server on 127.0.0.1:8089 (unless it
# runs already), then the built jar on the stand-in desktop, with the stand-in macOS commands
# of stubs/bin first on PATH and http_proxy at the stand-in server. stubs/MacHost.java runs it
# with -Dos.name="Mac OS X".
# Usage: stubs/start.sh [--no-ssl] [--dev] [--debug] [--startup]
set -u
cd "$(dirname "$0")/.."
port=8089
server=""
if ! curl -s --noproxy "*" -o /dev/null "http://127.0.0.1:$port/citywatch/time.php"; then
	python3 stubs/game_server.py "$port" ${GAME_SERVER_ARGS:-} &
	server=$!
	for i in $(seq 50); do curl -s --noproxy "*" -o /dev/null "http://127.0.0.1:$port/citywatch/time.php" && break; sleep 0.1; done
fi
PATH="$PWD/stubs/bin:$PATH" http_proxy="http://127.0.0.1:$port" \
	bash stubs/desktop.sh java -Dos.name="Mac OS X" -cp target/citywatch.jar stubs/MacHost.java "$@"
rc=$?
[ -n "$server" ] && kill "$server"
exit $rc
