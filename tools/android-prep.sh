#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Run by exec-maven-plugin in the initialize phase,
# after maven-dependency-plugin copied the resolved AARs to target/aar/{main,test}.
#  1. unpack each AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  2. aapt: compile app + library res against Debian's framework-res.apk into target/resources.ap_,
#     generate R.java for the app package and, via --extra-packages, for every library package
#  3. write com/android/tools/test_config.properties so Robolectric finds manifest + binary resources
#  0. copy src/main/java, less the files listed in build-excludes.txt, to target/src-main;
#     make SmartRefreshLayout's AAR (built on the support library) androidx with jetifier-processor
#  4. turn the kotlin-android-extensions jar (built for kotlin-compiler-embeddable) into one that
#     loads in kotlin-maven-plugin's unshaded kotlin-compiler
set -euo pipefail
BASE=${BASEDIR:?}; T=${BUILD_DIR:?}; PKG=${ANDROID_PACKAGE:?}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

SRC=$T/src-main; rm -rf "$SRC"; cp -r "$BASE/src/main/java" "$SRC"
if [ -f "$BASE/build-excludes.txt" ]; then
  { grep -vE '^[[:space:]]*(#|$)' "$BASE/build-excludes.txt" || true; } | while read -r f; do rm -f "$SRC/$f"; done
fi
for aar in "$T"/aar/main/refresh-*.aar; do
  [ -f "$aar" ] || continue
  java -cp "$T/jetifier/*" "$BASE/tools/Jetify.java" "$aar" "$aar.jetified" && mv "$aar.jetified" "$aar"
done

X=$T/aar/x; rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES_ARGS=(); PKGS=()
unpack() { # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 name d pkg
  name=$(basename "$aar" .aar); d=$X/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  local skip=(); [ "$dest" = "$T/test-classes" ] && skip=('META-INF/*.kotlin_module')
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # (unzip's "excluded filename not matched" cautions are dropped)
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' "${skip[@]}" 2>&1 \
      | { grep -v '^caution: excluded filename not matched' || true; }; }
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AARs are built for aapt2; make their values XML digestible by aapt (v1):
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr format="..." name="android:y"/> inside declare-styleable -> drop the format
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  forward references "@id/x" in layouts (aapt2 allows them) -> "@+id/x"
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    echo "$name $pkg" >> "$X/res-libs.txt"
  fi
}
: > "$X/res-libs.txt"
for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# resource precedence: app first, then libraries; libraries that override others' resources first
ORDER="qmui material constraintlayout appcompat"
{ for o in $ORDER; do grep -E "^$o-[0-9]" "$X/res-libs.txt" || true; done
  grep -vE "^($(echo $ORDER | tr ' ' '|'))-[0-9]" "$X/res-libs.txt" || true; } > "$X/res-order.txt"
while read -r name pkg; do
  RES_ARGS+=(-S "$X/$name/res"); [ "$pkg" = "$PKG" ] || PKGS+=("$pkg")
done < "$X/res-order.txt"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

KAE=$(ls "$T"/kae/kotlin-android-extensions-*.jar | grep -v unshaded | head -1)
java "$BASE/tools/Unshade.java" "$KAE" "$T/kae/kotlin-android-extensions-unshaded.jar"
echo "android-prep: $(wc -l < "$X/res-order.txt") res libs, R for $PKG + ${#PKGS[@]} library packages"
