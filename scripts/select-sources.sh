#!/usr/bin/env bash
# Called by Maven (generate-sources). Lays every source file of src/main/java that is NOT named in
# not-yet-compiled.txt, and all of stubs/, into target/compiled-src, and every test of
# src/test/java not named there (as "test/<path>") into target/compiled-test-src: Kotlin and javac
# compile those folders only, so listed files are never pulled in (no -sourcepath look-ups).
set -euo pipefail
BASE=${1:?usage: select-sources.sh <basedir>}
LIST=$(mktemp)
grep -v '^\s*#' "$BASE/not-yet-compiled.txt" | sed -e 's/[[:space:]]*#.*//' -e '/^[[:space:]]*$/d' | sort > "$LIST"
lay() { # <source dir> <out dir> <list prefix>
  local src=$1 out=$2 prefix=$3
  rm -rf "$out" && mkdir -p "$out"
  [ -d "$src" ] || return 0
  (cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed "s|^\./|$prefix|" | sort \
    | comm -23 - "$LIST" | sed "s|^$prefix||" \
    | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln "$f" "$out/$f" 2>/dev/null || cp "$f" "$out/$f"; done)
}
lay "$BASE/src/main/java" "$BASE/target/compiled-src" ""
lay "$BASE/src/test/java" "$BASE/target/compiled-test-src" "test/"
if [ -d "$BASE/stubs" ]; then
  cd "$BASE/stubs"
  find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | while read -r f; do
    mkdir -p "$BASE/target/compiled-src/$(dirname "$f")"; ln "$f" "$BASE/target/compiled-src/$f" 2>/dev/null || cp "$f" "$BASE/target/compiled-src/$f"; done
fi
rm -f "$LIST"
echo "select-sources: $(find "$BASE/target/compiled-src" -type f | wc -l) main and $(find "$BASE/target/compiled-test-src" -type f | wc -l) test files to compile"
