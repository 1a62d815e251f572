#!/usr/bin/env python3
"""Android steps of the build, run by maven-antrun-plugin in generate-sources:
   android.py <target dir> <framework-res.apk>
1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files: its classes.jar and
   libs/*.jar go into target/classes (so they are on the compile and test class paths), its res/
   and manifest into target/aar/<name>/;
2. runs Debian's aapt: R for com.selvivo.kindle and for each linked library package, and the
   resource APK that Robolectric loads, named in com/android/tools/test_config.properties."""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = os.path.join(target, 'classes')
# library res/ linked with the app's: versions that aapt 1 can read
LINKED = ['core', 'appcompat', 'appcompat-resources', 'recyclerview', 'cardview',
          'coordinatorlayout', 'constraintlayout', 'material', 'fragment', 'navigation-common',
          'navigation-runtime', 'navigation-fragment', 'navigation-ui', 'circleimageview', 'flexbox', 'layouts']

# target/classes holds the AARs' classes and the app's: the app's from an earlier build go, so that
# a file now out of the build can't be met through its old class
listed = os.path.join(target, 'aar-classes.txt')
library = set(open(listed).read().split('\n')) if os.path.isfile(listed) else set()
if not library:
    shutil.rmtree(os.path.join(target, 'aar'), ignore_errors=True)
for root, _, files in os.walk(classes):
    for name in files:
        path = os.path.relpath(os.path.join(root, name), classes)
        if path not in library:
            os.remove(os.path.join(root, name))

for f in sorted(os.listdir(os.path.join(target, 'aar-files'))):
    name = f[:-4]
    dest = os.path.join(target, 'aar', name)
    if os.path.isdir(dest):
        continue
    with zipfile.ZipFile(os.path.join(target, 'aar-files', f)) as aar:
        for entry in aar.namelist():
            if entry.startswith('res/') or entry == 'AndroidManifest.xml':
                aar.extract(entry, dest)
            elif entry == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry):
                with aar.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for member in jar.namelist():
                        # Kotlin finds a library's top-level functions through META-INF/*.kotlin_module
                        if (not member.startswith('META-INF/') or member.endswith('.kotlin_module')) \
                                and not member.endswith('/'):
                            jar.extract(member, classes)
                            library.add(member)
    os.makedirs(dest, exist_ok=True)
    # android:lStar is an API 31 attribute that Debian's framework-res (API 29) lacks
    values = os.path.join(dest, 'res', 'values', 'values.xml')
    if os.path.isfile(values):
        text = open(values, encoding='utf-8').read()
        text = text.replace('<attr name="android:lStar"/>', '')
        # aapt 1 reads ids declared as <item type="id">, not as <id>
        open(values, 'w', encoding='utf-8').write(re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text))

open(listed, 'w').write('\n'.join(sorted(library)))

# aapt 1 has no navigation resource type: graphs in res/navigation are compiled as xml resources
# from a copy, and R.navigation repeats their ids (NavInflater reads any XML resource).
nav_src = os.path.join(base, 'src/main/res/navigation')
nav_res = os.path.join(target, 'nav-res')
navs = sorted(f[:-4] for f in os.listdir(nav_src) if f.endswith('.xml')) if os.path.isdir(nav_src) else []
if navs:
    os.makedirs(os.path.join(nav_res, 'xml'), exist_ok=True)
    for n in navs:
        shutil.copy(os.path.join(nav_src, n + '.xml'), os.path.join(nav_res, 'xml'))
args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
        '--ignore-assets', '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:<dir>navigation',
        '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
        '-S', os.path.join(base, 'src/main/res')] + (['-S', nav_res] if navs else []) + ['-I', framework]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    args += ['-A', assets]
packages = []
# every other library with res/ is linked too, so that the R its own code reads exists
LINKED += sorted(n for n in os.listdir(os.path.join(target, 'aar'))
                 if n not in LINKED and os.path.isdir(os.path.join(target, 'aar', n, 'res')))
for name in LINKED:
    dest = os.path.join(target, 'aar', name)
    if os.path.isdir(os.path.join(dest, 'res')):
        args += ['-S', os.path.join(dest, 'res')]
    manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if package not in packages:
        packages.append(package)
r_dir = os.path.join(target, 'generated-sources', 'r')
config_dir = os.path.join(target, 'generated-resources', 'com', 'android', 'tools')
os.makedirs(r_dir, exist_ok=True)
os.makedirs(config_dir, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
subprocess.run(args + ['--extra-packages', ':'.join(packages), '-J', r_dir, '-F', apk], check=True)
# core's code reads R.styleable.ColorStateListItem_android_lStar, whose attr was dropped above:
# it reads the styleable's lStar slot instead
for d, _, fs in os.walk(r_dir):
    for f in fs:
        path = os.path.join(d, f)
        text = open(path, encoding='utf-8').read()
        m = re.search(r'public static final int ColorStateListItem_lStar ?= ?(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            open(path, 'w', encoding='utf-8').write(text.replace(m.group(0), m.group(0) +
                '\n        public static final int ColorStateListItem_android_lStar=%s;' % m.group(1)))
if navs:
    r_java = os.path.join(r_dir, 'com', 'selvivo', 'kindle', 'R.java')
    text = open(r_java, encoding='utf-8').read()
    fields = ''.join('        public static final int %s=%s;\n' % (n, re.search(
        r'class xml \{[^}]*?int %s=(0x[0-9a-f]+);' % n, text).group(1)) for n in navs)
    text = text.rstrip()[:-1] + '    public static final class navigation {\n' + fields + '    }\n}\n'
    open(r_java, 'w', encoding='utf-8').write(text)
with open(os.path.join(config_dir, 'test_config.properties'), 'w') as out:
    out.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.selvivo.kindle\n'
              % (apk, os.path.join(base, 'src/main/AndroidManifest.xml')))
