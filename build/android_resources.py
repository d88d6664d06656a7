#!/usr/bin/env python3
"""Build step for Maven: unpacks each AAR's classes onto the class path (target/classes), links the app's
resources with the AARs' resources through Debian's aapt and writes every R class.

Usage: python3 build/android_resources.py TARGET_DIR (Maven's generate-sources phase runs it).
The AARs come from TARGET_DIR/aar-paths.txt (maven-dependency-plugin build-classpath). The AARs' res folders
are copied and rewritten for aapt 1 (see shared facts in the README)."""
import io, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.belvetec.ang']

target = sys.argv[1]
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
r_dir = os.path.join(target, 'generated-sources', 'r')
for d in (aar_res, r_dir):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
os.makedirs(r_dir)

paths = [p for p in open(os.path.join(target, 'aar-paths.txt')).read().strip().split(os.pathsep) if p]
packages, res_dirs, macros = [], [], {}
for path in paths:
    name = os.path.basename(path)[:-4]
    with zipfile.ZipFile(path) as aar:
        names = aar.namelist()
        manifest = aar.read('AndroidManifest.xml').decode()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        for jar_name in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
            with zipfile.ZipFile(io.BytesIO(aar.read(jar_name))) as jar:
                for entry in jar.namelist():
                    if (entry.endswith('.class') and not entry.startswith('META-INF/')) or entry.endswith('.kotlin_module'):
                        jar.extract(entry, classes)
        res_names = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res_names:
            continue
        out = os.path.join(aar_res, name)
        for n in res_names:
            folder = n.split('/')[1]
            if re.search(r'-v(31|33|34|35)\b', folder):
                continue
            aar.extract(n, out)
        res_dirs.append(os.path.join(out, 'res'))

# Rewrites for aapt 1 (aapt2-only syntax in the AARs' res).
files = [os.path.join(dp, f) for d in res_dirs for dp, _, fs in os.walk(d) for f in fs if f.endswith('.xml')]
for f in files:
    text = open(f, encoding='utf-8').read()
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[m.group(1)] = m.group(2)
for f in files:
    text = orig = open(f, encoding='utf-8').read()
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    if os.sep + 'layout' in f:
        text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)',
                  lambda m: m.group(1) + re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>',
                                                r'<attr name="\1"/>', m.group(2)) + m.group(3), text, flags=re.S)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="lStar" format="float"/>')
    if text != orig:
        open(f, 'w', encoding='utf-8').write(text)

cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-I', FRAMEWORK, '-S', 'src/main/res'] + [a for d in res_dirs for a in ('-S', d)] + [
       '-J', r_dir, '--extra-packages', ':'.join(sorted(set(packages + APP_PACKAGES))),
       '-F', os.path.join(target, 'resources.ap_')]
if os.path.isdir('src/main/assets'):
    cmd += ['-A', 'src/main/assets']
subprocess.run(cmd, check=True)

# core's colour-state-list inflater reads ColorStateListItem_android_lStar.
for dp, _, fs in os.walk(r_dir):
    for f in fs:
        p = os.path.join(dp, f)
        text = open(p).read()
        m = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(m.group(0), m.group(0) + '\n    public static %sint ColorStateListItem_android_lStar=%s;'
                                % (m.group(1) or '', m.group(2)))
            open(p, 'w').write(text)
