#!/usr/bin/env bash
# Starts the app in Robolectric as a phone would (see README "Start"): the manifest's Application,
# then the launcher activity, with the bank-server stand-in on loopback. The user's actions come one
# a line from the file given, or from standard input when it is not a terminal; with none, the start
# runs its course to the home screen. The app's settings are kept between starts (target/start-state):
# --fresh starts as a newly installed app (agreement and guide again).
#   bash build/start.sh [--fresh] [actions-file]
set -euo pipefail
cd "$(dirname "$0")/.."
fresh=false
if [ "${1:-}" = "--fresh" ]; then
  fresh=true
  shift
fi
actions=${1:-}
if [ -z "$actions" ] && [ ! -t 0 ]; then
  actions=$(mktemp)
  cat > "$actions"
  [ -s "$actions" ] || actions=""
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.fresh=$fresh \
  -Dstart.actions="${actions:+$(readlink -f "$actions")}" -DtrimStackTrace=false
