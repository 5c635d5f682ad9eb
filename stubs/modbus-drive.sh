#!/bin/sh
# Starts/stops the simulated Modbus RTU drive (stubs/modbusdrive) behind a socat pseudo-terminal
# pair. The program side is linked as $MODBUS_PORT (default /dev/ttyUSB9, a name jssc lists);
# the drive opens the other side. Run from the repository root after `mvn -q -B compile`.
#   stubs/modbus-drive.sh start [preload file or TYPE:address=value ...]
#   stubs/modbus-drive.sh stop
# Drive settings go in MODBUS_DRIVE_OPTS, e.g. "-Dmodbusdrive.product=Taurus\ AZ3 -Dmodbusdrive.verbose=true".
PORT=${MODBUS_PORT:-/dev/ttyUSB9}
NAME=$(basename "$PORT")
DEV=/tmp/modbus-drive-$NAME
RUN=/tmp/modbus-drive-$NAME.pids
CLASSES=${MODBUS_DRIVE_CLASSES:-target/classes}

case "$1" in
start)
	shift
	socat pty,raw,echo=0,link="$PORT" pty,raw,echo=0,link="$DEV" >/dev/null 2>/tmp/modbus-drive-$NAME-socat.log &
	echo $! > "$RUN"
	for i in 1 2 3 4 5 6 7 8 9 10; do [ -e "$PORT" ] && [ -e "$DEV" ] && break; sleep 0.2; done
	eval java $MODBUS_DRIVE_OPTS -cp "$CLASSES" modbusdrive.ModbusDrive "$DEV" '"$@"' >/tmp/modbus-drive-$NAME.log 2>&1 &
	echo $! >> "$RUN"
	echo "modbus drive on $PORT (log /tmp/modbus-drive-$NAME.log)"
	;;
stop)
	[ -f "$RUN" ] && kill $(cat "$RUN") 2>/dev/null
	rm -f "$RUN"
	;;
*)
	echo "usage: $0 start [preload ...] | stop" >&2
	exit 2
	;;
esac
