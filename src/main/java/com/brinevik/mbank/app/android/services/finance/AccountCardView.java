/*
 * Shows the accounts of a logged-in user as swipeable cards in a ViewPager, with each card's
 * balance masked until its eye icon is tapped. When the user is logged in, initData requests the
 * account list and builds one page per account through updataViewPager. After a 100 ms delay it
 * requests the balance for the page at currentPosition, and selecting another page repeats that
 * balance request. The pages are views built ahead of time and held in viewList, so balance text
 * written into them stays there during swipes. isEyeOpen, strCurrentMoneyBal and currentPosition
 * are shared by all pages and by both request callbacks.
 */
package com.brinevik.mbank.app.android.services.finance;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryAccountAmountRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.services.hce.customwidget.DepthPageTransformer;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountCardView extends BaseView {

    private static final String TAG = RechargeView.class.getSimpleName();
    /**
     * Filled only by the account-list response; the balance request indexes it with
     * currentPosition, so it must be non-empty before that request runs.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;
    private WrapContentHeightViewPager mViewPager;
    /**
     * Holds one inflated card per account, in the same order as accountList, so a page index is
     * also an account index.
     */
    private ArrayList<View> viewList;
    private View ll_no_login_view;
    private View ll_view_account_root;
    private View rl_to_login;
    /**
     * Index of the page on screen; it changes only when the pager reports a page selection, and it
     * is the key into eyeOpenMap and viewList.
     */
    private int currentPosition = 0;
    //显示侧眼状态
    boolean isEyeOpen;
    /**
     * Balance from the latest successful balance response, reused when the eye is opened without a
     * new request.
     */
    private String strCurrentMoneyBal;
    /**
     * Kept so that cards built later also get the listener; cards built before setLoginBtn is
     * called do not.
     */
    private View.OnClickListener clickListener;
    /**
     * Eye state for each page, keyed by the page index as a string such as "0" or "1", with the
     * values "true" or "false"; every rebuild resets all entries to "false".
     */
    private Map<String, String> eyeOpenMap;
    MyPagerAdapter adapter;

    public AccountCardView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_account_card;
    }

    @Override
    protected void initData() {
        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_apply_suc);
        ll_no_login_view = findViewById(R.id.ll_no_login_view);
        ll_view_account_root = findViewById(R.id.ll_view_account_root);
        rl_to_login = findViewById(R.id.rl_to_login);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new MyPagerListener());
        // A logged-out user keeps the visibility the layout gives, and no request is made.
        if (UserManager.getInstance().isLogin()) {
            setLoginView();
            qryAccountListRequset();
        }
    }

    /**
     * Shows the pager and hides the login prompt when logged in, and does the reverse otherwise.
     */
    public void setLoginView() {
        if (UserManager.getInstance().isLogin()) {
            ll_no_login_view.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            ll_no_login_view.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    public void setLoginBtn(View.OnClickListener onClickListener){
        this.clickListener=onClickListener;
        rl_to_login.setOnClickListener(onClickListener);
    }

    //viewPager更新数据
    public void updataViewPager(final boolean isFromEye) {
        // Rebuilds every page from accountList; passing true for isFromEye skips the balance
        // request that follows.
        viewList = new ArrayList<View>();
        eyeOpenMap = new HashMap<>();
        for (int i = 0; i < accountList.size(); i++) {
            eyeOpenMap.put(String.valueOf(i),"false");
            //循环加载view，储存View
            QryAccountListgRespBean.QryAccountRespBean bean = accountList.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.item_account_card_view, null);
            LinearLayout ll_item_root = (LinearLayout) view.findViewById(R.id.ll_item_root);
            if(clickListener !=null){
                ll_item_root.setOnClickListener(clickListener);
            }
            TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
            ImageView iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
            // The icon of each new card follows the shared isEyeOpen flag, which keeps its value
            // from before the rebuild.
            if (!isEyeOpen) {
                iv_eye.setImageResource(R.drawable.life_accumulation_fund_icon_hide);
            } else {
                iv_eye.setImageResource(R.drawable.life_accumulation_fund_icon_display);
            }
            tv_account.setText(NetUtil.coverAccountNumber(activity,bean.getaNo()));
            iv_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the state of the page on screen (currentPosition), not that of the
                    // loop index this card was built with; a missing map entry makes the tap do
                    // nothing.
                    if(eyeOpenMap!=null && eyeOpenMap.get(String.valueOf(currentPosition))!=null){
                        if(eyeOpenMap.get(String.valueOf(currentPosition)).equals("true")){
                            isEyeOpen = false;
                            eyeOpenMap.put(String.valueOf(currentPosition),"false");
                        }else{
                            isEyeOpen = true;
                            eyeOpenMap.put(String.valueOf(currentPosition),"true");
                        }
                        // Here view is the clicked icon, and findViewById on a view matches its
                        // own id, so this returns that same icon.
                        ImageView iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
                        if (!isEyeOpen) {
                            iv_eye.setImageResource(R.drawable.life_accumulation_fund_icon_hide);
                        } else {
                            iv_eye.setImageResource(R.drawable.life_accumulation_fund_icon_display);
                        }
                        // Opening the eye shows the cached balance prefixed with "¥ ", or empty
                        // text when no balance has arrived; closing it masks the amount with six
                        // asterisks.
                        if(viewList !=null && viewList.get(currentPosition)!=null){
                            TextView tv_money = (TextView) viewList.get(currentPosition).findViewById(R.id.tv_money);
                            if (isEyeOpen) {
                                if(!Common.isNullOrEmpty(strCurrentMoneyBal)){
                                    tv_money.setText("¥ "+NetUtil.getStandardMoneyWithNoUnit(strCurrentMoneyBal));
                                }else{
                                    tv_money.setText("");
                                }
                            } else {
                                tv_money.setText("******");
                            }
                        }
                    }
                }
            });

            // Alternates two card backgrounds: even indices use the first shape and odd indices
            // the second.
            if (i%2 == 0) {
                ll_item_root.setBackgroundResource(R.drawable.shape_bg_account_card_view);
            } else {
                ll_item_root.setBackgroundResource(R.drawable.shape_bg_account_card_view2);
            }
            viewList.add(view);
        }
        // A new adapter makes the pager drop its old pages and instantiate the new views.
        adapter = null;
        adapter = new MyPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新设定adapter后再请求重新布局
                mViewPager.requestLayout();
                // After the layout request, the balance for the current page is fetched unless the
                // rebuild came from an eye toggle.
                if(!isFromEye){
                    qryAccountAmountRequset();
                }
            }
        }, 100);

    }

    class MyPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each page change stores the new index and fetches the balance for that account
            // again; balances fetched earlier stay in their own cards' text.
            currentPosition = position;
            View view = viewList.get(currentPosition);
            if (view != null) {
                qryAccountAmountRequset();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves the views built ahead of time: instantiateItem attaches the stored view and
     * destroyItem only detaches it, so the view and its balance text survive for reuse.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void initView() {
    }

    // 更新模块
    public void updateMode() {
        qryAccountListRequset();
    }

    // 清除模块
    public void clearMode() {
        // Empties the pager to zero pages; accountList and the eye state are left as they were.
        viewList = new ArrayList<View>();
        adapter = new MyPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新设定adapter后再请求重新布局
                mViewPager.requestLayout();
            }
        }, 100);
    }

    @Override
    protected void initAction() {

    }

    /**
     * Shows the host's progress indicator on the UI thread when the host is a YTFragmentActivity,
     * and does nothing otherwise.
     */
    public void showProgress(){
        if(activity instanceof YTFragmentActivity){
            activity.runOnUiThread( () -> ((YTFragmentActivity)activity).showProgress(""));
        }
    }
    public void hideProgress(){
        if(activity instanceof YTFragmentActivity){
            activity.runOnUiThread( () -> ((YTFragmentActivity)activity).hideProgress());
        }
    }

    public void destory() {
    }

    /**
     * A null result or an empty filtered list only hides the progress indicator. Otherwise it
     * stays up through the page rebuild until the balance response hides it. The same fresh random
     * key goes to both the handler and the post call.
     */
    private void qryAccountListRequset() {
        showProgress();
        final YTRequestParams params = new YTBaseRequestParams(0);
        final String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, random) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                if (result != null) {
                    accountList = NetUtil.selectAccountList(result.getLIST());
                    if (accountList == null || accountList.size() == 0) {
                        hideProgress();
                    }else{
                        updataViewPager(false);
                    }
                } else {
                    hideProgress();
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, random);
    }

    /**
     * Needs an entry in accountList at currentPosition, and sends that account's number as "acct".
     */
    private void qryAccountAmountRequset() {
        showProgress();
        final YTRequestParams params = new YTBaseRequestParams(0);
        params.put("acct", accountList.get(currentPosition).getaNo());
        final String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/CBS0000030.do"), params, new APPResponseHandler<QryAccountAmountRespBean>(QryAccountAmountRespBean.class, random) {
            @Override
            public void onSuccess(QryAccountAmountRespBean result) {
                hideProgress();
                // currentPosition is read when the response arrives, so a swipe during the request
                // puts the balance on the card that is current at that moment.
                if (result != null) {
                    String strAmount = result.getBal();
                    View view = viewList.get(currentPosition);
                    if (view != null) {
                        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                        if (isEyeOpen) {
                            tv_money.setText("¥ "+NetUtil.getStandardMoneyWithNoUnit(strAmount));
                        } else {
                            tv_money.setText("******");
                        }
                        // Cached whether or not it is masked, so opening the eye later can show it
                        // without another request.
                        strCurrentMoneyBal = strAmount;
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, random);
    }
}
