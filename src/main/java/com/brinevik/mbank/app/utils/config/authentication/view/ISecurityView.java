/*
 * Contract for a security-input view. It can toggle the verification layout, clear the input
 * fields and validate them. It returns the entered data either as a bean or as a map.
 */
package com.brinevik.mbank.app.utils.config.authentication.view;

import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;

import java.util.HashMap;

public interface ISecurityView extends IBaseView {

    void setVerificationLayout(boolean errorFlag);

    void clearSSecurityInputViewContent();

    void clearDynamicPassView();

    BaseSecurityBean getSecurityBean();

    boolean checkSecurityInputView();

    HashMap<String, Object> getSecurityMap();
}
