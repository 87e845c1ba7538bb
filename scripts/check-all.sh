#!/usr/bin/env bash
# Dev check (not part of the build, run by hand): compiles the WHOLE tree of the current worktree, ignoring
# not-yet-compiled.txt, and writes every compiler error, grouped by file, to target/check/errors.txt.
# Usage (from the project root):  bash scripts/check-all.sh [path-prefix ...]
#   e.g. bash scripts/check-all.sh com/dorbetor/mobile/v2/view app/customer
# Prints the error count per file under the given prefixes (all files when none given).
# Kotlin is compiled first (Java sources are read for declarations); javac then compiles all Java
# files against whatever Kotlin classes compiled. Errors in Java files that come only from Kotlin
# classes that failed show as "cannot find symbol" on Kotlin names: fix the Kotlin side first.
set -u
ROOT=$(pwd)
T=$ROOT/target/check
mkdir -p $T
if [ ! -f $ROOT/target/generated-sources/r/com/dorbetor/mobile/R.java ] || [ -n "$(find $ROOT/src/main/res $ROOT/src/main/AndroidManifest.xml -newer $ROOT/target/generated-sources/r/com/dorbetor/mobile/R.java 2>/dev/null | head -1)" ]; then
  echo "== resources changed: mvn generate-sources"; mvn -q -B -o generate-sources > $T/gen.log 2>&1 || { grep -E "ERROR|error" $T/gen.log | head -30; echo "generate-sources failed (see $T/gen.log)"; exit 1; }
fi
if [ ! -f $T/cp.txt ] || [ $ROOT/pom.xml -nt $T/cp.txt ]; then
  mvn -q -B -o dependency:build-classpath -Dmdep.outputFile=$T/cp.raw >/dev/null 2>&1
  tr ':' '\n' < $T/cp.raw | grep '\.jar$' | paste -sd: > $T/cp.txt
fi
CP=$ROOT/target/classes:$(cat $T/cp.txt)
# the Kotlin compiler the build's kotlin-maven-plugin downloaded, run directly so that errors of every
# file are reported (the build stops at the first failing step)
M=${M2_REPO:-$HOME/.m2/repository}
KV=$(sed -n 's:.*<kotlin.version>\(.*\)</kotlin.version>.*:\1:p' $ROOT/pom.xml)
KC=$(ls $M/org/jetbrains/kotlin/kotlin-compiler-embeddable/$KV/*.jar $M/org/jetbrains/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar \
  $M/org/jetbrains/kotlin/kotlin-script-runtime/$KV/*.jar $M/org/jetbrains/kotlin/kotlin-daemon-embeddable/$KV/*.jar \
  $(ls -d $M/org/jetbrains/kotlin/kotlin-reflect/*/ | head -1)*.jar $(ls -d $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/ | head -1)*.jar \
  $(ls -d $M/org/jetbrains/intellij/deps/trove4j/*/ | head -1)*.jar $(ls -d $M/org/jetbrains/annotations/*/ | tail -1)annotations-*[0-9].jar 2>/dev/null | grep -v sources | paste -sd:)
# JAVA_ONLY=1 reuses the Kotlin classes of the previous run (when no .kt file changed)
if [ "${JAVA_ONLY:-0}" = 1 ] && [ -d $T/kt ]; then rm -rf $T/src $T/java && mkdir -p $T/src $T/java; else rm -rf $T/src $T/kt $T/java && mkdir -p $T/src $T/kt $T/java; fi
cp -r $ROOT/src/main/java/. $T/src/ && { [ -d $ROOT/stubs ] && cp -r $ROOT/stubs/. $T/src/ || true; }
# files left out for good ("path  # reason" lines of not-yet-compiled.txt) are not checked
grep -E '^[^#[:space:]][^#]*[[:space:]]+#' $ROOT/not-yet-compiled.txt | sed -E 's/[[:space:]]+#.*//' | while read -r f; do rm -f "$T/src/$f"; done
find $T/src -name '*.kt' > $T/kt.list
find $T/src $ROOT/target/generated-sources/r -name '*.java' > $T/java.list
# at most 3 checks run at once on this machine (memory)
exec 9>/tmp/check-all.lock.$(( $(date +%s%N) % 3 )); flock 9
if [ "${JAVA_ONLY:-0}" = 1 ] && [ -n "$(ls -A $T/kt 2>/dev/null)" ]; then echo "== kotlinc skipped (JAVA_ONLY=1)"; else
echo "== kotlinc ($(wc -l < $T/kt.list) Kotlin files)"
java -Xmx6g -Xss4m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -Xskip-prerelease-check -nowarn -d $T/kt -classpath "$CP" \
  $T/src $ROOT/target/generated-sources/r > $T/kotlin.log 2>&1
fi
echo "== javac ($(wc -l < $T/java.list) Java files)"
javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d $T/java -cp "$CP:$T/kt" @$T/java.list > $T/javac.log 2>&1
# errors: kotlin "e: file:///...path:line:col message", javac "path:line: error: message"
# (each error line is followed by the source line and a caret line in the full logs)
{ grep -E ': error: ' $T/kotlin.log | sed -E "s#^(e: )?(file://)?(/[^:]*/)?target/check/src/##"; grep -E ': error: ' $T/javac.log | sed -E "s#^(/[^:]*/)?target/check/src/##"; } > $T/errors.txt
echo "== errors: $(wc -l < $T/errors.txt) (kotlin $(grep -cE ': error: ' $T/kotlin.log), java $(grep -c ': error: ' $T/javac.log)); list: $T/errors.txt; full logs with source lines: $T/kotlin.log, $T/javac.log"
if [ $# -gt 0 ]; then pat=$(printf '^%s|' "$@"); pat=${pat%|}; else pat='.'; fi
grep -E "$pat" $T/errors.txt | cut -d: -f1 | sort | uniq -c | sort -rn | head -60
