/*
 * Shows one of two fragments, depending on whether the caller reports that an eID application
 * already exists. When no application exists, the page index from the intent is passed to the
 * applying fragment. On destroy, any result callback still registered app-wide receives a failure
 * and is then cleared.
 */
package cn.com.solvetec.eid.unify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.solvetec.eid.unify.fragment.EidApplyedFragment;
import cn.com.solvetec.eid.unify.fragment.EidApplyingFragment;
import cn.com.solvetec.eid.unify.fragment.EidBaseFragment;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

/**
 * 尚未拥有eID卡时的页面
 */
public class NotHavaEidCardActivity extends EidBaseActivity {
    private static final String TAG = "NotHavaEidCardActivity";

    private FragmentManager fragmentManager;
    private EidBaseFragment currentFragment;
    boolean hasApplied;
    int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_hava_eid_card;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        hasApplied = intent.getBooleanExtra("haveApply", false);
        // The index is only used when hasApplied is false, and it defaults to 0.
        pageIndex = intent.getIntExtra("index", 0);
        TMKeyLog.d(TAG, "initData: haveApply after : " + hasApplied + " index:  " + pageIndex);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (hasApplied) {
            currentFragment = EidBaseFragment.newInstance(EidApplyedFragment.class);
        } else {
            currentFragment = EidBaseFragment.newInstance(EidApplyingFragment.class, pageIndex);
        }
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // initData returns, even after state has been saved.
        fragmentTransaction.replace(R.id.fl_container, currentFragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 失败回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataCallBack iResultCallBack = SQApplication.getResultCallBack();
        if (iResultCallBack != null) {
            CommonUtils.normaleIDFailCallBack("FFFF:空开eID失败", null, iResultCallBack);
            // Clearing the callback stops a later screen from reporting a second result to the
            // same caller.
            SQApplication.setResultCallBack(null);
        }
    }
}
