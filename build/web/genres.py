#!/usr/bin/env python3
"""Generates the Android resources the web part's code names but src/main/res lacks:
layouts holding just the views the code looks up (typed from its casts/fields), ids, placeholder
shape drawables, strings and colours. Writes only new files/names: res/layout/<name>.xml,
res/drawable/<name>.xml, res/values/web_gen.xml.  Usage: genres.py <worktree> <java files...>"""
import os, re, sys, colorsys
wt = sys.argv[1]; files = sys.argv[2:]
res = os.path.join(wt, 'src/main/res')
rjava = open(os.path.join(wt, 'target/generated-sources/r/com/brinevik/mbank/app/R.java')).read()
have = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n  \}', rjava, re.S):
    have[m.group(1)] = set(re.findall(r'int (?:\[\] )?(\w+)', m.group(2)))
WIDGETS = {'TextView', 'ImageView', 'LinearLayout', 'RelativeLayout', 'FrameLayout', 'Button', 'EditText', 'ListView',
           'ProgressBar', 'ScrollView', 'GridView', 'CheckBox', 'RadioButton', 'RadioGroup', 'ImageButton', 'View', 'ViewGroup'}
need = {t: set() for t in ['layout', 'id', 'drawable', 'string', 'color', 'dimen', 'style', 'anim', 'mipmap', 'raw', 'bool', 'array']}
layouts = {}
for f in files:
    s = open(f, errors='ignore').read()
    imports = dict((m.group(2), m.group(1) + '.' + m.group(2)) for m in re.finditer(r'^import ([\w.]+)\.(\w+);', s, re.M))
    pkg = re.search(r'^package ([\w.]+);', s, re.M).group(1)
    for t, n in re.findall(r'\bR\.(\w+)\.(\w+)', s):
        if t in need and n not in have.get(t, set()):
            need[t].add(n)
    lays = [n for n in re.findall(r'R\.layout\.(\w+)', s)]
    if not lays:
        continue
    lay = lays[0]
    fields = {}
    for m in re.finditer(r'\b([A-Z]\w*)(?:<[^>]*>)?\s+(\w+)\s*[;=,)]', s):
        fields.setdefault(m.group(2), m.group(1))
    views = layouts.setdefault(lay, {})
    for m in re.finditer(r'(?:\((\w+)\)\s*)?(?:[\w.]+\.)?findViewById\(\s*R\.id\.(\w+)\s*\)', s):
        typ, vid = m.group(1), m.group(2)
        if not typ:
            pre = s[max(0, m.start() - 120):m.start()]
            a = re.search(r'(\w+)\s*=\s*$', pre)
            typ = fields.get(a.group(1)) if a else None
        typ = typ or 'View'
        fq = typ if typ in WIDGETS else (imports.get(typ) or (pkg + '.' + typ if os.path.exists(os.path.join(wt, 'src/main/java', pkg.replace('.', '/'), typ + '.java')) else None))
        if typ == 'WebView':
            fq = 'WebView'
        views.setdefault(vid, fq or 'View')
    for l in lays[1:]:
        layouts.setdefault(l, {})
made = []
def color(i):
    r, g, b = colorsys.hsv_to_rgb((i * 0.137) % 1, 0.45, 0.85)
    return '#%02X%02X%02X' % (int(r * 255), int(g * 255), int(b * 255))
os.makedirs(res + '/layout', exist_ok=True); os.makedirs(res + '/drawable', exist_ok=True)
for lay in sorted(need['layout']):
    views = layouts.get(lay, {})
    p = res + '/layout/' + lay + '.xml'
    if os.path.exists(p):
        continue
    body = []
    for vid, typ in views.items():
        tag = 'android.webkit.WebView' if typ == 'WebView' else typ
        h = 'match_parent' if typ == 'WebView' else 'wrap_content'
        extra = ' android:layout_weight="1"' if typ == 'WebView' else ''
        if typ in ('TextView', 'Button', 'EditText', 'CheckBox', 'RadioButton'):
            extra += ' android:text="' + vid + '"'
        body.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n        android:layout_height="%s"%s />' % (tag, vid, h, extra))
    open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- the views ' + os.path.basename(lay) + "'s code looks up -->\n"
                       '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n'
                       '    android:layout_height="match_parent"\n    android:orientation="vertical">\n' + '\n'.join(body) + '\n</LinearLayout>\n')
    made.append(p)
    for vid in views:
        need['id'].discard(vid)
for i, d in enumerate(sorted(need['drawable'])):
    p = res + '/drawable/' + d + '.xml'
    if os.path.exists(p) or os.path.exists(res + '/drawable/' + d + '.png'):
        continue
    open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="rectangle">\n'
                       '    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n' % color(i))
    made.append(p)
vals = []
for n in sorted(need['id']): vals.append('    <item type="id" name="%s" />' % n)
for n in sorted(need['string']): vals.append('    <string name="%s">%s</string>' % (n, n))
for i, n in enumerate(sorted(need['color'])): vals.append('    <color name="%s">%s</color>' % (n, color(i + 7)))
for n in sorted(need['dimen']): vals.append('    <dimen name="%s">16dp</dimen>' % n)
for n in sorted(need['bool']): vals.append('    <bool name="%s">false</bool>' % n)
for n in sorted(need['style']): vals.append('    <style name="%s" />' % n.replace('_', '.'))
p = res + '/values/web_gen.xml'
old = open(p).read().split('\n')[2:-2] if os.path.exists(p) else []
allv = sorted(set(old + vals))
open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(allv) + '\n</resources>\n')
print('made', len(made), 'files;', len(allv), 'values;', 'unhandled:', {t: sorted(v) for t, v in need.items() if t in ('anim', 'mipmap', 'raw', 'array') and v})
