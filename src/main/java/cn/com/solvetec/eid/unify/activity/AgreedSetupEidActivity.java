/*
 * Shows the agreement step before eID setup. The checkbox label carries a tappable link that opens
 * MyEidActivity, and the setup view is enabled only while the box is checked. Tapping setup asks
 * EidManager's singleton to query real-name status, unless the tap is a quick repeat. The checkbox
 * and setup view fields are filled in by AgreedSetupEidActivity_ViewBinding, which also routes
 * setup clicks to onViewClicked.
 */
package cn.com.solvetec.eid.unify.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.solvetec.eid.unify.manager.EidManager;

import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

public class AgreedSetupEidActivity extends EidBaseActivity {
    private static final String TAG = "AgreedSetupEidActivity";
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_setup)
    TextView mTvSetup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreed_setup_eid_linear;
    }

    @Override
    protected void initData() {
        setHeaderStyle(0);
        setTitleText(R.string.eid_open_eid_and_ec);
        // The text is 10 characters long, so the span over 3..10 covers the last seven, "eID用户协议",
        // and leaves "我同意" as plain text.
        SpannableString spannableString = new SpannableString("我同意eID用户协议");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AgreedSetupEidActivity.this, MyEidActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("readIndex", 1);
                startActivity(intent);
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Applies the default link styling first, then overrides it with a blue colour and
                // removes the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff0c7edc"));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCbAgree.setText(spannableString);
        // 设置超链接起效
        mCbAgree.setMovementMethod(LinkMovementMethod.getInstance());
        // Setup availability follows the box each time it changes; until the first change, the
        // setup view keeps whatever enabled state it already had.
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTvSetup.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.tv_setup)
    public void onViewClicked() {
        // Drops a tap that comes too soon after the previous one, so queryRealname is not started
        // twice.
        if (CommonUtils.isFastDoubleClick()){
            return;
        }
        EidManager.getInstance().queryRealname();
    }
}
