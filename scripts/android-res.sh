#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes (but GPUImageView,
# which stubs/ stands in for), and runs
# Debian's aapt once over the app's and every library's resources: it writes all R classes from one
# resource table and the resource package that Robolectric loads (test_config.properties).
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$root/src/main/res")
packages=(com.norbelor.service me.unit24.parallaxrecyclerview)
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 'jp/co/cyberagent/android/gpuimage/GPUImageView*' || [ $? -eq 11 ]; fi
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.norbelor.android
PROPS
