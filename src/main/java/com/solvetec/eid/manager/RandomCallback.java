/*
 * Handles the card's keyboard random reply for PinInputTask: it splits the reply string into
 * fixed-width fields, stores two of them in AppConfig and picks the next step from the state
 * field.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;

class RandomCallback implements IEIDCardAPIInterface.ResultCallback {
    final PinInputTask task;

    RandomCallback(PinInputTask pinInputTask) {
        task = pinInputTask;
    }

    @Override
    public void onResult(int code, Object data) {
        if (code == 0) {
            // The reply needs at least 138 characters: 0-7 are the trans data, 8-135 the eID (128
            // characters) and 136-137 the state. A shorter string throws
            // StringIndexOutOfBoundsException.
            String transData = data.toString().substring(0, 8);
            String eid = data.toString().substring(8, 136);
            String state = data.toString().substring(136, 138);
            AppConfig.setTransData(transData);
            AppConfig.setEid(eid);
            int eidStateFlag = FCharUtils.hexStr2Len(state);
            // A value of 0 leads to PIN setting and 1 to CallbackRunnable; any other value counts
            // as bad card data.
            if (0 == eidStateFlag) {
                AppExecutors.getAppExecutors().postMainThread(new PinSettingTask(this));
//                PIN码设置代码
            } else if (1 == eidStateFlag) {
                AppExecutors.getAppExecutors().postMainThread(new CallbackRunnable(this));
            } else {
                // Each failure sets flag false and a message on the manager's operationResult
                // before UIManager.open() is called.
                task.manager.operationResult.setFlag(false);
                task.manager.operationResult.setMessage("卡片数据异常");
                UIManager.getInstance().open();
            }
        } else {
            task.manager.operationResult.setFlag(false);
            task.manager.operationResult.setMessage("获取卡片随机数失败");
            UIManager.getInstance().open();
        }
    }
}
