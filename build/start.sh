#!/bin/bash
# Starts the app as its user does: the backend replacement, then the launcher screen in Robolectric
# (the app's host) until the main screen shows. Prints the texts on the screen and writes
# target/start-home.png and target/start-drawer.png.
set -euo pipefail
exec "$(dirname "$0")/test.sh" -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
