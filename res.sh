#!/bin/bash
# Unpacks the AARs that Maven copied to $1/aars, puts their classes on the class path and
# compiles src/main/res with their resources through Debian's aapt (R.java and resources.ap_).
set -e
cd "$(dirname "$0")"
t=${1:-target}; rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/gen $t/test-classes/com/android/tools
res=""; pk=""
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*'
  [ -d $d/res ] && res="$res -S $d/res" && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $d/res/values/values.xml 2>/dev/null || true
  [ -s $d/R.txt ] && pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_ --extra-packages ${pk#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elleto.dcpos\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd $t && pwd)/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
