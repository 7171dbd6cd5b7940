#!/usr/bin/env bash
# Starts the app as its user would, under Robolectric, against the backend stand-in, and prints the
# screen it reached: scripts/start.sh [new|user|admin] (a new user, a signed-in user, a signed-in admin).
# scripts/start.sh backend runs the backend stand-in alone (port: BACKEND_PORT, default 8099).
set -e
cd "$(dirname "$0")/.."
if [ "${1:-new}" = backend ]; then
  mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath
  exec java -Dbackend.port="${BACKEND_PORT:-8099}" -cp "target/test-classes:$(cat target/test.classpath)" com.belrovia.backend.BackendStandIn
fi
mvn -q -B test -Dtest=StartApp -Dstart.as="${1:-new}" -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
  | grep -E '^(started|Reached:|\[backend\] PIN)|ERROR|FAIL'
