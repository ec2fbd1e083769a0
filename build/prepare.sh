#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project root.
# 1. Copies src/main/java to target/main-java, less the files build/excluded.txt names (javac then can't reach them).
# 2. Unpacks each AAR Maven resolved (target/aars-*.txt from dependency:build-classpath) and puts its classes
#    into target/classes (test-only AARs into target/test-classes).
# 3. Runs Debian's aapt over the app's and the AARs' resources: R classes into target/generated-sources/r and
#    the resource package Robolectric reads, target/app-resources.ap_.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf $T/main-java; mkdir -p $T/main-java
tar -C src/main/java -cf - --exclude-from=<(grep -v '^#' build/excluded.txt | sed '/^$/d') . | tar -C $T/main-java -xf -

# 2. AARs
extract() { # jar dir
  mkdir -p "$2"; unzip -qqo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}
main=$(tr ':' '\n' < $T/aars-main.txt | sed '/^$/d' | sort)
test=$(tr ':' '\n' < $T/aars-test.txt | sed '/^$/d' | sort)
stamp="$main
$test"
mkdir -p $T/aars $T/classes $T/test-classes
if [ "$stamp" != "$(cat $T/aars/stamp 2>/dev/null)" ]; then
  for aar in $main $test; do
    d=$T/aars/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    if grep -qxF "$aar" <<<"$main"; then out=$T/classes; else out=$T/test-classes; fi
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" $out
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" $out; done
  done
  echo "$stamp" > $T/aars/stamp
fi

# 3. aapt
res=() pkgs=(com.rml.ui.support com.galtenia.restclient com.tencent.bugly com.facebook)
for aar in $main; do
  d=$T/aars/$(basename "$aar" .aar)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  if grep -rqs 'name="android:lStar"' "$d/res"; then # Debian's aapt (API 29) doesn't know android:lStar
    rm -rf "$d/res-aapt"; cp -r "$d/res" "$d/res-aapt"
    grep -rlZ 'name="android:lStar"' "$d/res-aapt" | xargs -0 sed -i '/<attr name="android:lStar"\/>/d'
    res+=(-S "$d/res-aapt")
  else
    res+=(-S "$d/res")
  fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}" | tr ':' '\n' | sort -u | paste -sd:)" -F $T/app-resources.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: the same index as ColorStateListItem_lStar
grep -rlZ 'ColorStateListItem_lStar' $T/generated-sources/r | xargs -0 -r sed -i \
  's/^\(\s*public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\)\([0-9]*\);/&\n    public static final int ColorStateListItem_android_lStar = \3;/'
