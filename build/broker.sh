#!/bin/bash
# Starts Debian's mosquitto on 127.0.0.1:1886 (the app's broker tcp://mqtt.example:1886) unless it already listens.
(exec 3<>/dev/tcp/127.0.0.1/1886) 2>/dev/null && exit 0
mosquitto -p 1886 -d
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/1886) 2>/dev/null && exit 0; sleep 0.1; done
echo "mosquitto did not start on 1886" >&2; exit 1
