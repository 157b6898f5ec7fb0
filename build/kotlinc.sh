#!/usr/bin/env bash
# Runs the Kotlin 1.7.22 compiler with the kotlin-android-extensions plugin (see pom.xml).
# Usage: kotlinc.sh main|test|stubs <class folder to add the classes to> <classpath> <sources> <android.jar>
set -euo pipefail
kind=$1 classes=$2 classpath=$3:$5 sources=$4
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
[ -n "$(find "$sources" -name '*.kt' 2>/dev/null | head -1)" ] || exit 0
out=$target/kotlin-$kind
rm -rf "$out" && mkdir -p "$out"
args=(-no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check
      -Xnullability-annotations=@android.annotation:warn -nowarn -module-name "jalrinor-$kind" -d "$out" -classpath "$classpath")
if [ "$kind" != stubs ]; then
  args+=(-Xplugin="$target/kotlinc-plugin/kotlin-android-extensions.jar"
         -P plugin:org.jetbrains.kotlin.android:package=co.jalrinor.jalrinor
         -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res")
fi
[ "$kind" = test ] && args+=(-Xfriend-paths="$target/classes")
java -Xss8m -Xmx3g -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "${args[@]}" "$sources"
cp -r "$out"/. "$classes"/
