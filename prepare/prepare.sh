#!/usr/bin/env bash
# Run by prepare/pom.xml: prepare.sh <gen dir> <src/main>. Unpacks the copied AARs into one classes jar
# (test-only ones into another), fetches cordova-android's framework/src from npm (none of it is
# committed), and runs Debian's aapt to make R.java and the resources apk that Robolectric reads.
set -euo pipefail
gen=$1 main=$2
rm -rf "$gen/unpacked" "$gen/r-src" && mkdir -p "$gen/unpacked" "$gen/r-src"

merge() { # merge <out jar> <aar>...
    local out=$1 tmp; shift; tmp=$(mktemp -d)
    for a in "$@"; do
        local d="$gen/unpacked/$(basename "$a" .aar)"
        mkdir -p "$d" && (cd "$d" && jar xf "$a")
        for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$tmp" && jar xf "$j"); done
    done
    rm -rf "$tmp/META-INF/MANIFEST.MF"
    jar cf "$out" -C "$tmp" . && rm -rf "$tmp"
}
merge "$gen/aar-classes.jar" "$gen"/aar/*.aar
merge "$gen/test-aar-classes.jar" "$gen"/test-aar/*.aar

if [ ! -d "$gen/cordova/package/framework/src" ]; then
    mkdir -p "$gen/cordova" && (cd "$gen/cordova" && npm pack --silent cordova-android@10.1.2 >/dev/null && tar xzf cordova-android-10.1.2.tgz)
fi

res=(-S "$main/res") pkgs=ibase.android.Proteus
for a in "$gen"/aar/*.aar; do
    d="$gen/unpacked/$(basename "$a" .aar)"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen/r-src" -F "$gen/resources.ap_" \
    --custom-package com.valvotix.location --extra-packages "$pkgs"
