#!/bin/bash
# Usage: .ci/exclusions.sh [DIR]   (DIR = a checkout, default: the current git top). Not run by CI:
# a developer tool that recomputes the build's exclusion list.
# 1. mvn generate-sources + compile of Kotlin (listed .kt files) -- needs a pom that builds;
# 2. javac over ALL src/main/java files (+ stubs/ on -sourcepath, + R), dropping files with errors until none are left;
# 3. rewrites pom.xml's <excludes> to exactly the files that do not compile.
# Output: DIR/target/fp/errors-first.txt (every error of the first pass: the gap list), errors-rounds.txt (each round's
#         errors: a file that fails only in a later round fails on a class dropped in an earlier one),
#         DIR/target/fp/errors-last-round.txt, DIR/target/fp/ok.txt, DIR/target/fp/excluded.txt
set -u
DIR=${1:-$(git rev-parse --show-toplevel)}
cd "$DIR" || exit 1
FP=target/fp; rm -rf $FP; mkdir -p $FP
mvn -q -B -o generate-sources >$FP/mvn.log 2>&1 || mvn -q -B generate-sources >$FP/mvn.log 2>&1 || { echo "generate-sources failed: see $FP/mvn.log"; tail -30 $FP/mvn.log; exit 1; }
# kotlin classes of the listed .kt files (kotlinc output), so Java files can see them
mvn -q -B -o kotlin:compile@compile >$FP/kotlin.log 2>&1 || echo "note: kotlin compile failed (see $FP/kotlin.log); .kt classes not on the class path"
mvn -q -B -o dependency:build-classpath -Dmdep.outputFile=$FP/cp.txt >/dev/null 2>&1
mkdir -p $FP/libcp
tar -C target/classes --exclude='./com/iflytek' -cf - . | tar -C $FP/libcp -xf -
for kt in $(grep -o 'src/main/java/[^<]*\.kt' pom.xml); do
  rel=${kt#src/main/java/}; d=$(dirname $rel); b=$(basename $rel .kt)
  mkdir -p $FP/libcp/$d; cp target/classes/$d/$b*.class $FP/libcp/$d/ 2>/dev/null
done
CP="$FP/libcp:$(cat $FP/cp.txt)"
find src/main/java -name '*.java' | sort > $FP/cur.txt
cp $FP/cur.txt $FP/all.txt
for i in $(seq 1 60); do
  rm -rf $FP/out; mkdir -p $FP/out
  { find target/generated-sources/r -name '*.java'; cat $FP/cur.txt; } > $FP/args.txt
  javac -J-Xmx3g -nowarn -encoding UTF-8 -XDshould-stop.ifError=FLOW -Xmaxerrs 1000000 -implicit:none \
    -sourcepath "$DIR/stubs" -d $FP/out -cp "$CP" @$FP/args.txt > $FP/err.txt 2>&1
  rc=$?
  [ $i = 1 ] && cp $FP/err.txt $FP/errors-first.txt
  grep -oE '^[^ :]+\.java:[0-9]+: error' $FP/err.txt | sed 's/:[0-9]*: error//' | sort -u > $FP/bad.txt
  n=$(wc -l < $FP/bad.txt)
  if [ "$n" = 0 ] && [ "$rc" != 0 ]; then echo "javac failed (rc $rc) without file errors (out of memory?); pom.xml untouched"; tail -5 $FP/err.txt; exit 1; fi
  [ "$n" = 0 ] && break
  if grep -q '^stubs/\|^target/' $FP/bad.txt; then echo "errors in stubs/ or R:"; grep -A3 '^stubs/\|^target/' $FP/err.txt | head -40; exit 1; fi
  cp $FP/err.txt $FP/errors-last-round.txt
  echo "=== round $i" >> $FP/errors-rounds.txt; cat $FP/err.txt >> $FP/errors-rounds.txt
  grep -vxF -f $FP/bad.txt $FP/cur.txt > $FP/next.txt; mv $FP/next.txt $FP/cur.txt
done
cp $FP/cur.txt $FP/ok.txt
grep -vxF -f $FP/ok.txt $FP/all.txt | sed 's#^src/main/java/##' > $FP/excluded.txt
python3 - "$FP/excluded.txt" <<'PY'
import re,sys
ex=[l.strip() for l in open(sys.argv[1]) if l.strip()]
p=open('pom.xml').read()
m=re.search(r'(\n[ \t]*<excludes>\n)(.*?)([ \t]*</excludes>)',p,re.S)
body=''.join(f"                <exclude>{e}</exclude>\n" for e in ex)
p=p[:m.start(2)]+body+p[m.end(2):]
open('pom.xml','w').write(p)
PY
echo "compiling: $(wc -l < $FP/ok.txt) of $(wc -l < $FP/all.txt); excluded: $(wc -l < $FP/excluded.txt) (pom.xml <excludes> rewritten)"
