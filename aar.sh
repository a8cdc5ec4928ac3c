#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go on the
# class path (androidx.test's monitor, which Robolectric needs, on the test one), and aapt makes
# R and target/resources.ap_ from the app's resources and theirs.
set -e
out=target/aar
mkdir -p target/classes target/test-classes target/generated-sources/r
res=""
packages=""
for aar in $out/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes=target/classes
    case "$aar" in *androidx.test.monitor-*) classes=target/test-classes ;; esac
    unzip -q -o "$dir/classes.jar" -d "$classes"
    # androidx.core repeats support-compat's attributes, which aapt refuses twice.
    case "$aar" in *androidx.core.core-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$packages"
