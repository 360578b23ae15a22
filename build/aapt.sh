#!/bin/sh
# exec-maven-plugin, generate-sources, cwd = ${basedir}
set -eu
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
T="$(pwd)/target"; GEN="$T/generated-sources/r"
rm -rf "$T/aar" "$T/aar-ids" "$GEN"
mkdir -p "$T/aar" "$T/aar-ids/res/values" "$GEN" "$T/classes" "$T/test-classes"
unjar() { if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
          else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi; }
explode() { # .aar -> target/aar/<name>/; its classes.jar, libs/*.jar -> $2
  d="$T/aar/$(basename "$1" .aar)"; mkdir -p "$d"; unjar "$1" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$2"; fi; done; }
RES="-S src/main/res"   # first -S wins
for f in "$T"/aar-main/*.aar; do
  explode "$f" "$T/classes"; d="$T/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
done
for f in "$T"/aar-test/*.aar; do if [ -f "$f" ]; then explode "$f" "$T/test-classes"; fi; done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
{ echo '<resources>'
  cat "$T"/aar/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > "$T/aar-ids/res/values/aar_ids.xml"
ASSETS=""; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -S "$T/aar-ids/res" $ASSETS \
  -I "$FW" --min-sdk-version 21 --target-sdk-version 29 \
  -J "$GEN" --output-text-symbols "$T" -F "$T/app.apk"
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
for d in "$T"/aar/*; do  # R per AAR package: symbols of its R.txt, values from target/R.txt
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -z "$pkg" ] || [ "$pkg" = "$APP" ] || [ ! -s "$d/R.txt" ]; then continue; fi
  out="$GEN/$(echo "$pkg" | tr . /)"; mkdir -p "$out"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3; if (!(k in val) || seen[k]++) next
      if (!($2 in body)) { order[n++] = $2; body[$2] = "" }
      body[$2] = body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\npublic final class R {\n", pkg
          for (i = 0; i < n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$T/R.txt" "$d/R.txt" > "$out/R.java"
done
