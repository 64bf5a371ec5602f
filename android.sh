#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the classpath, makes R with Debian's aapt and tells Robolectric where the
# manifest and the resources are.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
res_dirs=()
packages=(com.evsalia.admobconsent com.evsalia.wild.ads)

unpack() { # unpack <dir of .aar files> <classes dir>
	local aar name dir
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		name=$(basename "$aar" .aar)
		dir="$target/aar/$name"
		if [ ! -d "$dir" ]; then
			mkdir -p "$dir"
			unzip -qo "$aar" -d "$dir"
			# aapt v1 does not know the <id name="x"/> shorthand
			find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
		fi
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
		for jar in "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
		done
		if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
			res_dirs+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
}

unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
	"${assets[@]}" -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evsalia.catgotchi
EOF
