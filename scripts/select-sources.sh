#!/usr/bin/env bash
# Called by Maven (generate-sources). Lays every source file of src/main/java that is NOT named in
# not-yet-compiled.txt, and all of stubs/, into target/compiled-src: Kotlin and javac compile that
# folder only, so files on the list are never pulled in (no -sourcepath look-ups into src/main/java).
set -euo pipefail
BASE=${1:?usage: select-sources.sh <basedir>}
OUT="$BASE/target/compiled-src"
rm -rf "$OUT" && mkdir -p "$OUT"
cd "$BASE/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | comm -23 - <(grep -v '^\s*#' "$BASE/not-yet-compiled.txt" | sed -e 's/[[:space:]]*#.*//' -e '/^[[:space:]]*$/d' | sort) \
  | while read -r f; do mkdir -p "$OUT/$(dirname "$f")"; ln "$f" "$OUT/$f" 2>/dev/null || cp "$f" "$OUT/$f"; done
if [ -d "$BASE/stubs" ]; then
  cd "$BASE/stubs"
  find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | while read -r f; do
    mkdir -p "$OUT/$(dirname "$f")"; ln "$f" "$OUT/$f" 2>/dev/null || cp "$f" "$OUT/$f"; done
fi
echo "select-sources: $(find "$OUT" -type f | wc -l) files to compile"
