#!/bin/bash
# Builds the app and runs its tests: starts the MQTT broker (Debian's mosquitto on 127.0.0.1:1886) if none runs;
# the tests start the backend and car stand-ins themselves.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/broker.sh
mvn -B test "$@"
