#!/usr/bin/env python3
"""Pins every resource of a res/ folder to the id that the app's R.java gives it.

usage: public_xml.py R.java RES_DIR
Writes RES_DIR/values/public.xml (one <public> entry for each resource of RES_DIR that R.java names) and
RES_DIR/values/ids.xml (every R.id, so that an id used only as @+id can be pinned). aapt v1 then gives each
resource R.java's id. A resource that R.java does not name would drift to a free id: that fails the build.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {"string": "string", "string-array": "array", "integer-array": "array", "array": "array",
              "color": "color", "style": "style", "integer": "integer", "dimen": "dimen", "bool": "bool"}


def main(r_java, res):
    ids, kind = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind not in (None, "styleable"):
            ids[(kind, m.group(1))] = int(m.group(2))

    present = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            if kind != "values":
                present.add((kind, name.split(".")[0]))
            elif name not in ("public.xml", "ids.xml"):
                for el in ET.parse(os.path.join(path, name)).getroot():
                    tag = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                    if tag:
                        present.add((tag, el.get("name").replace(".", "_")))
    present |= {k for k in ids if k[0] == "id"}

    unknown = sorted(present - set(ids))
    if unknown:
        sys.exit("resources that R.java does not name (their ids would drift): %s" % unknown)
    values = os.path.join(res, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name) in sorted(present, key=lambda k: ids[k]):
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, ids[(kind, name)]))
        out.write("</resources>\n")
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name) in sorted(k for k in ids if k[0] == "id"):
            out.write('    <item type="id" name="%s" />\n' % name)
        out.write("</resources>\n")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
