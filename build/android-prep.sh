#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin in generate-sources):
#  1. unzips the AARs that maven-dependency-plugin copied, and puts their classes on the class path;
#  2. copies the app's manifest and res, with the fixes Debian's aapt (v1) needs;
#  3. runs aapt: R.java for the app and each library with resources, and the resource APK;
#  4. writes the test_config.properties that Robolectric reads.
# Usage: android-prep.sh <basedir> <build dir> <R package> <minSdk> <targetSdk>
set -euo pipefail
base=$1; out=$2; ns=$3; minsdk=$4; targetsdk=$5
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "android-prep: $fw missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

android=$out/android
rm -rf "$android" "$out/generated-sources/r"
mkdir -p "$android/aar" "$android/app" "$out/generated-sources/r" "$out/classes" "$out/test-classes"

# 1. AARs: main (runtime scope) and test-only ones
declare -A inmain=()
for f in "$out"/aar/main/*.aar; do inmain[$(basename "$f")]=1; done
for f in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  name=$(basename "$f" .aar)
  dir=$android/aar/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
  dest=$out/classes
  [ -n "${inmain[$name.aar]:-}" ] || dest=$out/test-classes
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
done

# aapt v1 fixes, applied to copies only
fix_res() {  # $1 res dir
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
    's/<id name=/<item type="id" name=/g; s/(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g; s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")/$1$2/g'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
}

ress=(); pkgs=(); assets=()
for dir in "$android"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_res "$dir/res"
    ress+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")")
    fi
  fi
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
done

# 2. the app's manifest and res
cp "$base/src/main/AndroidManifest.xml" "$android/app/AndroidManifest.xml"
mkdir -p "$android/app/res"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$android/app/res/"
fix_res "$android/app/res"
# attributes newer than the API 29 framework aapt links against are dropped, with a log line
attrs=$android/api29-attrs.txt
aapt dump resources "$fw" | perl -ne 'print "$1\n" if /spec resource 0x0101\S+ android:attr\/(\S+):/' | sort -u > "$attrs"
for f in "$android/app/AndroidManifest.xml" $(find "$android/app/res" -name '*.xml'); do
  perl -i -e '
    open my $h, "<", shift @ARGV; my %ok = map { chomp; ($_ => 1) } <$h>;
    while (<>) {
      s{\s+android:(\w+)="[^"]*"}{ $ok{$1} ? $& : do { print STDERR "aapt v1: dropped android:$1 in $ARGV\n"; "" } }ge;
      if (/<item name="android:(\w+)"/ && !$ok{$1}) { print STDERR "aapt v1: dropped item android:$1 in $ARGV\n"; next }
      print;
    }' "$attrs" "$f"
done
man=$android/app/AndroidManifest.xml
grep -q 'package=' "$man" || perl -0pi -e "s/<manifest /<manifest package=\"$ns\" /" "$man"
grep -q '<uses-sdk' "$man" || perl -0pi -e "s/(<manifest[^>]*>)/\$1\n    <uses-sdk android:minSdkVersion=\"$minsdk\" android:targetSdkVersion=\"$targetsdk\"\/>/" "$man"

# 3. aapt
appassets=()
[ -d "$base/src/main/assets" ] && appassets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --custom-package "$ns" \
  -M "$man" -I "$fw" -S "$android/app/res" "${ress[@]}" "${appassets[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$android/resources.ap_"

# 4. Robolectric's view of the app
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$man
android_resource_apk=$android/resources.ap_
android_custom_package=$ns
EOF
