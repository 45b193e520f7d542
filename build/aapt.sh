#!/usr/bin/env bash
# Links the app's resources with those of the AARs the build unpacked, through Debian's aapt:
# writes R.java for the app and every library package, and the resource APK Robolectric loads.
# The AARs' classes.jar go into the classes folder, so they are on the compile and test class paths.
#   build/aapt.sh BUILD_DIR SOURCES_DIR
set -euo pipefail
build=$1 gen=$2
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$build/classes
mkdir -p "$classes" "$gen"
res_args=() packages=() asset_args=(-A "$root/src/main/assets")
for file in "$build"/aars/*.aar; do
  aar=${file%.aar}
  [[ -d $aar && $aar -nt $file ]] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  [[ -f $aar/classes.jar ]] && unzip -qo "$aar/classes.jar" -d "$classes"
  [[ -d $aar/assets && -n $(ls -A "$aar/assets") ]] && asset_args+=(-A "$aar/assets")
  if [[ -d $aar/res && -n $(ls -A "$aar/res") ]]; then
    # aapt takes ids only in the long form
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$build/resources.ap_"
