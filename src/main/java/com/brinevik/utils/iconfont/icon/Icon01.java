/*
 * Maps each constant to one private-use character in an icon font. key() derives the lookup string
 * from the constant's name, so renaming a constant changes its key.
 */
package com.brinevik.utils.iconfont.icon;

import com.joanzapata.iconify.Icon;

public enum Icon01 implements Icon {

    im_settingip('\ue512'),
    im_shezhi('\ue524'),
    im_jiahao('\ue727'),
    im_xiangyou('\ue775'),
    im_xiangzuo('\ue779'),
    im_chahao('\ue705'),
    im_chaxun('\ue86e'),
    im_fenxiang('\ue86f'),
    im_xiangxia('\ue87e'),
    im_kefu('\ue88f'),
    im_shangshang('\ue892'),
    im_yonghu('\ue8a0'),
    im_zhiwen('\ue762'),
    im_xiaoxi('\ue8f7'),
    ;


    char character;

    Icon01(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // For example, im_settingip becomes "im-settingip".
        return name().replace("_","-");
    }

    @Override
    public char character() {
        return character;
    }
}
