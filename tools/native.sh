#!/usr/bin/env bash
# Native stand-ins: compiles each stubs/native/<name>.c (JNI) with gcc into <target>/native/lib<name>.so, the
# folder surefire gives as java.library.path, so System.loadLibrary("<name>") finds it on this machine's arch.
# Usage: native.sh <project dir> <target dir> <java home>
set -euo pipefail
base=$1; out=$2/native; jdk=$3
mkdir -p "$out"
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  so=$out/lib$(basename "$c" .c).so
  if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$so" "$c"
  fi
done
