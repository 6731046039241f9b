/*
 * Parses credential validity data from a successful Result. The message goes through
 * FCharUtils.parseDataTLVToMap with the argument 1, and the resulting map goes to
 * outer.parseValidData, which takes over the callback. A null map or any exception from parsing
 * gives code -1 with a parse-error text.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.utils.np.FCharUtils;

import java.util.Map;

class ValidDateCallback implements IEIDCardAPIInterface.ResultCallback {
    ValidDateCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            String data = ((Result)msg).getMessage();
            try {
                Map<String, String> maps = FCharUtils.parseDataTLVToMap(1, data);
                if (maps == null) {
                    // A null map and a thrown exception give the same text, except this one ends
                    // with a full stop.
                    callback.onResult(-1,
                            "凭证有效期数据解析异常。");
                } else {
                    // From here on, outer.parseValidData decides what the caller receives.
                    outer.parseValidData(maps, callback);
                }
            } catch (Exception e) {
                callback.onResult(-1, "凭证有效期数据解析异常");
            }
        }else{
            callback.onResult(code,msg);
        }
    }
}
