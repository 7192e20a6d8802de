#!/bin/bash
# Unpacks the AARs into target/classes, makes R and resources.ap_ with Debian's aapt, and writes what
# the tests read: Robolectric's test config, a hosts file and the portal stand-in's TLS key store.
set -e
cd target
rm -rf aar r && mkdir -p aar r classes test-classes/com/android/tools
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find r -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelbevik.crazyygames\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
echo "127.0.0.1 www.sports-portal.example sports-portal.example" > hosts
[ -f portal.p12 ] || keytool -genkeypair -keystore portal.p12 -storepass changeit -alias portal -keyalg RSA \
  -dname CN=sports-portal.example -ext SAN=dns:www.sports-portal.example,dns:sports-portal.example 2>/dev/null
