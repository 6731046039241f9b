/*
 * Checks the state of an electronic-card read using CardService's shared static fields and reports
 * the outcome through the EIDCardOMAManager callback. On success it reports and logs the total
 * time. If no command arrived within 1500 ms and the read is not complete, it reports failure,
 * clears cmdList, resets cardLen and closes the channel. Otherwise it posts cardService.mr to run
 * after 500 ms.
 */
package com.solvetec.eid.service;

import com.solvetec.eid.bean.ReadElecCardState;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.Date;

class ReadTimeoutChecker implements MyRunnable {
    final CardService cardService;

    ReadTimeoutChecker(CardService cardService) {
        this.cardService = cardService;
    }

    @Override
    public void run() {
        // Elapsed time is measured from CardService.lastTime: lastTime 2000 ms ago gives true,
        // 1200 ms ago gives false.
        boolean timeout = System.currentTimeMillis() - CardService.lastTime > 1500 ? true : false;
        TMKeyLog.d("CardService", "processCommandApdu>>>run: timeout " + timeout + " isReadComplete : " + CardService.isReadComplete + ">>>eCardReadComplete:" + CardService.eCardReadComplete);
        if (CardService.eCardReadComplete) {
            EIDCardOMAManager.getInstance(cardService.getApplicationContext()).getReadElecCardCallBack().onResult(ReadElecCardState.READ_ELEC_CARD_SUCCESS);
            cardService.showLog("读取电子证照成功，总耗时：" + (new Date().getTime() - CardService.totalStartTime) + "ms");
        } else if (!CardService.isReadComplete && timeout) {
            cardService.showLog("接收两条指令时间间隔大于1500ms");
            EIDCardOMAManager.getInstance(cardService.getApplicationContext()).getReadElecCardCallBack().onResult(ReadElecCardState.READ_ELEC_CARD_FAILED);
            CardService.cmdList.clear();
            CardService.cardLen = 0;
            EIDCardOMAManager.getInstance(cardService.getApplicationContext()).closeChannel();
        } else if (!CardService.isReadComplete && !timeout) {
            // If isReadComplete is true but eCardReadComplete is false, none of the three branches
            // runs and nothing is reposted.
            AppExecutors.getAppExecutors().postMainThreadDelayed(cardService.mr, 500);
        }
    }
}
