#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs, stages the sources that are in the
# compile (src/main/java less the patterns of build/excludes.txt) and generates R with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/aar $T/classes
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "../../aar-files/$n.aar")
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "../aar/$n/classes.jar"); fi
  fi
done

rm -rf $T/src-staged; mkdir -p $T/src-staged
cp -r src/main/java/. $T/src-staged/
grep -v '^\s*#' build/excludes.txt | grep -v '^\s*$' | while read -r p; do
  rm -rf $T/src-staged/$p
done

RES=(-S src/main/res)
PKGS=cn.quaderex:cn.quaderex.feitu:cn.priladex:cn.quaderex.libmpr:cn.quaderex.dcmlib
for d in $T/aar/*/; do
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK \
  -J $T/src-staged -F $T/resources.ap_ --extra-packages "$PKGS"

# Native stand-ins (stubs/native): the DICOM decoder on Debian's DCMTK and the MPR renderer, built
# into target/native, which surefire puts on java.library.path.
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
JNI=(-I"$JDK/include" -I"$JDK/include/linux")
DCMTK=(-ldcmimage -ldcmimgle -ldcmjpeg -ldcmjpls -ldcmdata -loflog -lofstd)
N=$T/native; S=stubs/native
mkdir -p $N
[ $N/libdcm-lib.so -nt $S/dcm-lib.cpp ] || g++ -shared -fPIC -O2 "${JNI[@]}" $S/dcm-lib.cpp -o $N/libdcm-lib.so "${DCMTK[@]}"
[ $N/libdcmtk.so -nt $S/dcmtk.c ] || gcc -shared -fPIC $S/dcmtk.c -o $N/libdcmtk.so -Wl,--no-as-needed "${DCMTK[@]}"
[ $N/libmpr.so -nt $S/mpr.c ] || gcc -shared -fPIC -O2 "${JNI[@]}" $S/mpr.c -o $N/libmpr.so -ldl
