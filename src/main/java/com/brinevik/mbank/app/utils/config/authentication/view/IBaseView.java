/*
 * Minimal view contract whose only member gives access to the view's Context.
 */
package com.brinevik.mbank.app.utils.config.authentication.view;

import android.content.Context;

public interface IBaseView {
    Context getContext();
}
