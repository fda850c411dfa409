#!/usr/bin/env python3
"""Prepares the Android parts that Maven can't: run by the pom in generate-sources.

1. Unpacks each library in target/android-libs/packed (AARs and plain jars, copied there by
   maven-dependency-plugin) and merges their classes into target/android-libs/classes.jar,
   which the pom puts on the class path.
2. Makes the libraries' res/ readable for Debian's aapt 1 (never the project's own res/).
3. Runs aapt over src/main/res and the libraries' res: R.java for the app's packages and every
   library package, and the resource apk that Robolectric reads.
4. Copies src/main/java, less the files in build/left-out.txt, to the folder that is compiled.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
LIBS = os.path.join(TARGET, "android-libs")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["app", "io.ralbetia.ralbetia_android_design_system_module"]


def unpack():
    packed = os.path.join(LIBS, "packed")
    unpacked = os.path.join(LIBS, "unpacked")
    shutil.rmtree(unpacked, ignore_errors=True)
    jars, libraries = [], []
    for name in sorted(os.listdir(packed)):
        path = os.path.join(packed, name)
        if name.endswith(".jar"):
            jars.append(path)
            continue
        folder = os.path.join(unpacked, name[:-4])
        with zipfile.ZipFile(path) as aar:
            aar.extractall(folder)
        for jar in ["classes.jar"] + [os.path.join("libs", j) for j in
                                      (os.listdir(os.path.join(folder, "libs"))
                                       if os.path.isdir(os.path.join(folder, "libs")) else [])]:
            if os.path.isfile(os.path.join(folder, jar)):
                jars.append(os.path.join(folder, jar))
        manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(folder, "res")
        libraries.append((package, res if os.path.isdir(res) and os.listdir(res) else None))
    merged = os.path.join(LIBS, "classes.jar")
    seen = set()
    with zipfile.ZipFile(merged + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
        for jar in jars:
            with zipfile.ZipFile(jar) as part:
                for entry in part.infolist():
                    if entry.filename in seen or entry.is_dir():
                        continue
                    # Kotlin finds a library's top-level functions through its .kotlin_module file.
                    if entry.filename.upper().startswith("META-INF/") and not \
                            entry.filename.startswith("META-INF/services/") and not \
                            entry.filename.endswith(".kotlin_module"):
                        continue
                    seen.add(entry.filename)
                    out.writestr(entry, part.read(entry))
    os.replace(merged + ".tmp", merged)
    return libraries


MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def patch_values(text, macros):
    text = MACRO.sub("", text)
    for name, value in macros.items():
        text = text.replace('"@macro/%s"' % name, '"%s"' % value)
        text = text.replace('>@macro/%s<' % name, '>%s<' % value)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
    text = text.replace('<attr format="float" name="android:lStar"/>', '<attr name="android_lStar"/>')
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def patch_res(res):
    """The seven changes that aapt 1 needs in a library's res/ (shared/android-build.md)."""
    macros = {}
    for dirpath, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                for name, value in MACRO.findall(open(os.path.join(dirpath, f), encoding="utf-8").read()):
                    macros[name] = value.strip()
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for dirpath, _, files in os.walk(res):
        values = os.path.basename(dirpath).startswith("values")
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(dirpath, f)
            text = open(path, encoding="utf-8").read()
            if values:
                new = patch_values(text, macros)
            else:
                new = re.sub(r'\s*android:lStar="[^"]*"', "", text)
                new = new.replace('"@id/', '"@+id/')
                for name, value in macros.items():
                    new = new.replace('"@macro/%s"' % name, '"%s"' % value)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def run_aapt(libraries):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = APP_PACKAGES + sorted({p for p, _ in libraries})
    command = ["aapt", "package", "-f", "-m", "-J", gen,
               "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(ROOT, "src", "main", "res")]
    for _, res in libraries:
        if res:
            command += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    # The libraries' assets too (libphonenumber's metadata, which the country code picker reads).
    unpacked = os.path.join(LIBS, "unpacked")
    for name in sorted(os.listdir(unpacked)):
        if os.path.isdir(os.path.join(unpacked, name, "assets")):
            command += ["-A", os.path.join(unpacked, name, "assets")]
    command += ["--auto-add-overlay", "--extra-packages", ":".join(packages),
                "-I", FRAMEWORK, "-F", os.path.join(LIBS, "resources.ap_")]
    subprocess.run(command, check=True)


def compile_set():
    left_out = set()
    for line in open(os.path.join(ROOT, "build", "left-out.txt"), encoding="utf-8"):
        line = line.strip()
        if line and not line.startswith("#"):
            left_out.add(line)
    src = os.path.join(ROOT, "src", "main", "java")
    dest = os.path.join(TARGET, "compile-src")
    shutil.rmtree(dest, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if rel not in left_out:
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(dirpath, f), os.path.join(dest, rel))


if __name__ == "__main__":
    libraries = unpack()
    for _, res in libraries:
        if res:
            patch_res(res)
    # android:lStar (API 31) stands in the styleables as a plain attr, declared once.
    first = next(res for _, res in libraries if res)
    with open(os.path.join(first, "values", "android_lstar.xml"), "w", encoding="utf-8") as out:
        out.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
    run_aapt(libraries)
    compile_set()
