#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml).
# Compiles app + all unpacked AAR res/ with aapt v1 into a resource apk,
# generates R.java for the app and every library package, and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
base=$1; target=$2
aars=$target/aars
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/r
apk=$target/resources.ap_
rm -rf "$gen"; mkdir -p "$gen"

# unzip each AAR that maven-dependency-plugin copied (it has no 'aar' unarchiver)
unpack() { # <dir of .aar files> <dest root>
  local f d
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
    fi
  done
}
unpack "$target/aar-files" "$aars"
unpack "$target/test-aar-files" "$target/test-aars"

res=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "${d}res")
  # only libraries that have resources need an R class
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

set -x
aapt package -f --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -A "$base/src/main/assets" \
  "${res[@]}" \
  --extra-packages "$extra" \
  -m -J "$gen" -F "$apk"
set +x

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
PROPS
