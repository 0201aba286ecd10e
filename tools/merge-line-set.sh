#!/usr/bin/env bash
# git merge driver for tools/out-of-build.txt (a set of lines): keeps a line that all three sides hold,
# or that either side added; a line either side deleted goes. Usage: merge-line-set.sh %O %A %B
set -euo pipefail
export LC_ALL=C
base=$(sort -u "$1"); ours=$(sort -u "$2"); theirs=$(sort -u "$3")
{ comm -12 <(echo "$base") <(comm -12 <(echo "$ours") <(echo "$theirs"))
  comm -13 <(echo "$base") <(echo "$ours")
  comm -13 <(echo "$base") <(echo "$theirs"); } | sed '/^$/d' | sort -u > "$2"
