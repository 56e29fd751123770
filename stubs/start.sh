#!/usr/bin/env bash
# Starts the program with the stand-in for the web gateway API server: loads the office schema
# and the sample data into PostgreSQL (database test, afresh on every run), starts the stand-in
# (stubs/gateway.properties), then the container in its run folder. Ctrl-C stops both.
set -euo pipefail
cd "$(dirname "$0")/.."

[ -f 002_container/target/run/container.jar ] && [ -f stubs/target/gateway-stub.jar ] || mvn -q -B package -DskipTests

psql -h 127.0.0.1 -U postgres -d test -q -v ON_ERROR_STOP=1 \
    -c "DROP SCHEMA public CASCADE; CREATE SCHEMA public;" \
    -f 001_dao/src/main/resources/schema.sql \
    -f stubs/src/main/resources/gateway-schema.sql \
    -f stubs/src/main/resources/sample-data.sql

# a stand-in left running by an earlier start is stopped first
if [ -f stubs/target/gateway.pid ]; then kill "$(cat stubs/target/gateway.pid)" 2>/dev/null || true; sleep 1; fi
java -jar stubs/target/gateway-stub.jar stubs/gateway.properties &
STUB=$!
echo $STUB > stubs/target/gateway.pid
trap 'kill $STUB 2>/dev/null || true' EXIT

cd 002_container/target/run
java -jar container.jar
