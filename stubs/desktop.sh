#!/usr/bin/env bash
# Stand-in desktop: runs CMD on a virtual X display (Xvfb) with a system tray (trayer) and a
# null sound device (stubs/alsa-null.conf), for a machine with no desktop of its own, and stops
# the display and tray after. With DISPLAY set, runs CMD as it is.
# Usage: stubs/desktop.sh CMD...
set -u
if [ -n "${DISPLAY:-}" ]; then exec "$@"; fi
n=90
while [ -e "/tmp/.X$n-lock" ] || [ -e "/tmp/.X11-unix/X$n" ]; do n=$((n + 1)); done
Xvfb ":$n" -screen 0 1280x800x24 -nolisten tcp > /dev/null 2>&1 &
xvfb=$!
for i in $(seq 100); do [ -e "/tmp/.X11-unix/X$n" ] && break; sleep 0.1; done
export DISPLAY=":$n"
export ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$(cd "$(dirname "$0")" && pwd)/alsa-null.conf"
trayer --edge bottom --align right --widthtype request --height 24 > /dev/null 2>&1 &
tray=$!
# give the tray time to claim the tray selection before the app asks for it
sleep 2
"$@"
rc=$?
kill "$tray" "$xvfb" 2> /dev/null
wait 2> /dev/null
exit $rc
