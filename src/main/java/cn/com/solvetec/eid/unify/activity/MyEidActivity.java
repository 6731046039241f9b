/*
 * Shows one of several eID pages in a single fragment container, chosen by a page code. initData
 * reads the start page, the introduce-page argument and the sign-package flag from the launching
 * intent, then shows the start page. MyEidFragment selections come back through onEidTypeSelected
 * into the same showPage switch. The introduce page can be stacked over a hidden my-eID page and
 * is then set as backHandler. Back presses reach the default handling only when backHandler is
 * unset or reports not valid, and the card channel is closed when the activity is destroyed.
 */
package cn.com.solvetec.eid.unify.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.solvetec.eid.unify.fragment.EidBaseFragment;
import cn.com.solvetec.eid.unify.fragment.IntroduceEidFragment;
import cn.com.solvetec.eid.unify.fragment.MyEidFragment;
import cn.com.solvetec.eid.unify.fragment.PersonInfoFragment;

import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;

public class MyEidActivity extends EidBaseActivity implements MyEidFragment.MyEidListener {
    private static final String TAG = "MyEidActivity";
    public static final int MY_EID_PAGE = 1;  //我的eID界面
    public static final int MY_EID_PAGE_UNUSED = 2;  //eID介绍界面
    public static final int PERSON_INFO_PAGE = 3;  //个人信息界面
    private FragmentManager fragmentManager;
    private MyEidFragment myEidFragment;
    private IntroduceEidFragment introduceFragment;
    /**
     * Read once from the intent in initData; each is 0 or the caller's value, with defaults 0, 1
     * and 1 respectively.
     */
    int needReturnSignPackage;
    int readIndex;
    int index;
    /**
     * Set only when the introduce page is stacked; while set it decides in onBackPressed whether
     * the default back handling runs.
     */
    ValidityChecker backHandler;

    private void showPage(int page) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (page) {
            case PERSON_INFO_PAGE:
                //显示个人信息
                ft.replace(R.id.fl_container, EidBaseFragment.newInstance(PersonInfoFragment.class));
                ft.commitAllowingStateLoss();
                break;
            case MY_EID_PAGE:
                //显示我的eID页面
                myEidFragment = EidBaseFragment.newInstance(MyEidFragment.class, needReturnSignPackage);
                ft.replace(R.id.fl_container, myEidFragment);
                ft.commitAllowingStateLoss();
                break;
            case MY_EID_PAGE_UNUSED:
                //显示eID介绍页面
                if (readIndex != 0) {
                    ft.replace(R.id.fl_container, EidBaseFragment.newInstance(IntroduceEidFragment.class, readIndex));
                    ft.commitAllowingStateLoss();
                } else {
                    // Added over the my-eID page and pushed on the back stack so that back pops to
                    // the hidden page. This depends on myEidFragment having been created by an
                    // earlier MY_EID_PAGE call.
                    introduceFragment = EidBaseFragment.newInstance(IntroduceEidFragment.class);
                    backHandler = introduceFragment;
                    ft.add(R.id.fl_container, introduceFragment);
                    ft.addToBackStack(null);
                    ft.hide(myEidFragment);
                    ft.commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_eid;
    }

    @Override
    public void onBackPressed() {
        // Example: with the introduce page stacked and isValid() true, the press is consumed here
        // and nothing is popped.
        if (backHandler == null || !backHandler.isValid()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        // With no extra, index is 1, which is MY_EID_PAGE.
        index = getIntent().getIntExtra("index", 1);
        readIndex = getIntent().getIntExtra("readIndex", 1);
        needReturnSignPackage = getIntent().getIntExtra("needReturnSignPackage", 0);
        TMKeyLog.d(TAG, "initData: index : " + index + " readIndex: " + readIndex + " needReturnSignPackage: " + needReturnSignPackage);
        fragmentManager = getSupportFragmentManager();
        showPage(index);
    }

    @Override
    public void onEidTypeSelected(int selectType) {
        showPage(selectType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared card channel each time this activity is destroyed, after the base
        // class teardown.
        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).closeChannel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TMKeyLog.d(TAG, "onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TMKeyLog.d(TAG, "onResume: ");
    }
}
