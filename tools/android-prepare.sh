#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (after dependency:build-classpath wrote target/aars.cp).
#  1. unpacks every AAR listed in target/aars.cp: classes.jar + libs/*.jar -> target/classes,
#     res/ + AndroidManifest.xml -> target/aar/<group>-<artifact>/; the AARs named in the 4th
#     argument are jetified first (tools/Jetify.java, jetifier jars in target/jetifier)
#  2. patches AAR res for aapt 1 (see below)
#  3. runs Debian's aapt (v10, API 29 framework) over src/main/res + all AAR res dirs
#     -> target/generated-sources/aapt/**/R.java (final int ids) + target/resources.ap_
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# usage: android-prepare.sh <basedir> <builddir> [extra R packages, ':'-separated] [artifactIds to jetify, ':'-separated]
set -euo pipefail
BASE=$1; T=$2; EXTRA=${3:-}; JETIFY=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=jar; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ] && JAR=$JAVA_HOME/bin/jar
JAVA=java; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/java" ] && JAVA=$JAVA_HOME/bin/java
# extract <zip> <dest dir> [entries/dirs...]: unzip when installed (2x faster), else the JDK's jar
extract() {
  local zip=$1 dest=$2; shift 2
  if command -v unzip >/dev/null; then
    local pats=(); for e in "$@"; do pats+=("$e" "$e/*"); done
    unzip -q -o "$zip" "${pats[@]}" -d "$dest" 2>/dev/null || [ $? -eq 11 ]   # 11 = some pattern matched nothing
  else
    (cd "$dest" && "$JAR" xf "$zip" "$@")
  fi
}
AAR_DIR=$T/aar
GEN=$T/generated-sources/aapt
rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

IFS=: read -ra AARS <<< "$(cat "$T/aars.cp")"
res_args=(); pkgs=()
for f in "${AARS[@]}"; do
  [ -n "$f" ] || continue
  # ~/.m2/.../<group path>/<artifactId>/<version>/<artifactId>-<version>.aar
  art_dir=$(dirname "$(dirname "$f")")
  d=$AAR_DIR/$(basename "$(dirname "$art_dir")")-$(basename "$art_dir")
  mkdir -p "$d"
  if [[ ":$JETIFY:" == *":$(basename "$art_dir"):"* ]]; then
    "$JAVA" -cp "$(ls "$T"/jetifier/*.jar | tr '\n' ':')" "$BASE/tools/Jetify.java" "$f" "$d.aar"
    f=$d.aar
  fi
  extract "$f" "$d" classes.jar libs res AndroidManifest.xml R.txt
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$p" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$p"); fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# aapt 1 compatibility patches of the AAR resources (aapt2 accepts all of these):
#  - <attr format="float" name="android:alpha"/> inside <declare-styleable> (constraintlayout 2.x):
#    'Attribute "android:alpha" has already been defined' -> drop format= on android: attrs
#  - <id name="x"/> (lifecycle 2.3+, savedstate 1.1+): 'Found tag id where item is expected'
#    -> <item type="id" name="x"/>
#  - forward "@id/x" to an id declared later in the same layout with "@+id/x" (material 1.4):
#    'No resource found that matches the given name' -> "@+id/x" everywhere outside values
find "$AAR_DIR" -path '*/res/values*' -name '*.xml' -exec sed -E -i \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
find "$AAR_DIR" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

extra=$(IFS=:; echo "${pkgs[*]}")
[ -n "$EXTRA" ] && extra="$extra:$EXTRA"
proj_res=(); [ -d "$BASE/src/main/res" ] && proj_res=(-S "$BASE/src/main/res")   # first -S wins overlays
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${proj_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$T" \
  -F "$T/resources.ap_" ${AAPT_EXTRA_ARGS:-}
{ set +x; } 2>/dev/null
PKG=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prepare: ${#AARS[@]} AARs unpacked; R packages: $PKG:$extra"
