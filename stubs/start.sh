#!/usr/bin/env bash
# The start: builds the project, then runs RotrisActivity in Robolectric through the host driver
# (stubs/host/com/galdebex/rotris/RotrisHost.java). Usage: bash stubs/start.sh [SCRIPT] (or the script on stdin).
set -e
cd "$(dirname "$0")/.."
mvn -B -q --no-transfer-progress test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2 < /dev/null
script="${1:-}"
[ -n "$script" ] && script=$(readlink -f "$script")
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dscript="$script" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/monitor/classes.jar" \
  org.junit.runner.JUnitCore com.galdebex.rotris.RotrisHost
