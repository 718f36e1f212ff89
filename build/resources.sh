#!/usr/bin/env bash
# Links the app's resources with every AAR's by Debian's aapt: the app's R and each library's R
# (generated-sources/r), the binary resources Robolectric loads (resources.ap_), and puts each AAR's
# classes.jar on the class paths (unpacked into classes/; androidx.test's monitor into test-libs/).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
aars=$out/aars
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-libs" "$out/generated-test-resources/com/android/tools" "$out/aar-res"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar-unpacked/$name
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  if [[ $name == monitor-* ]]; then
    cp "$dir/classes.jar" "$out/test-libs/monitor.jar"
    continue
  fi
  if [ ! -f "$out/classes/.unpacked-$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    touch "$out/classes/.unpacked-$name"
  fi
  # support-compat 28 is there for its classes only: its res clash with androidx.core's
  if [[ $name != support-compat-* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects <id name="x"/>: the same id as an <item>
    rm -rf "$out/aar-res/$name" && cp -r "$dir/res" "$out/aar-res/$name"
    find "$out/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$out/aar-res/$name")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.obnebex.saaxplayer
PROPS
