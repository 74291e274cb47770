#!/usr/bin/env bash
# Builds the backend stand-in (Server.java) into target/stub-server and, once, its self-signed
# keystore.jks (for the server) and truststore.jks (for the JVM under test), password changeit.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/stub-server
mkdir -p $out
[ $out/Server.class -nt stubs/server/Server.java ] || javac -encoding UTF-8 -d $out stubs/server/Server.java
if [ ! -f $out/keystore.jks ]; then
  rm -f $out/truststore.jks $out/stub.pem
  keytool -genkeypair -keystore $out/keystore.jks -storetype JKS -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:app.example,dns:dev.example,dns:oss.example,dns:update-files.example,dns:share.example,ip:127.0.0.1 \
    >/dev/null 2>&1
fi
if [ ! -f $out/stub.pem ]; then
  keytool -exportcert -rfc -keystore $out/keystore.jks -storepass changeit -alias stub -file $out/stub.pem >/dev/null 2>&1
fi
if [ ! -f $out/truststore.jks ]; then
  keytool -importcert -noprompt -keystore $out/truststore.jks -storetype JKS -storepass changeit \
    -alias stub -file $out/stub.pem >/dev/null 2>&1
fi
