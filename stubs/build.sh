#!/usr/bin/env bash
# Builds the stand-ins for the outside programs that the pipeline starts from its working
# directory: FindPeaks.jar, SeparateReads.jar, SortFiles.jar and evsalia.jar, here in stubs/.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf classes
mkdir classes
javac -d classes *.java
for main in FindPeaks SeparateReads SortFiles; do
  jar cfe "$main.jar" "$main" -C classes .
done
jar cfe evsalia.jar Evsalia -C classes .
