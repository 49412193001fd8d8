#!/usr/bin/env bash
# Builds the resources with Debian's aapt2, run by Maven in generate-sources: unpacks the AARs that
# Maven copied to target/aar, links their resources with the app's under the ids that
# src/main/java/.../R.java holds, writes the libraries' R classes and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
packages=()
for aar in "$T"/aar/*.aar; do
  x=${aar%.aar}
  rm -rf "$x" && unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$T/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  [ -d "$x/res" ] || continue
  # This aapt2 predates <macro>: each @macro/N is replaced by its value.
  python3 - "$x/res" <<'EOF'
import pathlib, re, sys
res = pathlib.Path(sys.argv[1])
values = res / "values" / "values.xml"
if values.exists():
    text = values.read_text()
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    if macros:
        values.write_text(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))
        for f in res.rglob("*.xml"):
            s = f.read_text()
            t = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], s)
            if t != s:
                f.write_text(t)
EOF
  aapt2 compile --dir "$x/res" -o "$T/flat/$(basename "$x").zip"
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"

# R.java keeps its numbers: each of its fields becomes a stable id.
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; if (type == "style") gsub(/_/, ".", name)
       sub(/;/, "", $6); print "industries.varo.junkfilter:" type "/" name " = " $6 }' \
  src/main/java/industries/varo/junkfilter/R.java > "$T/ids.txt"

libs=()
for f in "$T"/flat/*.zip; do [ "$f" = "$T/flat/app.zip" ] || libs+=(-R "$f"); done
aapt2 link -I "$T/android-all.jar" \
  --manifest src/main/AndroidManifest.xml -o "$T/resources.ap_" --auto-add-overlay \
  --stable-ids "$T/ids.txt" "${libs[@]}" -R "$T/flat/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R is the one in src/main/java.
rm "$T/generated-sources/r/industries/varo/junkfilter/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=industries.varo.junkfilter
EOF
