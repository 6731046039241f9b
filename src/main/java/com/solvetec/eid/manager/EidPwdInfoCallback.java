/*
 * On success, decodes the returned info package into comma-separated fields and forwards them as a
 * String array. Failures are forwarded unchanged.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

class EidPwdInfoCallback implements IEIDCardAPIInterface.ResultCallback {
    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    EidPwdInfoCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int res, Object object) {
        if (res == 0) {
            //姓名和身份证号
            String pwdStr = ((Result) object).getEid_card_pwd_info();
            TMKeyLog.d(EIDCardOMAManager.TAG, "pwdStr:" + pwdStr);
            // The package arrives as a hex string, so it is turned into bytes and then into text
            // with the platform default charset before it is split.
            byte[] pwdByte = FCharUtils.hexStrToBytes(pwdStr);
            String pwdString = new String(pwdByte);
            TMKeyLog.d(EIDCardOMAManager.TAG, "pwdStr:" + pwdString);
            String[] res1 = pwdString.split(",");
            TMKeyLog.d(EIDCardOMAManager.TAG, "res.length:" + res1.length);
            //信息包中必定含有8项信息
            if (res1.length < 8) {
                callback.onResult(-1, "33:脱敏信息包含的信息数据量错误");
            } else {
                String nameStr = res1[0];
                String idStr = res1[7];
                TMKeyLog.d(EIDCardOMAManager.TAG,
                        "readEidCardPwdInfo>>>nameStr:" + nameStr + ">>>idStr:" + idStr);
                callback.onResult(0, res1);
            }
        } else {
            callback.onResult(res, object);
        }
    }
}
