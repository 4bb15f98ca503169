#!/usr/bin/env python3
"""Unpacks one AAR for the Maven build: unpack-aar.py AAR OUT_DIR

Writes OUT_DIR/<name>/res, libs/ and classes.jar, and package.txt with the AAR's package (aapt writes
an R class for it, which the AAR's classes load). Two fixes make its parts usable here:
- Debian's aapt knows no <id> tag in values files: it is written as <item type="id">.
- A class file built for a Java newer than 17 (flexible-adapter 5.1.0 ships Java 21 ones) gets
  major version 61, so that JDK 17's javac and JVM read it; Java 18 to 21 added no bytecode.
"""
import io, os, re, sys, zipfile

aar, out = sys.argv[1], sys.argv[2]
dest = os.path.join(out, os.path.basename(aar)[:-4])
z = zipfile.ZipFile(aar)
for name in z.namelist():
    if name.startswith('res/') or name.startswith('libs/'):
        z.extract(name, dest)
    elif name == 'classes.jar':
        src = zipfile.ZipFile(io.BytesIO(z.read(name)))
        os.makedirs(dest, exist_ok=True)
        with zipfile.ZipFile(os.path.join(dest, name), 'w', zipfile.ZIP_DEFLATED) as jar:
            for entry in src.infolist():
                data = src.read(entry)
                if entry.filename.endswith('.class') and data[6:8] > b'\x00\x3d':
                    data = data[:6] + b'\x00\x3d' + data[8:]
                jar.writestr(entry, data)
manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in z.namelist() else ''
package = re.search(r'package="([^"]+)"', manifest)
if package:
    os.makedirs(dest, exist_ok=True)
    open(os.path.join(dest, 'package.txt'), 'w').write(package.group(1) + '\n')
values = os.path.join(dest, 'res', 'values', 'values.xml')
if os.path.exists(values):
    text = open(values, encoding='utf-8').read()
    open(values, 'w', encoding='utf-8').write(text.replace('<id name=', '<item type="id" name='))
