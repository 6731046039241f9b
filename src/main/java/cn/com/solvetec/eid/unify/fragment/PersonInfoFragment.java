/*
 * Shows the name and ID number from the eID card: on setup it asks the card manager for the card's
 * info, closes the card channel once the answer arrives, and fills two bound text views from the
 * returned string array, or only logs the result on a nonzero code.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;

public class PersonInfoFragment extends EidBaseFragment {

    private static final String logTag = "PersonInfoFragment";

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_id_no)
    TextView mTvIdNo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info_linear;
    }

    @Override
    protected void initData() {
        setTitle("个人身份信息");
        setHeaderType(1);
        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).readEidCardPwdInfo(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int code, Object o) {
                // The channel is closed before the code is checked, so it is released on success
                // and on failure alike.
                EIDCardOMAManager.getInstance(SQApplication.getAppContext()).closeChannel();
                if (code == 0) {
                    String[] result = (String[]) o;
                    // only the field count is logged, the fields hold personal data
                    TMKeyLog.d(logTag, "onResult: " + result.length);
                    // Index 0 is shown as the name and index 7 as the ID number, so the array
                    // needs at least eight entries.
                    mTvName.setText("姓名:  " + result[0]);
                    mTvIdNo.setText("公民身份证号码:  " + result[7]);
                } else {
                    TMKeyLog.d(logTag, "onResult: " + o);
                }
            }
        });
    }

    @Override
    protected void goBack() {
        getActivity().finish();
    }
}
