#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, test-only ones into target/test-classes), then has
# Debian's aapt pack src/main/res and assets with the AARs' res into target/resources.apk and write R.java.
set -euo pipefail
aars=$1; target=$2; main=$(cd "$(dirname "$0")/../src/main" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/res"
res_args=(); pkgs=()
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/res/$name"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  case "$aar" in */test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  case "$aar" in */test/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):so.wisdom.common:so.wisdom.clear.utils:so.wisdom.adroiddataclean
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
