/*
 * Screen for a user who already has a SIM eID. It reuses the applying layout, replaces its tip and
 * button text, and its button opens MyEidActivity.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadeid.base.libs.R;

import cn.com.solvetec.eid.unify.activity.MyEidActivity;

/**
 * The user has already applied for a SIM eID: says so and leads to My eID.
 */
public class EidApplyedFragment extends EidBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eid_applying;
    }

    @Override
    protected void initData() {
        setTitle("SIMeID");
        // Header type 0 is the plain style. Title and type are both skipped when the base class
        // found no header.
        setHeaderType(0);
        ((TextView) mRootView.findViewById(R.id.tv_apply_tip)).setText(R.string.eid_have_already_apply_tip);
        TextView next = mRootView.findViewById(R.id.tv_apply_next);
        next.setText(R.string.eid_my_eid_activity_tittle);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyEidActivity.class));
                // Finishes the hosting activity right after starting My eID, so pressing back does
                // not return to this screen.
                goBack();
            }
        });
    }
}
