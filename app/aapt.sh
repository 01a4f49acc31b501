#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt against its framework-res.apk: R classes for the
# app's package and for each library package (from the AARs that the aars module unpacked, whose
# res/ folders are merged in), and the resource apk that Robolectric reads.
set -euo pipefail
root=$1; target=$2
aars="$root/aars/target/aars"
args=(); pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}:$(tr '\n' ':' < "$root/app/r-packages.txt" | sed 's/:$//')")
mkdir -p "$target/generated-sources/r" "$root/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
