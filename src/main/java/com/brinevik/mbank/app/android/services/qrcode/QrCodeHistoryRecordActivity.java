/*
 * Shows one month of QR-code payment records for one account by merging two server feeds into a
 * single list. On startup it loads the account list and picks a default account, then runs the
 * record queries. Picking an account, a month or a query type runs the same queries again. The
 * first query type asks only the collection feed, the second only the flow feed, and the third
 * asks both in sequence. Each callback stores its rows in a field, and setAllListData converts
 * them into one payment-bean list, sorts it and passes it to the adapter.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QrCodeCollectionRecodeListRespBean;
import com.brinevik.mbank.app.android.bean.QrCodePaymentRecodeListRespBean;
import com.brinevik.mbank.app.android.bean.QrcodeHistoryRecordListRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.timepicker.TimePickerView;
import com.brinevik.mbank.app.utils.config.timepicker.WheelDialogUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class QrCodeHistoryRecordActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = QrCodeHistoryRecordActivity.class.getSimpleName();
    private Context mContext = this;
    private TimePickerView pvTime;
    private View rl_select_account, rl_select_time, rl_select_qry_type;
    private TextView tv_account, tv_time, tv_qry_type;
    private ListView list;
    private ArrayList<QrcodeHistoryRecordListRespBean.QrcodeHistoryRecordRespBean> listData;
    /**
     * strTime holds the selected month as yyyy-MM, the only form the month-range code can split,
     * while strTimeDay holds today's date as yyyy-MM-dd.
     */
    private String strTime, strTimeDay;
    /**
     * These two lists run in parallel: entry i of list_account_Protect is the masked form of entry
     * i of list_account, so an index picked from the masked wheel reads the raw number.
     */
    private ArrayList<String> list_account;
    private ArrayList<String> list_account_Protect;
    private ArrayList<String> list_qryType;
    private QrCodeHistoryRecordListAdapter adapter;
    private String strAccount;
    private String strQryType;
    /**
     * A feed's list is set to null when the selected type leaves it out, so setAllListData merges
     * only the other feed; allPaymentList is rebuilt on every merge and is the list the adapter
     * shows.
     */
    private ArrayList<QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean> collectionList;
    private ArrayList<QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean> paymentList;
    private ArrayList<QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean> allPaymentList;

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_history_record;
    }

    @Override
    protected void initGui() {
        // findViewByIds has to run before initTimePicker, because initTimePicker writes the
        // default month into tv_time.
        initTitle();
        findViewByIds();
        initTimePicker();
        list_qryType = new ArrayList<>();
        list_qryType.add("当面付付款");
        list_qryType.add("扫码付款");
        list_qryType.add("全部");
        // The third label is the default, which makes the record chain request both feeds.
        strQryType = "全部";
        tv_qry_type.setText("全部");
    }

    private void initTitle() {
        //添加头
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("记录");
        titleBarView.setTextColor(Color.WHITE);
        // When the layout draws under the status bar, the title container grows by the status-bar
        // height so the 50dp bar stays visible below it.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        this.rl_select_account = findViewById(R.id.rl_select_account);
        this.rl_select_time = findViewById(R.id.rl_select_time);
        this.rl_select_qry_type = findViewById(R.id.rl_select_qry_type);
        this.tv_account = (TextView) findViewById(R.id.tv_account);
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        this.tv_qry_type = (TextView) findViewById(R.id.tv_qry_type);
        this.list = (ListView) this.findViewById(R.id.list);
    }

    @Override
    public void initAction() {
        rl_select_account.setOnClickListener(this);
        rl_select_time.setOnClickListener(this);
        rl_select_qry_type.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getIntent().getExtras();
        // Accounts load first because the record queries read strAccount, which is set only in
        // that callback.
        qryAccountListRequset();
    }

    @Override
    public void onClick(View v) {
        // Each picker callback updates its own field and label, then calls
        // qryPaymentRecodeListRequset, which reads all three selections.
        int i = v.getId();
        if (i == R.id.rl_select_account) {
            WheelDialogUtil.showWheelDialog(mContext, list_account_Protect, new WheelDialogUtil.WheelViewListener() {
                @Override
                public void onItemSelect(int index) {
                    // The wheel shows masked numbers, and the same index reads the raw number from
                    // the parallel list.
                    strAccount = list_account.get(index);
                    tv_account.setText(NetUtil.abbrAccountNumberWith(strAccount));
                    qryPaymentRecodeListRequset();
                }
            });
        } else if (i == R.id.rl_select_qry_type) {
            WheelDialogUtil.showWheelDialog(mContext, list_qryType, new WheelDialogUtil.WheelViewListener() {
                @Override
                public void onItemSelect(int index) {
                    strQryType = list_qryType.get(index);
                    tv_qry_type.setText(strQryType);
                    qryPaymentRecodeListRequset();
                }
            });
        } else if (i == R.id.rl_select_time) {
            pvTime.show();
        }
    }

    private void refreshList() {
        // The adapter is built once, and later merges hand it the new list instead of replacing
        // it.
        if (adapter == null) {
            adapter = new QrCodeHistoryRecordListAdapter(mContext, allPaymentList);
            list.setAdapter(adapter);
        } else {
            adapter.updateData(mContext, allPaymentList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initTimePicker() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // A picked month is turned into strTime by Common.getMouthTime, and the records are
        // queried again.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                strTime = Common.getMouthTime(date);
                tv_time.setText(strTime);
                qryPaymentRecodeListRequset();
            }
        });
        //默认取当前月份
        String time = getLocalTime();
        strTimeDay = getLocalTime();
        strTime = DateUtils.getDateByMonth(time, 0);
        // A 10-character yyyy-MM-dd result is cut to its first seven characters, so 2024-02-15
        // becomes 2024-02; any other length leaves strTime empty and the month label unset.
        if (strTime.length() == 10) {
            strTime = strTime.substring(0, 7);
            tv_time.setText(strTime);
        } else {
            strTime = "";
        }
    }

    /**
     * 获取当前时间
     */
    private String getLocalTime() {
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String time = sm.format(new Date());
        return time;
    }

    private void qryAccountListRequset() {
        showProgress("");
        // Both account lists are recreated before the request, so a repeated load never appends to
        // old entries.
        list_account = new ArrayList<>();
        list_account_Protect = new ArrayList<>();
        YTRequestParams params = new YTBaseRequestParams(0);
        final String key = CryptoUtil.genRandomKey();
        String accountListApi = ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do");
        APPRestClient.post(accountListApi, params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, key) {
            @Override
            public void onSuccess(QryAccountListgRespBean result) {
                if (result != null) {
                    ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList = NetUtil.selectAccountList(result.getLIST());
                    if (accountList != null && accountList.size() != 0) {
                        //遍历账户列表,收集可用账户并取默认账户
                        boolean isHasDft = false;
                        for (int i = 0; i < accountList.size(); i++) {
                            QryAccountListgRespBean.QryAccountRespBean bean = accountList.get(i);
                            String altAFlg = bean.getAltAFlg();
                            // Only accounts whose altAFlg is "1" and that have a number are
                            // offered; if several carry the default flag, the last one wins
                            // because each one overwrites strAccount.
                            if ("1".equals(altAFlg) && !Common.isNullOrEmpty(bean.getaNo())) {
                                list_account.add(bean.getaNo());
                                list_account_Protect.add(NetUtil.coverAccountNumber(activity, bean.getaNo()));
                                if (bean.getDfltAFlag().equals("1")) {
                                    //默认账号
                                    strAccount = bean.getaNo();
                                    tv_account.setText(NetUtil.abbrAccountNumberWith(strAccount));
                                    isHasDft = true;
                                }
                            }
                        }
                        // The fallback reads index 0 of the list NetUtil returned and uses it only
                        // if its altAFlg is "1"; otherwise strAccount stays unset and the record
                        // queries send an empty account.
                        if (!isHasDft) {
                            //没有默认账号-则取第一个
                            String altAFlg = accountList.get(0).getAltAFlg();
                            if ("1".equals(altAFlg)) {
                                strAccount = accountList.get(0).getaNo();
                                tv_account.setText(NetUtil.abbrAccountNumberWith(strAccount));
                            }
                        }
                    }
                    // The record query runs even when no account qualified, and that chain is what
                    // later hides the progress shown above.
                    qryPaymentRecodeListRequset();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    private void qryPaymentRecodeListRequset() {
        // Progress shown here is hidden by whichever request ends the chain.
        showProgress("");
        // For the first type the flow feed is skipped and its list cleared, so stale flow rows are
        // not merged.
        if (!Common.isNullOrEmpty(strQryType) && strQryType.equals("当面付付款")) {
            paymentList = null;
            qryCollectionRecodeListRequset();
            return;
        }
        YTRequestParams params = new YTBaseRequestParams(0);
        if (Common.isNullOrEmpty(strAccount)) {
            params.put("accNo", "");
        } else {
            params.put("accNo", strAccount);
        }
        // The range starts on the 1st and ends on the month's last day: 2023-02 ends on the 28th,
        // 2024-02 ends on the 29th when isRenNian(2024) is true, 2024-04 ends on the 30th, and any
        // other month on the 31st.
        String strStartTime = strTime + "-01";
        String strEndTime = "";
        try {
            String strMouth = strTime.substring((strTime.length() - 2), strTime.length());
            String strYear = strTime.substring(0, 4);
            int intYear = Integer.parseInt(strYear);
            boolean isRun = DateUtils.isRenNian(intYear);
            if ("02".equals(strMouth)) {
                if (isRun) {
                    strEndTime = strTime + "-29";
                } else {
                    strEndTime = strTime + "-28";
                }
            } else if ("04".equals(strMouth) || "06".equals(strMouth) || "09".equals(strMouth) || "11".equals(strMouth)) {
                strEndTime = strTime + "-30";
            } else {
                strEndTime = strTime + "-31";
            }
        } catch (NumberFormatException e) {
        }
        // This feed takes dates without dashes, so 2024-02-01 is sent as 20240201.
        params.put("beginDate", strStartTime.replace("-", ""));
        params.put("endDate", strEndTime.replace("-", ""));
        // Only the first page, up to 100 rows, is requested.
        params.put("begLocNum", "0");
        params.put("evryPgQty", "100");

        final String key = CryptoUtil.genRandomKey();
        String accountListApi = ServiceUrlManager.getServiceAbsUrl("acct/qryQrcdFlow.do");
        APPRestClient.post(accountListApi, params, new APPResponseHandler<QrCodePaymentRecodeListRespBean>(QrCodePaymentRecodeListRespBean.class, key) {
            @Override
            public void onSuccess(QrCodePaymentRecodeListRespBean result) {
                if (result != null) {
                    paymentList = result.getLIST();
                    // For the second type the chain stops here: the collection list is cleared and
                    // only the flow rows are merged.
                    if (!Common.isNullOrEmpty(strQryType) && strQryType.equals("扫码付款")) {
                        hideProgress();
                        collectionList = null;
                        setAllListData();
                        return;
                    }
                    // For the third type the chain goes on to the collection request, and progress
                    // stays shown until that request finishes.
                    qryCollectionRecodeListRequset();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                ToastTools.showShort(activity, errorMsg);
            }
        }, key);
    }

    /**
     * This is the second step of the chain; it sends the same month range but keeps the dashes
     * (begDt 2024-02-01) and names the account parameter a.
     */
    private void qryCollectionRecodeListRequset() {
        YTRequestParams params = new YTBaseRequestParams(0);
        if (Common.isNullOrEmpty(strAccount)) {
            params.put("a", "");
        } else {
            params.put("a", strAccount);
        }
        String strStartTime = strTime + "-01";
        String strEndTime = "";
        try {
            String strMouth = strTime.substring((strTime.length() - 2), strTime.length());
            String strYear = strTime.substring(0, 4);
            int intYear = Integer.parseInt(strYear);
            boolean isRun = DateUtils.isRenNian(intYear);
            if ("02".equals(strMouth)) {
                if (isRun) {
                    strEndTime = strTime + "-29";
                } else {
                    strEndTime = strTime + "-28";
                }
            } else if ("04".equals(strMouth) || "06".equals(strMouth) || "09".equals(strMouth) || "11".equals(strMouth)) {
                strEndTime = strTime + "-30";
            } else {
                strEndTime = strTime + "-31";
            }
        } catch (NumberFormatException e) {
        }
        params.put("begDt", strStartTime);
        params.put("expyDt", strEndTime);
        params.put("begLocNum", "0");
        params.put("evryPgQty", "100");
        params.put("prodId", "0500400001");
        params.put("remark", "qrCode");

        final String key = CryptoUtil.genRandomKey();
        String accountListApi = ServiceUrlManager.getServiceAbsUrl("acct/qrCode_XfeRecList.do");
        APPRestClient.post(accountListApi, params, new APPResponseHandler<QrCodeCollectionRecodeListRespBean>(QrCodeCollectionRecodeListRespBean.class, key) {
            @Override
            public void onSuccess(QrCodeCollectionRecodeListRespBean result) {
                // Progress is hidden first because this is the last request of the chain; a null
                // result leaves the shown list unchanged.
                hideProgress();
                if (result != null) {
                    collectionList = result.getLIST();
                    sortList(collectionList);
                    setAllListData();
                }
            }

            @Override
            public void onFailure(final String errorCode, final String errorMsg) {
                hideProgress();
                if ("PCA1002".equals(errorCode)) {//暂无交易数据
                    // This error code is handled as an empty result, so the list is rebuilt from
                    // the flow rows alone instead of showing a toast.
                    collectionList = null;
                    setAllListData();
                } else {
                    ToastTools.showShort(activity, errorMsg);
                }
            }
        }, key);
    }

    //list升序排序
    private void sortList(ArrayList<QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean> collectionList) {
        // Orders rows by creTm read as yyyy-MM-dd HH:mm:ss, earliest first; a row whose time is
        // empty or cannot be parsed compares as equal to any other row.
        if (collectionList == null || collectionList.size() == 0) {
            return;
        }
        Collections.sort(collectionList, new Comparator<QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean>() {
            @Override
            public int compare(QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean o1, QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean o2) {
                int ret = 0;
                if (!TextUtils.isEmpty(o1.getCreTm()) && !TextUtils.isEmpty(o2.getCreTm())) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = format.parse(o1.getCreTm());
                        Date dt2 = format.parse(o2.getCreTm());
                        long l1 = dt1.getTime();
                        long l2 = dt2.getTime();
                        ret = (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Converts both feeds into payment beans tagged by source, "yinlian" for flow rows and "tsp"
     * for collection rows, with the date cut to yyyyMMdd; the adapter picks its status rules from
     * that tag.
     */
    public void setAllListData() {
        allPaymentList = new ArrayList<>();
        if(paymentList!=null && paymentList.size()!=0){
            for (QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean bean : paymentList) {
                bean.setStrQrCodeType("yinlian");
                // This local strTime shadows the month field, which stays unchanged; a value such
                // as 20240215103000 is kept as 20240215.
                String strTime = bean.getData();
                if (!Common.isNullOrEmpty(strTime) && strTime.length() >= 8) {
                    bean.setData(strTime.substring(0, 8));
                }
                allPaymentList.add(bean);
            }
        }
        if(collectionList!=null && collectionList.size()!=0){
            for (QrCodeCollectionRecodeListRespBean.QrCodeCollectionRecodeRespBean bean : collectionList) {
                QrCodePaymentRecodeListRespBean qrCodePaymentRecodeListRespBean = new QrCodePaymentRecodeListRespBean();
                // The inner bean class needs an enclosing list instance, so a new one is made for
                // each row.
                QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean qrCodePaymentRecodeRespBean = qrCodePaymentRecodeListRespBean.new QrCodePaymentRecodeRespBean();
                qrCodePaymentRecodeRespBean.setTxnAmt(bean.getXfeAmt());
                String strTime = bean.gettDt();
                if (!Common.isNullOrEmpty(strTime)) {
                    // Dashes are removed before the cut, so 2024-02-15 10:30:00 becomes 20240215.
                    strTime = strTime.replace("-", "");
                    if (strTime.length() >= 8) {
                        strTime = strTime.substring(0, 8);
                    }
                }
                qrCodePaymentRecodeRespBean.setData(strTime);
                qrCodePaymentRecodeRespBean.setMerchNm(bean.getPyeANm());
                qrCodePaymentRecodeRespBean.setStt(bean.gettStat());
                qrCodePaymentRecodeRespBean.setStrQrCodeType("tsp");
                allPaymentList.add(qrCodePaymentRecodeRespBean);
            }
        }
        Collections.sort(allPaymentList, new SortByTime());
        // The adapter is refreshed even when the list is empty, so old rows disappear before the
        // no-records toast is shown.
        refreshList();
        if (allPaymentList == null | allPaymentList.size() == 0) {
            ToastTools.showShort(activity, "查询无记录");
        }
    }
}
