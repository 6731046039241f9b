/*
 * Registers three icon font descriptors with Iconify through a lazily created shared instance.
 * Callers get that instance with getInstence, then call init to register the fonts.
 */
package com.brinevik.utils.iconfont;

import com.joanzapata.iconify.Iconify;
import com.brinevik.utils.iconfont.module.IconModule01;
import com.brinevik.utils.iconfont.module.IconModule02;
import com.brinevik.utils.iconfont.module.IconModule03;

public class IconFontManager {
    public static IconFontManager iconFontManager;

    /**
     * Synchronized, so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized IconFontManager getInstence(){
        if (iconFontManager == null) {
            iconFontManager = new IconFontManager();
        }

        return iconFontManager;
    }

    public void init(){
        Iconify.with(new IconModule01());
        Iconify.with(new IconModule02());
        Iconify.with(new IconModule03());
    }
}
