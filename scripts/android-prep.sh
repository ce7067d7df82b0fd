#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build (no Android SDK, no Gradle).
#  1. explode each AAR copied by maven-dependency-plugin (target/aars/{main,test}/*.aar)
#  2. classes.jar + libs/*.jar of main AARs -> target/classes, of test-only AARs -> target/test-classes
#  3. aapt (v1, Debian) -> R.java for the app package and every AAR package (--extra-packages),
#     and the binary resource APK (target/app-resources.ap_) that Robolectric loads
# usage: android-prep.sh AAPT FRAMEWORK_RES_APK SRC_MAIN TARGET_DIR [MORE_APP_PACKAGES (a:b)]
set -euo pipefail
AAPT=$1; FRAMEWORK=$2; SRC=$3; T=$4; MORE=${5:-}
X=$T/aars/exploded
OUT_R=$T/generated-sources/r
APK=$T/app-resources.ap_
mkdir -p "$X/main" "$X/test" "$OUT_R" "$T/classes" "$T/test-classes"

# AAR resources are compiled by aapt2 upstream; make them digestible for aapt v1.
# SANITIZE=basic : only R1 (needed by lifecycle >= 2.3 / savedstate >= 1.1); SANITIZE=all (default): R1-R4
SANITIZE=${SANITIZE:-all}
sanitize_res() {
  local res=$1
  # R1: aapt2's <id name="x"/> shorthand -> <item type="id" name="x"/>
  find "$res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  [[ $SANITIZE == all ]] || return 0
  # R2: a declare-styleable may not re-declare the format of an android: attr
  #     (constraintlayout 2.1.x: <attr format="dimension" name="android:translationX"/>)
  find "$res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
              -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  # R4: framework attrs newer than API 29 (framework-res of Debian's aapt is Android 10):
  #     core >= 1.7 declares <attr name="android:lStar"/> in declare-styleable ColorStateListItem.
  #     Re-declare it as an app attr "android_lStar": the generated field keeps its name
  #     (R.styleable.ColorStateListItem_android_lStar), only the framework attr id differs.
  find "$res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  # R3: forward references to ids declared later in the file (aapt2 collects ids first):
  #     @id/x -> @+id/x outside values/ (material >= 1.4 layouts)
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

explode() { # $1 = main|test ; $2 = classes dir
  local kind=$1 classes=$2 f d
  shopt -s nullglob
  for f in "$T/aars/$kind"/*.aar; do
    d=$X/$kind/$(basename "$f" .aar)
    if [[ ! -d $d || $f -nt $d ]]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      [[ -d $d/res ]] && sanitize_res "$d/res"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [[ -f $j ]] && unzip -q -o "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
      done
    fi
  done
}
# re-explode everything when the sanitizer mode changed
if [[ -f $X/.sanitize && $(cat "$X/.sanitize") != "$SANITIZE" ]]; then rm -rf "$X"/main/* "$X"/test/*; fi
echo "$SANITIZE" > "$X/.sanitize"
explode main "$T/classes"
explode test "$T/test-classes"

# order the AARs as Maven resolved them (a library before its dependencies => it overrides them)
dirs=()
if [[ -f $T/aars/main-order.txt ]]; then
  while read -r coord _; do
    IFS=: read -r g a t v s <<<"$coord"
    [[ ${t:-} == aar ]] || continue
    d=$X/main/$g.$a-$v
    [[ -d $d ]] && dirs+=("$d")
  done < "$T/aars/main-order.txt"
fi
for d in "$X"/main/*/; do          # anything not listed: alphabetical
  d=${d%/}
  [[ " ${dirs[*]:-} " == *" $d "* ]] || dirs+=("$d")
done

res_args=(-S "$SRC/res")
pkgs=()
for d in "${dirs[@]}"; do
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then res_args+=(-S "$d/res"); fi
  if [[ -s $d/R.txt ]]; then       # the library has resources => it needs an R class
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [[ -n $p ]] && pkgs+=("$p")
  fi
done
[[ -n $MORE ]] && pkgs+=(${MORE//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[[ -d $SRC/assets ]] && asset_args=(-A "$SRC/assets")

rm -rf "$OUT_R"; mkdir -p "$OUT_R"
echo "aapt: ${#dirs[@]} AARs, extra packages: $extra"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$SRC/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$OUT_R" \
  --extra-packages "$extra" \
  -F "$APK"
echo "aapt: wrote $APK and $(find "$OUT_R" -name R.java | wc -l) R.java files"

# 4. the app's sources as the compilers see them: src/main/java less every file that README.md lists under
#    "Files left out of the build" (a line "- `src/main/java/<path>`: why")
APP=$T/app-sources
README=$SRC/../../README.md
rm -rf "$APP"; mkdir -p "$APP"
left_out=$(sed -n '/^## Files left out of the build/,/^## [^F]/p' "$README" 2>/dev/null | grep -oE '^- `src/main/java/[^`]+`' | cut -d'`' -f2 | sed 's#^src/main/java/##' || true)
(cd "$SRC/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
  if ! grep -qxF "$f" <<<"$left_out"; then
    mkdir -p "$APP/$(dirname "$f")"; ln -s "$SRC/java/$f" "$APP/$f"
  fi
done
echo "app sources: $(find "$APP" -type l | wc -l) files, $(grep -c . <<<"$left_out") left out"
