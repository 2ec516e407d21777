#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, links the resources with aapt into R
# sources and a resource APK, and tells Robolectric where they are. Run by Maven in
# generate-sources from the project's root.
set -euo pipefail
root=$(pwd)
target="$root/target"
work="$target/aar-unpacked"
rdir="$target/generated-sources/r"
mkdir -p "$work" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
unpack() { # $1 = folder of AARs, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$work/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' \
        -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-aar-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" -F "$target/app.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.belmevik.hdvideoplayer
PROPS
