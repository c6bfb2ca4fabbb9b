#!/bin/bash
# Called by Maven (pom.xml, generate-sources) with the target folder and the R.java folder.
# Unpacks the AARs that Maven copied, puts their classes on the class paths, runs Debian's aapt
# on the app's resources and theirs (R.java and the resource apk), and writes Robolectric's
# test_config.properties.
set -e
target=$1
generated=$2
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/main/*.aar; do
    dir="$target/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt rejects the <id name="..."/> shorthand.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    unzip -p "$aar" classes.jar > "$target/aar/test.jar"
    unzip -qo "$target/aar/test.jar" -d "$target/test-classes" -x 'META-INF/*'
done
mkdir -p "$generated" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$generated" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=in.fenvador.whatsapstatus
END
