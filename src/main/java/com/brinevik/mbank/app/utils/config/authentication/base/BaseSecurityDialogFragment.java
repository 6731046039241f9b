package com.brinevik.mbank.app.utils.config.authentication.base;

/** What the security dialog offers its factors and screens. */
public class BaseSecurityDialogFragment {

    public interface DialogFragmentDataImp {
        void closeDialog();
    }
}
