/*
 * Describes one icon font for Iconify: the path of its TTF file and the Icon03 constants whose
 * characters it contains.
 */
package com.brinevik.utils.iconfont.module;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.brinevik.utils.iconfont.icon.Icon03;

public class IconModule03 implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "fonts/if03.ttf";
    }

    @Override
    public Icon[] characters() {
        return Icon03.values();
    }
}
