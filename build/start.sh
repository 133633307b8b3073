#!/bin/bash
# Starts the app under Robolectric: the broker, then (in the run) the backend and car stand-ins,
# SmartCarApplication from the manifest and MainActivity; saves the first screen as target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/broker.sh
mvn -B -q test -Dtest=StartTest -Dstart.screenshot="$PWD/target/start.png"
echo "screenshot: $PWD/target/start.png"
