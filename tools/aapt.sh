#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, compiles the app's resources together with
# theirs (Debian's aapt v1, against the framework it ships), and writes the R classes of the app
# and of each library package, and the resources file that Robolectric reads. Puts each AAR's
# classes under target/classes, where javac, kotlinc and surefire find them.
# Argument: the build directory (target/).
set -euo pipefail
target="$1"

# aapt v1 knows no "navigation" resource type: the graphs are compiled as xml resources from a
# copy of src/main/res, and the app's R gets a navigation class that names them.
app_res="$target/res"
rm -rf "$app_res" && cp -r src/main/res "$app_res"
graphs=()
if [ -d "$app_res/navigation" ]; then
  mkdir -p "$app_res/xml"
  for graph in "$app_res"/navigation/*.xml; do
    graphs+=("$(basename "$graph" .xml)")
    mv "$graph" "$app_res/xml/"
  done
  rmdir "$app_res/navigation"
fi

res=(-S "$app_res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

if [ ${#graphs[@]} -gt 0 ]; then
  r="$target/generated-sources/r/com/velberia/android/velberia/R.java"
  fields=""
  for graph in "${graphs[@]}"; do
    fields+="        public static final int $graph = xml.$graph;"$'\n'
  done
  # The class goes before the closing brace of R.
  sed -i '$d' "$r"
  printf '    public static final class navigation {\n%s    }\n}\n' "$fields" >> "$r"
fi
