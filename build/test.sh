#!/bin/bash
# Builds the app and runs its tests on a clean checkout; installs Debian's aapt and
# android-framework-res first where they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
# Maven resolves the merged library jar before build/android_libs.py writes it: start with an
# empty one on a clean checkout.
if [ ! -f target/android-libs/classes.jar ]; then
    mkdir -p target/android-libs
    python3 -c "import zipfile; zipfile.ZipFile('target/android-libs/classes.jar', 'w').close()"
fi
mvn -B -ntp test "$@"
