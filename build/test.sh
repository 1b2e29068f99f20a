#!/usr/bin/env bash
# The README's test command. Fetches what the build needs, then runs the whole suite inside a network
# namespace of its own: loopback for the stand-in servers and, with multicast on and a private address
# that SSDP clients look for, for SSDP (the DLNA tests), so no multicast reaches the machine's interfaces.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=BeginActivityTest "$@"
exec unshare -n bash -c '
  ip link set lo up
  ip link set lo multicast on
  ip addr add 10.203.0.1/32 dev lo
  ip route add 224.0.0.0/4 dev lo
  mvn -B -o test "$@"' bash "$@"
