#!/usr/bin/env bash
# Starts the app in Robolectric as a phone would (see README "Start"): the manifest's Application,
# then the launcher activity, with the bank-server stand-in on loopback. The user's actions come one
# a line from the file given, or from standard input when it is not a terminal.
set -euo pipefail
cd "$(dirname "$0")/.."
actions=${1:-}
if [ -z "$actions" ] && [ ! -t 0 ]; then
  actions=$(mktemp)
  cat > "$actions"
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.actions="${actions:+$(readlink -f "$actions")}" -DtrimStackTrace=false
