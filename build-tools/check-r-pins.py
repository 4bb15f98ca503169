"""Checks that each number of the first commit's R classes that the build's code uses names a packaged
resource of that type and name (src/main/res/values/public.xml pins them for aapt).

Usage: check-r-pins.py <src/main/java> <build sources> <resources.ap_>
The R classes are the R.java files under src/main/java (aapt writes the others into target). A field
counts as used where a build source names it (R.type.name with that R imported, in its package, or
qualified); a styleable array brings in its attrs, and R.type.name + i the fields numbered after it.
"""
import os
import re
import subprocess
import sys

java_dir, build_dir, apk = sys.argv[1:4]

# Each first-commit R class in the build: package -> {(type, name): number or [numbers]}
r_classes = {}
for root, _, files in os.walk(java_dir):
    if 'R.java' not in files:
        continue
    rel = os.path.relpath(os.path.join(root, 'R.java'), java_dir)
    if not os.path.exists(os.path.join(build_dir, rel)):
        continue
    text = open(os.path.join(root, 'R.java'), encoding='utf-8').read()
    pkg = re.search(r'^\s*package\s+([\w.]+)', text, re.M).group(1)
    text = re.sub(r'/\*.*?\*/|//[^\n]*', '', text, flags=re.S)
    spans, stack = [], []  # (start, end, type) of each nested class body
    for m in re.finditer(r'class\s+(\w+)[^{;]*\{|\{|\}', text):
        if m.group(0) != '}':
            stack.append((m.end(), m.group(1)))
        else:
            start, rtype = stack.pop()
            if rtype:
                spans.append((start, m.start(), rtype))
    fields, refs = {}, {}
    for f in re.finditer(r'(\w+)\s*=\s*(?:new\s+int\s*\[\]\s*)?(\{[^}]*\}|[\w.]+)\s*;', text):
        rtype = max((s for s in spans if s[0] <= f.start() < s[1]), key=lambda s: s[0])[2]
        name, value = f.groups()
        refs[(rtype, name)] = re.findall(r'[\w.]+', value) if value.startswith('{') else value
    def resolve(v):
        if re.match(r'^(0x[0-9a-fA-F]+|\d+)$', v):
            return int(v, 0)
        m = re.match(r'^(?:([\w.]+)\.)?R\.(\w+)\.(\w+)$', v)
        return resolve(refs[(m.group(2), m.group(3))]) if m and m.group(1) in (None, pkg) else None
    for key, v in refs.items():
        fields[key] = [resolve(x) for x in v] if isinstance(v, list) else resolve(v)
    r_classes[pkg] = fields

# The fields that the build's sources use.
used = set()
for root, _, files in os.walk(build_dir):
    for f in files:
        if f == 'R.java' or not f.endswith(('.java', '.kt')):
            continue
        text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        imported = re.findall(r'^\s*import\s+([\w.]+)\.R\s*;?\s*$', text, re.M)
        own = imported[0] if imported else (m.group(1) if m else None)
        uses = [(own, t, n, plus) for t, n, plus in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)(\s*\+)?', text)]
        uses += re.findall(r'\b([a-z][\w.]*)\.R\.(\w+)\.(\w+)(\s*\+)?', text)
        for pkg, rtype, name, plus in uses:
            fields = r_classes.get(pkg, {})
            if plus:
                stem = re.sub(r'\d+$', '', name)
                used.update((pkg, rtype, n) for (t, n) in fields if t == rtype and re.match(re.escape(stem) + r'\d+$', n))
            elif (rtype, name) in fields:
                used.add((pkg, rtype, name))

# What the packaged resources name each number.
dump = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True, check=True).stdout
packaged = {int(i, 16): (t, n) for i, t, n in re.findall(r'spec resource 0x([0-9a-f]+) [\w.]+:(\w+)/(\w+)', dump)}

wrong = []
for pkg, rtype, name in sorted(used):
    fields = r_classes[pkg]
    value = fields[(rtype, name)]
    if rtype == 'styleable':
        attrs = {v: n for (t, n), v in fields.items() if t == 'attr'}
        wanted = [(v, 'attr', attrs.get(v, '?')) for v in value if isinstance(v, int) and v >> 24 == 0x7f]
    else:
        wanted = [(value, rtype, name)]
    for number, t, n in wanted:
        if packaged.get(number) != (t, n):
            wrong.append('%s.R.%s.%s: 0x%08x is %s; pin it: <public type="%s" name="%s" id="0x%08x"/>'
                         % (pkg, rtype, name, number, '/'.join(packaged.get(number, ('no resource',))), t, n, number))
if wrong:
    sys.exit('First-commit R numbers that name no resource of their type and name:\n' + '\n'.join(wrong))
print('check-r-pins: %d used fields of %d first-commit R classes name their resources' % (len(used), len(r_classes)))
