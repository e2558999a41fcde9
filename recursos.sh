#!/usr/bin/env bash
# Desempacota os AARs copiados pelo Maven (classes no class path, res/ para o aapt), gera o R e o
# resources.ap_ com o aapt do Debian e diz ao Robolectric onde achar os recursos.
set -euo pipefail
cd "$(dirname "$0")"
alvo=target
mkdir -p $alvo/aar $alvo/classes $alvo/test-classes/com/android/tools $alvo/generated-sources/r
recursos=(-S src/main/res)
pacotes=()
for aar in $alvo/aars/*.aar; do
    nome=$(basename "$aar" .aar)
    dir=$alvo/aar/$nome
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $alvo/classes
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $alvo/classes
        done
        # O aapt 1 não conhece a tag <id>: vira <item type="id">
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] && recursos+=(-S "$dir/res")
    [ -n "$pacote" ] && pacotes+=("$pacote")
done
extras=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${recursos[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $alvo/generated-sources/r \
    -F $alvo/resources.ap_ --extra-packages "$extras"
cat > $alvo/test-classes/com/android/tools/test_config.properties <<FIM
android_resource_apk=$PWD/$alvo/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=privatix.development.com.appersonaltrainer
FIM
