/*
 * Describes one icon font for Iconify: the path of its TTF file and the Icon02 constants whose
 * characters it contains.
 */
package com.brinevik.utils.iconfont.module;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.brinevik.utils.iconfont.icon.Icon02;

public class IconModule02 implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "fonts/if02.ttf";
    }

    @Override
    public Icon[] characters() {
        return Icon02.values();
    }
}
