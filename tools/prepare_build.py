#!/usr/bin/env python3
"""Android parts of the Maven build (run by exec-maven-plugin at generate-sources).

1. Each AAR in target/aars: classes.jar and libs/*.jar go into target/classes; res/, the manifest's package and
   R.txt are kept in target/aar/<name>/, the res/ copy mended so that Debian's aapt (v1) reads it.
2. aapt packages src/main/res with every library's res into target/app.ap_. The ids of the tree's R.java files
   are pinned with a generated public.xml, so the R.java files stay the one source of the app's ids.
3. One R.java per library package (target/generated-sources/r), its ids taken from aapt's symbols.
4. target/src-build links every file of src/main/java except those named in tools/not-in-build.txt.
5. Robolectric's test_config.properties points at the resource APK and the manifest.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FW = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
SRC = os.path.join(ROOT, 'src/main/java')
TREE_R = ['com/calvodex/uem/mdm/R.java', 'com/calvodex/uem/uisdk/R.java',
          'com/calvodex/uem/module/mdm/R.java', 'com/calvodex/uem/feedbackkit/R.java']
APP_PACKAGES = {'com.calvodex.uem.mdm', 'com.calvodex.uem.uisdk', 'com.calvodex.uem.module.mdm',
                'com.calvodex.uem.feedbackkit'}


def read(p):
    with open(p, encoding='utf-8') as f:
        return f.read()


def write(p, text):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    if os.path.exists(p) and read(p) == text:
        return
    with open(p, 'w', encoding='utf-8') as f:
        f.write(text)


def framework_attrs():
    cache = os.path.join(T, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
        write(cache, '\n'.join(sorted(set(re.findall(r'android:attr/([A-Za-z0-9_]+)', out)))))
    return set(read(cache).split())


def qualifier_too_new(folder):
    m = re.search(r'-v(\d+)(-|$)', folder)
    return m is not None and int(m.group(1)) >= 30


def fix_values(text, fw_attrs, macros):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<macro name="[^"]*">.*?</macro>', '', text, flags=re.S)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]*)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr\b[^>]*\bname="android:[^"]*"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)

    def styleable(m):
        body = m.group(2)
        attrs = list(re.finditer(r'<attr\b[^>]*?\bname="([^"]*)"[^>]*?(/>|>.*?</attr>)', body, flags=re.S))
        best = {}
        for a in attrs:
            name = a.group(1)
            head = a.group(0).split('>', 1)[0]
            rich = 'format=' in head or '<enum' in a.group(0) or '<flag' in a.group(0)
            if name.startswith('android:') and name[8:] not in fw_attrs:
                continue
            if name not in best or (rich and not best[name][1]):
                best[name] = (a.group(0), rich)
        return m.group(1) + ''.join('\n        ' + v[0] for v in best.values()) + '\n    </declare-styleable>'
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)

    def item(m):
        name = m.group(1)
        return '' if name[8:] not in fw_attrs else m.group(0)
    text = re.sub(r'<item name="(android:[A-Za-z0-9_]+)"[^>]*?(?:/>|>.*?</item>)', item, text, flags=re.S)
    return text


def fix_xml(text, fw_attrs, macros, layout):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in fw_attrs else '', text)
    return text


def extract_aars():
    """Returns [(name, package, fixed res dir or None, R.txt path or None)]."""
    libs = []
    aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    fw_attrs = framework_attrs()
    classes = os.path.join(T, 'classes')
    test_only = {'monitor'}
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        stamp = os.path.join(out, '.stamp')
        sig = '%d %d' % (os.path.getsize(aar), os.path.getmtime(aar))
        if not (os.path.exists(stamp) and read(stamp) == sig):
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            with zipfile.ZipFile(aar) as z:
                names = z.namelist()
                for n in names:
                    if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                        dest = os.path.join(out, n.replace('/', '_'))
                        with open(dest, 'wb') as f:
                            f.write(z.read(n))
                        with zipfile.ZipFile(dest) as jar:
                            for e in jar.namelist():
                                if e.endswith('/') or e.startswith('META-INF/') and not e.endswith('.kotlin_module'):
                                    continue
                                target = os.path.join(classes, e)
                                os.makedirs(os.path.dirname(target), exist_ok=True)
                                with open(target, 'wb') as f:
                                    f.write(jar.read(e))
                    elif n in ('AndroidManifest.xml', 'R.txt'):
                        with open(os.path.join(out, n), 'wb') as f:
                            f.write(z.read(n))
                res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
                macros = {}
                for n in res:
                    if n.startswith('res/values'):
                        for m in re.finditer(r'<macro name="([^"]*)">(.*?)</macro>', z.read(n).decode('utf-8')):
                            macros[m.group(1)] = m.group(2).strip()
                for n in res:
                    folder = n.split('/')[1]
                    if qualifier_too_new(folder):
                        continue
                    data = z.read(n)
                    if n.endswith('.xml'):
                        text = data.decode('utf-8')
                        if folder.startswith('values'):
                            text = fix_values(text, fw_attrs, macros)
                        else:
                            text = fix_xml(text, fw_attrs, macros, folder.startswith('layout'))
                        data = text.encode('utf-8')
                    dest = os.path.join(out, n)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as f:
                        f.write(data)
            write(stamp, sig)
        manifest = os.path.join(out, 'AndroidManifest.xml')
        package = None
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', read(manifest))
            package = m.group(1) if m else None
        res_dir = os.path.join(out, 'res')
        rtxt = os.path.join(out, 'R.txt')
        libs.append((name, package, res_dir if os.path.isdir(res_dir) else None,
                     rtxt if os.path.exists(rtxt) else None))
    return libs


def tree_ids():
    """(type, name) -> id from the tree's R.java files."""
    ids = {}
    for rel in TREE_R:
        text = read(os.path.join(SRC, rel))
        parts = re.split(r'(?:public\s+)?(?:static\s+final|final\s+static)\s+class\s+(\w+)', text)
        for i in range(1, len(parts), 2):
            rtype, body = parts[i], parts[i + 1]
            for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
                key = (rtype, name)
                if key in ids and ids[key] != int(value, 0):
                    sys.exit('R.java files disagree on %s/%s' % key)
                ids[key] = int(value, 0)
    return ids


def parse_rtxt(path):
    symbols = {}
    for line in read(path).splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def aapt(res_dirs, out_apk, symbols_dir):
    os.makedirs(symbols_dir, exist_ok=True)
    scratch = os.path.join(T, 'aapt-java')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FW,
           '-F', out_apk, '-J', scratch, '--output-text-symbols', symbols_dir]
    for d in res_dirs:
        cmd += ['-S', d]
    os.makedirs(scratch, exist_ok=True)
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit('aapt failed')
    return parse_rtxt(os.path.join(symbols_dir, 'R.txt'))


def package_resources(libs):
    lib_res = [res for _, _, res, _ in libs if res]
    res_dirs = [APP_RES] + lib_res
    first = aapt(res_dirs, os.path.join(T, 'probe.ap_'), os.path.join(T, 'aapt-probe'))
    dump = subprocess.run(['aapt', 'dump', 'resources', os.path.join(T, 'probe.ap_')],
                          capture_output=True, text=True).stdout
    real_names = {}
    for rtype, name in re.findall(r'spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/(\S+):', dump):
        real_names[(rtype, re.sub(r'[.:-]', '_', name))] = name
    pinned = tree_ids()
    entries = []
    for (rtype, name), value in sorted(pinned.items(), key=lambda kv: kv[1]):
        if (rtype, name) in first:
            if rtype == 'id':
                entries.append('    <item type="id" name="%s"/>' % name)
            entries.append('    <public type="%s" name="%s" id="0x%08x"/>'
                           % (rtype, real_names.get((rtype, name), name), value))
    write(os.path.join(T, 'res-public/values/public.xml'),
          '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(entries) + '\n</resources>\n')
    final = aapt([os.path.join(T, 'res-public')] + res_dirs, os.path.join(T, 'app.ap_'), os.path.join(T, 'aapt'))
    moved = [k for k, v in pinned.items() if k in final and int(final[k][1], 16) != v]
    if moved:
        sys.exit('aapt did not keep the ids of %s' % moved[:10])
    missing_report(final)
    return final


def missing_report(symbols):
    """Names the built sources use from the app's R classes that no resource defines."""
    used = set()
    for path in glob.glob(os.path.join(T, 'src-build', '**', '*.*'), recursive=True):
        if path.endswith('R.java'):
            continue
        used.update(re.findall(r'\bR\.(\w+)\.(\w+)', read(path)))
    pinned = tree_ids()
    missing = sorted('%s/%s' % k for k in used if k in pinned and k not in symbols and k[0] != 'styleable')
    write(os.path.join(T, 'missing-resources.txt'), '\n'.join(missing) + '\n')
    if missing:
        print('prepare_build: %d resources used by the built sources are not defined (target/missing-resources.txt)'
              % len(missing))


def library_r_classes(libs, symbols):
    out_root = os.path.join(T, 'generated-sources', 'r')
    by_package = {}
    for _, package, _, rtxt in libs:
        if package and rtxt and package not in APP_PACKAGES:
            by_package.setdefault(package, []).append(rtxt)
    wanted = set()
    for package, files in sorted(by_package.items()):
        types = {}
        for rtxt in files:
            lib = parse_rtxt(rtxt)
            for (rtype, name), (kind, value) in lib.items():
                if rtype == 'styleable':
                    continue
                found = symbols.get((rtype, name))
                types.setdefault(rtype, {})[name] = ('int', found[1] if found else '0')
            for (rtype, name), (kind, value) in lib.items():
                if rtype != 'styleable' or kind != 'int[]':
                    continue
                old = [v.strip() for v in value.strip('{} ').split(',') if v.strip()]
                children = [(int(v[1]), n[1][len(name) + 1:]) for n, v in lib.items()
                            if n[0] == 'styleable' and v[0] == 'int' and n[1].startswith(name + '_')
                            and 0 <= int(v[1]) < len(old)]
                attrs = []
                for index, attr in children:
                    if attr.startswith('android_'):
                        new = int(old[index], 16)
                    else:
                        found = symbols.get(('attr', attr))
                        new = int(found[1], 16) if found else int(old[index], 16)
                    attrs.append((new, attr))
                attrs.sort()
                styleables = types.setdefault('styleable', {})
                styleables[name] = ('int[]', '{ %s }' % ', '.join('0x%08x' % a for a, _ in attrs))
                for i, (_, attr) in enumerate(attrs):
                    styleables[name + '_' + attr] = ('int', str(i))
        lines = ['package %s;' % package, '', 'public final class R {']
        for rtype in sorted(types):
            lines.append('  public static final class %s {' % rtype)
            for name, (kind, value) in sorted(types[rtype].items()):
                lines.append('    public static final %s %s = %s;' % (kind, name, value))
            lines.append('  }')
        lines.append('}')
        path = os.path.join(out_root, package.replace('.', '/'), 'R.java')
        wanted.add(path)
        write(path, '\n'.join(lines) + '\n')
    for path in glob.glob(os.path.join(out_root, '**', 'R.java'), recursive=True):
        if path not in wanted:
            os.remove(path)


def link_sources():
    listed = os.path.join(ROOT, 'tools', 'not-in-build.txt')
    left_out = set()
    if os.path.exists(listed):
        for line in read(listed).splitlines():
            line = line.split('#', 1)[0].strip()
            if line:
                left_out.add(line)
    out = os.path.join(T, 'src-build')
    shutil.rmtree(out, ignore_errors=True)
    for dirpath, _, files in os.walk(SRC):
        for f in files:
            path = os.path.join(dirpath, f)
            rel = os.path.relpath(path, ROOT)
            if rel in left_out or not f.endswith(('.kt', '.java')):
                continue
            dest = os.path.join(out, os.path.relpath(path, SRC))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(path, dest)


def main():
    os.makedirs(T, exist_ok=True)
    link_sources()
    libs = extract_aars()
    symbols = package_resources(libs)
    library_r_classes(libs, symbols)
    write(os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'),
          'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.calvodex.uem.mdm\n'
          % (os.path.join(T, 'app.ap_'), MANIFEST))


if __name__ == '__main__':
    main()
