/*
 * Obtains the internal telephony UiccController class by reflection and exposes it through the Imp
 * interface: the constructor passes Imp and that class to the inherited init, keeps the result as
 * mAImp, and stores what getInstance returns in mIns.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

public class UiccControllerImp extends RefProxy {

    public interface Imp{
        Object getInstance();
        Object[] getUiccCards();
    }

    private Imp mAImp = null;

    public UiccControllerImp(Context context) {
        Class<?> cInfo = Imp.class;
        Class<?> cls = RefUtil.tryClass("com.android.internal.telephony.uicc.UiccController");
        mAImp = (Imp) init(cInfo, cls, null);
        try{
            mIns = mAImp.getInstance();
        }catch (Exception e){
            RefUtil.printfException(e);
        }
        RefUtil.assetNull("getInstance",mIns);
    }

    public Imp getImp(){
        return mAImp;
    }
}
