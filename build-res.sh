#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that Maven lists,
# puts their classes on the class paths, and runs aapt to make R and the resource apk.
set -euo pipefail
cd "$(dirname "$0")"
T=target
unpack() { # list-file classes-dir
    local list="$1" classes="$2" aar dir
    mkdir -p "$classes"
    for aar in $(tr ':' ' ' < "$list"); do
        dir="$T/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' 2> /dev/null || [ $? -eq 11 ]; }
        echo "$dir"
    done
}
main=$(unpack "$T/aars/main.txt" "$T/classes")
unpack "$T/aars/test.txt" "$T/test-classes" > /dev/null
res=(-S src/main/res) pkgs=()
for dir in $main; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=darkshadow.secret.lock.app.security.diy.theme.protector
PROPS
