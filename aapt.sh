#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar, puts their classes on the class paths
# (androidx.test's on the tests' only) and runs Debian's aapt over the app's and the AARs' resources:
# R for every package into target/generated-sources/r, and the resource apk target/app.ap_.
set -e
cd "$(dirname "$0")"
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  case $aar in *androidx.test*) out=target/test-classes;; *) out=target/classes;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
