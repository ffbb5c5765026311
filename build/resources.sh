#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes onto the class path) and makes R and the resource
# package with Debian's aapt. Run by Maven in generate-sources (see pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r

unpack() {  # $1: aar path, $2: classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aars/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        mkdir -p "$dir/res"
        # aapt v1 rejects some newer syntax: rewrite the unpacked copies
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[A-Za-z]+)"#<attr name="$1"#g; s#(<attr name="android:[A-Za-z]+") format="[^"]*"#$1#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}

main_dirs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do main_dirs+=("$(unpack "$aar" $T/classes)"); done
for aar in $(tr ':' ' ' < $T/test-aars.txt); do
    grep -q "$aar" $T/aars.txt || unpack "$aar" $T/test-classes > /dev/null
done

# android:lStar (API 31) is missing from the API 29 framework: a tiny package named android declares it
L=$T/lstar
if [ ! -f $L/lstar.apk ]; then
    mkdir -p $L/res/values
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $L/AndroidManifest.xml
    cat > $L/res/values/public.xml <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
    aapt package -f -x -M $L/AndroidManifest.xml -S $L/res -F $L/lstar.apk 2> /dev/null
fi

args=(-S src/main/res)
packages=()
for dir in "${main_dirs[@]}"; do
    args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
status=0
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I $FW -I $L/lstar.apk -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/yzoa.apk > $T/aapt.log 2>&1 || status=$?
grep -v 'ResourceType W' $T/aapt.log || true
exit $status
