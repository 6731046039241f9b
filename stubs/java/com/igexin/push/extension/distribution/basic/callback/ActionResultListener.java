// Stand-in for the Getui SDK's action result callback.
package com.igexin.push.extension.distribution.basic.callback;

import com.igexin.push.core.bean.BaseAction;

public interface ActionResultListener {

    void onSuccess(BaseAction result);

    void onFailure(Exception e);
}
