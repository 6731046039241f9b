/*
 * Screen with two actions. One hands over to the eID manager to show the user's eID. The other
 * checks the device for NFC, asks the card whether a client-side PIN reset is allowed, and then
 * either opens the reset flow or shows an alert. Both actions run as click handlers on the bound
 * text views.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.solvetec.eid.unify.manager.EidManager;
import cn.com.solvetec.eid.unify.manager.NfcManager;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.froadeid.base.libs.R;

public class UserInfoNextStepFragment extends EidBaseFragment {

    private static final String logTag = "UserInfoNextStepFrag";

    @BindView(R.id.tv_look_info)
    TextView mTvLookInfo;
    @BindView(R.id.tv_resetPin)
    TextView mTvResetPin;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_useinfo_nextstep_linear;
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.eid_my_eid_activity_tittle);
        setHeaderType(1);
    }


    @OnClick(R.id.tv_look_info)
    public void lookInfo() {
        EidManager.getInstance().gotoMyEid();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick(R.id.tv_resetPin)
    public void resetPin() {
        // Without NFC the card is never contacted, and only the alert below is shown.
        if (NfcManager.getInstance().isSupportNfc()) {
            //检查客户端重置密码权限
            EIDCardOMAManager.getInstance(getActivity()).checkResetPIN(new IEIDCardAPIInterface.ResultCallback() {
                @Override
                public void onResult(int code, Object o) {
                    // The card channel is closed here only on the failure branch; on success it
                    // stays open when the reset flow starts.
                    if (code == 0) {
                        EidManager.getInstance().gotoResetPin(getActivity());
                    } else {
                        EIDCardOMAManager.getInstance(getActivity()).closeChannel();
                        DialogFragUtil.showStaticTitleAlertDlg("提示", "卡片版本不支持客户端签名密码重置",
                                "确定", null);
                    }
                }
            });
        } else {
            DialogFragUtil.showStaticTitleAlertDlg("提示", "当前设备不支持NFC，不能使用云解码身份认证",
                    "确定", null);
        }

    }

}
