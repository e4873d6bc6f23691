#!/bin/sh
# Run by Maven (generate-sources). $1 = target dir; target/aars.txt = AAR files in
# Maven's resolution order (written by dependency:build-classpath).
# 0) copies src/main/java and stubs/ to target/src (the compilers' one source root), less the
#    files of the README's out-of-build list (its lines "- `src/main/java/...`"),
# 1) unzips each AAR's classes.jar (+ libs/*.jar) into target/aar-classes, which becomes a fresh
#    target/classes on every build (so no class of a file taken out of the build lingers),
# 2) runs aapt over app res + every AAR's res -> R.java for the app
#    and each AAR package + target/resources.ap_, 3) writes Robolectric's test_config.
# Steps 1-3 are skipped while the AAR list, the manifest and the resources are unchanged.
set -eu
T=$1; A=$T/aar
rm -rf "$T/src"; mkdir -p "$T/src"; cp -r src/main/java/. stubs/. "$T/src/"
sed -n 's|^- `src/main/java/\([^`]*\)`.*|\1|p' README.md | (cd "$T/src" && xargs rm -f)
stamp=$({ cat "$T/aars.txt" aar.sh; find src/main/AndroidManifest.xml src/main/res -type f | sort | xargs md5sum; } | md5sum)
if [ -f "$T/aapt.stamp" ] && [ "$(cat "$T/aapt.stamp")" = "$stamp" ] && [ -f "$T/resources.ap_" ]; then
  rm -rf "$T/classes"; cp -r "$T/aar-classes" "$T/classes"; exit 0
fi
rm -rf "$A" "$T/generated-sources/r" "$T/aar-classes" "$T/aapt.stamp"; mkdir -p "$A" "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=; P=; i=0
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  i=$((i+1)); d=$A/$i-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes"; done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; mkdir -p "$d/res/values" # declare R.txt's ids (aapt v1 rejects forward @id refs)
    { echo '<resources>'; sed -n 's|^int id \([^ ]*\) .*|<item type="id" name="\1"/>|p' "$d/R.txt" || :; echo '</resources>'; } > "$d/res/values/aapt-ids.xml"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); P="$P:$p"
done
# aapt v1 fixes: no <id name=".."/> shorthand; no format= on android: attrs in a styleable;
# and framework-res is API 29, so drop AAR resource dirs for API 30+ (-v30 ... -v99)
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
  -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
# aapt2-only <macro name="m">value</macro> (material >= 1.7): expand @macro/m references textually
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -n 's~.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*~s|@macro/\1\\([<"]\\)|\2\\1|g~p' {} + > "$T/macros.sed"
[ -s "$T/macros.sed" ] && find "$A" -path '*/res/*' -name '*.xml' -exec sed -i -e '/<macro /d' -f "$T/macros.sed" -f "$T/macros.sed" {} +
find "$A" -type d \( -name '*-v3[0-9]' -o -name '*-v[4-9][0-9]' \) -path '*/res/*' -prune -exec rm -rf {} +
# androidx.core >= 1.7 uses android:lStar (API 31, id 0x01010647), absent from the API 29
# framework-res: a stub "android" package (-x => package id 0x01) supplies just that attr
mkdir -p "$T/stub/res/values"; echo '<manifest package="android"/>' > "$T/stub/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/stub/res/values/public.xml"
aapt package -f -x -M "$T/stub/AndroidManifest.xml" -S "$T/stub/res" -F "$T/stub.apk"
# com.wang.avi (a stand-in in stubs/, no AAR) gets its R too: the app reads com.wang.avi.R.string.app_name
P="$P:com.wang.avi"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -I "$T/stub.apk" --extra-packages "${P#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" 2> "$T/aapt.log" || { grep -v 'ResourceType W' "$T/aapt.log"; exit 1; }
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
rm -rf "$T/classes"; cp -r "$T/aar-classes" "$T/classes"; echo "$stamp" > "$T/aapt.stamp"
