#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar
# (their classes into target/classes, test-only ones into target/test-classes), then has Debian's
# aapt build R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
unpack() { # aar, classes dir
    local d=$t/aar/x/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
for a in $t/aar/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do
    [ -f $t/aar/main/$(basename "$a") ] || unpack "$a" $t/test-classes
done

# Support library resources come first (the earlier -S wins); coordinatorlayout's clash with design's.
res=(-S src/main/res) pkgs=()
for d in $(ls -d $t/aar/x/*/ | sort -t/ -k4,4 | awk '/\/support-|\/design-|\/appcompat-|\/recyclerview-|\/transition-|\/animated-/{print; next} {rest = rest $0 "\n"} END {printf "%s", rest}'); do
    [ -f "$d/AndroidManifest.xml" ] || continue
    case "$d" in *coordinatorlayout*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.alrotra.latest_games | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$extra" -F $t/resources.ap_
