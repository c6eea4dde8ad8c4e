#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar and target/test-aar, puts their classes beside
# the project's own, and links the app's and the AARs' resources with aapt into R classes and the
# resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
res=()
packages=()
for pair in aar:classes test-aar:test-classes; do
    mkdir -p "target/${pair#*:}"
    for aar in target/"${pair%:*}"/*.aar; do
        [ -e "$aar" ] || continue
        dir="target/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "target/${pair#*:}"
        if [ "${pair%:*}" = aar ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
