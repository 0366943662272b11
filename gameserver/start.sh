#!/usr/bin/env bash
# Starts the gameserver in this folder (guimodules/ and florida.jks here): start.sh [port securePort]
cd "$(dirname "$0")"
exec java -Djava.system.class.loader=florida.gameserver.ClassPathHacker \
    -Djavax.net.ssl.keyStore=florida.jks -Djavax.net.ssl.keyStorePassword=floridakey \
    -jar target/gameserver.jar "$@"
