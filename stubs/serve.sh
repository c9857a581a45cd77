#!/usr/bin/env bash
# Stand-in for the launcher's download server: builds the files it serves into stubs/www/files
# and serves them on http://localhost:8000 with python3 -m http.server.
# Edit www/files/client_version.txt (or launcher_version.txt) to publish a new client (or launcher).
set -e
cd "$(dirname "$0")"
mkdir -p build/bin www/files
javac -d build GameClient.java
jar cfe www/files/GameClient.jar GameClient -C build GameClient.class
# Stand-in for the bundled Java runtime: bin/java runs this machine's java.
printf '#!/bin/sh\n# Stand-in for the bundled Java runtime: runs this machine'"'"'s java.\nexec java "$@"\n' > build/bin/java
jar cfM www/files/java11.zip -C build bin/java
[ -f www/files/client_version.txt ] || echo 1.0 > www/files/client_version.txt
[ -f www/files/launcher_version.txt ] || echo 1.0 > www/files/launcher_version.txt
[ ! -f ../target/launcher.jar ] || cp ../target/launcher.jar www/files/Launcher.jar
exec python3 -m http.server 8000 --bind 127.0.0.1 --directory www
