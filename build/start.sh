#!/bin/bash
# Starts the app as its user does: the backend replacement, then the launcher screen in Robolectric
# (the app's host) until the main screen shows. Prints the texts on the screen and writes
# target/start-home.png and target/start-drawer.png.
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
mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
