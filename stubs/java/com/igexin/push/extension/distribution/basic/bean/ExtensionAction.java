// Stand-in for the Getui SDK's extension action: counts its tries.
package com.igexin.push.extension.distribution.basic.bean;

import com.igexin.push.core.bean.BaseAction;

public class ExtensionAction extends BaseAction {

    private int tryTimes;

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }
}
