# Generates the e-Life SDK's resources (com.solvetec.froadsqbk.sdk.R names) from what the code uses.
import os, re, struct, zlib, glob
root = '/work/wt-elife/src/main/java/com/solvetec/froadsqbk'
res = '/work/wt-elife/src/main/res'
uses = {}           # type -> set(names)
layout_ids = {}     # layout -> {id: viewclass}
R_RE = re.compile(r'(?<![\w.])R\.(\w+)\.(\w+)')
ANDROID_PKGS = {'View': 'View', 'ViewGroup': 'FrameLayout', 'WebView': 'android.webkit.WebView'}
def view_class(name, imports, pkg):
    if name in ('View',): return 'View'
    if name == 'ViewGroup': return 'FrameLayout'
    if name in imports:
        fq = imports[name]
        if fq.startswith('android.widget.') or fq.startswith('android.view.'):
            return fq.split('.')[-1] if fq.startswith('android.widget.') or fq in ('android.view.View','android.view.ViewStub','android.view.SurfaceView','android.view.TextureView') else fq
        return fq
    if os.path.exists(os.path.join('/work/wt-elife/src/main/java', pkg.replace('.', '/'), name + '.java')):
        return pkg + '.' + name
    return name  # android.widget.* short name
for path in glob.glob(root + '/**/*.java', recursive=True):
    src = open(path, encoding='utf-8').read()
    if 'com.solvetec.froadsqbk.sdk.R' not in src: continue
    pkg = re.search(r'^package ([\w.]+);', src, re.M).group(1)
    imports = {m.group(1).split('.')[-1]: m.group(1) for m in re.finditer(r'^import ([\w.]+);', src, re.M)}
    fields = {m.group(2): m.group(1) for m in re.finditer(r'(?:private|protected|public|final|\s)\s*([A-Z]\w*)(?:<[^>]*>)?\s+(\w+)\s*[;=]', src)}
    layouts = [(m.start(), m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)', src)]
    for m in R_RE.finditer(src):
        t, n = m.group(1), m.group(2)
        uses.setdefault(t, set()).add(n)
        if t == 'id' and layouts:
            before = [l for pos, l in layouts if pos < m.start()]
            lay = before[-1] if before else layouts[0][1]
            line_start = src.rfind('\n', 0, m.start()) + 1
            line = src[line_start:src.find('\n', m.start())]
            cls = None
            c = re.search(r'\(\s*([A-Z]\w*)\s*\)\s*[\w.()]*findView\w*\(\s*R\.id\.' + n + r'\b', line)
            if c: cls = c.group(1)
            else:
                c = re.search(r'(\w+)\s*=\s*[\w.()]*findView\w*\(\s*R\.id\.' + n + r'\b', line)
                if c:
                    var = c.group(1)
                    d = re.search(r'([A-Z]\w*)(?:<[^>]*>)?\s+' + var + r'\s*=', line)
                    cls = d.group(1) if d else fields.get(var)
            ids = layout_ids.setdefault(lay, {})
            if cls and cls not in ('T', 'V'):
                ids[n] = view_class(cls, imports, pkg)
            else:
                ids.setdefault(n, None)
for l in uses.get('layout', ()): layout_ids.setdefault(l, {})
# views looked up by name (AppResources.getResourceId "id"): the web fragments' layouts
uses['id'] |= {'webview', 'pb'}
layout_ids['sq_base_webview_fragment'].update({'webview': 'com.solvetec.froadsqbk.base.libs.views.SocialBankWebView', 'pb': 'ProgressBar'})
layout_ids['sq_base_embed_webview_fragment']['webview'] = 'com.solvetec.froadsqbk.base.libs.views.SocialBankEmbedWebView'
os.makedirs(res + '/values', exist_ok=True)
def w(p, s):
    os.makedirs(os.path.dirname(p), exist_ok=True); open(p, 'w').write(s)
hdr = '<?xml version="1.0" encoding="utf-8"?>\n<!-- e-Life SDK (com.solvetec.froadsqbk.sdk.R): names its code uses -->\n'
w(res + '/values/froadsqbk_ids.xml', hdr + '<resources>\n' + ''.join('    <item type="id" name="%s"/>\n' % n for n in sorted(uses.get('id', ()))) + '</resources>\n')
w(res + '/values/froadsqbk_strings.xml', hdr + '<resources>\n' + ''.join('    <string name="%s">%s</string>\n' % (n, n) for n in sorted(uses.get('string', ()) | {'sq_str_wechat_not_install'})) + '</resources>\n')
def color(n):
    for k, v in (('black', '#FF000000'), ('white', '#FFFFFFFF'), ('red', '#FFE53935'), ('light_gray', '#FFDDDDDD'), ('gray', '#FF999999'), ('dark', '#FF333333'), ('bg', '#FFF2F2F2'), ('backgroud', '#FFF2F2F2')):
        if k in n: return v
    return '#FF333333'
cols = sorted(c for c in uses.get('color', ()) if not c.endswith('_selector'))
w(res + '/values/froadsqbk_colors.xml', hdr + '<resources>\n' + ''.join('    <color name="%s">%s</color>\n' % (n, color(n)) for n in cols) + '</resources>\n')
for n in uses.get('color', ()):
    if n.endswith('_selector'):
        w(res + '/color/%s.xml' % n, '<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n    <item android:state_pressed="true" android:color="#FF999999"/>\n    <item android:color="#FF333333"/>\n</selector>\n')
w(res + '/values/froadsqbk_dimens.xml', hdr + '<resources>\n' + ''.join('    <dimen name="%s">%sdp</dimen>\n' % (n, re.sub(r'\D', '', n) or '16') for n in sorted(uses.get('dimen', ()))) + '</resources>\n')
styles = ''
for n in sorted(uses.get('style', ())):
    name = n.replace('_', '.') if n.startswith('Theme_') else n
    if 'Animation' in n:
        styles += '    <style name="%s">\n        <item name="android:windowEnterAnimation">@anim/sq_anim_enter_from_right</item>\n        <item name="android:windowExitAnimation">@anim/sq_anim_exit_to_right</item>\n    </style>\n' % name
    else:
        styles += '    <style name="%s" parent="@android:style/Theme.Dialog">\n        <item name="android:windowNoTitle">true</item>\n        <item name="android:windowBackground">@android:color/transparent</item>\n    </style>\n' % name
w(res + '/values/froadsqbk_styles.xml', hdr + '<resources>\n' + styles + '</resources>\n')
w(res + '/values/froadsqbk_attrs.xml', hdr + '''<resources>
    <declare-styleable name="GifMoviewView">
        <attr name="gif" format="reference"/>
        <attr name="paused" format="boolean"/>
    </declare-styleable>
    <declare-styleable name="OCRfinderView">
        <attr name="tipText" format="string"/>
        <attr name="tipTextColor" format="color"/>
        <attr name="tipTextSize" format="dimension"/>
    </declare-styleable>
</resources>
''')
w(res + '/values/froadsqbk_jobs.xml', hdr + '''<resources>
    <!-- first JobScheduler id of each SDK job kind (SQJobIdHelper takes ids from here on) -->
    <integer name="sq_sdk_job_service_id_paycode">71000</integer>
    <integer name="sq_sdk_job_service_id_statistic">71100</integer>
    <integer name="sq_sdk_job_service_id_miaosha">71200</integer>
</resources>
''')
def anim(n):
    if 'from_left' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromXDelta="-100%p" android:toXDelta="0"/>'
    elif 'from_right' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromXDelta="100%p" android:toXDelta="0"/>'
    elif 'to_left' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromXDelta="0" android:toXDelta="-100%p"/>'
    elif 'to_right' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromXDelta="0" android:toXDelta="100%p"/>'
    elif 'from_bottom' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromYDelta="100%p" android:toYDelta="0"/>'
    elif 'shake' in n: a = '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromXDelta="0" android:toXDelta="10" android:repeatCount="3" android:repeatMode="reverse"/>'
    else: a = '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="250" android:fromAlpha="0" android:toAlpha="1"/>'
    return '<?xml version="1.0" encoding="utf-8"?>\n' + a + '\n'
for n in uses.get('anim', ()): w(res + '/anim/%s.xml' % n, anim(n))
def png(path, rgb=(0x99, 0x99, 0x99), size=8):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True); open(path, 'wb').write(data)
for n in uses.get('drawable', set()) | {'sq_base_keyboard_logo', 'sq_personal_fengcheng_loading', 'sq_personal_froadloan_loading'}:
    png(res + '/drawable/%s.png' % n)
for n in uses.get('mipmap', ()): png(res + '/mipmap/%s.png' % n)
def wav(path):
    rate, n = 8000, 800  # 0.1 s of silence, 16-bit mono
    data = b'\x00\x00' * n
    hdrw = b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(data))
    os.makedirs(os.path.dirname(path), exist_ok=True); open(path, 'wb').write(hdrw + data)
for n in uses.get('raw', ()): wav(res + '/raw/%s.wav' % n)
for lay, ids in layout_ids.items():
    body = ''
    for n, cls in sorted(ids.items()):
        cls = cls or 'FrameLayout'
        body += '    <%s\n        android:id="@id/%s"\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"/>\n' % (cls, n)
    w(res + '/layout/%s.xml' % lay, '<?xml version="1.0" encoding="utf-8"?>\n<!-- e-Life SDK layout: the views its code looks up -->\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n    android:orientation="vertical">\n' + body + '</LinearLayout>\n')
print({k: len(v) for k, v in uses.items()}, len(layout_ids))
