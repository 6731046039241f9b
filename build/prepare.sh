#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (exec-maven-plugin):
#  1. unpacks the classes of each AAR (copied to target/aars by maven-dependency-plugin) onto the
#     class path: target/classes for the app's AARs, target/test-classes for androidx.* (tests);
#  2. makes R with Debian's aapt2 from src/main/res and the AARs' res, for the app package and
#     every package whose code imports its own R, and packs resources.ap_ for Robolectric;
#  3. writes Robolectric's test_config.properties;
#  4. links the .kt files of src/main/java, less those named in $1, into target/kotlin-src;
#  5. compiles the stand-in JNI libraries of stubs/native/ with gcc into target/native;
#  6. copies JNA's libjnidispatch for this machine into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native" "$t/aar-res"

# 1. AAR classes and resources
aar_res=()
aar_pkgs=()
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$name" in androidx.*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  if [ ! -f "$t/aars/$name.unpacked" ]; then
    if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
      unzip -p "$aar" classes.jar > "$t/aars/$name.jar"
      (cd "$dest" && unzip -qo "$t/aars/$name.jar" -x 'META-INF/*' || [ $? = 11 ])
    fi
    rm -rf "$t/aar-res/$name"
    mkdir -p "$t/aar-res/$name"
    (cd "$t/aar-res/$name" && unzip -qo "$aar" 'res/*' AndroidManifest.xml 2>/dev/null || true)
    touch "$t/aars/$name.unpacked"
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$t/aar-res/$name/res" ] && [ -n "$(ls -A "$t/aar-res/$name/res")" ]; then
    aar_res+=(-S "$t/aar-res/$name/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-res/$name/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && aar_pkgs+=("$pkg")
  fi
done

# 2. R and resources.ap_ (assets: src/main/assets, and the vendor-jar stand-ins of stubs/assets:
#    each folder stubs/assets/<name>.jar is packed into target/assets/<name>.jar)
mkdir -p "$t/assets"
for dir in stubs/assets/*.jar/; do
  [ -d "$dir" ] || continue
  jarname=$(basename "$dir")
  if [ ! -f "$t/assets/$jarname" ] || [ -n "$(find "$dir" -newer "$t/assets/$jarname" | head -1)" ]; then
    rm -f "$t/assets/$jarname"
    (cd "$dir" && jar cf "$t/assets/$jarname" .)
  fi
done
extra=com.solvetec.froadsqbk.sdk:com.solvetec.froadeid.base.libs:com.brinevik.basic:com.wang.avi:com.unionpay.mobile.android.hce.service:com.sensetime.sample.common.motion:hc.mhis.paic.com.essclibrary:com.minovel.idcard:com.minovel.bank
for p in "${aar_pkgs[@]}"; do extra=$extra:$p; done
stamp=$t/aapt.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$t/assets" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  # aapt2, not aapt: the fixed ids of res/values/public.xml put anim, not attr, at type 0x01,
  # which aapt refuses ("First type is not attr!"). All res go in as overlays, later ones
  # winning: the AARs' in reverse order, then the app's, as aapt's -S order did.
  mkdir -p "$t/aapt2"
  linked=()
  for ((i = 1; i < ${#aar_res[@]}; i += 2)); do
    dir=${aar_res[$i]}
    flat=$t/aapt2/$(basename "$(dirname "$dir")").zip
    [ -f "$flat" ] || aapt2 compile --legacy --dir "$dir" -o "$flat"
    linked=(-R "$flat" "${linked[@]}")
  done
  rm -f "$t/aapt2/app.zip"
  aapt2 compile --legacy --dir src/main/res -o "$t/aapt2/app.zip"
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  [ -n "$(ls -A "$t/assets")" ] && assets+=(-A "$t/assets")
  rm -rf "$t/generated-sources/r"
  mkdir -p "$t/generated-sources/r"
  aapt2 link --auto-add-overlay --no-version-vectors \
    --java "$t/generated-sources/r" \
    --manifest src/main/AndroidManifest.xml \
    "${linked[@]}" -R "$t/aapt2/app.zip" \
    "${assets[@]}" \
    -I "$framework" \
    -o "$t/resources.ap_" \
    --extra-packages "$extra"
  touch "$stamp"
fi

# 3. Robolectric's view of the resources
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

# 4. Kotlin sources
rm -rf "$t/kotlin-src"
mkdir -p "$t/kotlin-src"
for kt in $(cd src/main/java && find . -name '*.kt' | sed 's#^\./##'); do
  case " ${1:-} " in *" $kt "*) continue ;; esac
  mkdir -p "$t/kotlin-src/$(dirname "$kt")"
  ln -s "$base/src/main/java/$kt" "$t/kotlin-src/$kt"
done

# 5. stand-in JNI libraries: stubs/native/<lib>/*.c -> target/native/lib<lib>.so
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for dir in stubs/native/*/; do
  [ -d "$dir" ] || continue
  lib=$(basename "$dir")
  out=$t/native/lib$lib.so
  if [ ! -f "$out" ] || [ -n "$(find "$dir" -newer "$out" | head -1)" ]; then
    gcc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" -o "$out" "$dir"*.c
  fi
  # the 神州融安 SDK (RAToken) copies its libraries out of its jar's lib/armeabi/ folder
  case "$lib" in RATokenKernel|AudioJni|DecoderV3B|NativeLibUsb) mkdir -p "$t/classes/lib/armeabi" && cp "$out" "$t/classes/lib/armeabi/" ;; esac
done

# 6. JNA's own native (libjnidispatch, which RennoBexBT_HT loads by name) from the served JNA
#    jar, for this machine's architecture
jna_version=$(grep -A1 '<artifactId>jna</artifactId>' pom.xml | sed -n 's/.*<version>\(.*\)<\/version>.*/\1/p' | head -1)
jna_jar=${MAVEN_REPO:-$HOME/.m2/repository}/net/java/dev/jna/jna/$jna_version/jna-$jna_version.jar
case "$(uname -m)" in
  x86_64) jna_arch=linux-x86-64 ;;
  aarch64 | arm64) jna_arch=linux-aarch64 ;;
  *) jna_arch=linux-$(uname -m) ;;
esac
if [ -f "$jna_jar" ] && { [ ! -f "$t/native/libjnidispatch.so" ] || [ "$jna_jar" -nt "$t/native/libjnidispatch.so" ]; }; then
  unzip -p "$jna_jar" "com/sun/jna/$jna_arch/libjnidispatch.so" > "$t/native/libjnidispatch.so"
fi
