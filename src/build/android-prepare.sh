#!/usr/bin/env bash
# Unpacks the AARs (classes into the class paths, res/ for aapt) and has Debian's aapt make R.
# usage: android-prepare.sh <basedir> <builddir> <local-repo> <main-aars> <test-aars>
set -euo pipefail
base=$1 out=$2 repo=$3 main_aars=${4:-} test_aars=${5:-}
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/aapt

rm -rf "$out/aars" "$gen" "$out/aar-test-classes"
mkdir -p "$out/aars" "$gen" "$out/classes" "$out/aar-test-classes"

# directory name for an AAR: its path in the local repository, dots for slashes
aar_dir() { local rel=${1#"$repo"/}; rel=$(dirname "$rel"); echo "$out/aars/${rel//\//.}"; }

res_args=(-S "$base/src/main/res")
pkgs=()
IFS=: read -r -a list <<< "$main_aars"
for f in "${list[@]}"; do
  [ -n "$f" ] || continue
  d=$(aar_dir "$f")
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # an R class is needed for every library whose R.txt lists resources
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

IFS=: read -r -a list <<< "$test_aars"
for f in "${list[@]}"; do
  [ -n "$f" ] || continue
  d=$(aar_dir "$f")
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$out/aar-test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
