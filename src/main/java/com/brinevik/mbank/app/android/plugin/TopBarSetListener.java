/*
 * Declares four void callbacks that an implementer applies to a top bar: one each for a title
 * bean, a column bean and a search bean, and one for left-button settings.
 */
package com.brinevik.mbank.app.android.plugin;

import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;

public interface TopBarSetListener {
    void initTitleView(TitleViewBean titleViewBean);

    void initColumnBarView(ColumnViewBean columnViewBean);

    void initSearchBarView(SearchViewBean searchViewBean);

    /**
     * The code and function number arrive as plain strings, and the boolean is passed unchanged.
     */
    void setLeftButton(String code, boolean leftBtnCanNotTap, String btnFuncNo);
}
