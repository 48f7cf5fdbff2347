#!/usr/bin/env python3
"""Points the class files under the given folders from the old Android support library at its
AndroidX successors (what the Android Gradle plugin's Jetifier does), by rewriting the names in
each class file's constant pool. SmartRefreshLayout's AARs (io.github.scwang90) are built against
the support library. Usage: jetify.py <dir>..."""
import os
import re
import struct
import sys

MAP = [  # longest prefixes first
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/v4/view/', 'androidx/core/view/'),
    ('android/support/v4/content/', 'androidx/core/content/'),
    ('android/support/v4/app/', 'androidx/fragment/app/'),
]
NAME = re.compile(rb'android/support/[A-Za-z0-9/_$]+')


def rename(m):
    name = m.group(0).decode()
    for old, new in MAP:
        if name.startswith(old):
            return (new + name[len(old):]).encode()
    raise SystemExit('jetify: no AndroidX name for ' + name)


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out = [data[:10]]
    i, pos = 1, 10
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = NAME.sub(rename, data[pos + 3:pos + 3 + n])
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b''.join(out)


for top in sys.argv[1:]:
    for root, _, files in os.walk(top):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(root, f)
                with open(p, 'rb') as fh:
                    data = fh.read()
                if b'android/support/' in data:
                    with open(p, 'wb') as fh:
                        fh.write(jetify(data))
