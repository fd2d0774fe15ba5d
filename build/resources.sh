#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied into target/aars on the class paths, and makes R and
# the resource APK that Robolectric reads from src/main/res and the AARs' res/ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; gen=$t/generated-sources/r
rm -rf $t/aar-x "$gen"; mkdir -p $t/aar-x "$gen" $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=(); seen=" "
for aar in $t/aars/*/*.aar; do
  x=$t/aar-x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$x"
  case "$aar" in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out"
  case "$aar" in */test/*) continue;; esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # The androidx twins carry the same res/ as the support library: aapt takes each tree once.
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    h=$(cd "$x/res" && find . -type f | sort | xargs cat | md5sum | cut -c1-32)
    case "$seen" in *" $h "*) continue;; esac
    seen="$seen$h "; res+=(-S "$x/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$gen" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.caltefen.josh\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
