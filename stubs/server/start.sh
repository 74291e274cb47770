#!/usr/bin/env bash
# Starts the backend stand-in in the background on 127.0.0.1:${STUB_PORT:-18089}, serving the data
# folder $1 (default stubs/server/data); its pid goes to target/stub-server/pid, its log to
# target/stub-server/server.log. Stop it with: kill $(cat target/stub-server/pid)
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
data=$(realpath "${1:-$root/stubs/server/data}")
cd "$root"
bash stubs/server/build.sh
port=${STUB_PORT:-18089}
java -cp target/stub-server Server "$port" "$data" target/stub-server/keystore.jks > target/stub-server/server.log 2>&1 &
pid=$!
echo $pid > target/stub-server/pid
for i in $(seq 100); do
  (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && { echo "stub server on 127.0.0.1:$port, pid $pid"; exit 0; }
  kill -0 $pid 2>/dev/null || break
  sleep 0.1
done
echo "stub server did not start: see target/stub-server/server.log" >&2
exit 1
