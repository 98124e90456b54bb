#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path, links the app's
# resources with the libraries' through Debian's aapt (R.java and the resource apk that
# Robolectric reads), and builds the JNI libraries for this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/aapt" "$T/native" "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes"
    done
    if [ -f "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        # Resource forms that AAPT1 rejects.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

abs=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$abs/$T/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_custom_package=com.briralor.walocalstoragestickers
EOF

JNI_FLAGS=(-shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")
if [ -d src/main/jni ]; then
    gcc "${JNI_FLAGS[@]}" -o "$T/native/libwebpjni.so" src/main/jni/*.c -lwebpmux -lwebp
fi
if [ -d stubs/jni ]; then
    gcc "${JNI_FLAGS[@]}" -o "$T/native/libglide-webp.so" stubs/jni/*.c -lwebpdemux -lwebp
fi
