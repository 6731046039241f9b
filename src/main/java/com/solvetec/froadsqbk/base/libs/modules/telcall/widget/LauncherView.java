/*
 * A RelativeLayout that inflates the telcall customer-info layout into itself and fills it from
 * two models. LoanCustomerInfo supplies the name, customer type, loan demand and mobile number.
 * CustomerInfo supplies the status, ID number and recent contact records. The constructor runs
 * inflate, bindViews and then updateView; updateView reads the fields that bindViews sets, so that
 * order matters. Two-digit codes are turned into labels by the private label methods, and an empty
 * label means the matching view is hidden. onClick handles every listener registered in bindViews:
 * closing, opening the app, collapsing either section, and calling or texting the customer.
 */
package com.solvetec.froadsqbk.base.libs.modules.telcall.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;
import com.solvetec.froadsqbk.base.libs.models.request.CustomerInfo;
import com.solvetec.froadsqbk.base.libs.utils.DateFormats;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.widgets.MaxHeightScrollView;
import com.solvetec.froadsqbk.sdk.R;

public class LauncherView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout customInfoLayout;
    private LinearLayout noNetworkLayout;
    private ImageView detailToggleIcon, recentToggleIcon;
    private ImageView phoneIcon, smsIcon;
    private View detailLayout;
    private LinearLayout recentRecordLayout;
    private TextView nameView, customerTypeView;
    private TextView loanTypeView, statusView;
    private TextView phoneNumberView, idNumberView;
    private TextView noNetGuide;
    private MaxHeightScrollView recentRecordScroll;
    private Context context;
    private LoanCustomerInfo customerInfo;
    private OnClickListener cancelListener;
    private CustomerInfo customer;

    public LauncherView(Context context, LoanCustomerInfo customerInfo, CustomerInfo customer) {
        super(context, null, 0);
        this.context = context;
        this.customerInfo = customerInfo;
        this.customer = customer;
        // Passing this as the root attaches the inflated layout as this view's children, so
        // bindViews can find them with findViewById.
        inflate(context, R.layout.sq_module_telcall_customer_info_window, LauncherView.this);
        bindViews();
        updateView();
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void updateView() {
        // With no CustomerInfo only the fallback panel is shown. The other branch reads
        // customerInfo as well, so it expects customerInfo to be non-null whenever customer is.
        if (customer == null) {
            customInfoLayout.setVisibility(GONE);
            noNetworkLayout.setVisibility(VISIBLE);
            // The same markup is parsed in both branches: the flagged call on Android N and above,
            // the single-argument call below. The font tag colors the app and menu path, and &gt;
            // renders as >.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noNetGuide.setText(Html.fromHtml("请至<font color=\"#3b8fd7\">指尖获客APP&gt;客户中心</font>查看", Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                noNetGuide.setText(Html.fromHtml("请至<font color=\"#3b8fd7\">指尖获客APP&gt;客户中心</font>查看"));
            }
        } else {

            customInfoLayout.setVisibility(VISIBLE);
            noNetworkLayout.setVisibility(GONE);
            nameView.setText(customerInfo.getCustName());
            // Code "02" is labelled as an enterprise and "01" as an individual; any other value,
            // null included, hides the tag.
            if ("02".equals(customerInfo.getCustType())) {
                customerTypeView.setText("企业");
            } else if ("01".equals(customerInfo.getCustType())) {
                customerTypeView.setText("个人");
            } else {
                customerTypeView.setVisibility(GONE);
            }
            String creditDemandDesc = loanTypeLabel(customerInfo.getCreditDemand());
            // loanTypeLabel returns "" for unknown codes, so the tag is hidden instead of showing
            // empty.
            if (StringUtils.isBlank(creditDemandDesc)) {
                loanTypeView.setVisibility(GONE);
            } else {
                loanTypeView.setText(creditDemandDesc);
            }
            String mapStatusDesc = mapStatusLabel(customer.getMapStatus());
            if (StringUtils.isBlank(mapStatusDesc)) {
                statusView.setVisibility(GONE);
            } else {
                statusView.setText(mapStatusDesc);
            }
            phoneNumberView.setText(customerInfo.getCustMobile());
            idNumberView.setText(customer.getChannelUserIdcard());

            if (customer.getRecentOneMarketRecordList() != null && customer.getRecentOneMarketRecordList().size() > 0) {
                recentRecordScroll.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                int size = customer.getRecentOneMarketRecordList().size();
                // Declared outside the loop so that, after it, tbl holds the last inflated table,
                // which the single-record height below uses.
                TableLayout tbl = null;
                for (int i = 0; i < size; i++) {
                    CustomerInfo.MarketRecord record = customer.getRecentOneMarketRecordList().get(i);
                    // The parent is passed only so its layout params apply; attach is false
                    // because the table is added explicitly once it is filled.
                    tbl = (TableLayout) inflater.inflate(R.layout.sq_module_telcall_recent_market_record_layout, recentRecordLayout, false);
                    TableRow firstTableRow = (TableRow) tbl.findViewById(R.id.firstTableRow);
                    ImageView recentMarketRecordTypeIcon = (ImageView) tbl.findViewById(R.id.recentMarketRecordTypeIcon);
                    TextView recordDate = (TextView) tbl.findViewById(R.id.recordDate);
                    TextView dateTag = (TextView) tbl.findViewById(R.id.dateTag);
                    TextView recordName = (TextView) tbl.findViewById(R.id.recordName);
                    TextView recordAmount = (TextView) tbl.findViewById(R.id.recordAmount);
                    TextView recordMonth = (TextView) tbl.findViewById(R.id.recordMonth);

                    // Only the first record keeps the padding its first row has in the layout, so
                    // later records sit tight under the one before.
                    if (i > 0) {
                        firstTableRow.setPadding(0, 0, 0, 0);
                    }

                    recordDate.setText(formatLogTime(record.getLogTime()));
                    String commDesc = commTypeLabel(record.getCommType());
                    // Unknown comm types get no tag, but the date row still shows.
                    if (StringUtils.isBlank(commDesc)) {
                        dateTag.setVisibility(View.GONE);
                    } else {
                        dateTag.setText(commDesc);
                    }
                    // Each comm type fills its own lines. For "01" (loan application), product,
                    // amount and term are shown. For "02" (visit), only the duration is shown. For
                    // "03" (call), the call status and duration are shown. For "04" (SMS), only
                    // the content is shown. Any other code hides the icon and all three lines,
                    // leaving only the date row.
                    if ("01".equals(record.getCommType())) {
                        recentMarketRecordTypeIcon.setImageResource(R.mipmap.sq_circle_subscript);
                        recordName.setText("贷款产品:\t\t" + record.getProductName());
                        recordAmount.setText("申请额度:\t\t" + record.getApplyAmount());
                        recordMonth.setText("申请期限:\t\t" + record.getApplyTerm());
                    } else if ("02".equals(record.getCommType())) {
                        recentMarketRecordTypeIcon.setImageResource(R.mipmap.sq_location_subscript);
                        recordName.setText("拜访时长:\t\t" + record.getDurationStr());
                        recordAmount.setVisibility(GONE);
                        recordMonth.setVisibility(GONE);
                    } else if ("03".equals(record.getCommType())) {
                        recentMarketRecordTypeIcon.setImageResource(R.mipmap.sq_phone_subscript);
                        // callStatusLabel gives "" for codes other than "01" and "02", so the line
                        // then ends after its prefix.
                        recordName.setText("电话状态:\t\t" + callStatusLabel(record.getStatus()));
                        recordAmount.setText("\t\t\t 时长:\t\t" + record.getDurationStr());
                        recordMonth.setVisibility(GONE);
                    } else if ("04".equals(record.getCommType())) {
                        recentMarketRecordTypeIcon.setImageResource(R.mipmap.sq_sms_subscript);
                        recordName.setText("短信内容:\t\t" + record.getContent());
                        recordAmount.setVisibility(GONE);
                        recordMonth.setVisibility(GONE);
                    } else {
                        recentMarketRecordTypeIcon.setVisibility(GONE);
                        recordName.setVisibility(GONE);
                        recordAmount.setVisibility(GONE);
                        recordMonth.setVisibility(GONE);
                    }
                    recentRecordLayout.addView(tbl);
                }
                // With one record the scroll view is capped at that record table's measured
                // height. With several, it is capped at the sq_px_150 dimension, and taller
                // content scrolls.
                if (size == 1) {
                    int recordHeight = tbl.getMeasuredHeight();
                    recentRecordScroll.setMaxHeight(recordHeight);
                } else {
                    int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.sq_px_150);
                    recentRecordScroll.setMaxHeight(maxHeight);
                }
            } else {
                // Without records the whole recent-record section is hidden, and the toggle in
                // onClick then does nothing.
                recentRecordScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A value containing ":" is taken as already formatted and returned unchanged. Any other
     * value, such as "1000", is passed to DateFormats.formatMillis as a millisecond string with
     * the yyyy-MM-dd HH:mm:ss pattern. A null value gives "".
     */
    private String formatLogTime(String logTime) {
        String recordTime = "";
        if (logTime != null) {
            recordTime = logTime.contains(":") ? logTime : DateFormats.formatMillis(logTime, "yyyy-MM-dd HH:mm:ss");
        }
        return recordTime;
    }

    /**
     * Each label method calls equals on the constant, so a null code matches nothing and falls
     * through to "". For example, "03" gives the mortgage-loan label and "05" gives "".
     */
    private String loanTypeLabel(String loan) {
        return "01".equals(loan) ? "信用贷款" : "02".equals(loan) ? "担保贷款" : "03".equals(loan) ? "抵押贷款" : "04".equals(loan) ? "无信贷需求" : "";
    }

    private String commTypeLabel(String comm) {
        return "01".equals(comm) ? "贷款申请" : "02".equals(comm) ? "拜访" : "03".equals(comm) ? "电话" : "04".equals(comm) ? "短信" : "";
    }

    private String mapStatusLabel(String status) {
        return "01".equals(status) ? "潜在客户" : "02".equals(status) ? "在途客户" : "03".equals(status) ? "准入客户" : "04".equals(status) ? "关注类客户" : "";
    }

    private String callStatusLabel(String call) {
        return "01".equals(call) ? "已接通" : "02".equals(call) ? "未接通" : "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both panels have a close button with this id, so either one lands here and is passed on
        // to the listener set by setCancelListener, if any.
        if (id == R.id.telcall_cancel_window) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (id == R.id.telcall_nonet_guide) {
            // Launches the package this app context belongs to, which is the app the guide text
            // points the user to.
            Context context = SQApplication.getAppContext();
            IntentHelper.launchApp(context, context.getPackageName());
        } else if (id == R.id.recordLayout) {
            // record rows take no action
        } else if (id == R.id.topSubscript1) {
            // The arrow is rotated 180 degrees while the detail section is collapsed and reset to
            // 0 when it is expanded. The recent-record toggle below follows the same rule.
            if (detailLayout.getVisibility() == VISIBLE) {
                detailToggleIcon.setRotation(180F);
                detailLayout.setVisibility(GONE);
            } else {
                detailToggleIcon.setRotation(0f);
                detailLayout.setVisibility(VISIBLE);
            }
        } else if (id == R.id.phoneSubscript) {
            // Calls and texts use the mobile number from LoanCustomerInfo, the same number shown
            // in phoneNumberView.
            IntentHelper.callPhone(context, customerInfo.getCustMobile());
        } else if (id == R.id.smsSubscript) {
            IntentHelper.sendSms(context, customerInfo.getCustMobile());
        } else if (id == R.id.topSubscript2) {
            // Toggling is allowed only when there are records; otherwise the section stays hidden
            // as updateView left it.
            if (customer.getRecentOneMarketRecordList() != null && customer.getRecentOneMarketRecordList().size() > 0) {
                if (recentRecordScroll.getVisibility() == VISIBLE) {
                    recentToggleIcon.setRotation(180F);
                    recentRecordScroll.setVisibility(GONE);
                } else {
                    recentToggleIcon.setRotation(0f);
                    recentRecordScroll.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Looks up every view that updateView and onClick use, and registers this view as the click
     * listener for the interactive ones.
     */
    private void bindViews() {
        customInfoLayout = (LinearLayout) findViewById(R.id.telcall_custominfo);
        noNetworkLayout = (LinearLayout) findViewById(R.id.telcall_nonetwork);
        noNetGuide = (TextView) findViewById(R.id.telcall_nonet_guide);
        detailToggleIcon = (ImageView) findViewById(R.id.topSubscript1);
        nameView = (TextView) findViewById(R.id.name);
        customerTypeView = (TextView) findViewById(R.id.nameTag1);
        loanTypeView = (TextView) findViewById(R.id.nameTag2);
        statusView = (TextView) findViewById(R.id.nameTag3);
        phoneNumberView = (TextView) findViewById(R.id.phoneNumber);
        phoneIcon = (ImageView) findViewById(R.id.phoneSubscript);
        smsIcon = (ImageView) findViewById(R.id.smsSubscript);
        idNumberView = (TextView) findViewById(R.id.idNumber);
        recentToggleIcon = (ImageView) findViewById(R.id.topSubscript2);
        recentRecordScroll = (MaxHeightScrollView) findViewById(R.id.recentMarketRecordScrollView);
        detailLayout = findViewById(R.id.customerInfoDetailLayout);
        recentRecordLayout = (LinearLayout) findViewById(R.id.recentMarketRecordLayout);


        // The close button is looked up inside each panel separately because both panels share its
        // id. A lookup from the root would return only one of them, leaving the other without a
        // listener.
        customInfoLayout.findViewById(R.id.telcall_cancel_window).setOnClickListener(this);
        noNetworkLayout.findViewById(R.id.telcall_cancel_window).setOnClickListener(this);
        detailToggleIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        smsIcon.setOnClickListener(this);
        recentToggleIcon.setOnClickListener(this);
        noNetGuide.setOnClickListener(this);
    }
}
