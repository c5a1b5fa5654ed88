#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt into R.java and target/resources.ap_,
# puts each AAR's classes on the class path (target/classes) and writes Robolectric's test config.
# Called by pom.xml at generate-sources; needs `apt-get install -y aapt android-framework-res`.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# The patched copies of the AARs' res are made again whenever this script changes.
stamp=$(sha1sum build/android-res.sh | cut -c1-40)
[ "$(cat $T/aar-res/.script 2>/dev/null)" = "$stamp" ] || rm -rf $T/aar-res
mkdir -p $T/classes $T/generated-sources/r $T/aar-res
echo "$stamp" > $T/aar-res/.script
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
res_args=()
pkgs=()
for d in $T/aars/*/; do
  name=$(basename "$d")
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/classes/.aar-$name" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]
    touch "$T/classes/.aar-$name"
  fi
  # Kotlin finds the top-level functions of the -ktx AARs (viewModels, lifecycleScope ...) through their module files.
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    out=$T/aar-res/$name
    if [ ! -d "$out" ]; then
      cp -r "$d/res" "$out"
      find "$out" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' -e '/android:lStar/d' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
      find "$out" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    res_args+=(-S "$out")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$extra" -I $FW -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalrotra.d3senseclockweather
CFG
