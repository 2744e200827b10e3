#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources under src/main/res,
pinning each one to the id that src/main/java/cn/valrenor/order/R.java gives it.
Run from the repo root after adding or removing a resource: python3 tools/public_ids.py"""
import os, re, sys
import xml.etree.ElementTree as ET

RES = 'src/main/res'
R_JAVA = 'src/main/java/cn/valrenor/order/R.java'
OUT = {'public': os.path.join(RES, 'values', 'public.xml'), 'ids': os.path.join(RES, 'values', 'ids.xml')}
ANDROID = '{http://schemas.android.com/apk/res/android}'

ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff

found = set()
declared_ids = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array'}
for folder in sorted(os.listdir(RES)):
    base = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if base == 'values':
            if os.path.abspath(path) in map(os.path.abspath, OUT.values()):
                continue
            for el in ET.parse(path).getroot().iter():
                if el.tag in VALUE_TAGS and 'name' in el.attrib:
                    found.add((VALUE_TAGS[el.tag], el.attrib['name']))
                elif el.tag == 'item' and el.attrib.get('type') == 'id':
                    declared_ids.add(el.attrib['name'])
            continue
        found.add((base, name.split('.')[0]))
        if name.endswith('.xml'):
            for el in ET.parse(path).getroot().iter():
                for value in el.attrib.values():
                    if value.startswith('@+id/'):
                        found.add(('id', value[5:]))

missing = sorted(k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
for k in missing:
    print('not in R.java: %s/%s' % k, file=sys.stderr)

with open(OUT['public'], 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_ids.py: the ids of R.java -->\n<resources>\n')
    for t, n in sorted(found, key=lambda k: ids.get((k[0], k[1].replace('.', '_')), 0)):
        if (t, n) in missing:
            continue
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n.replace('.', '_'))]))
    f.write('</resources>\n')
with open(OUT['ids'], 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_ids.py: the ids that layouts declare -->\n<resources>\n')
    for t, n in sorted(found):
        if t == 'id' and n not in declared_ids and (t, n) not in missing:
            f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
sys.exit(1 if missing else 0)
