#!/usr/bin/env bash
# Starts the web application in Jetty on MariaDB (127.0.0.1:3306, root): creates database
# ${DB:-obvilor} and loads the schema and seed data when it holds no table, then runs mvn jetty:run
# on port ${PORT:-8080}. Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")"
DB=${DB:-obvilor}
PORT=${PORT:-8080}
mariadb -uroot -h127.0.0.1 -e "CREATE DATABASE IF NOT EXISTS $DB CHARACTER SET utf8mb4"
if [ "$(mariadb -uroot -h127.0.0.1 -N -e "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='$DB'")" = 0 ]; then
  cat src/main/resources/db/schema.sql src/main/resources/db/data.sql | mariadb -uroot -h127.0.0.1 "$DB"
fi
# .mvn/jvm.config patches jdk.unsupported from target/patch when Maven's JVM starts: build it first on a clean clone
[ -d target/patch/jdk.unsupported ] || mvn -B -q -DskipTests process-sources
exec mvn -B -DskipTests -Djetty.http.port="$PORT" \
  "-Djdbc.url=jdbc:mysql://127.0.0.1:3306/$DB?useUnicode=true&characterEncoding=utf8" jetty:run
