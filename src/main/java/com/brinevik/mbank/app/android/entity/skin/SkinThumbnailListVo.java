/*
 * Wraps a list of SkinThumbnailVo entries; the list starts null and is stored and returned as the
 * same object, never copied or checked.
 */
package com.brinevik.mbank.app.android.entity.skin;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class SkinThumbnailListVo extends YTBaseVo {
    private static final long serialVersionUID = 111111111114L;

    private List<SkinThumbnailVo> LIST;

    public List<SkinThumbnailVo> getLIST() {
        return LIST;
    }

    public void setLIST(List<SkinThumbnailVo> LIST) {
        this.LIST = LIST;
    }
}
