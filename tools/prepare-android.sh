#!/usr/bin/env bash
# Maven cannot put AARs on a class path, and this machine has no Android SDK. This unpacks each
# AAR's classes into target/classes (test AARs into target/test-classes) and packages the app's
# resources and assets with the AARs' through Debian's aapt, making their R classes and the apks
# that Robolectric loads (target/app-res.apk; target/test-res.apk from a manifest copy that also
# declares the activity createComposeRule starts).
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
X="$T/aar-x"

if [ ! -f "$X/.done" ]; then
    rm -rf "$X"; mkdir -p "$X" "$T/classes" "$T/test-classes"
    for scope in main test; do
        out="$T/classes"; [ $scope = test ] && out="$T/test-classes"
        for aar in "$T/aar/$scope"/*.aar; do
            d="$X/$scope/$(basename "$aar" .aar)"
            mkdir -p "$d"; unzip -qo "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
            done
            # Debian's aapt (API 29) reads neither <id name=".."/> nor the API 31 attribute lStar.
            if [ -d "$d/res" ]; then
                find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e '/<attr name="android:lStar"\s*\/>/d' {} +
            fi
        done
    done
    touch "$X/.done"
fi

res=(); pkgs=()
for d in "$X"/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app-res.apk"
# The app's own R is the committed src/main/java/com/lanmevia/adapp/R.java; res/values/public.xml
# keeps aapt's ids equal to it.
rm -f "$T/generated-sources/r/com/lanmevia/adapp/R.java"

mkdir -p "$T/test-manifest" "$T/test-classes/com/android/tools"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    src/main/AndroidManifest.xml > "$T/test-manifest/AndroidManifest.xml"
aapt package -f --auto-add-overlay -M "$T/test-manifest/AndroidManifest.xml" -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$FW" -F "$T/test-res.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/test-manifest/AndroidManifest.xml
android_resource_apk=$T/test-res.apk
android_custom_package=com.lanmevia.adapp
PROPS
