/*
 * Describes one icon font for Iconify: the path of its TTF file and the Icon01 constants whose
 * characters it contains.
 */
package com.brinevik.utils.iconfont.module;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.brinevik.utils.iconfont.icon.Icon01;

public class IconModule01 implements IconFontDescriptor {


    @Override
    public String ttfFileName() {
        return "fonts/if01.ttf";
    }

    @Override
    public Icon[] characters() {
        return Icon01.values();
    }
}
