package cn.com.solvetec.eid.unify.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadeid.base.libs.R;

import cn.com.solvetec.eid.unify.activity.AgreedSetupEidActivity;
import cn.com.solvetec.eid.unify.activity.SetupEidActivity;

/**
 * The user has no SIM eID yet: the step of the opening flow given by status (0 introduction,
 * 2 identity check to do, 3 eID written and being activated) and the button to go on.
 */
public class EidApplyingFragment extends EidBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eid_applying;
    }

    @Override
    protected void initData() {
        setTitle("申请SIMeID");
        setHeaderType(0);
        TextView tip = mRootView.findViewById(R.id.tv_apply_tip);
        TextView next = mRootView.findViewById(R.id.tv_apply_next);
        if (status == 3) {
            tip.setText("eID已写入SIM卡，正在激活，请稍后查看");
            next.setText(R.string.app_confirm);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            tip.setText(status == 2 ? "开通SIMeID需要读取您的身份证并进行人脸核验" : "SIMeID是基于SIM卡的电子身份标识");
            next.setText(R.string.app_next);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class<?> target = status == 2 ? SetupEidActivity.class : AgreedSetupEidActivity.class;
                    startActivity(new Intent(getActivity(), target));
                }
            });
        }
    }
}
