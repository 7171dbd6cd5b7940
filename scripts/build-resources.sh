#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes and, for the Kotlin compiler, into
# target/aar-classes.jar; res kept for aapt) and makes R with aapt.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/aar-unpacked $T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != "androidx.core" ] && pkgs+=("$pkg")
  fi
done
[ -f $T/aar-classes.jar ] || (cd $T/classes && jar cf ../aar-classes.jar .)
extra=$(IFS=:; echo "com.belrovia.beginners.free:${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
