#!/usr/bin/env python3
"""Makes the R of every other package from aapt's com/bralalor/client/R.java: the project's own packages
(and those of stand-ins) get the whole table; each AAR's package gets just the names of its R.txt.
Usage: split-r.py <generated r dir> <unpacked aars dir>"""
import os, re, sys

OWN = ["com.evdevan.xun", "com.welderex.wear", "com.xiaomi.passport", "com.evdevan.mapadapter",
       "com.zenritec.ai.sport.sdk", "com.pribebex.watchface",
       # R classes that the code reads in packages of outside code (stand-ins or AARs without those names)
       "com.amap.api.map3d", "com.haibin.calendarview"]
gen, aars = sys.argv[1], sys.argv[2]
main = open(os.path.join(gen, "com/bralalor/client/R.java"), encoding="utf-8").read()
body = main[main.index("public final class R"):]
FIELD = re.compile(r"public static final int(\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);", re.S)
table = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", body, re.S):
    table[m.group(1)] = {f.group(2): f.group(0) for f in FIELD.finditer(m.group(2))}


def write(pkg, text):
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w", encoding="utf-8").write(text)


for pkg in OWN:
    write(pkg, f"package {pkg};\n\n{body}")
wanted = {}                                   # package -> type -> names (several AARs may share one)
for name in sorted(os.listdir(aars)):
    rtxt, manifest = os.path.join(aars, name, "R.txt"), os.path.join(aars, name, "AndroidManifest.xml")
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    pkg = re.search(r'package="([\w.]+)"', open(manifest, encoding="utf-8").read()).group(1)
    if pkg in OWN or pkg == "com.bralalor.client":
        continue
    for line in open(rtxt, encoding="utf-8"):
        parts = line.split()
        if len(parts) >= 3:
            wanted.setdefault(pkg, {}).setdefault(parts[1], {})[parts[2]] = True
for pkg, types in sorted(wanted.items()):
    out = [f"package {pkg};\n\npublic final class R {{"]
    for t, names in sorted(types.items()):
        fields = [table.get(t, {}).get(n) for n in names]
        out.append(f"    public static final class {t} {{\n" + "\n".join(
            "        " + f for f in fields if f) + "\n    }")
    write(pkg, "\n".join(out) + "\n}\n")
