#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): $1 is target/, $2 the excluded-sources list.
# 1. Copies src/main/java less the excluded sources, and the library stand-ins in stubs/libs, to
#    target/included-src, which both compilers read.
# 2. Unpacks every AAR that Maven resolved (target/aars.txt): its classes go into target/classes,
#    its res/ to aapt.
# 3. Runs Debian's aapt once: R.java for the app and each library package, and the resource
#    package that Robolectric loads (target/resources.ap_).
set -euo pipefail
target=$1
excluded=$2
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"

rm -rf "$target/included-src" "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/included-src" "$target/aars" "$target/classes" "$target/generated-sources/r"
cp -r src/main/java/. stubs/libs/. "$target/included-src/"
(cd "$target/included-src" && for pattern in $excluded; do rm -f $pattern; done)

res_dirs=()
packages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$target/aars/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/*.EC' '*module-info.class' 'META-INF/versions/*' >/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (version 1) takes ids declared as <item type="id">, not as <id>; framework
    # attributes without a format; and no forward @id/ references in layouts.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' \
      -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" "${extra[@]}" -F "$target/resources.ap_"
