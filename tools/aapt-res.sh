#!/usr/bin/env bash
# Resources and R: runs Debian's aapt (v1) over src/main/res and the served AARs' res, makes R for
# com.bralalor.client and for every other package whose R the code reads, unpacks the AARs' classes
# onto the class path and writes Robolectric's test_config.properties.
# Usage: aapt-res.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/res"

# 1. Unpack each AAR once (again when the .aar is newer than its folder).
unpack() { # <aar file> <classes dir>
  local f=$1 name dir; name=$(basename "$f" .aar); dir=$aars/$name
  if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    # aapt 1 patches: duplicate android: attr formats, <id/> tags, android:lStar (API 31)
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar_shim" format="float"/>#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    # resources for API 30 and later refer to what Debian's framework-res (API 29) lacks
    [ -d "$dir/res" ] && find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    # aapt 1 wants an id declared before a layout refers to it
    [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || case $? in 1|11) ;; *) exit 1;; esac; fi
      # Kotlin finds top-level functions and extensions (viewModelScope, asLiveData ...) through META-INF/*.kotlin_module
      if [ -f "$j" ]; then unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" || case $? in 1|11) ;; *) exit 1;; esac; fi
    done
    touch "$dir/.done"
  fi
}
for f in "$target"/aar-files/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/aar-test-files/*.aar; do if [ -f "$f" ]; then unpack "$f" "$target/test-classes"; fi; done

# 2. The app's res with public.xml (the values of the R$*.java files for every name that res/ defines).
rm -rf "$target/res-main"; cp -r "$base/src/main/res" "$target/res-main"
python3 "$base/tools/public-xml.py" "$base/src/main/java" "$target/res-main"

# 3. aapt: app res first (the first match wins), then each AAR with resources.
args=(-S "$target/res-main"); pkgs=()
for f in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$f" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for d in "$target"/jar-assets/*/assets; do if [ -d "$d" ]; then assets+=(-A "$d"); fi; done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/res/resources.ap_"

# 4. android:lStar gets its own name back; R for the other packages: the project's own (whole table) and each AAR's (the names of its R.txt).
grep -rl '_android_lStar_shim' "$target/generated-sources/r" | xargs -r sed -i 's/_android_lStar_shim\b/_android_lStar/g'
python3 "$base/tools/split-r.py" "$target/generated-sources/r" "$aars"

# 5. Robolectric reads the manifest and the resource apk from here.
mkdir -p "$target/generated-test-resources/robolectric/com/android/tools"
cat > "$target/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/res/resources.ap_
android_custom_package=com.bralalor.client
PROPS
