/*
 * Search screen over the app's dynamic menu entries, backed by the shared DynamicMenuManage
 * instance. Tapping the input shows stored history keywords. A keyboard search, done or go action,
 * or a tap on a history item, runs a keyword search into the result list. Tapping a result returns
 * that DynamicMenuVo to the caller under "MenuVo" with RESULT_OK and closes the screen. Three
 * panels (history, no-result prompt, result list) share one area, and showContentWithType makes
 * exactly one of them visible. Both adapters are created lazily on first use and then reused.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.MenuSearchHistoryAdapter;
import com.brinevik.mbank.app.android.adapter.MenuSearchResultAdapter;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单搜索界面，用于实现搜索功能
 *
 */
public class MenuSearchActivity extends YTBaseActivity implements View.OnClickListener {

    /**
     * View-state selectors read only by showContentWithType; each value shows one panel and hides
     * the other two.
     */
    private static final int CONTENT_TYPE_HISTORY = 1;
    private static final int CONTENT_TYPE_NO_RESULT = 2;
    private static final int CONTENT_TYPE_LIST_RESULT = 3;

    // 搜索文本输入框
    private EditText etSearch;
    // 取消按钮
    private TextView tvCancel;
    // 提示布局，在无搜索结果时显示
    private LinearLayout llayoutPrompt;
    // 搜索历史布局的外层Layout
    private LinearLayout llayoutHistory;
    // 搜索历史列表
    private ListView lvHistoryKeyword;
    // 清除历史按钮
    private Button btnClearHistory;
    // 搜索结果列表
    private ListView lvSearchResult;
    // 搜索历史列表adapter
    private MenuSearchHistoryAdapter historyAdapter;
    // 搜索结果列表adapter
    private MenuSearchResultAdapter resultAdapter;

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is dismissed whenever the screen pauses, so it does not stay open
        // after leaving.
        hideKeyboard();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brinevik.android.activity.YTBaseActivity#getContentLayout()
     */
    @Override
    protected int getContentLayout() {
        return R.layout.menu_search;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brinevik.android.activity.YTBaseActivity#initGui()
     */
    @Override
    protected void initGui() {
        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        llayoutPrompt = findViewById(R.id.llayoutPrompt);
        llayoutHistory = findViewById(R.id.llayoutHistory);
        lvHistoryKeyword = findViewById(R.id.lvHistoryKeyword);
        btnClearHistory = findViewById(R.id.btnClearHistory);
        lvSearchResult = findViewById(R.id.lvSearchResult);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brinevik.android.activity.YTBaseActivity#initAction()
     */
    @Override
    protected void initAction() {
        etSearch.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the search, done and go actions trigger a search and return true to consume
                // the event. Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    searchMenuWithKeyword();
                    isSearch = true;
                }
                return isSearch;
            }

        });
        tvCancel.setOnClickListener(this);
        lvHistoryKeyword.setOnItemClickListener(searchHistoryClickListener);
        btnClearHistory.setOnClickListener(this);
        lvSearchResult.setOnItemClickListener(searchResultClickListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brinevik.android.activity.YTBaseActivity#initData()
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Tapping the input field shows the history list; it
        // does not run a search.
        int id = v.getId();
        if (id == R.id.etSearch) {
            searchMenuHisotry();

        } else if (id == R.id.tvCancel) {
            finish();

        } else if (id == R.id.btnClearHistory) {
            clearMenuHistory();

        }
    }

    // 搜索结果点击监听器，点击某一搜索结果后将结果返回给调用界面
    private AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position indexes the result adapter directly, and the cast relies on it holding
            // the DynamicMenuVo list set by searchMenuWithKeyword.
            DynamicMenuVo menuVo = (DynamicMenuVo) resultAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("MenuVo", menuVo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    // 搜索历史点击监听器，点击搜索历史中的某一条将值赋值给搜索框并进行搜索
    private AdapterView.OnItemClickListener searchHistoryClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The keyword is written into the input before searching, because
            // searchMenuWithKeyword reads its query from etSearch, not from a parameter.
            String keyword = (String) historyAdapter.getItem(position);
            etSearch.setText(keyword);
            searchMenuWithKeyword();
        }
    };

    // 整合界面显示切换
    private void showContentWithType(int contentType) {

        // For example, CONTENT_TYPE_NO_RESULT shows the prompt and hides both lists. A value
        // matching none of the three constants leaves every panel as it was.
        if (CONTENT_TYPE_HISTORY == contentType) {
            llayoutPrompt.setVisibility(View.GONE);
            llayoutHistory.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);

        } else if (CONTENT_TYPE_NO_RESULT == contentType) {
            llayoutPrompt.setVisibility(View.VISIBLE);
            llayoutHistory.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.GONE);

        } else if (CONTENT_TYPE_LIST_RESULT == contentType) {
            llayoutPrompt.setVisibility(View.GONE);
            llayoutHistory.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);

        }
    }

    // 根据搜索框中的搜索条件搜索菜单
    private void searchMenuWithKeyword() {
        hideKeyboard();
        // The text is trimmed, so input made only of spaces counts as empty: nothing is queried
        // and the current panel stays on screen.
        String keyword = etSearch.getText().toString().trim();
        if (!StringTools.isEmpty(keyword)) {
            List<DynamicMenuVo> result = DynamicMenuManage.sharedDynamicMenuManage(activity).getMenuListByKeyword(keyword);
            // A null result and an empty list are handled alike and both show the no-result
            // prompt.
            if ((result == null) || (result.size() == 0)) {
                showContentWithType(CONTENT_TYPE_NO_RESULT);

            } else {
                if (resultAdapter == null) {
                    resultAdapter = new MenuSearchResultAdapter(activity);
                }
                // The adapter receives the new items and is set on the list again before the
                // result panel is shown.
                resultAdapter.setItems(result);
                lvSearchResult.setAdapter(resultAdapter);
                showContentWithType(CONTENT_TYPE_LIST_RESULT);
            }
        }
    }

    // 展示历史搜索关键字，用于用户选择，快速查询关键字
    private void searchMenuHisotry() {
        List<String> history = DynamicMenuManage.sharedDynamicMenuManage(activity).queryHistoryKeywords();
        // If the manager returns null the screen is left unchanged; an empty list still switches
        // to the history panel.
        if (history != null) {
            if (historyAdapter == null) {
                historyAdapter = new MenuSearchHistoryAdapter(activity);
            }
            historyAdapter.setItems(history);
            lvHistoryKeyword.setAdapter(historyAdapter);
            showContentWithType(CONTENT_TYPE_HISTORY);
        }
    }

    // 清除历史记录
    private void clearMenuHistory() {
        // After clearing the stored keywords, the panel is filled with a new empty list instead of
        // querying the store again.
        DynamicMenuManage.sharedDynamicMenuManage(activity).clearHistoryKeywords();

        if (historyAdapter == null) {
            historyAdapter = new MenuSearchHistoryAdapter(activity);
        }
        historyAdapter.setItems(new ArrayList<String>());
        lvHistoryKeyword.setAdapter(historyAdapter);
        showContentWithType(CONTENT_TYPE_HISTORY);
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method reports itself active, using the
        // search field's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }
}
