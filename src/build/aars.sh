#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars (main) and target/test-aars (tests),
# then runs aapt over the app's resources and every AAR's resources: R.java for the app, for
# is.shortcut, com.alronia.jigsaw and each AAR package, and the resource apk Robolectric loads.
# Usage: aars.sh BASEDIR TARGET FRAMEWORK_RES
set -euo pipefail
base=$1 target=$2 framework=$3

unpack() {  # unpack FROM TO
  rm -rf "$2"; mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  done
}
unpack "$target/aars" "$target/aar"
unpack "$target/test-aars" "$target/test-aar"

packages="is.shortcut:com.alronia.jigsaw"
res=(-S "$base/src/main/res")
for dir in "$target"/aar/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages" "${res[@]}"

# The icon pack that only the tests install (src/test/iconpack), on the test class path.
mkdir -p "$target/test-classes"
aapt package -f -M "$base/src/test/iconpack/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/test/iconpack/res" -F "$target/test-classes/iconpack.apk"
