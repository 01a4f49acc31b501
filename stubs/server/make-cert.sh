#!/usr/bin/env bash
# Makes the stand-in server's TLS key and certificate (for every name in ./hosts) into $1.
# The test JVM trusts it through javax.net.ssl.trustStore.
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
[ -f "$out" ] && [ "$out" -nt "$here/hosts" ] && exit 0
san=$(grep -v '^#' "$here/hosts" | awk '{for(i=2;i<=NF;i++) printf "dns:%s,", $i}' | sed 's/,$//')
rm -f "$out"; mkdir -p "$(dirname "$out")"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.service.example" \
  -ext "SAN=$san" -keystore "$out" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
