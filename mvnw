#!/usr/bin/env bash
# Runs Maven 3.9.9, which loads Tycho 4 (the machine's Maven 3.8.7 does not).
# The distribution is taken from Maven Central through the machine's own mvn, once, and kept in ~/.m2.
set -e
version=3.9.9
home="$HOME/.m2/apache-maven-$version"
if [ ! -x "$home/bin/mvn" ]; then
	(cd "$HOME/.m2" && mvn -q -B dependency:unpack -Dartifact=org.apache.maven:apache-maven:$version:tar.gz:bin \
		-DoutputDirectory="$HOME/.m2" >&2)
fi
exec "$home/bin/mvn" "$@"
