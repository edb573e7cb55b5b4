#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes on the
# class paths, makes R with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# Packages whose R the code imports besides the app's and the AARs' own
EXTRA_PACKAGES="com.afollestad.materialcamera:com.up366.common:com.up366.live"

unpack() { # $1: aar folder (main | test), $2: classes folder
    local aar d j
    mkdir -p "$2"
    for aar in $(find "$T/aar/$1" -name '*.aar' 2>/dev/null | sort); do
        d="$T/aar-unpacked/$1/$(dirname "${aar#$T/aar/$1/}" | tr / .)"
        [ -f "$d/.done" ] && continue
        rm -rf "$d"; mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
        done
        touch "$d/.done"
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# R for the app, each AAR with resources and the extra packages
res_args=(-S src/main/res)
packages="$EXTRA_PACKAGES"
for d in "$T"/aar-unpacked/main/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

# Robolectric reads the manifest, resources and assets from here
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.up366.mobile
PROPS
