#!/usr/bin/env bash
# The start: builds, starts the stand-in server (stubs/stubserver) as its own process, then runs the
# launcher HomeActivity under Robolectric against it; prints the first screen's texts and writes target/home.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" stubserver.StubServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=StartApp -Dcaldevo.server="http://127.0.0.1:$PORT"
