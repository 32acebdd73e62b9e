#!/usr/bin/env bash
# Makes a MariaDB with the settings the SQL needs (lower_case_table_names=1, no ONLY_FULL_GROUP_BY, utf8mb4)
# available on 127.0.0.1:${DB_PORT:-3307}, with the user dms/dms and the database ${DB_NAME:-dms_manage}.
# Installs Debian's package if missing and starts its own instance if none answers there. Repeatable.
set -euo pipefail
port=${DB_PORT:-3307}
data=${DB_DATA:-/var/tmp/dms-mariadb}
socket=$data/mariadb.sock
name=${DB_NAME:-dms_manage}

if ! command -v mariadbd >/dev/null; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -yq mariadb-server mariadb-client
fi

if ! mariadb-admin --protocol=socket -S "$socket" -uroot ping >/dev/null 2>&1; then
	owner=$(id -un)
	if [ "$owner" = root ] && id mysql >/dev/null 2>&1; then owner=mysql; fi
	if [ ! -d "$data/mysql" ]; then
		mkdir -p "$data" && chown "$owner" "$data"
		mariadb-install-db --no-defaults --user="$owner" --datadir="$data" --auth-root-authentication-method=normal \
			--lower-case-table-names=1 >"$data.install.log" 2>&1
	fi
	nohup setsid mariadbd --no-defaults --user="$owner" --datadir="$data" --socket="$socket" --pid-file="$data/mariadb.pid" \
		--port="$port" --bind-address=127.0.0.1 --lower-case-table-names=1 --sql-mode=NO_ENGINE_SUBSTITUTION \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci --log-error="$data.err" >/dev/null 2>&1 &
	for _ in $(seq 60); do
		mariadb-admin --protocol=socket -S "$socket" -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

mariadb --protocol=socket -S "$socket" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$name\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'dms'@'localhost' IDENTIFIED BY 'dms';
CREATE USER IF NOT EXISTS 'dms'@'%' IDENTIFIED BY 'dms';
GRANT ALL ON *.* TO 'dms'@'localhost';
GRANT ALL ON *.* TO 'dms'@'%';
SQL
mariadb -h127.0.0.1 -P"$port" -udms -pdms -N -e "SELECT CONCAT('database ready: ', DATABASE(), ' lower_case_table_names=', @@lower_case_table_names)" "$name"
