#!/usr/bin/env bash
# Build step (generate-sources): unpacks the Android libraries that Maven fetched as AARs/apklibs,
# puts their classes on the class path, links the app's and the libraries' resources with Debian's
# aapt into R.java and target/resources.ap_, builds the JNI stand-in and tells Robolectric where all is.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"
res=() pkgs=()
for a in "$t"/aars/*; do
  d="$t/aar/$(basename "${a%.*}")"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$t"/test-aars/*.aar; do
  unzip -qo -d "$t/aar/test" "$a" classes.jar && unzip -qo "$t/aar/test/classes.jar" -d "$t/test-classes"
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$fw" -F "$t/resources.ap_"
gcc -shared -fPIC -o "$t/native/libnative-lib.so" stubs/native-lib.c
here=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$here/$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.zenvavex.coffeelife
PROPS
