/*
 * Lets the user pick a city in three ways: through a province list for one fixed province, by
 * drilling into a province's cities in a second screen, or by typing a name into a search box.
 * initData starts a chain of three requests in order: the full city list (which builds the search
 * data), then the province list, then the cities of the province whose code equals R.string.shen.
 * Each request starts only from the previous one's success callback. Every selection path ends the
 * same way: it stores the chosen city in LocactionGdUtil, posts a "city" ViewChangeNotifiEvent,
 * and returns RESULTCODE_LIFE_CITY_SELETED with city and province extras plus the caller's strJs.
 */
package com.brinevik.mbank.app.android.activity.picker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.CharacterParser;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.contacts.SortToken;
import com.brinevik.mbank.app.android.adapter.CityPickerProListAdapter;
import com.brinevik.mbank.app.android.adapter.CityPickerSearchListAdapter;
import com.brinevik.mbank.app.android.bean.CityQryRespBean;
import com.brinevik.mbank.app.android.bean.CityShenJSDataBean;
import com.brinevik.mbank.app.android.bean.QryAllCityListgRespBean;
import com.brinevik.mbank.app.android.bean.QryCityListgRespBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述 ：城市省份选择界面
 */

public class CityPickShenActivity extends YTBaseActivity implements
        View.OnClickListener {
    private static final String TAG = CityPickShenActivity.class.getSimpleName();

    /**
     * Result code for every successful selection made here, and the one code from the sub-picker
     * whose data is forwarded to the caller.
     */
    public static final int RESULTCODE_LIFE_CITY_SELETED = 120;
    /**
     * Request code used when opening CityPickCityActivity for a province that needs a second level
     * of choice.
     */
    public final static int REQUEST_DFT = 1100;
    /**
     * Intent extra key read in initData; its value comes back unchanged under "strJs" in every
     * result intent.
     */
    public static final String JS_DATA = "CITY_DATA_SHEN";

    private ListView lv_city_piker;
    private ListView lv_city_piker_search;
    private CityQryRespBean cityQryRespBean;
    /**
     * Provinces from requestProList, shown in the main list; requestCity puts a "全国" entry at
     * index 0 before building the adapter.
     */
    private ArrayList<CityQryRespBean.IProvinceCodeListBean> listPro;
    /**
     * Cities of the matched province, filled by requestCity, with a "省内城市" header entry inserted
     * at index 0 when provinces exist.
     */
    ArrayList<CityQryRespBean.ICityListBean> listCity;
    /**
     * Flat list from qryAllCityList; the search click handler scans it by name to recover a city's
     * area and province codes.
     */
    private ArrayList<QryAllCityListgRespBean.QryAllCityRespBean> listCityAll;
    /**
     * Opaque caller data carried through to the result without change.
     */
    private String strJs;
    private CityShenJSDataBean cityJSDataBean;
    private CityShenJSDataBean.CurrentBean currentBean;
    /**
     * Set only when requestProList finds the province matching R.string.shen; city picks from the
     * main list report this as their province, and an empty value after that search triggers the
     * "暂无数据" dialog.
     */
    private String strUserProvinceCode;
    private String strUserProvinceName;
    private EditText etSearch;
    private Intent intent;

    private ImageView ivClearText;
    /**
     * Search index built from listCityAll; it stays null until the first request succeeds, which
     * keeps the text watcher from filtering early.
     */
    private ArrayList<SortModel> searchModelList;
    private CityPickerSearchListAdapter searchAdapter;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_city_picker_shen;
    }

    @Override
    protected void initGui() {
        // Views are looked up before the title is built.
        findViewByIds();
        initTitle();
    }
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // Back button just closes the screen, so no result is set and the caller gets the default
        // cancel result.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.setTitleText("城市选择");
        titleBarView.setTextColor(Color.WHITE);
        //判断是否需要做沉浸式
        if(ScreenUtils.needImmerse()){
            titleBarView.setImmersion();
            // Bar height becomes 50dp plus the status bar height, so the title content sits below
            // the status bar drawn over it.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F,activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }

        // With the "Love" switch on, the plain background is used only when no "love" preference
        // is stored and the bank number is not "5500"; any other case gets the love background.
        if(On_Off.isOn("Love")){
            String userId = SharedPreferencesUtil.getSharePreference(this,"love","LOVE");
            if(TextUtils.isEmpty(userId)&&!"5500".equals(Constans.getBankNo(activity))){
                titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
            }else{
                titleBarView.setBgImage(R.drawable.ic_title_nomal_love_icon);
            }
        }else{
            titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        }
        llMainTitleBar.addView(titleBarView.getView());
    }
    /**
     * @方法描述 ：查找控件
     */
    public void findViewByIds() {
        lv_city_piker = (ListView) findViewById(R.id.lv_city_piker);
        lv_city_piker_search = (ListView) findViewById(R.id.lv_city_piker_search);

        etSearch = (EditText) findViewById(R.id.et_search);
        ivClearText = (ImageView) findViewById(R.id.iv_search_clear);
        // Clearing the text fires afterTextChanged with an empty keyword, which switches back to
        // the main list.
        ivClearText.setOnClickListener(v -> etSearch.setText(""));
        // 需要注意的是，addTextChangedListener 会导致一程序开始的时候对EditText自动赋值时进行查询，我们还没有初始化，所以导致错误
        // 应该等到编辑操作的时候才进行搜索
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // search
                if (searchModelList != null && searchModelList.size() != 0) {
                    String keyword = etSearch.getText().toString();
                    // An empty keyword shows the province list and hides the clear icon; any other
                    // text shows only the search results.
                    if ("".equals(keyword)) {
                        ivClearText.setVisibility(View.INVISIBLE);
                        lv_city_piker.setVisibility(View.VISIBLE);
                        lv_city_piker_search.setVisibility(View.GONE);
                    } else {
                        ivClearText.setVisibility(View.VISIBLE);
                        lv_city_piker.setVisibility(View.GONE);
                        lv_city_piker_search.setVisibility(View.VISIBLE);
                    }
                    // The filter still runs for an empty keyword; every name contains "", so the
                    // hidden search list is filled with all cities.
                    ArrayList<SortModel> filterList = (ArrayList<SortModel>) search(keyword);

                    // The adapter is created on the first search and reused after that, with new
                    // data pushed through updateData.
                    if (searchAdapter == null) {
                        searchAdapter = new CityPickerSearchListAdapter(activity, filterList);
                        searchAdapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClickSearch());
                        lv_city_piker_search.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        searchAdapter.updateData(activity, filterList);
                        searchAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        // strJs stays null if there is no intent or no JS_DATA extra; it is passed on as is.
        intent = getIntent();
        if (intent != null) {
            strJs = intent.getStringExtra(JS_DATA);
        }

        cityQryRespBean = new CityQryRespBean();
        listPro = new ArrayList<CityQryRespBean.IProvinceCodeListBean>();
        listCity = new ArrayList<CityQryRespBean.ICityListBean>();

        // Only the first request is started here; the other two are started from success
        // callbacks.
        requestAllCityList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 搜索关键字
     *
     * @param keyword
     * @return
     */
    private List<SortModel> search(String keyword) {
        // A city whose name matches more than one rule is still added only once, because of the
        // contains check before each add.
        List<SortModel> filterList = new ArrayList<SortModel>();// 过滤后的list

        // A keyword starting with a digit, "/" or "+" takes the number branch. For example, "0
        // 5-1" drops its spaces and dashes to become "051" for simpleNumber matching, and the raw
        // keyword is still tested against the name.
        if (keyword.matches("^([0-9]|[\\/+]).*")) {
            // 正则表达式 ^ 为开始，[0-9]0到9的数字，[/+]表示 / 和+ , .表示任意字符串
            // 全数字以数字或者+开头的，就按电话搜索
            // 替换掉中划线 - 和空白
            String simpleStr = keyword.replaceAll("\\-|\\s", "");

            for (SortModel contact : searchModelList) {
                if (contact.number != null && contact.name != null) {
                    if ((contact.simpleNumber.contains(simpleStr) || contact.name.contains(keyword))
                            && !filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // The other branch matches case-insensitively against the name, the sortKey with
            // spaces removed, and both spellings built by parseSortKey. A match on any one of them
            // is enough.
            for (SortModel contact : searchModelList) {
                if (contact.name != null) {
                    // 姓名全匹配,排序键匹配,姓名首字母简拼匹配,姓名全字母匹配
                    if (contact.name.toLowerCase(Locale.CHINESE).contains(
                                    keyword.toLowerCase(Locale.CHINESE))
                            || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(
                                    keyword.toLowerCase(Locale.CHINESE))
                            || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(
                                    keyword.toLowerCase(Locale.CHINESE))
                            || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(
                                    keyword.toLowerCase(Locale.CHINESE))) {
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * 获得sortKey的首字母简拼和全拼
     *
     * @param sortKey
     * @return
     */
    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // Splitting on "" breaks the string into single characters, so each character's
            // spelling is looked up separately. The length check skips any empty piece.
            String[] enStrs = sortKey.replace(" ", "").split("");// 去掉空格后拆分为单个字符
            for (int i = 0, length = enStrs.length; i < length; i++) {
                if (enStrs[i].length() > 0) {
                    String pinyin = CharacterParser.getInstance().getSelling(enStrs[i]);
                    // Each character adds the first letter of its spelling to simpleSpell and the
                    // whole spelling to wholeSpell. If the two characters spell "ab" and "cd", the
                    // token gains "ac" and "abcd".
                    token.simpleSpell += pinyin.charAt(0);
                    token.wholeSpell += pinyin;
                }
            }
        }
        return token;
    }

    /**
     * Called only from requestAllCityList's success callback. The progress shown there stays up
     * until requestCity finishes or this request fails.
     */
    private void requestProList() {
        YTRequestParams params = new YTBaseRequestParams(0);
        // Query type "1" with empty province code and name asks for the province level.
        params.put("cityQryTyp", "1");
        params.put("prvcCd", "");
        params.put("cityNm", "");
        params.put("version", "2.0");
        String secKey = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"),
                params, new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, secKey) {

                    @Override
                    public void onSuccess(QryCityListgRespBean obj) {
                        if (obj != null && obj.getLIST() != null) {

                            // Every returned row becomes a province entry; the row's city name is
                            // used as the province name.
                            for (int i = 0; i < obj.getLIST().size(); i++) {
                                CityQryRespBean.IProvinceCodeListBean pro =
                                        cityQryRespBean.new IProvinceCodeListBean();
                                pro.setProvinceCode(obj.getLIST().get(i)
                                        .getPrvcCd());
                                pro.setProvinceName(obj.getLIST().get(i)
                                        .getCityNm());
                                listPro.add(pro);
                            }
                            // The second pass stops at the first row with an empty name, or at the
                            // first row whose code equals R.string.shen. Only that matching
                            // province gets its cities requested and its code and name stored.
                            for (int i = 0; i < obj.getLIST().size(); i++) {
                                CityQryRespBean.IProvinceCodeListBean pro =
                                        cityQryRespBean.new IProvinceCodeListBean();

                                if (Common.isNullOrEmpty(obj.getLIST().get(i)
                                        .getCityNm())) {
                                    break;
                                }
                                if (obj.getLIST().get(i).getPrvcCd().equals(activity.getString(R.string.shen))) {
                                    requestCity(obj.getLIST().get(i).getPrvcCd());
                                    strUserProvinceCode = obj.getLIST().get(i).getPrvcCd();
                                    strUserProvinceName = obj.getLIST().get(i).getCityNm();
                                    break;
                                }
                            }

                            // If no province matched, no city request was sent, so the progress is
                            // hidden here and a "no data" hint is shown.
                            if (TextUtils.isEmpty(strUserProvinceCode)) {
                                NetUtil.showHintDialog(activity, "温馨提示", "暂无数据");
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }
                }, secKey);
    }

    /**
     * First link of the loading chain. It shows the progress indicator that the later requests
     * hide.
     */
    private void requestAllCityList() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // Level "2" is the only filter sent to qryAllCityList.
        params.put("lv", "2");
        String secKey = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryAllCityList.do"),
                params, new APPResponseHandler<QryAllCityListgRespBean>(QryAllCityListgRespBean.class, secKey) {

                    @Override
                    public void onSuccess(QryAllCityListgRespBean obj) {
                        if (obj != null && obj.getLIST() != null) {
                            listCityAll = obj.getLIST();

                            searchModelList = new ArrayList<>();
                            for (int i = 0; i < listCityAll.size(); i++) {
                                String strSearch = listCityAll.get(i).getAREA_NM();
                                // The area name fills both the name and the sort key of each
                                // search model. parseSortKey then builds the spelling token from
                                // it, so pinyin search works on city names.
                                SortModel sortModel = new SortModel(strSearch, "", strSearch);
                                sortModel.sortToken = parseSortKey(strSearch);

                                searchModelList.add(sortModel);
                            }

                            // Provinces are requested only after the search index is ready. If the
                            // response or its list is null, the chain stops and only the progress
                            // is hidden.
                            requestProList();
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }
                }, secKey);
    }

    /**
     * Last link of the chain. It loads the cities of the province code passed in from
     * requestProList and builds the main list adapter.
     */
    private void requestCity(String strCityProCode) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("cityQryTyp", "2");
        params.put("prvcCd", strCityProCode);
        params.put("cityNm", "");
        params.put("version", "2.0");

        String secKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"),
                params, new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, secKey) {

                    @Override
                    public void onSuccess(QryCityListgRespBean obj) {
                        // Progress is hidden as soon as any response arrives, before the rows are
                        // processed.
                        hideProgress();
                        if (obj != null) {
                            for (int i = 0; i < obj.getLIST().size(); i++) {
                                // Rows whose area code equals their province code are skipped, so
                                // the province's own entry is not listed as a city.
                                if (obj.getLIST().get(i).getAreaCd().
                                        equals(obj.getLIST().get(i).getPrvcCd())) {
                                    continue;
                                }
                                String strProvinceCode = obj.getLIST().get(i).getCityNm();
                                CityQryRespBean.ICityListBean city = cityQryRespBean.new ICityListBean();

                                city.setCityName(obj.getLIST().get(i)
                                        .getCityNm());
                                city.setCityCode(obj.getLIST().get(i)
                                        .getAreaCd());
                                listCity.add(city);

                            }

                            // The adapter is set only when at least one city row remains;
                            // otherwise the main list stays empty.
                            if (listCity != null && listCity.size() != 0) {
                                CityPickerProListAdapter adapter = null;
                                if (listPro != null && listPro.size() != 0) {
                                    // With provinces present, the main list gets a "全国" province
                                    // entry at index 0 with an empty code. The cities get a "省内城市"
                                    // header entry at index 0 with code "01" and level "2".
                                    CityQryRespBean.IProvinceCodeListBean proLetter = cityQryRespBean.new IProvinceCodeListBean();
                                    proLetter.setProvinceCode("");
                                    proLetter.setProvinceName("全国");
                                    listPro.add(0, proLetter);

                                    CityQryRespBean.ICityListBean cityLetter = cityQryRespBean.new ICityListBean();
                                    cityLetter.setCityCode("01");
                                    cityLetter.setCityName("省内城市");
                                    cityLetter.setLevel("2");
                                    cityLetter.setSHFOBZ("");
                                    listCity.add(0, cityLetter);
                                    adapter = new CityPickerProListAdapter(CityPickShenActivity.this, listPro, listCity);

                                } else {
                                    // With no provinces, the adapter shows the cities alone.
                                    adapter = new CityPickerProListAdapter(CityPickShenActivity.this, listCity);
                                }

                                lv_city_piker.setAdapter(adapter);

                                // The click handler is attached after setAdapter, on the same
                                // adapter instance.
                                adapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClick());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }
                }, secKey);
    }

    /**
     * Handles results coming back from CityPickCityActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 2222 and 1010 are passed up with no data and this screen closes.
        if (resultCode == 2222) {
            setResult(resultCode);
            finish();
        } else if (resultCode == 1010) {
            setResult(resultCode);
            finish();
        } else if (resultCode == RESULTCODE_LIFE_CITY_SELETED) {
            if (data != null) // 生活缴费城市选择结果
            {
                setResult(RESULTCODE_LIFE_CITY_SELETED, data);
                finish();
            }
        }

    }

    /**
     * 搜索列表item点击
     */
    class MyHandleToDetailBtnClickSearch implements CityPickerSearchListAdapter.HandleToDetailBtnClick {

        /**
         * Looks up the tapped name in listCityAll. The loop does not stop at a match, so if
         * several entries share the name, setResult runs for each one and the last match's codes
         * are what the caller receives.
         */
        @Override
        public void excute(String strCity) {
            for (int i = 0; i < listCityAll.size(); i++) {
                if (strCity.equals(listCityAll.get(i).getAREA_NM())) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", listCityAll.get(i).getAREA_NM());
                    intent.putExtra("cityCode", listCityAll.get(i).getAREA_CD());
                    // Search results carry no province name, only the province code taken from the
                    // matched entry's PR_CD.
                    intent.putExtra("provinceName", "");
                    intent.putExtra("provinceCode", listCityAll.get(i).getPR_CD());
                    intent.putExtra("strJs", strJs);

                    // The chosen city is saved and a "city" change event is posted before
                    // finishing, so listeners can refresh before the caller gets the result.
                    LocactionGdUtil.getInstance(activity).setChooseCity(listCityAll.get(i).getAREA_NM());
                    //更新缓存
                    EventBus.getDefault().post(new ViewChangeNotifiEvent("city"));
                    setResult(RESULTCODE_LIFE_CITY_SELETED, intent);
                    finish();
                }
            }
        }

    }

    /**
     * Handles taps in the main list. The adapter's bundle says through "type" whether a province
     * or a city was tapped.
     */
    class MyHandleToDetailBtnClick implements CityPickerProListAdapter.HandleToDetailBtnClick {

        @Override
        public void excute(Bundle bundle) {
            String str = bundle.getString("type");

            // province 站点
            if (str.equals("pro")) {
                // A province name containing "市", "港" or "澳" is returned at once, with its name
                // and code used for both the city and province fields.
                String provinceName = bundle.getString("provinceName");
                //如果是直辖市或者是港澳，则直接返回
                if( provinceName.contains("市") ||provinceName.contains("港") ||provinceName.contains("澳")  ){
                    Intent intent = new Intent();
                    intent.putExtra("cityName", bundle.getString("provinceName"));
                    intent.putExtra("cityCode", bundle.getString("provinceCode"));
                    intent.putExtra("provinceName", bundle.getString("provinceName"));
                    intent.putExtra("provinceCode", bundle.getString("provinceCode"));
                    intent.putExtra("strJs", strJs);

                    LocactionGdUtil.getInstance(activity).setChooseCity(bundle.getString("provinceName"));
                    //更新缓存
                    EventBus.getDefault().post(new ViewChangeNotifiEvent("city"));
                    setResult(RESULTCODE_LIFE_CITY_SELETED, intent);
                    finish();
                }else {

                    // Any other province opens CityPickCityActivity with the province name, code
                    // and strJs. Its answer arrives in onActivityResult under REQUEST_DFT.
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putString("provinceName", bundle.getString("provinceName"));
                    data.putString("provinceCode", bundle.getString("provinceCode"));
                    data.putString("strJs", strJs);
                    if (data != null) {
                        intent.putExtras(data);
                    }

                    intent.setClass(CityPickShenActivity.this, CityPickCityActivity.class);
                    startActivityForResult(intent, REQUEST_DFT);
                }
            }
            // city 站点
            else if (str.equals("city")) {
                // A tapped city is paired with the province stored by requestProList, not with a
                // province from the bundle.
                Intent intent = new Intent();
                intent.putExtra("cityName", bundle.getString("cityName"));
                intent.putExtra("cityCode", bundle.getString("cityCode"));
                intent.putExtra("provinceName", strUserProvinceName);
                intent.putExtra("provinceCode", strUserProvinceCode);
                intent.putExtra("strJs", strJs);

                LocactionGdUtil.getInstance(activity).setChooseCity(bundle.getString("cityName"));
                //更新缓存
                EventBus.getDefault().post(new ViewChangeNotifiEvent("city"));
                setResult(RESULTCODE_LIFE_CITY_SELETED, intent);
                finish();
            }
        }

    }

}
