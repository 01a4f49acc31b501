#!/usr/bin/env bash
# Unzips each AAR in $1/aar into $1/aars/<name>/ and merges its classes.jar and libs/*.jar
# into $1/classes, so that the app module can use this module as a plain jar dependency.
set -euo pipefail
target=$1
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Debian's aapt (aapt1) knows ids only as <item type="id" .../>
  [ -d "$dir/res" ] && grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class'
  done
done
touch "$target/aars"
