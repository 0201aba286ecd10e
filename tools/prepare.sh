#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (exec-maven-plugin), from the module directory:
# 1. unpacks each AAR once (its classes.jar and libs/*.jar straight into target/classes, so javac, kotlinc
#    and surefire all see them) and rewrites in its res/ only what Debian's aapt 1 can't read;
# 2. copies src/main/java into target/src-main, less the files listed in tools/out-of-build.txt:
#    both compilers read target/src-main;
# 3. runs aapt: R for the app's packages and for each library package whose classes use their own R,
#    and target/resources.ap_, the resource apk Robolectric reads (skipped when no input changed).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/aar-x" "$T/classes"
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar-x/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ ! -f "$T/classes/.aar-$n" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
    touch "$T/classes/.aar-$n"
  fi
done

mkdir -p "$T/src-main"
rsync -a --delete --delete-excluded \
  --exclude-from=<(sed -n 's#^src/main/java/#/#p' tools/out-of-build.txt) \
  src/main/java/ "$T/src-main/"

mkdir -p src/main/assets
stamp=$( (find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar" -type f -print0 | sort -z \
  | xargs -0 md5sum; md5sum "$0") | md5sum | cut -d' ' -f1)
if [ -f "$T/resources.ap_" ] && [ "$(cat "$T/aapt.stamp" 2>/dev/null)" = "$stamp" ]; then
  exit 0
fi
pkgs=(com.jaldevan.balthazar.android butterknife com.batch.android)
res=()
for d in "$T"/aar-x/*/; do
  d=${d%/}
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a -F "${pkg//.//}/R\$" >/dev/null; then
    pkgs+=("$pkg")
  fi
  case $(basename "$d") in
    support-compat-*|support-v4-*) ;;   # all its res is in androidx core/appcompat too, with clashing attr formats
    *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
  esac
done
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the permission classes aapt writes beside R: the app's own stands in src/main/java (Manifest.java)
find "$T/generated-sources/r" -name Manifest.java -delete
echo "$stamp" > "$T/aapt.stamp"
