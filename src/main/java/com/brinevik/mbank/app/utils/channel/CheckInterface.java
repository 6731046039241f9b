/*
 * Declares the version-switch steps ChannerCheck implements: show the choice, offer the download,
 * fetch the package, detect the old app.
 */
package com.brinevik.mbank.app.utils.channel;

import com.brinevik.mbank.app.android.entity.ChannerCheckBean;

public interface CheckInterface {
    void selectVersion(ChannerCheckBean bean);

    void changeOver(boolean mast, String url);

    void download(String url);

    boolean checkOldApp();
}
