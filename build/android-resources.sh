#!/usr/bin/env bash
# Build step run by the pom in generate-sources: Maven puts no AAR on a class path and aapt1 can't
# compile the libraries' resources, so this unpacks each AAR's classes.jar, writes each library's R
# from its R.txt (ids unique in package 0x7e), and has aapt make the app's R and resources apk.
# Arguments: target folder, generated-sources folder, framework-res.apk.
set -euo pipefail
target=$1; gen=$2; framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen" "$target/classes" "$target/test-classes"
next=0
for kind in main test; do
    [ -d "$target/aar/$kind" ] || continue
    [ "$kind" = main ] && out="$target/classes" || out="$target/test-classes"
    for aar in "$target/aar/$kind"/*.aar; do
        work="$target/aar/unpacked/$(basename "$aar" .aar)"
        mkdir -p "$work"
        unzip -qo "$aar" classes.jar R.txt AndroidManifest.xml -d "$work" 2>/dev/null || true
        [ -f "$work/classes.jar" ] && unzip -qo "$work/classes.jar" -x 'META-INF/*' -d "$out"
        [ -s "$work/R.txt" ] || continue
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
        dir="$gen/${pkg//.//}"
        mkdir -p "$dir"
        next=$(awk -v pkg="$pkg" -v next_id="$next" -v out="$dir/R.java" '
            function close_class() { if (cur != "") print "    }" > out }
            BEGIN { print "package " pkg ";\npublic final class R {" > out }
            { type = $2 }
            type != cur { close_class(); cur = type; print "    public static final class " type " {" > out }
            $1 == "int" && type == "styleable" { print "        public static final int " $3 " = " $4 ";" > out; next }
            $1 == "int" { next_id++; printf "        public static final int %s = 0x%08x;\n", $3, 2113929216 + next_id > out; next }
            { n = split($0, parts, "{"); body = parts[2]; gsub(/[ }]/, "", body); m = split(body, ids, ",")
              s = ""; for (i = 1; i <= m; i++) if (ids[i] != "") { next_id++; s = s (s == "" ? "" : ", ") sprintf("0x%08x", 2113929216 + next_id) }
              print "        public static final int[] " $3 " = { " s " };" > out }
            END { close_class(); print "}" > out; print next_id }' "$work/R.txt")
    done
done
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    -I "$framework" -F "$target/resources.ap_"
