#!/usr/bin/env bash
# Stand-in for the mail service's SMTP server: a served GreenMail (com.icegreen:greenmail-standalone)
# on 127.0.0.1:1027. Any user name and api-key log in (the service's sign-in is not checked here),
# and the log shows the SMTP conversation with each message as received.
set -e
cd "$(dirname "$0")"
jar=target/greenmail-standalone-2.1.13.jar
[ -f $jar ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
	-Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target
exec java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=1027 -Dgreenmail.auth.disabled \
	-Dgreenmail.verbose -jar $jar
