#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that Maven copied to target/aar: their classes go
# into target/classes, as an APK carries its libraries (Robolectric's androidx.test AARs into
# target/test-classes). Then Debian's aapt writes R for the app and each library, and the resource
# package that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")"
res=() packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in
    */androidx.test.*) unzip -qo "$dir/classes.jar" -d target/test-classes; continue ;;
  esac
  unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/circlematchgame.ap_
