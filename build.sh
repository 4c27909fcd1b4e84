#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric.
set -e
C=node_modules/@capacitor/android/capacitor/src/main T=$PWD/target
npm i --no-save @capacitor/android@6.2.2
mkdir -p $T/classes/com/android/tools
D="androidx.appcompat:appcompat:1.4.2:aar androidx.coordinatorlayout:coordinatorlayout:1.2.0:aar androidx.webkit:webkit:1.12.1:aar
org.apache.cordova:framework:10.1.1:aar org.robolectric:android-all:14-robolectric-10818077:jar org.robolectric:robolectric:4.18.1:jar junit:junit:4.13.2:jar"
printf '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>%s</dependencies></project>' \
  "$(printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' ${D//:/ })" >$T/pom.xml
mvn -q -f $T/pom.xml dependency:build-classpath -Dmdep.outputFile=$T/cp
c() { aapt2 compile --dir $1 -o $T/$((++n)).zip; L="$L -R $T/$n.zip"; }
for a in $(grep -o '[^:]*\.aar' $T/cp); do
  d=$T/${a##*/} && unzip -qo $a -d $d && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && c $d/res
  P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
c $C/res; c src/main/res
awk -F'[ ;]+' '/class/{t=$6}/=/{n=$5;t=="style"&&gsub(/_/,".",n);print "com.galvonor.business.mobile:"t"/"n" = "$7}' \
  src/main/java/com/galvonor/business/mobile/R.java >$T/ids
aapt2 link -o $T/app.apk -I $(grep -o '[^:]*android-all[^:]*' $T/cp) --manifest src/main/AndroidManifest.xml -A $C/assets -A src/main/assets \
  --auto-add-overlay $L --java $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:} --stable-ids $T/ids
javac -d $T/classes -cp $T/classes:$(<$T/cp) $(find src/*/java $C/java $T/gen -name '*.java')
echo android_resource_apk=$T/app.apk >$T/classes/com/android/tools/test_config.properties
java -cp $T/classes:$(<$T/cp) org.junit.runner.JUnitCore $(cd src/test/java; find * -name '*Test.java' | sed 's/.java//;y|/|.|')
