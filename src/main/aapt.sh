# Run by Maven: unpacks the AARs, fetches cordova.js, links the resources for Robolectric.
set -e
cd target
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || res="$res -S $d/res"
done
www=package/templates/project/assets/www
[ -f $www/cordova.js ] || { npm pack -q cordova-android@10.1.1; tar xzf cordova-android-*.tgz $www/cordova.js; }
rm -rf assets gen && mkdir gen && cp -r ../src/main/assets . && cp $www/cordova.js assets/www
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A assets \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J gen \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core
rm -r gen/com
mkdir -p test-classes/com/android/tools
printf "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/resources.ap_
android_custom_package=com.lorvidex.yyxc\n" > test-classes/com/android/tools/test_config.properties
