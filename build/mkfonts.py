# Makes the icon fonts fonts/if01..03.ttf that Iconify loads: one plain glyph (a filled square,
# a different inset per font) at each private-use code point the Icon0N enums name.
import re, sys
from fontTools.fontBuilder import FontBuilder
from fontTools.pens.ttGlyphPen import TTGlyphPen
def glyph(inset):
    p = TTGlyphPen(None)
    p.moveTo((inset, inset)); p.lineTo((inset, 1000 - inset)); p.lineTo((1000 - inset, 1000 - inset)); p.lineTo((1000 - inset, inset)); p.closePath()
    return p.glyph()
def empty():
    p = TTGlyphPen(None); return p.glyph()
for n, inset in (('01', 100), ('02', 200), ('03', 300)):
    src = open(f'src/main/java/com/brinevik/utils/iconfont/icon/Icon{n}.java').read()
    cps = [int(h, 16) for h in re.findall(r"'\\u([0-9a-fA-F]{4})'", src)]
    names = ['.notdef'] + ['uni%04X' % c for c in cps]
    fb = FontBuilder(1000, isTTF=True)
    fb.setupGlyphOrder(names)
    fb.setupCharacterMap({c: 'uni%04X' % c for c in cps})
    glyphs = {'.notdef': empty()}
    for c in cps: glyphs['uni%04X' % c] = glyph(inset)
    fb.setupGlyf(glyphs)
    fb.setupHorizontalMetrics({g: (1000, 0) for g in names})
    fb.setupHorizontalHeader(ascent=1000, descent=0)
    fb.setupNameTable({'familyName': f'if{n}', 'styleName': 'Regular'})
    fb.setupOS2(sTypoAscender=1000, usWinAscent=1000, usWinDescent=0)
    fb.setupPost()
    fb.save(f'src/main/assets/fonts/if{n}.ttf')
    print(n, len(cps))
