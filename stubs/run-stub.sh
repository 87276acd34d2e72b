#!/usr/bin/env bash
# Starts stubs/RestStubServer.java, the stand-in for the remote REST server, with a self-signed
# certificate for localhost only (made under target/ when missing). Usage: bash stubs/run-stub.sh [PORT]
set -euo pipefail
cd "$(dirname "$0")/.."
keystore=target/stub-keystore.p12
password=changeit
if [ ! -f "$keystore" ]; then
    mkdir -p target
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 365 -dname CN=localhost \
        -ext SAN=dns:localhost -storetype PKCS12 -keystore "$keystore" -storepass "$password" -keypass "$password"
fi
exec java stubs/RestStubServer.java "${1:-443}" "$keystore" "$password"
