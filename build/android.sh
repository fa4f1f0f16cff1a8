#!/usr/bin/env bash
# Unpacks the Android libraries (AARs, the PullToRefresh apklib) that Maven fetched into target/android-libs,
# puts their classes on the class path (target/classes; androidx.test into target/test-classes; the build
# directory is the first argument, target by default), links the app's
# resources with theirs through Debian's aapt into R classes and target/resources.ap_, and writes the file
# from which Robolectric reads those resources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=${1:-$top/target}
libs=$t/android-libs
work=$t/android-unpacked
gen=$t/generated-sources/r
ptr=$t/generated-sources/pulltorefresh
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$gen" "$ptr"
mkdir -p "$work" "$gen" "$ptr" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
packages=()
for lib in "$libs"/*.aar "$libs"/*.apklib; do
  name=$(basename "$lib")
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$lib" -d "$dir"
  case "$name" in
    androidx.test.*) dest=$t/test-classes ;;
    *) dest=$t/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null || unzip -q -o "$dir/classes.jar" -d "$dest"
  fi
  if [ -d "$dir/src" ]; then
    cp -r "$dir/src/." "$ptr/"
  fi
  if [ "$dest" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$framework" -J "$gen" -F "$t/resources.ap_"

# src/main/java/com/alvilix/Manifest.java already holds the permission class that aapt writes for the manifest.
rm -f "$gen/com/alvilix/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.alvilix
PROPS
