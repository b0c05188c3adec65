#!/usr/bin/env bash
# Called by Maven (generate-sources) with the ':'-separated list of AAR files.
# Unpacks each AAR, puts its classes into target/classes, runs Debian's aapt over the app's,
# the stand-ins' and the AARs' resources (R classes for every package, target/resources.ap_)
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res" -S "$base/stubs/sdk/res")
packages=com.miguelcatalan.materialsearchview
IFS=: read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    d=$t/aars/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d/x" && (cd "$d/x" && jar xf "$aar")
        for j in "$d/x/classes.jar" "$d"/x/libs/*.jar; do
            [ -f "$j" ] && (cd "$t/classes" && jar xf "$j" && rm -rf META-INF)
        done
        # aapt v1 rejects three forms that newer AAR resources use
        if [ -d "$d/x/res" ]; then
            (cd "$d/x/res" && find . -type f) | while read -r f; do
                mkdir -p "$d/res/$(dirname "$f")"
                case "$f" in
                    *.xml) sed -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                               -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
                               -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
                               -e 's|"@id/|"@+id/|g' "$d/x/res/$f" > "$d/res/$f" ;;
                    *) cp "$d/x/res/$f" "$d/res/$f" ;;
                esac
            done
        fi
    fi
    if [ -d "$d/res" ] && [ -s "$d/x/R.txt" ]; then
        res_args+=(-S "$d/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/x/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
    -A "$base/src/main/assets" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$packages"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.priverex.bios.quotes
EOF
