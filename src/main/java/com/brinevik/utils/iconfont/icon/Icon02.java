package com.brinevik.utils.iconfont.icon;

import com.joanzapata.iconify.Icon;

/**
 * Each constant pairs an Iconify key with a private-use code point in fonts/if02.ttf.
 */
public enum Icon02 implements Icon {

    im_zhongyuandian('\ue600'),
    im_saoyisao('\ue601'),
    ;


    char character;

    Icon02(char character) {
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
