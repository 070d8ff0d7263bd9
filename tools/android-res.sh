#!/bin/bash
# Puts the classes of every AAR on the class path and compiles the resources with aapt into R.
# Run by Maven (generate-sources) from the project's root; the AARs were copied to target/aars.
set -e
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
packages=com.cmic.mmnews.common.ui:com.cmic.mmnews.family:com.cmic.mmnews.hot:com.cmic.mmnews.logic
packages=$packages:com.cmic.mmnews.mycenter:com.cmic.mmnews.topic:com.cmic.mmnews.video
for aar in "$T"/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$lib" ] && (cd "$T/classes" && jar xf "$lib")
    done
    rm -rf "$T/classes/META-INF"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
