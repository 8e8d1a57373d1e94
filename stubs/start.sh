#!/usr/bin/env bash
# The start: builds the app, starts the two stand-in servers on 127.0.0.1 and runs the app in
# Robolectric as a phone would (standin.AppStart), then prints what the main screen shows.
# Usage: bash stubs/start.sh [bound phone number] [driver events, e.g. "grab;finish 12.5 30"]
cd "$(dirname "$0")/.."
exec mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
	-Dphone="${1:-}" -Devents="${2:-}"
