package com.brinevik.utils.iconfont.icon;

import com.joanzapata.iconify.Icon;

/**
 * Each constant pairs an Iconify key with a private-use code point in fonts/if03.ttf.
 */
public enum Icon03 implements Icon {

    im_dingwei('\ue700'),
    ;


    char character;

    Icon03(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace("_","-");
    }

    @Override
    public char character() {
        return character;
    }
}
