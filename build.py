#!/usr/bin/env python3
# Maven's Android steps: AAR classes, aapt resources, R classes, Robolectric's test config.
import glob, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(ROOT, 'target')
PKG = 'com.zenberio.twitterdownloader'


def classes(src, dst):
    os.makedirs(dst, exist_ok=True)
    for f in sorted(glob.glob(src + '/*.aar') + glob.glob(src + '/*.jar')):
        with zipfile.ZipFile(f) as z:
            if f.endswith('.jar'):
                z.extractall(dst)
                continue
            for n in z.namelist():
                if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n):
                    zipfile.ZipFile(io.BytesIO(z.read(n))).extractall(dst)


def symbols(path):
    with open(path) as f:
        return [l.split(None, 3) for l in f if l.strip()]


def write_r(pkg, rows, final, extra=''):
    mod = 'public static final ' if final else 'public static '
    types = {}
    for kind, t, name, value in rows:
        types.setdefault(t, []).append('    %s%s %s = %s;\n' % (mod, kind, name, value.strip()))
    d = os.path.join(OUT, 'generated-sources/r', pkg.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    with open(d + '/R.java', 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for t in sorted(types):
            f.write('  public static final class %s {\n%s  }\n' % (t, ''.join(types[t])))
        f.write(extra + '}\n')


def res(repo):
    # dagger-android-processor's POM names this AAR as a jar: an empty jar lets kapt's path resolve
    lint = repo + '/com/google/dagger/dagger-lint-aar/2.28.3/dagger-lint-aar-2.28.3.jar'
    if not os.path.exists(lint):
        os.makedirs(os.path.dirname(lint), exist_ok=True)
        zipfile.ZipFile(lint, 'w').close()
    # aapt v1 has no navigation type: graphs become xml resources
    app = os.path.join(OUT, 'res')
    shutil.rmtree(app, True)
    shutil.copytree(ROOT + '/src/main/res', app)
    navs = sorted(glob.glob(app + '/navigation/*.xml'))
    if navs:
        os.makedirs(app + '/xml', exist_ok=True)
        for n in navs:
            shutil.move(n, app + '/xml/')
        os.rmdir(app + '/navigation')
    for x in glob.glob(app + '/*/*.xml'):
        s = open(x).read()
        if '@navigation/' in s:
            open(x, 'w').write(s.replace('@navigation/', '@xml/'))
    dirs, libs = ['-S', app], {}
    for aar in sorted(glob.glob(ROOT + '/aars/target/dependency/*.aar')):
        d = os.path.join(OUT, 'aar-res', os.path.basename(aar)[:-4])
        shutil.rmtree(d, True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d, [n for n in z.namelist() if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
        if os.path.isdir(d + '/res'):
            dirs += ['-S', d + '/res']
        if os.path.exists(d + '/R.txt'):
            pkg = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
            libs.setdefault(pkg, set()).update((r[1], r[2]) for r in symbols(d + '/R.txt'))
    gen = os.path.join(OUT, 'aapt')
    os.makedirs(gen, exist_ok=True)
    subprocess.check_call(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--min-sdk-version', '21',
                           '--target-sdk-version', '29', '-M', ROOT + '/src/main/AndroidManifest.xml'] + dirs +
                          ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
                           '--output-text-symbols', OUT, '-F', OUT + '/resources.ap_'])
    rows = symbols(OUT + '/R.txt')
    nav = ''.join('    public static final int %s = %s;\n' % (r[2], r[3].strip())
                  for r in rows if r[1] == 'xml' and any(n.endswith('/%s.xml' % r[2]) for n in navs))
    write_r(PKG, rows, True, nav and '  public static final class navigation {\n%s  }\n' % nav)
    for pkg, syms in libs.items():
        if pkg != PKG and syms:
            write_r(pkg, [r for r in rows if (r[1], r[2]) in syms], False)
    props = os.path.join(OUT, 'test-classes/com/android/tools')
    os.makedirs(props, exist_ok=True)
    with open(props + '/test_config.properties', 'w') as f:
        f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_merged_assets=%s/src/main/assets\n'
                'android_resource_apk=%s/resources.ap_\nandroid_custom_package=%s\n' % (ROOT, ROOT, OUT, PKG))


if __name__ == '__main__':
    if sys.argv[1] == 'classes':
        classes(sys.argv[2], sys.argv[3])
    else:
        res(sys.argv[2])
