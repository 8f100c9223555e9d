#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied to target/aar and runs Debian's aapt,
# which writes R for the app and for every other package whose R the code names.
set -e
out=target; mkdir -p $out/classes $out/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $out/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# R packages that the code names although no AAR of them is on the build.
pkgs+=(com.brinelin.imageeditlibrary com.briravo.image.singleselector com.google.android.material
  androidx.core androidx.media androidx.appcompat androidx.constraintlayout.widget)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$extra" -F $out/resources.ap_
