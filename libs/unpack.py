#!/usr/bin/env python3
"""Unpacks every AAR in TARGET/aars: its classes.jar and libs/*.jar into TARGET/classes, its res/ and
AndroidManifest.xml into TARGET/aar/NAME/, rewriting the values XML that Debian's aapt cannot read."""
import io, os, re, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)

def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not (name.startswith("META-INF/services/") or name.endswith(".kotlin_module")):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))

def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    def styleable(m):
        return re.sub(r'<attr ([^>]*name="android:[^"]+"[^>]*)>',
                      lambda a: "<attr " + re.sub(r'\s*format="[^"]*"', "", a.group(1)) + ">", m.group(0))
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    return text.replace('"android:lStar"', '"lStar"')

for aar in sorted(os.listdir(os.path.join(target, "aars"))):
    dest = os.path.join(target, "aar", aar[:-4])
    with zipfile.ZipFile(os.path.join(target, "aars", aar)) as z:
        for name in z.namelist():
            if name.endswith("/"):
                continue
            data = z.read(name)
            if name == "classes.jar" or name.startswith("libs/") and name.endswith(".jar"):
                unjar(data)
            elif name == "AndroidManifest.xml" or name.startswith("res/"):
                if name.startswith("res/values") and name.endswith(".xml"):
                    data = fix_values(data.decode("utf-8")).encode("utf-8")
                out = os.path.join(dest, name)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, "wb") as f:
                    f.write(data)
