#!/usr/bin/env bash
# Takes the classes and res out of each AAR and makes R with Debian's aapt.
# Arguments: the AAR paths joined by ':', the target folder.
set -e
cd "$(dirname "$0")/../.."
t=$2; s=(); p=(); n=0
rm -rf "$t/aar" "$t/r"; mkdir -p "$t/aar" "$t/r" "$t/classes/com/android/tools"
IFS=: read -ra aars <<< "$1"
for a in "${aars[@]}"; do
  n=$((n + 1)); d=$t/aar/$n; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && s+=(-S "$d/res")
  p+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${s[@]}" -J "$t/r" \
  -F "$t/res.apk" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${p[*]}")"
# Robolectric reads the app's resources from this apk.
echo "android_resource_apk=$t/res.apk" > "$t/classes/com/android/tools/test_config.properties"
