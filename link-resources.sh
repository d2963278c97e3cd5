#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars
# (their classes onto the class path), compiles their res/ and src/main/res with aapt2 and links
# them into target/resources.apk, the resource table Robolectric loads, with R classes for the
# library packages that read their own R. The committed R classes keep their ids (--stable-ids).
set -euo pipefail
target=$1
android_all=$2
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/flat" "$work/extra/res/values" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  dest=$target/classes
  [[ $name == monitor-* || $name == espresso-* ]] && dest=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ -d "$dir/res" ] && aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
done

# framework-res.apk is API 29. The framework resources of later APIs that the libraries name get a
# placeholder each, with its real public id from android-all, in a second package "android".
# Their values are never read: under Robolectric the SDK 35 framework answers those ids.
aapt2 dump resources "$framework" | sed -n 's/^ *resource 0x[0-9a-f]* \([a-z]*\/[A-Za-z0-9_.]*\) PUBLIC$/\1/p' > "$work/framework-public"
{
  echo '<resources>'
  for type in attr color dimen; do
    javap -cp "$android_all" -constants "android.R\$$type" \
      | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
      | while read -r name id; do
          grep -qx "$type/$name" "$work/framework-public" && continue
          hex=$(printf '0x%08x' "$id")
          case $type in
            attr) echo "<attr name=\"$name\"/>" ;;
            color) echo "<color name=\"$name\">#000000</color>" ;;
            dimen) echo "<dimen name=\"$name\">0dp</dimen>" ;;
          esac
          echo "<public type=\"$type\" name=\"$name\" id=\"$hex\"/>"
        done
  done
  echo '</resources>'
} > "$work/extra/res/values/values.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$work/extra/AndroidManifest.xml"
aapt2 compile --dir "$work/extra/res" -o "$work/extra.zip"
aapt2 link -x -o "$work/android-extra.apk" --manifest "$work/extra/AndroidManifest.xml" -I "$framework" "$work/extra.zip"

# The committed R classes pin their resources' ids.
for r in com/torvino/epiccats androidx/recyclerview; do
  awk -v pkg=com.torvino.epiccats '
    /public static final class [a-z]+ \{/ { type = $5 }
    /public static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
      name = $4; id = $6; sub(";", "", id); printf "%s:%s/%s = 0x%08x\n", pkg, type, name, id }
  ' "$base/src/main/java/$r/R.java"
done > "$work/stable-ids"

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
aapt2 link -o "$target/resources.apk" --manifest "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -I "$work/android-extra.apk" "$work"/flat/*.zip -R "$work/app.zip" \
  --auto-add-overlay --non-final-ids --stable-ids "$work/stable-ids" --java "$target/generated-sources/r" \
  --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.customview.poolingcontainer:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.navigation:androidx.navigation.common:androidx.navigation.fragment:androidx.navigation.ui:androidx.savedstate:androidx.startup:androidx.transition:androidx.viewpager2:androidx.window:com.google.android.material
rm "$target/generated-sources/r/com/torvino/epiccats/R.java"
