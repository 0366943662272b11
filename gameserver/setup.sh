#!/usr/bin/env bash
# Puts in place what the gameserver needs before it runs or is tested, in a local PostgreSQL
# that is running: the role, database and table of setup.sql, and the TLS key store florida.jks.
set -e
cd "$(dirname "$0")"
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 < setup.sql
[ -f florida.jks ] || keytool -genkeypair -alias florida -keyalg RSA -dname CN=localhost \
    -validity 3650 -keystore florida.jks -storepass floridakey -keypass floridakey
