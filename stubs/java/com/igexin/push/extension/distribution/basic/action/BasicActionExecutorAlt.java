// Stand-in for the Getui SDK's action executor: runs an action once more, counting the try.
package com.igexin.push.extension.distribution.basic.action;

import com.igexin.push.core.bean.BaseAction;
import com.igexin.push.extension.distribution.basic.bean.ExtensionAction;

public class BasicActionExecutorAlt {

    public void execute(String type, String taskId, String messageId, BaseAction action, int retryCount) {
        if (action instanceof ExtensionAction) {
            ExtensionAction ea = (ExtensionAction) action;
            ea.setTryTimes(ea.getTryTimes() + 1);
        }
        action.setType(type);
    }
}
