set -e
cd target
for a in dependency/*.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d classes; done
mkdir -p r
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $(printf ' -S %s' dependency/*/res) -A ../src/main/assets -J r -F res.ap_ --extra-packages $(sed -n 's/.*package="\([^"]*\).*/\1/p' dependency/*/AndroidManifest.xml | tr '\n' :)
javac -d classes $(find r -name R.java)
