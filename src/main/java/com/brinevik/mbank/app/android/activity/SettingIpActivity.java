/*
 * Screen for choosing the service and resource base URLs the app talks to. The radio tabs fill the
 * two edit fields from ServiceUrlManager for debug slot 1, debug slot 2, release, or the URLs
 * currently in use, and record that choice in checkID. Saving validates both fields, applies them
 * through Constans.updateServerUrl, and stores them into the slot chosen by checkID. It also adds
 * the pair to a list persisted as JSON under IP_LIST, whose entries hold "service|resource" and
 * apply directly when tapped. The screen also clears the "SAVE_URL" preference, toggles the web
 * cache setting, and clears the H5 cache after confirmation.
 */
package com.brinevik.mbank.app.android.activity;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.h5cache.H5CacheService;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.IpListAdapter;
import com.brinevik.mbank.app.android.entity.IpSettingBean;
import com.brinevik.mbank.app.android.entity.IpSettingList;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

/**
 * 功能：IP设置
 */
public class SettingIpActivity extends YTBaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * updateIp checks that each field contains one of these prefixes, and they are restored by the
     * clear buttons.
     */
    public static final String HTTP_HEAD = "http://";
    public static final String HTTPS_HEAD = "https://";
    /**
     * Preference key for the saved address list, stored as the Gson JSON of IpSettingList.
     */
    public static final String IP_LIST = "IP_LIST";

    private EditText transactionIpEt,            //业务处理的ip修改框
            resourcesIpEt;            //资源下载ip修改框
    private ImageView transactionIpClearIv,        //业务处理的ip清除按钮
            resourcesIpClearIv;        //资源下载ip清除按钮
    private RadioGroup tabRg;
    private IconTextView backBtn;                    //返回按钮
    private TextView titletv;                    //标题
    private LinearLayout transactionSettingLLayout,//业务处理的ip修改布局
            resourcesSettingLLayout;//资源下载ip修改布局
    /**
     * Set in initData and consumed once in onWindowFocusChanged to pick the default tab.
     */
    private boolean isFirst = false;
    private Button saveIpBtn,                    //保存按钮
            btn_clear_url;                //清空网址按钮
    private IpListAdapter ipListAdapter;
    private NonScrollListView nonScrollListView;
    private IpSettingList ipSettingList;
    private LinearLayout titleBar;
    private String urlHeadStr = "http://";
    /**
     * Selects the save slot in updateIp: 0 and 1 are debug slots, and 2 is release. 3 is set by
     * the "current" tab and matches no slot, so saving from that tab only applies the URLs through
     * Constans.
     */
    private int checkID = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting_ip;
    }

    @Override
    protected void initGui() {
        transactionIpEt = (EditText) findViewById(R.id.et_transaction_ip);
        resourcesIpEt = (EditText) findViewById(R.id.et_resources_ip);
        transactionIpClearIv = (ImageView) findViewById(R.id.btn_transaction_ip_clear);
        resourcesIpClearIv = (ImageView) findViewById(R.id.btn_resources_ip_clear);

        tabRg = (RadioGroup) findViewById(R.id.rg_tab);

        backBtn = (IconTextView) findViewById(R.id.title_normal_iv_back);
        titletv = (TextView) findViewById(R.id.title_normal_tv_title);

        transactionSettingLLayout = (LinearLayout) findViewById(R.id.ll_transaction_setting);
        resourcesSettingLLayout = (LinearLayout) findViewById(R.id.ll_resources_setting);

        saveIpBtn = (Button) findViewById(R.id.btn_save_ip);
        nonScrollListView = (NonScrollListView) findViewById(R.id.nonscrolllistview);
        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar);

        //清空网址
        btn_clear_url = (Button) findViewById(R.id.btn_clear_url);
        btn_clear_url.setOnClickListener((v) -> {
            // Overwrites the "SAVE_URL" preference with an empty string and confirms with a toast.
            SharedPreferenceUtil.setInfoToShared("SAVE_URL", "");
            ToastTools.showShort(activity, getString(R.string.str_clear_successful));
        });

        //开启缓存
        cb_webcache = (CheckBox) findViewById(R.id.cb_webcache);
        // The checkbox starts from the stored "WEB_CACHE_ON" value, falling back to the current
        // Constans.isUseWebCache.
        cb_webcache.setChecked(SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", Constans.isUseWebCache));
        btn_update_cache = (Button) findViewById(R.id.btn_update_cache);
        btn_update_cache.setOnClickListener((v) -> {
            // The checkbox state is persisted first, then read back into Constans.isUseWebCache
            // with a default of true. The toast appends the matching on or off word.
            SharedPreferenceUtil.setInfoToShared("WEB_CACHE_ON", cb_webcache.isChecked());
            Constans.isUseWebCache = SharedPreferenceUtil.getInfoFromShared("WEB_CACHE_ON", true);
            String status = Constans.isUseWebCache ? "开启" : "关闭";
            ToastTools.showShort(activity, getString(R.string.str_change_cache_setting) + status);
        });

        //清除缓存
        btn_clear_cache = (Button) findViewById(R.id.btn_clear_cache);
        btn_clear_cache.setOnClickListener((v) -> {
            // Clearing the H5 cache happens only from the OK button; the cancel button just closes
            // the dialog.
            CustomizeDialog.Builder builder = new CustomizeDialog.Builder(activity);
            CustomizeDialog dialog = builder.
                    setTitle("温馨提示")
                    .setMsg(getString(R.string.str_note_sure_to_clearcache))
                    .setokBtn("确定", (v2) -> {
                        H5CacheService.getInstance().clearCache();
                        ToastTools.showShort(activity, getString(R.string.str_clear_cache_successful));
                    })
                    .setCancelBtn("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //用于弹框消失
                        }
                    })
                    .build();
            dialog.show();
        });
        //沉浸式状态栏下调整标题栏高度
        if (ScreenUtils.needImmerse()) {
            titleBar.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
            titleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0f, getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
    }

    @Override
    protected void initAction() {
        transactionIpClearIv.setOnClickListener(v -> {
            initurlHeadStr(transactionIpEt);
        });
        resourcesIpClearIv.setOnClickListener(v -> {
            initurlHeadStr(resourcesIpEt);
        });

        backBtn.setOnClickListener(v -> {
            finish();
        });


        // Both trimmed values go through updateIp to be checked and applied, then through
        // saveIpToList to be added to the stored list.
        saveIpBtn.setOnClickListener(v -> {
            String transactionIp = transactionIpEt.getText().toString().trim();
            String resourceIp = resourcesIpEt.getText().toString().trim();
            updateIp(transactionIp, resourceIp);
            saveIpToList(transactionIp, resourceIp);
        });
        tabRg.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        isFirst = true;
        titletv.setText("服务器地址设置");
        // The stored JSON is turned back into a list; if that yields null, an empty list is used
        // instead.
        String ipListStr = SharedPreferenceUtil.getInfoFromShared(IP_LIST, "");
        ipSettingList = IpSettingList.objectFromData(ipListStr);
        if (ipSettingList == null) {
            ipSettingList = new IpSettingList();
        }
        // Configuration.isTest picks between the test and release variants of the second default
        // entry.
        String releaseServerIp = Configuration.isTest ? "dev-server.example:8004/jmbank" : "release-server.example/jmbank";
        String releaseServerIp1 = Configuration.isTest ? "http://dev-server.example:8004/jmbank" : "https://release-server.example/jmbank";
        String deveServerIp1 = Configuration.isTest ? "http://dev-server.example:8004/jmbank" : "https://release-server.example/jmbank";
        // Default entries are seeded only when the list is empty. They are then persisted, so
        // later launches show the stored list instead. Each entry's value is "service|resource".
        if (ipSettingList == null || ipSettingList.getList().size() == 0) {
            ipSettingList.setItem(new IpSettingBean("test-server.example", "http://test-server.example/jmbank|http://test-server.example/jmbank"));

            ipSettingList.setItem(new IpSettingBean(releaseServerIp, releaseServerIp1 + "|" + deveServerIp1));

            ipSettingList.setItem(new IpSettingBean("https://backup-server.example/jmbank", "https://backup-server.example/jmbank|https://backup-server.example/jmbank"));

            String defaultDeveServerIp = "http://203.0.113.10:9043/jmbank";
            ipSettingList.setItem(new IpSettingBean(defaultDeveServerIp, defaultDeveServerIp + "|" + defaultDeveServerIp));
            SharedPreferenceUtil.setInfoToShared(IP_LIST, new Gson().toJson(ipSettingList));
        }
        ipListAdapter = new IpListAdapter(activity);
        if (ipSettingList != null) {
            ipListAdapter.setItems(ipSettingList.getList());
        }
        nonScrollListView.setAdapter(ipListAdapter);
        nonScrollListView.setOnItemClickListener(this);
    }

    private void updateIp(String transactionIp, String resourceIp) {
        if ((!transactionIp.contains(HTTP_HEAD) && !transactionIp.contains(HTTPS_HEAD)) || transactionIp.length() <= 8) {
            ToastTools.showShort(activity, getString(R.string.str_Incorrect_service_address_format));//业务处理的ip输入格式不正确（应包含http://或https://）
        } else if ((!resourceIp.contains(HTTP_HEAD) && !resourceIp.contains(HTTPS_HEAD)) || resourceIp.length() <= 8) {
            ToastTools.showShort(activity, getString(R.string.str_Incorrect_res_address_format));//资源下载的ip输入格式不正确（应包含http://或https://）
        } else {
            // The URLs are applied first, then stored into the slot matching the selected tab.
            Constans.updateServerUrl(transactionIp, resourceIp);
            switch (checkID) {
                case 0:
                    ServiceUrlManager.saveDubugUrl01(transactionIp, resourceIp);
                    break;
                case 1:
                    ServiceUrlManager.saveDubugUrl02(transactionIp, resourceIp);
                    break;
                case 2:
                    ServiceUrlManager.saveReleaseUrl(transactionIp, resourceIp);
                    break;
            }
            ToastTools.showShort(activity, getString(R.string.str_update_successful));//更新成功
        }
    }


    public void saveIpToList(String serverIp, String resourcesIp) {
        String[] ipsList = serverIp.split("/");
        if (ipsList.length > 2) {
            IpSettingBean setting = new IpSettingBean();
            setting.setIpNm(ipsList[2]);
            setting.setIp(serverIp + "|" + resourcesIp);
            if (ipSettingList == null) {
                ipSettingList = new IpSettingList();
            }
            // After adding the entry, the adapter is refreshed and the whole list is re-serialized
            // under IP_LIST.
            ipSettingList.setItem(setting);
            ipListAdapter.changeItems(ipSettingList.getList());
            SharedPreferenceUtil.setInfoToShared(IP_LIST, new Gson().toJson(ipSettingList));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checking rb_now fires onCheckedChanged, which loads the URLs in use into the fields. It
        // runs only on the first focus gain, so later focus changes do not overwrite what the user
        // typed.
        if (tabRg != null && isFirst) {
            // 默认选中“当前地址”
            tabRg.check(R.id.rb_now);

            isFirst = false;
        }
    }


    /**
     * 功能:初始化url路径
     *
     * @param ip
     */
    public void initurlHeadStr(EditText ip) {
        String url = ip.getText().toString();
        if (url.length() == 0) {
            return;
        }
        if (urlHeadStr.endsWith(url)) {
            ip.setText("");
        } else {
            ip.setText(urlHeadStr);
        }
    }


    private CheckBox cb_webcache;
    private Button btn_update_cache, //修改缓存开启设置
            btn_clear_cache;//清除缓存

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab sets checkID and the restore prefix together, so both must stay in step with
        // the slot it loads.
        switch (checkedId) {
            case R.id.rb_debug_01:
                checkID = 0;
                urlHeadStr = HTTP_HEAD;
                setEditInfo(ServiceUrlManager.getDubugTransactionIp01(), ServiceUrlManager.getDubugResourcesIp01());
                break;
            case R.id.rb_debug_02:
                urlHeadStr = HTTP_HEAD;
                checkID = 1;
                setEditInfo(ServiceUrlManager.getDubugTransactionIp02(), ServiceUrlManager.getDubugResourcesIp02());
                break;
            case R.id.rb_real:
                checkID = 2;
                urlHeadStr = HTTPS_HEAD;
                setEditInfo(ServiceUrlManager.getReleaseTransactionIp(), ServiceUrlManager.getReleaseResourcesIp());
                break;
            case R.id.rb_now:
                checkID = 3;
                // The "current" tab shows the base URLs ServiceUrlManager is using now, without
                // moving the cursor or changing urlHeadStr.
                transactionIpEt.setText(ServiceUrlManager.getServiceBaseUrl());
                resourcesIpEt.setText(ServiceUrlManager.getResourceBaseUrl());
                break;
            default:
                break;
        }
    }

    private void setEditInfo(String serviceBaseUrl, String resourceBaseUrl) {
        transactionIpEt.setText(serviceBaseUrl);
        // The cursor is placed at the end of each field so editing continues after the loaded URL.
        transactionIpEt.setSelection(serviceBaseUrl.length());

        resourcesIpEt.setText(resourceBaseUrl);
        resourcesIpEt.setSelection(resourceBaseUrl.length());
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without saving the fields.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes ipSettingList directly, which relies on the adapter showing that
        // same list. The "|" is escaped because split takes a regex, so "a|b" splits into ["a",
        // "b"]. The pair is then applied at once through updateIp, using the current checkID.
        IpSettingBean settingBean = (IpSettingBean) ipSettingList.getList().get(position);
        String ipValue[] = settingBean.getIp().split("\\|");
        transactionIpEt.setText(ipValue[0]);
        resourcesIpEt.setText(ipValue[1]);
        updateIp(ipValue[0], ipValue[1]);
    }
}
