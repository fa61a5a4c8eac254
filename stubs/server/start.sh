#!/bin/sh
# Starts the backend stand-in (see README): PostgreSQL if it is down, its role and database if
# missing, the node modules if missing, then the server in the background, seeded with the data
# file given (default: sample/data.json). Waits until it is seeded and ready.
# Env: PORT (1337), LOG (server.log), PIDFILE (server.pid).
set -eu
cd "$(dirname "$0")"
DATA="$(realpath "${1:-sample/data.json}")"
PORT="${PORT:-1337}"; LOG="${LOG:-server.log}"; PIDFILE="${PIDFILE:-server.pid}"
pg_lsclusters -h | grep -q '^15 *main .*online' || pg_ctlcluster 15 main start
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1; then
  su postgres -c "psql -c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\" -c 'CREATE DATABASE parse OWNER parse'"
fi
[ -d node_modules ] || npm ci --no-audit --no-fund
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
  kill "$(cat "$PIDFILE")"; sleep 1
fi
PORT="$PORT" nohup node index.js "$DATA" >"$LOG" 2>&1 &
echo $! >"$PIDFILE"
i=0
until grep -q '^ready' "$LOG" 2>/dev/null; do
  i=$((i+1))
  if [ "$i" -gt 240 ] || ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    echo "backend stand-in did not come up; see stubs/server/$LOG" >&2; tail -20 "$LOG" >&2; exit 1
  fi
  sleep 0.25
done
echo "backend stand-in up on http://127.0.0.1:$PORT (pid $(cat "$PIDFILE")), data from $DATA"
