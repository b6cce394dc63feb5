#!/usr/bin/env bash
# Runs in generate-sources from the project dir. For every AAR in target/aars: unzips its classes
# into target/classes and its res/ for aapt (with aapt1's three rewrites). Then aapt writes the app's
# R and target/resources.ap_; each library package gets an R whose inner classes extend the app's.
# Usage: build-tools/aapt.sh <app package>
set -euo pipefail
app=$1
t=target
stamp=$t/aapt.stamp
framework=/usr/share/android-framework-res/framework-res.apk
[ -f $framework ] || { echo "aapt.sh: missing $framework (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }

# nothing changed since the last run: same AARs, no newer res, manifest or script
key=$(ls $t/aars | md5sum | cut -d' ' -f1)
if [ -f $stamp ] && [ "$(cat $stamp)" = "$key" ] && [ -f $t/resources.ap_ ] && [ -d $t/classes/androidx ] \
   && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$0" -newer $stamp | head -1)" ]; then
  exit 0
fi

rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res_args=()
pkgs=()
for aar in $t/aars/*.aar; do
  x=$t/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d $t/classes
  done
  if [ -d "$x/res" ]; then
    # aapt1: <id name=".."/> -> <item type="id" ../>, no format= on android: attrs, @id/ -> @+id/ in layouts
    find "$x/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$x/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I $framework -J $t/generated-sources/r -F $t/resources.ap_

# app R: inner classes non-final; library R: inner classes extend the app's
dir=$t/generated-sources/r/${app//.//}
sed -i 's/public static final class/public static class/' $dir/R.java
types=$(sed -n -E 's/^ *public static class ([a-z_]+) \{.*/\1/p' $dir/R.java)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  d=$t/generated-sources/r/${p//.//}
  mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends $app.R.$ty {}"; done
    echo "}"; } > "$d/R.java"
done
echo "$key" > $stamp
