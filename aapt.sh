#!/bin/bash
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=()
pkgs=
for aar in "$t"/aars/*/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" "$t/classes" "$t/test-classes"
    (cd "$d" && jar xf "$aar")
    out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-classes
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
    if [[ $out == "$t/classes" && -d $d/res && -n $(ls "$d/res") ]]; then
        res+=(-S "$d/res")
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "${pkgs#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/app.ap_"
