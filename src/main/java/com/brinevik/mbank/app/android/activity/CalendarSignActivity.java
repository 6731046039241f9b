/*
 * Shows the user's daily sign-in calendar and points. signInSer posts a query for a date range; on
 * success it fills in the points total and today's gain, collects the dates whose record state is
 * "1" with their points, and gives them to signCalendarView. initData asks for the current month,
 * and only this first query can show the "签到成功" dialog. Once a response has arrived, each month
 * change reported by the calendar through change() asks for that whole month, and ifScroll stops
 * paging past the current month. When the activity was opened with a "fromWhere" extra, leaving it
 * returns a result that carries callBack.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.SignInSerBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.ZWSignCalendarView;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 签到
 */
public class CalendarSignActivity extends YTBaseActivity implements ZWSignCalendarView.DateListener, View.OnClickListener {

    /**
     * Dates in the format returned by DateUtils.getFormatDate, one for each record whose state is
     * "1". They are rebuilt on each successful query.
     */
    private HashSet<String> sign2;
    /**
     * Points earned on each date in sign2, keyed by the same formatted date string. Both are
     * passed together to signCalendarView.setSignRecords.
     */
    private HashMap<String,String> map;
    private HashMap<String, String> map2;
    private ImageView calendar_next2;
    private TextView show2;
    private TextView tv_calendar_today2;
    private TextView tv_jifen,tv_date,tv_get;
    /**
     * Stays true until the first successful response. Before that, change() only updates the month
     * label and sends no query.
     */
    private boolean iffirst = true;
    /**
     * False when the month on show is the current month. The next-month button then shows a hint
     * dialog instead of paging forward.
     */
    private boolean ifScroll = true;
    private ImageView calendar_previous2;
    private ZWSignCalendarView signCalendarView;
    /**
     * Set only from the launching intent's extras. When it is non-empty, both back paths return a
     * result instead of simply finishing.
     */
    private String fromWhere;
    private Bundle bundle;
    private String callBack;
    private LoginResultVo userInfoVo;
    //签到历史列表
    private List<SignInSerBean.SignInfo> signInfoList;
    private ScrollView ll_sol;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private TextView tvAlert1;
    private Button tvAlert2;
    private RelativeLayout rl_jf;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_calendar_sign_layout;
    }

    @Override
    protected void initGui() {
        llMainTitleBar=(LinearLayout)findViewById(R.id.ll_main_title_bar);
        show2 =(TextView)findViewById(R.id.tv_calendar_show2);
        tv_calendar_today2 =(TextView)findViewById(R.id.tv_calendar_today2);
        tv_jifen=(TextView)findViewById(R.id.tv_jifen);
        tv_date = (TextView)findViewById(R.id.tv_date) ;
        tv_get= (TextView)findViewById(R.id.tv_get) ;
        signCalendarView = (ZWSignCalendarView) findViewById(R.id.calendarView2) ;
        calendar_next2 = (ImageView)findViewById(R.id.calendar_next2);
        calendar_previous2 = (ImageView)findViewById(R.id.calendar_previous2);
        ll_sol=(ScrollView)findViewById(R.id.ll_sol);
        tvAlert1=(TextView)findViewById(R.id.tv_alert1) ;
        tvAlert2=(Button)findViewById(R.id.tv_alert2) ;

        signCalendarView.setDateListener(this);
        ll_sol.setVisibility(View.GONE);
        calendar_previous2.setOnClickListener(this);
        calendar_next2.setOnClickListener(this);
        tv_calendar_today2.setOnClickListener(this);
        rl_jf = (RelativeLayout)findViewById(R.id.rl_jf);
        // An alpha of 120 out of 255 makes the background about 47% opaque.
        rl_jf.getBackground().setAlpha(120);
        // 机构号2200时显示提示信息
        if (Constans.getBankNo(this).equals("2200")) {
            tvAlert1.setVisibility(View.VISIBLE);
            tvAlert2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        initTitle();
        // signInSer reads the name, customer id and branch from userInfoVo, so this assignment
        // must come before the first query.
        userInfoVo  = UserManager.getInstance().getUserInfo();
        //查询本月1号起的签到记录
        signInSer(DateUtils.getFirstDay(), Common.getLocalTimeTwo(),true);

        bundle = getIntent().getExtras();
        if (bundle!=null){
            fromWhere = bundle.getString("fromWhere");
            callBack = bundle.getString("callBack");
        }

        String localMoth = DateUtils.getCurrentDate3();
        // The value is cut by position: the first four characters are the year, the next two are
        // the month, and the rest is the day. The length check keeps substring from failing on
        // short input. When the bank number is "2200", a successful response replaces this text
        // with the weekly streak.
        if (!TextUtils.isEmpty(localMoth)&&localMoth.length()>=8) {
            tv_date.setText(localMoth.substring(0,4)+"年"+localMoth.substring(4,6)+"月"+localMoth.substring(6,localMoth.length())+"日");
        }
    }

    /**
     * 加载标题
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });

        titleBarView.setTitleText("签到");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        // 设置银行标题行背景图片
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * 返回
     */
    private void finishActivity(){

        // This does the same as onBackPressed, so the back arrow and the system back key give the
        // caller the same result. Keep the two in step when changing either.
        if (!TextUtils.isEmpty(fromWhere)){
            Intent intent = new Intent();
            intent.putExtra("signState", "0");
            intent.putExtra("callBack", callBack);
            // The caller gets signState "0" and its own callBack value back, with this fixed
            // result code.
            setResult(20200618, intent);
            finish();
        }else {

            finish();
        }
    }
    @Override
    public void onBackPressed(){
        if (!TextUtils.isEmpty(fromWhere)){
            Intent intent = new Intent();
            intent.putExtra("signState", "0");
            intent.putExtra("callBack", callBack);
            setResult(20200618, intent);
            finish();
        }else {
            // With no fromWhere, system back behaves as usual, which also finishes this activity.
            super.onBackPressed();
        }
    }
    @Override
    public void change(int year, int month) {
        // The label updates on every call. The query below runs only after the first successful
        // response has cleared iffirst.
        show2.setText(String.format("%s 年 %s 月",year,month));
        if (!iffirst) {
            String.format("%s%s",year,month);
            String reYear = String.valueOf(year);
            String reMouth = "";
            // Months are padded to two digits: 3 becomes "03" and 11 stays "11". With "01"
            // appended, beginDate is the first day of the month in year-month-day digit form.
            if (month<10){
                reMouth = "0"+String.valueOf(month);
            }else {
                reMouth = String.valueOf(month);
            }
            String beginDate = reYear+reMouth+"01";
            // The range runs from day 01 to the day DateUtils.getLastDay returns for the same
            // month, so each query covers one whole month.
            String endDate = DateUtils.getLastDay(beginDate);

            signInSer(beginDate, endDate,false);
            String localMoth = DateUtils.getCurrentDate3();
            String subMouth = localMoth.substring(0,6);

            // The comparison uses the first six characters of today's date, so only the current
            // year and month set ifScroll to false.
            if ((reYear +reMouth).equals(subMouth)) {
                ifScroll = false;
            }else {
                ifScroll = true;
                calendar_next2.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * 签到查询
     */
    private void signInSer(String beginDate,String endDate, final boolean diag) {

        // The progress indicator is hidden again in both onSuccess and onFailure.
        showProgress("");
        // 创建请求实体对象
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("nameCn", userInfoVo.getUsrNm());
        params.put("custId", userInfoVo.getUsrId());
        params.put("bankId", userInfoVo.getBelgONo());
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("prodId", "020000400029");
        // A fresh random key is made for each request, and the same value is given both to the
        // response handler and to the post call.
        final String key = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/signInSer.do"), params, new APPResponseHandler<SignInSerBean>(SignInSerBean.class, key) {

            @Override
            public void onSuccess(SignInSerBean result) {
                CalendarSignActivity.this.hideProgress();
                if (result != null) {
                    // Clearing iffirst here, not when the request is sent, means month changes
                    // before any successful response never start a query.
                    iffirst = false;
                    ll_sol.setVisibility(View.VISIBLE);

                    // A total such as "120.00" is shown as "120". A total with no ".00" leaves the
                    // view's previous text unchanged.
                    if (!TextUtils.isEmpty(result.getGetNumberTotal()) && result.getGetNumberTotal().lastIndexOf(".00") != -1) {
                        tv_jifen.setText(result.getGetNumberTotal().substring(0,result.getGetNumberTotal().lastIndexOf(".00")));
                    }
                    String code = "";
                    // A null sign count becomes an empty string, so the dialog shows only "积分"
                    // rather than "null积分".
                    if (result.getSignCount() == null) {
                        code = "";
                    } else {
                        code = result.getSignCount();
                    }
                    String textContent = String.format("今日获得积分 +%s",result.getToDaySignCount());

                    // Coloring starts at index 6, right after the six-character label "今日获得积分",
                    // and runs to the end, so it covers " +" and the count.
                    MyUtils.setColor(textContent, 6, textContent.length(), Color.parseColor("#946565"),tv_get);
                    if (Constans.getBankNo(CalendarSignActivity.this).equals("2200")) {
                        if (result!=null&&!TextUtils.isEmpty(result.getConday())) {
                            tv_date.setText("本周已连续签到"+result.getConday()+"天");
                        } else {
                            tv_date.setText("本周已连续签到0天");
                        }
                    }
                    signInfoList = result.getList();
                    // New collections are made for each response, so marks from the month shown
                    // before do not carry over to the next one.
                    sign2 = new HashSet<>();
                    map = new HashMap<>();
                    map2 = new HashMap<>();
                    if (signInfoList != null && signInfoList.size() > 0) {
                        for (SignInSerBean.SignInfo signInfo : signInfoList) {
                            String state = signInfo.getBackup1();
                            //按签到状态分别记录
                            if ("1".equals(state)) {
                                String date = signInfo.getSignTime();
                                String num = signInfo.getGetNumber();
                                // The same formatted date is the key in both sign2 and map, so the
                                // calendar can look up the points for each marked day.
                                sign2.add(DateUtils.getFormatDate(date));
                                map.put(DateUtils.getFormatDate(date),num);
                            }
                            if ("2".equals(state)) {
                                String date = signInfo.getSignTime();
                                String num = signInfo.getGetNumber();
                                map2.put(DateUtils.getFormatDate(date),num);
                            }

                        }
                    }
                    // Records whose state is neither "1" nor "2" go into neither collection, and
                    // only state "1" records reach the calendar.
                    signCalendarView.setSignRecords(sign2,map);
                    String newDay = result.getNewDay();
                    //仅首次查询且newDay为0时弹出签到成功提示
                    if (diag&&"0".equals(newDay)) {
                        // diag is true only for the query from initData, so later month changes
                        // never show this dialog, even when newDay is "0".
                        NetUtil.showSignConfirmDialog(activity, "签到成功", code+ "积分", new DialogConfirmInterface() {
                            @Override
                            public void confirm() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the server's message is shown as a toast. The month stays without
                // data, and iffirst keeps its current value.
                CalendarSignActivity.this.hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);

    }
    /**
     * 签到规则对话框
     * @param view
     */
    public void signinDetail(View view) {
        // The dialog cannot be dismissed with the back key or by touching outside it; only its
        // confirm button closes it.
        CustomizeDialog customizeDialog = new CustomizeDialog.Builder(activity)
                .setTitle("签到规则详情")
                .setMsg(activity.getString(R.string.ln_signin_rule))
                .setokBtn("确定", v -> {
                })
                .setCancelable(false)
                .build();
        customizeDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_previous2:
                signCalendarView.showPreviousMonth();
                break;
            case R.id.calendar_next2:
                // ifScroll is updated only inside change(), after a month's query has started.
                if (ifScroll) {
                    signCalendarView.showNextMonth();
                }else {
                    NetUtil.showHintDialog(activity,"温馨提示","没有更多数据了");
                }
                break;
            case R.id.tv_calendar_today2:
                // Leaves paging to the calendar view. Any month it reports through change() leads
                // to a query for that month once iffirst has been cleared.
                signCalendarView.backCurrentMonth();
                break;
        }
    }
}
