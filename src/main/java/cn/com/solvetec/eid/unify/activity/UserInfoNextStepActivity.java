/*
 * Hosts UserInfoNextStepFragment: initData adds the fragment made by EidBaseFragment.newInstance
 * into fl_container, committing even after state has been saved, which lets the add be lost.
 */
package cn.com.solvetec.eid.unify.activity;

import cn.com.solvetec.eid.unify.fragment.EidBaseFragment;
import cn.com.solvetec.eid.unify.fragment.UserInfoNextStepFragment;

import com.solvetec.froadeid.base.libs.R;

public class UserInfoNextStepActivity extends EidBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_layout;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, EidBaseFragment.newInstance(UserInfoNextStepFragment.class)).commitAllowingStateLoss();
    }

}
