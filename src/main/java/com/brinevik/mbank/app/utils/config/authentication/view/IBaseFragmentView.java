/*
 * View contract for fragments that expose a context and can show or hide a progress indicator.
 */
package com.brinevik.mbank.app.utils.config.authentication.view;

import android.content.Context;

public interface IBaseFragmentView {
    Context getContext();

    void showProgress();
    void hideProgress();

}
