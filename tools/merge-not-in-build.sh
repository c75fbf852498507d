#!/bin/sh
# git merge driver for tools/not-in-build.txt: a file stays listed only while both sides still list it.
# Set up once: git config merge.keep-common.driver 'sh tools/merge-not-in-build.sh %A %B'
sort -u "$1" > "$1.a" && sort -u "$2" > "$1.b" && comm -12 "$1.a" "$1.b" > "$1" && rm -f "$1.a" "$1.b"
