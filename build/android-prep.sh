#!/bin/bash
# Unpacks the AAR libraries, links the resources with aapt and writes the R classes.
# Usage: android-prep.sh <basedir> <build dir> <app package> <framework-res.apk>
set -e
B="$1"; T="$2"; PKG="$3"; FW="$4"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-txt" "$T/aapt-ids/res/values"

split() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
MAIN=$(split "$T/aar-main.txt")
ALL=$(split "$T/aar-test.txt")

fix_res() { # aapt v1 can't read some forms that newer AARs use
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")/$1$2/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g'
}

unpack() { # $1 aar, $2 classes dir
  local n; n=$(basename "$1" .aar); local d="$T/aar/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    [ -d "$d/res" ] && fix_res "$d/res"
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$2"; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$2"; }; done
    touch "$d/.done"
  fi
}

for a in $MAIN; do unpack "$a" "$T/classes"; done
for a in $ALL; do echo "$MAIN" | grep -qxF "$a" || unpack "$a" "$T/test-classes"; done
# SmartRefreshLayout (io.github.scwang90) is built against the support library: point it at AndroidX
[ -d "$T/classes/com/scwang" ] && python3 "$B/build/jetify.py" "$T/classes/com/scwang"

RES=(-S "$B/src/main/res")
for a in $MAIN; do d="$T/aar/$(basename "$a" .aar)"; [ -d "$d/res" ] && RES+=(-S "$d/res"); done

# every @id/ named in a layout or drawable, declared up front (aapt v1 can't resolve forward references)
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for r in "${RES[@]}"; do [ "$r" = -S ] || find "$r" -name '*.xml' -not -path '*/values*'; done \
    | xargs -r grep -ohE '@\+?id/[A-Za-z0-9_]+' | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > "$T/aapt-ids/res/values/aapt_ids.xml"
RES+=(-S "$T/aapt-ids/res")

aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  -J "$T/generated-sources/r" --output-text-symbols "$T/r-txt" -F "$T/app.ap_" 2>&1 \
  | grep -v '^warning\|skipping\|^\s*$' || true
[ -f "$T/app.ap_" ] && [ "$T/app.ap_" -nt "$T/aar-main.txt" ] || { echo "aapt failed"; exit 1; }

# a slim R for each library: the symbols its R.txt lists, with the merged values
for a in $MAIN; do
  d="$T/aar/$(basename "$a" .aar)"
  [ -s "$d/R.txt" ] || continue
  p=$(perl -ne 'if(/package="([^"]+)"/){print $1; exit}' "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$PKG" ] || continue
  out="$T/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  perl -e '
    my ($pkg, $merged, $lib) = @ARGV; my %v;
    open M, $merged or die; while (<M>) { chomp; if (/^(int(?:\[\])?) (\w+) (\w+) (.*)$/) { $v{"$2 $3"} = [$1, $4]; } } close M;
    my %by; open L, $lib or die; while (<L>) { if (/^int(?:\[\])? (\w+) (\w+) /) { my $e = $v{"$1 $2"}; push @{$by{$1}}, [$2, @$e] if $e; } } close L;
    print "package $pkg;\n\npublic final class R {\n";
    for my $t (sort keys %by) { print "  public static final class $t {\n";
      for my $s (@{$by{$t}}) { my ($n, $ty, $val) = @$s; print "    public static $ty $n = $val;\n"; }
      print "  }\n"; }
    print "}\n";' "$p" "$T/r-txt/R.txt" "$d/R.txt" > "$out"
done
