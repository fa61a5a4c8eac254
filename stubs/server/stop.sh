#!/bin/sh
# Stops the backend stand-in started by start.sh, by the PID it recorded.
cd "$(dirname "$0")"
PIDFILE="${PIDFILE:-server.pid}"
[ -f "$PIDFILE" ] && kill "$(cat "$PIDFILE")" 2>/dev/null
rm -f "$PIDFILE"
