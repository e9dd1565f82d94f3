#!/bin/bash
# Unpacks the AARs that Maven copied to target/deps: their classes go into target/classes, their
# res/ to aapt, which writes R for the app and each library and the resource apk Robolectric reads.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=''; PKGS=''
for f in $T/deps/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes -x "META-INF/*" 2>/dev/null || true; fi
  for j in $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes -x 'META-INF/*' 2>/dev/null || true; fi; done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
for j in $T/deps/*.jar; do unzip -qo $j -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
