#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aars (target/test-aars) onto the class paths and runs
# Debian's aapt over the app's resources and every AAR's: R for com.ralvolix.mtwfilms and each AAR
# package, and the resource apk and test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"

unpack() { # unpack AAR CLASS_DIR: its classes.jar and libs/*.jar into CLASS_DIR
    local dir="$t/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    return 0
}

res=(); packages=()
for aar in "$t"/aars/*.aar; do
    unpack "$aar" "$t/classes"
    dir="$t/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
for aar in "$t"/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A "$t/assets" \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=com.ralvolix.mtwfilms
PROPS
