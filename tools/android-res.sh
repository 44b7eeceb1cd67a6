#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) right after dependency:copy-dependencies put every
# AAR of the build (main and test, transitive ones too) in target/aar. It
#  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes: kotlinc, javac and surefire see them
#  2. links the app's and the libraries' resources with Debian's aapt against the API 29 framework into
#     target/app.ap_ (Robolectric loads it: src/test/resources/com/android/tools/test_config.properties)
#  3. compiles R.java for the app and for every library package into target/classes
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-res: apt-get install -y aapt android-framework-res unzip"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "android-res: run first: sudo apt-get install -y aapt android-framework-res unzip" >&2; exit 1
  fi
fi
T=target; X=$T/aar-x
[ -d "$T/aar" ] || { echo "android-res: no $T/aar: run it through mvn" >&2; exit 1; }
trap 'rm -rf "$T/aar"' EXIT      # consumed: copy-dependencies refills it each build, so no stale AARs
rm -rf "$X" "$T/r"; mkdir -p "$X" "$T/r" "$T/classes"
dirs=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$X/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && dirs+=("$d/res")
done

# Library resources are built for aapt2 and API 35; Debian's aapt is aapt v1 with the API 29 framework.
# Rewrite, in the unpacked copies, what it cannot read:
#  - <id name="x"/> -> <item type="id" name="x"/>;  a format on an android: attr in a styleable -> removed
#  - <dimen>30%</dimen> -> <item type="dimen" format="fraction">;  <macro>s (material 1.12) -> inlined
#  - "@id/x" in layouts before any "@+id/x" -> "@+id/x"
#  - android: attributes newer than API 29 (android:lStar, API 31): in a styleable -> a local attr named
#    android_lStar, so R.styleable.X_android_lStar still exists (that slot just never matches); as a
#    style item or an XML attribute -> dropped.  @android:color/x, @android:dimen/x newer than API 29
#    (the API 31 system_* colours) -> #ff808080, 0dp
S=$T/aapt1.sed
cat > "$S" <<'EOF'
s#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g
s#<attr format="[^"]*" name="android:([^"]+)"#<attr name="android:\1"#g
s#<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g
s#<macro name="[^"]+">[^<]*</macro>##g
EOF
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "${dirs[@]}" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' >> "$S" || true
known=$(aapt dump resources "$FW" | sed -n 's#.* android:\([a-z]*/[A-Za-z0-9_]*\):.*#\1#p' | sort -u)
used=$( (grep -rhoE '(name="android:|\sandroid:)[A-Za-z0-9_]+' "${dirs[@]}" | sed 's#.*android:#attr/#'
         grep -rhoE '@android:(color|dimen)/[A-Za-z0-9_]+' "${dirs[@]}" | sed 's#@android:##') | sort -u)
newer=$(comm -13 <(echo "$known") <(echo "$used"))
[ -z "$newer" ] || echo "android-res: $(echo $newer | wc -w) framework names newer than API 29 patched out of library resources: $(echo $newer | cut -c1-120)..."
for r in $newer; do
  n=${r#*/}
  case $r in
    attr/*)  echo "s#<attr name=\"android:$n\"[^>]*/>#<attr name=\"android_$n\" format=\"reference|string|integer|float|boolean|color|dimension|fraction\"/>#g
s#<item name=\"android:$n\">[^<]*</item>##g
s#\sandroid:$n=\"[^\"]*\"##g" ;;
    color/*) echo "s#@android:$r\b#\#ff808080#g" ;;
    dimen/*) echo "s#@android:$r\b#0dp#g" ;;
  esac
done >> "$S"
find "${dirs[@]}" -name '*.xml' -exec sed -i -E -f "$S" {} +
find "${dirs[@]}" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

aapt package -f -m --auto-add-overlay --no-version-vectors -I "$FW" \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $(printf -- '-S %s ' "${dirs[@]}") \
  --extra-packages "com.norbelia.total:$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$T/r" -F "$T/app.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
