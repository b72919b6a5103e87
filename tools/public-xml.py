#!/usr/bin/env python3
"""Writes values/public.xml into a copy of res/: the value that the R$*.java files give each resource name
that this res/ defines, so aapt keeps the numbers the code was compiled with. attr and anim are left out:
Debian's aapt 1 always puts attr at type 0x01, so neither can keep its number (README).
Usage: public-xml.py <src/main/java> <res dir>"""
import os, re, sys
from xml.etree import ElementTree

java, res = sys.argv[1], sys.argv[2]
FIELD = re.compile(r"static final int (\w+) = (0x[0-9a-fA-F]+|\d+);")
pinned = {}                                   # (type, name) -> value
for d, _, files in os.walk(java):
    for f in files:
        m = re.match(r"R\$(\w+)(\.\d+)?\.java$", f)
        if not m or m.group(1) in ("attr", "anim", "styleable"):
            continue
        for name, value in FIELD.findall(open(os.path.join(d, f), encoding="utf-8").read()):
            pinned.setdefault((m.group(1), name), int(value, 0))

defined = set()
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
               "bool": "bool", "array": "array", "string-array": "array", "integer-array": "array",
               "plurals": "plurals", "drawable": "drawable", "fraction": "fraction"}
for d, _, files in os.walk(res):
    kind = os.path.basename(d).split("-")[0]
    for f in files:
        path = os.path.join(d, f)
        if kind == "values":
            for e in ElementTree.parse(path).getroot():
                t = e.get("type") if e.tag == "item" else VALUE_TYPES.get(e.tag)
                if t and e.get("name"):
                    defined.add((t, e.get("name")))
        elif d != res:
            defined.add((kind, f.split(".")[0]))
        if f.endswith(".xml"):
            defined.update(("id", n) for n in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

rows = sorted((v, t, n) for (t, n), v in pinned.items() if (t, n) in defined)
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for v, t, n in rows:
        out.write(f'    <public type="{t}" name="{n}" id="0x{v:08x}"/>\n')
    out.write("</resources>\n")
with open(os.path.join(res, "values", "public_ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for v, t, n in rows:
        if t == "id":
            out.write(f'    <item type="id" name="{n}"/>\n')
    out.write("</resources>\n")
print(f"public.xml: {len(rows)} of {len(pinned)} pinned names are defined in res/")
