# Unpack the AARs listed in target/aars: classes into target/classes, res linked by aapt with the app's; compile all R classes.
set -e
T=$PWD/target; rm -rf $T/{aar,r,classes,test-classes}; mkdir -p $T/aar $T/r $T/classes/com/android/tools
for a in $(tr : ' ' <$T/aars); do
  d=$T/aar/$(basename $a); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's|"@id/|"@+id/|g' $T/aar/*/res/*/*.xml
aapt package -f -m --auto-add-overlay -J $T/r -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_
javac -d $T/classes $(find $T/r -name R.java)
echo android_resource_apk=$T/app.ap_ >$T/classes/com/android/tools/test_config.properties
