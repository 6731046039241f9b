/*
 * Lets the user pick a province, then a city, then a town from a JSON asset, and returns the
 * choice to the caller as a JavaScript call string. The calling intent carries a config under
 * JS_DATA (module title, required depth, callback name). initData parses that config, then a
 * background task reads the asset and builds the province list through CityTreeManager. Clicking a
 * row stores its id and name in currentBean, clears the deeper levels, fills the next list and
 * sets pickerDeep, which upateLayout uses to choose the two visible lists and their widths. The
 * adapters read currentBean and pickerDeep to mark the selected row; the prompt bar steps back a
 * level, and the confirm button checks that the required level is filled before finishing.
 */
package com.brinevik.mbank.app.android.activity.picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.city.CityTreeManager;
import com.brinevik.mbank.app.android.entity.city.entity.ChinaCityListVo;
import com.brinevik.mbank.app.android.entity.city.entity.CityJSDataBean;
import com.brinevik.mbank.app.android.entity.city.entity.CityMenuVo;
import com.brinevik.mbank.app.android.entity.city.entity.ProvinceMenuVo;
import com.brinevik.mbank.app.android.entity.city.entity.TownMenuVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class CityPicker extends YTBaseActivity {

    public static final int REQUEST_CODE = 101;
    /**
     * Intent extra key under which the caller passes the JSON config that
     * CityJSDataBean.objectFromData parses in initData.
     */
    public static final String JS_DATA = "CITY_DATA";

    /**
     * Asset read in requestCityData; only its first line is read, so the whole JSON has to sit on
     * one line.
     */
    private String cityDateFile = "ChinaCitydata.json";
    private ChinaCityListVo chinaCityListVo = null;
    ///屏幕的宽度
    private float screenWidth = 0;
    ///当前显示的层级（1 省、2 市、3 区）
    public int pickerDeep = 0;

    private ListView provinceListV, cityListV, townListV;
    private TextView promptTv;
    private ProvinceMenuVo provinceMenuVo;
    private AnimationSet goneAnimSet;
    private AnimationSet visibleAnimSet;
    private CityJSDataBean cityJSDataBean;
    /**
     * Current selection of province, city and town ids and names. An empty id means that level is
     * not chosen; every adapter compares row ids against it, and the prompt text and confirm check
     * read it too.
     */
    private CityJSDataBean.CurrentBean currentBean;
    private Intent intent;

    //省、市、区的适配器
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private TownAdapter townAdapter;
    private TitleBarView titlebar;
    private LinearLayout mainTitleBar;
    /**
     * Filled on the background thread in requestCityData and returned to onPostExecute; stays null
     * if the asset cannot be read or parsed.
     */
    private List<ProvinceMenuVo> provinceList;
    private CityTreeManager cityTreeManager;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_citypicker;
    }

    @Override
    protected void initGui() {
        provinceListV = ((ListView) findViewById(R.id.lv_province));
        cityListV = ((ListView) findViewById(R.id.lv_city));
        townListV = ((ListView) findViewById(R.id.lv_town));
        promptTv = (TextView) findViewById(R.id.tv_prompt);
        // Stays hidden until a province is picked; onProvinceListClick makes it visible.
        promptTv.setVisibility(View.GONE);
    }

    @Override
    protected void initAction() {

        //点击提示栏返回上一级
        promptTv.setOnClickListener(v -> {
            // Each tap on the prompt undoes one step: if the deepest shown level has a selection,
            // that selection is cleared and redrawn; otherwise the picker falls back to the
            // province level. At level 1 or 0 only the re-layout below happens.
            switch (pickerDeep) {
                case 2:
                    if (StringUtil.isNotEmpty(currentBean.getCid())) {
                        currentBean.setCname("");
                        currentBean.setCid("");
                        cityAdapter.notifyDataSetChanged();
                        promptTv.setText(currentBean.getPname());
                    } else {
                        // From 2, --pickerDeep gives 1 and Math.min(1, 1) keeps 1, so the layout
                        // stays at provinces with cities beside them.
                        pickerDeep = Math.min(1, --pickerDeep);
                    }
                    break;
                case 3:
                    // At level 3 with a town chosen, only the town is cleared and the prompt shows
                    // province>city; the inner break leaves the level at 3.
                    if (StringUtil.isNotEmpty(currentBean.getTid())) {
                        currentBean.setTid("");
                        currentBean.setTname("");
                        promptTv.setText(currentBean.getPname() + ">" + currentBean.getCname());
                        townAdapter.notifyDataSetChanged();
                        break;
                    } else {
                        // From 3, --pickerDeep gives 2 and Math.min(1, 2) yields 1, jumping
                        // straight to the province layout; the city is cleared too so the prompt
                        // shows only the province.
                        pickerDeep = Math.min(1, --pickerDeep);
                        currentBean.setCid("");
                        currentBean.setCname("");
                        promptTv.setText(currentBean.getPname());
                    }
                    break;
                default:
                    break;
            }
            // Runs after every branch so list visibility and widths follow the new pickerDeep.
            upateLayout();
        });
    }

    @Override
    protected void initData() {

        //取得屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth(activity);

        goneAnimSet = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.anim_gone);
        visibleAnimSet = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.anim_visible);

        // Must run before requestCityData and initTitle, which both read cityJSDataBean;
        // currentBean starts with nothing selected.
        intent = getIntent();
        if (intent != null) {
            cityJSDataBean = CityJSDataBean.objectFromData(intent.getStringExtra(JS_DATA));
            currentBean = new CityJSDataBean.CurrentBean();
        }
        // Loads asynchronously; the lists stay empty and pickerDeep stays 0 until onPostExecute
        // receives data.
        requestCityData();
        initTitle();
    }

    private void initTitle() {
        mainTitleBar = (LinearLayout) findViewById(R.id.main_title_bar);
        titlebar = new TitleBarView(activity);
        titlebar.setTitleText(cityJSDataBean.getModule());
        // The left button and the back key both finish with an empty loadValue.
        titlebar.setLeft01Btn("{im-dingwei}", 22, v -> finishSelf(""));

        titlebar.setRight01Btn("确定", 22, v -> {
            //进行必填校验
            switch (cityJSDataBean.getDeep()) {
                //省
                case "1":
                    if (StringUtil.isEmpty(currentBean.getPid())) {
                        ToastTools.showShort(activity, getString(R.string.str_please_select_address));
                        return;
                    }
                    break;
                //市
                case "2":
                    if (StringUtil.isEmpty(currentBean.getCid())) {
                        ToastTools.showShort(activity, getString(R.string.str_please_select_address));
                        return;
                    }
                    break;
                //区
                case "3":
                    if (StringUtil.isEmpty(currentBean.getTid())) {
                        ToastTools.showShort(activity, getString(R.string.str_please_select_address));
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Builds a javascript: string that calls the configured callback with currentBean's
            // text in single quotes, handed back through finishSelf.
            finishSelf("javascript:" + cityJSDataBean.getCallback() + "('" + currentBean.toString() + "')");
        });
        mainTitleBar.addView(titlebar.getView());
    }

    /**
     * Returns the string under loadValue with RESULT_OK in every case, including the empty cancel
     * string, then closes the activity.
     */
    private void finishSelf(String s) {
        Intent intent = new Intent();
        intent.putExtra("loadValue", s);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 读取城市数据
     */
    public void requestCityData() {

        new AsyncTask<String, String, List<ProvinceMenuVo>>() {

            @Override
            protected List<ProvinceMenuVo> doInBackground(String... params) {
                String cityDateStr = null;
                try {

                    InputStreamReader is = new InputStreamReader(activity
                            .getResources().getAssets().open(cityDateFile));
                    BufferedReader br = new BufferedReader(is);
                    // Only the first line of the asset is read.
                    cityDateStr = br.readLine();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed read leaves cityDateStr null, so provinceList is returned unchanged
                // (null on the first load) and nothing is shown.
                if (StringUtil.isNotEmpty(cityDateStr)) {

                    chinaCityListVo = ChinaCityListVo.objectFromData(cityDateStr);
                    if (chinaCityListVo != null) {

                        cityTreeManager = CityTreeManager.getInstense();
                        // CityTreeManager receives the configured depth string together with the
                        // parsed data.
                        provinceList = cityTreeManager
                                .getProvinceMenus(chinaCityListVo, cityJSDataBean.getDeep());
                    }
                }

                return provinceList;
            }

            @Override
            protected void onPostExecute(List<ProvinceMenuVo> provinceMenuVos) {

                // Only a non-empty list attaches the province adapter and switches to level 1;
                // otherwise the screen keeps its initial state.
                if (ListUtil.isNotEmpty(provinceMenuVos)) {

                    provinceAdapter = new ProvinceAdapter(activity, provinceMenuVos);
                    provinceListV.setAdapter(provinceAdapter);
                    pickerDeep = 1;
                    upateLayout();
                }
                super.onPostExecute(provinceMenuVos);
            }
        }.execute();
    }

    /**
     * 城镇、乡听点击事件
     *
     * @param townMenuVo
     */
    private void onTownListClick(TownMenuVo townMenuVo) {

        currentBean.setTid(townMenuVo.getTOWN_ID());
        currentBean.setTname(townMenuVo.getTOWN_NAME());

        // Integer.valueOf needs deep to be numeric; with deep "3" this yields 3, the level already
        // showing the town list, so no re-layout is needed here.
        pickerDeep = Math.min(3, Integer.valueOf(cityJSDataBean.getDeep()));
        promptTv.setText(currentBean.getPname() + ">"
                + currentBean.getCname() + ">"
                + currentBean.getTname());
        // Redraws so the tapped town gets the highlight and the previous one loses it.
        townAdapter.notifyDataSetChanged();
    }

    /**
     * 选择城市
     *
     * @param cityMenuVo
     */
    private void onCityListClick(CityMenuVo cityMenuVo) {

        currentBean.setCid(cityMenuVo.getCITY_ID());
        currentBean.setCname(cityMenuVo.getCITY_NAME());
        // Clearing the town keeps an old town from surviving a change of city.
        currentBean.setTid("");
        currentBean.setTname("");

        promptTv.setText(currentBean.getPname() + ">"
                + currentBean.getCname());

        // With deep "3" the picker moves to level 3 (city and town lists); with deep "2" it stays
        // at 2 and the town list stays hidden, though it is still filled below.
        pickerDeep = Math.min(3, Integer.valueOf(cityJSDataBean.getDeep()));
        upateLayout();
        // The town adapter is built on the first city click and reused afterwards with the new
        // city's towns.
        if (townAdapter == null) {

            townAdapter = new TownAdapter(activity, cityMenuVo.getSortMenus(""));
            townListV.setAdapter(townAdapter);
        } else {

            townAdapter.setItems(cityMenuVo.getSortMenus(""));
        }
        // Redraws the city list so the chosen row's highlight moves.
        cityAdapter.notifyDataSetChanged();
        townAdapter.notifyDataSetChanged();
    }

    /**
     * 点击省的监听事件
     *
     * @param provinceMenuVo
     */
    public void onProvinceListClick(ProvinceMenuVo provinceMenuVo) {

        currentBean.setPid(provinceMenuVo.getPROV_ID());
        currentBean.setPname(provinceMenuVo.getPROV_NAME());
        // Picking a province drops any city and town chosen before.
        currentBean.setCid("");
        currentBean.setCname("");
        currentBean.setTid("");
        currentBean.setTname("");

        promptTv.setText(currentBean.getPname());
        promptTv.setVisibility(View.VISIBLE);

        // Deep "1" gives level 1, so the province row keeps the blue background; deep "2" or "3"
        // gives level 2, where the province row shows its bar image instead.
        pickerDeep = Math.min(2, Integer.valueOf(cityJSDataBean.getDeep()));
        upateLayout();
        // The city adapter is created on the first province click and reused after that.
        if (cityAdapter == null) {

            cityAdapter = new CityAdapter(activity, provinceMenuVo.getSortMenus(""));
            cityListV.setAdapter(cityAdapter);
        } else {

            cityAdapter.setItems(provinceMenuVo.getSortMenus(""));
        }

        provinceAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        // The town list is emptied so towns from an earlier city do not show under the new
        // province.
        if (townAdapter != null) {

            townAdapter.setItems(null);
            townAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets which lists show and how wide they are from pickerDeep: levels 1 and 2 give provinces
     * 40% and cities 60% of the screen width; level 3 hides provinces and gives cities 40% and
     * towns 60%. On a 1080-pixel screen that is 432 and 648. Level 0, before data loads, changes
     * nothing.
     */
    public void upateLayout() {

        switch (pickerDeep) {
            case 1:
                provinceListV.getLayoutParams().width = (int) (screenWidth * 0.4f);
                cityListV.getLayoutParams().width = (int) (screenWidth * 0.6f);

                provinceListV.setVisibility(View.VISIBLE);
                cityListV.setVisibility(View.VISIBLE);
                townListV.setVisibility(View.GONE);
                break;
            case 2:
                provinceListV.getLayoutParams().width = (int) (screenWidth * 0.4f);
                cityListV.getLayoutParams().width = (int) (screenWidth * 0.6f);

                provinceListV.setVisibility(View.VISIBLE);
                cityListV.setVisibility(View.VISIBLE);
                townListV.setVisibility(View.GONE);
                break;
            case 3:
                cityListV.getLayoutParams().width = (int) (screenWidth * 0.4f);
                townListV.getLayoutParams().width = (int) (screenWidth * 0.6f);

                provinceListV.setVisibility(View.GONE);
                cityListV.setVisibility(View.VISIBLE);
                townListV.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 省份适配器
    public class ProvinceAdapter extends YTBaseAdapter {
        /**
         * The level this adapter stands for; getView compares it with pickerDeep.
         */
        private int deep = 1;
        /***
         * 上下文
         */
        private WeakReference<Context> weakReference;
        /**
         * 布局加载起
         */
        private LayoutInflater layoutInflater;

        /**
         * Stores the list as the base adapter's items and takes the inflater from the given
         * context.
         */
        public ProvinceAdapter(Context context, List<ProvinceMenuVo> list) {
            weakReference = new WeakReference<>(context);
            this.context = weakReference.get();
            this.items = list;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.
                        adapter_city_item, null);
                viewHolder.textView = (TextView) convertView.
                        findViewById(R.id.tv_city_name);
                viewHolder.itemRLayout = (RelativeLayout) convertView.
                        findViewById(R.id.rl_city_item);
                viewHolder.imageView = (ImageView) convertView.
                        findViewById(R.id.iv_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ProvinceMenuVo provinceMenuVo = (ProvinceMenuVo) items.get(position);
            viewHolder.textView.setText(provinceMenuVo.getPROV_NAME());
            // The listener is set on each bind so a recycled row reports the province it now
            // shows.
            convertView.setOnClickListener(view -> onProvinceListClick(provinceMenuVo));
            // The selected province gets the blue background while provinces are the active level,
            // and the bar image when a deeper level is active; other rows get a transparent
            // background and no bar.
            if (provinceMenuVo.getPROV_ID().equals(currentBean.getPid())) {

                if (deep == pickerDeep) {

                    viewHolder.itemRLayout.setBackgroundColor(0xff4990e2);
                } else {

                    viewHolder.imageView.setVisibility(View.VISIBLE);
                }
            } else {

                viewHolder.itemRLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.imageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            private ImageView imageView;
            private RelativeLayout itemRLayout;
        }
    }

    // 城市适配器
    public class CityAdapter extends YTBaseAdapter {
        /**
         * Level 2: at level 3 the chosen city shows the bar image instead of the blue background.
         */
        private int deep = 2;
        /***
         * 上下文
         */
        private WeakReference<Context> weakReference;
        /**
         * 布局加载起
         */
        private LayoutInflater layoutInflater;

        public CityAdapter(Context context, List<CityMenuVo> list) {
            weakReference = new WeakReference<>(context);
            this.context = weakReference.get();
            this.items = list;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.
                        adapter_city_item, null);
                viewHolder.textView = (TextView) convertView.
                        findViewById(R.id.tv_city_name);
                viewHolder.itemRLayout = (RelativeLayout) convertView.
                        findViewById(R.id.rl_city_item);
                viewHolder.imageView = (ImageView) convertView.
                        findViewById(R.id.iv_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final CityMenuVo cityMenuVo = (CityMenuVo) items.get(position);
            viewHolder.textView.setText(cityMenuVo.getCITY_NAME());
            convertView.setOnClickListener(view -> onCityListClick(cityMenuVo));
            // Same marking rule as provinces, keyed on the city id in currentBean.
            if (cityMenuVo.getCITY_ID().equals(currentBean.getCid())) {

                if (deep == pickerDeep) {
                    viewHolder.itemRLayout.setBackgroundColor(0xff4990e2);
                } else {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                }
            } else {

                viewHolder.itemRLayout.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.imageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            private ImageView imageView;
            private RelativeLayout itemRLayout;
        }
    }

    // 乡镇 适配器
    public class TownAdapter extends YTBaseAdapter {
        /**
         * Level 3, the deepest one.
         */
        private int deep = 3;
        /***
         * 上下文
         */
        private WeakReference<Context> weakReference;
        /**
         * 布局加载起
         */
        private LayoutInflater layoutInflater;

        public TownAdapter(Context context, List<TownMenuVo> list) {
            weakReference = new WeakReference<>(context);
            this.context = weakReference.get();
            this.items = list;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.
                        adapter_city_item, null);
                viewHolder.textView = (TextView) convertView.
                        findViewById(R.id.tv_city_name);
                viewHolder.itemRLayout = (RelativeLayout) convertView.
                        findViewById(R.id.rl_city_item);
                viewHolder.imageView = (ImageView) convertView.
                        findViewById(R.id.iv_bar);
                // The bar image is hidden when a town row is created, and getView never shows it.
                viewHolder.imageView.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TownMenuVo townMenuVo = (TownMenuVo) items.get(position);
            viewHolder.textView.setText(townMenuVo.getTOWN_NAME());
            convertView.setOnClickListener(view -> onTownListClick(townMenuVo));
            // No level check here: the chosen town is marked blue whenever its row is drawn.
            if (townMenuVo.getTOWN_ID().equals(currentBean.getTid())) {
                viewHolder.itemRLayout.setBackgroundColor(0xff4990e2);
            } else {
                viewHolder.itemRLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            private ImageView imageView;
            private RelativeLayout itemRLayout;
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as cancel: the caller still gets RESULT_OK, with an empty loadValue.
        finishSelf("");
    }

}
