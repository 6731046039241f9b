/*
 * Phone top-up panel where the user types or picks a mobile number and then chooses an amount.
 * afterTextChanged is the hub: it filters the input, truncates it to the length limit (normally
 * 11) and offers matching contacts in a drop-down once the text is longer than five characters.
 * When the length reaches the limit it asks the server for the amount options for that number. The
 * grid starts with six fixed amounts; a successful query replaces them, shows a location/carrier
 * label and turns on the adapter's open mode. In open mode, tapping an amount marks it selected
 * and opens the recharge page in MainActivity. Before open mode, a tap runs the query first (after
 * login if needed) and selects that position when the result arrives.
 */
package com.brinevik.mbank.app.android.widget.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.dialog.ListViewPopupWindow;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.contacts.CharacterParser;
import com.brinevik.mbank.app.android.activity.contacts.ContactsActivity;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.adapter.SelectRadioAdapter;
import com.brinevik.mbank.app.android.adapter.text.AdaptTextAdapter;
import com.brinevik.mbank.app.android.entity.view.RadioBeanList;
import com.brinevik.mbank.app.android.entity.view.SelectRadioBean;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.address.AddressListUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.ValidateTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RechargeView extends BaseView {
    private static final String TAG = RechargeView.class.getSimpleName();
    /**
     * Number used by the last successful query; getRadioList(true) skips a new request when the
     * text still equals it, and updateMode(false) clears it.
     */
    public String searchNo = "";
    private TextView tvRecharge;//话费充值
    private ImageView ivContacts;//从通讯录选择
    private LinearLayout inputLayout;
    private NonScrollGridView radioGridview;
    private EditText etPhoneNo;
    private TextView phoneAddress;//运营商
    private SelectRadioAdapter selectRadioAdapter;
    private List<SelectRadioBean> radioBeans;
    private RadioBeanList radioBeanList;
    /**
     * Gates the suggestion popup; the field's focus listener sets it true, and the popup is shown
     * only while it is true.
     */
    private boolean canShow = false;
    private List<SortModel> mAllContactsList;
    private CharacterParser characterParser;
    private AdaptTextAdapter textAdapter;
    private ListViewPopupWindow popupWindow;
    /**
     * Current maximum length; inputNum raises it to the length of a longer digit string (13 digits
     * gives 13), and afterTextChanged drops it back to 11 once that length is reached.
     */
    private int inputLength;
    private String chReg = "[\\u4E00-\\u9FA5]+";

    public RechargeView(Activity acitivity) {
        super(acitivity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_recharge;
    }

    @Override
    protected void initView() {
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_no);
        ivContacts = (ImageView) findViewById(R.id.iv_contacts);
        radioGridview = (NonScrollGridView) findViewById(R.id.radio_gridview);
        etPhoneNo = (EditText) findViewById(R.id.et_phone_no);
        phoneAddress = (TextView) findViewById(R.id.tv_phone_address);
        initSize();
        // Listener and adapter setup reads the views found above, so it must come after the
        // findViewById calls.
        initRadio(true);
    }

    private void initSize() {
        tvRecharge.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 32));
        etPhoneNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
    }

    @Override
    protected void initData() {
        //登录成功后输入手机号
        inputUser();
    }

    /**
     * 登录成功后输入手机号
     */
    public void inputUser() {
        // Prefills only into an empty field, so typed text is kept; setText fires
        // afterTextChanged, which queries amounts if the stored number already has the full
        // length.
        if (UserManager.getInstance().isLogin() && StringUtil.isEmpty(getEtPhoneNo().getText().toString())) {
            getEtPhoneNo().setText(SharedPreferenceUtil.getInfoFromShared("name_memory_phone"));
        }
    }

    @Override
    protected void initAction() {
    }

    private void initRadio(boolean isShow) {
        etPhoneNo.setPadding(ScreenUtils.dpToPx(18, activity.getResources()), (int) ResolutionManager.getInstance().getSize(10), 0, (int) ResolutionManager.getInstance().getSize(10));
        // Applied before the watcher is attached, so the touch and long-press blocking is in place
        // from the start.
        disableCopyAndPaste(etPhoneNo);
        inputLength = 11;
        etPhoneNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logs.d(TAG, "onTextChanged+ s=" + s + "++start=" + start + "++before=" + before + "++count=" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logs.d(TAG, "beforeTextChanged+ s=" + s + "++start=" + start + "++count=" + count + "++after=" + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logs.d(TAG, "afterTextChanged+Editable.length" + s.length());
                // Clearing the field returns before any popup or grid update, so an open
                // suggestion list stays as it was.
                if (s.length() == 0) return;
                String input = FilterUtil.filterNumber(s.toString());
                // When filtering changed the length or left nothing, the field is rewritten
                // through inputNum. That setText re-enters this watcher with the cleaned text, so
                // this pass stops here.
                if (StringUtil.isEmpty(input) || s.length() != input.length()) {
                    inputNum(input);
                    return;
                }
                // Exactly at the limit: the 11-character filter is restored, suggestions close and
                // the amount query runs (or open mode is restored for the same number).
                if (s.length() == inputLength) {
                    inputLength = 11;
                    etPhoneNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    getRadioList(true);
                } else if (s.length() > inputLength) {
                    etPhoneNo.setText(s.subSequence(0, inputLength));
                    etPhoneNo.setSelection(inputLength);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // text was shortened, so the cursor must not move past the new end
                    return;
                } else {
                    if (s.length() > 5) {
                        ArrayList<SortModel> fileterList = null;
                        // Contacts may not be loaded yet; getPopupWindow loads them the first time
                        // it runs. That first call can come from the five-characters-or-fewer
                        // branch below, so a list exists by the time a longer number is searched.
                        if (ListUtil.isNotEmpty(mAllContactsList)) {
                            fileterList = (ArrayList<SortModel>) search(s.toString());
                        }
                        if (ListUtil.isNotEmpty(fileterList)) {
                            textAdapter.changeItems(fileterList);
                            // Room for two rows of 90 scaled units when there are two or more
                            // matches, otherwise one row; further matches scroll inside the popup.
                            if (fileterList.size() >= 2) {
                                getPopupWindow().setHeight((int) (2 * ResolutionManager.getInstance().getSize(90)));
                            } else {
                                getPopupWindow().setHeight((int) ResolutionManager.getInstance().getSize(90));
                            }
                            // showAsDropDown is skipped while the popup is already visible, so a
                            // further keystroke only swaps the adapter's items.
                            if (getPopupWindow() != null && !getPopupWindow().isShowing() && isCanShow()) {
                                getPopupWindow().showAsDropDown(etPhoneNo);
                            }
                        }
                    } else {
                        if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                            getPopupWindow().dismiss();
                        }
                    }
                    // Below the limit the grid leaves open mode and the location label hides;
                    // searchNo is kept, so returning to the same full number needs no new request.
                    getRadioList(false);
                }
                // Puts the cursor at the end of the filtered text after any of the branches above.
                etPhoneNo.setSelection(input.length());
            }

        });
        etPhoneNo.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                if (v == etPhoneNo) {
                    if (hasFocus) {
                        setCanShow(true);
                    }
                }
        });
        // The soft keyboard is hidden before the contacts screen starts.
        ivContacts.setOnClickListener(v -> {
                hideInputManager();
                Intent intent = new Intent(activity, ContactsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("hashcode", etPhoneNo.hashCode());
                intent.putExtras(bundle);
                activity.startActivity(intent);
        });
        // The no-argument getRadioList returns the six default amounts when nothing has been
        // loaded, so the grid is never empty at first display.
        selectRadioAdapter = new SelectRadioAdapter(activity, getRadioList());
        radioGridview.setAdapter(selectRadioAdapter);
        radioGridview.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                // Taps that arrive too soon after the previous one under this TAG are ignored.
                if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) return;
                hideInputManager();
                // Outside open mode the amounts for this number are not loaded yet.
                // requestList(position) fetches them and then selects the tapped position.
                if (!selectRadioAdapter.isOpenMode()) {
                    if (etPhoneNo.getText().toString().length() >= inputLength) {
                        if (UserManager.getInstance().isLogin()) {
                            requestList(position);
                        } else {
                            if (!ValidateTools.isMobile(etPhoneNo.getText().toString())) {
                                ToastTools.showLong(activity, activity.getString(R.string.str_note_right_phoneno));
                                return;
                            }
                            // The number is validated before login starts, so login is not offered
                            // for an invalid number; the query runs only after the login callback.
                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> requestList(position));
                        }
                    } else {
                        ToastTools.showLong(activity, "手机号长度为11位");
                    }
                } else {
                    // Amounts are already loaded for this number, so the tap selects and recharges
                    // directly.
                    refreshAmount(position);
                }
        });
        radioGridview.setVerticalSpacing((int) ResolutionManager.getInstance().getSize(20));
    }

    /**
     * Called from the watcher: true when the text reached the length limit, false when it is
     * shorter. Logged-out users get no query at the limit.
     */
    public void getRadioList(boolean bool) {
        if (bool) {
            if (UserManager.getInstance().isLogin()) {
                if (!getEtPhoneNo().getText().toString().equals(searchNo)) {
                    requestList(-1);
                } else {
                    selectRadioAdapter.setOpenMode(true);
                    phoneAddress.setVisibility(View.VISIBLE);
                }
            }
        } else {
            selectRadioAdapter.setOpenMode(bool);
            phoneAddress.setVisibility(View.GONE);
        }
    }

    /**
     * positon -1 only loads the amounts; a value of 0 or more also selects that amount and
     * recharges once the response arrives.
     */
    public void requestList(int positon) {
        if (!ValidateTools.isMobile(etPhoneNo.getText().toString())) {
            ToastTools.showShort(activity, activity.getString(R.string.str_note_right_phoneno));
            return;
        }
        showProgress();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("branchNo", UserManager.getInstance().getUserInfo().getBelgONo());
        params.put("phoneNo", getEtPhoneNo().getText().toString());
        // The same random key is handed to both the response handler and post.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryTopUpPhoneCmdy.do"), params, new APPResponseHandler<RadioBeanList>(RadioBeanList.class, key) {
            @Override
            public void onSuccess(RadioBeanList result) {
                // Records the text present when the response arrives, which getRadioList(true)
                // then compares against.
                searchNo = getEtPhoneNo().getText().toString();
                radioBeanList = result;
                radioBeans = radioBeanList.getLIST();
                // Shown when either field has text, formatted as "(" + address + carrier label +
                // ")".
                if (!StringUtil.isEmpty(result.getAdress()) || !StringUtil.isEmpty(result.getOperator())) {
                    phoneAddress.setVisibility(View.VISIBLE);
                    phoneAddress.setText("(" + result.getAdress() + getOperator(result.getOperator()) + ")");
                } else {
                    phoneAddress.setVisibility(View.GONE);
                }
                selectRadioAdapter.changeItems(radioBeans);
                updateMode(true);
                if (positon >= 0) {
                    refreshAmount(positon);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // For these codes the local login flag is cleared. Confirming the dialog starts
                // certification, and on success the same request is retried with the same
                // position.
                if ("005".equals(errorCode) || "009".equals(errorCode) || "PCA1111".equals(errorCode)) {
                    UserManager.getInstance().setLogin(false);
                    DialogTools.showDialog(activity, "温馨提示", errorMsg, "确定", v -> LoginManager.getInstense().certification(activity, UserManager.getInstance().getLoginMethodBean(), new LoginManager.LoginCallBack() {
                        @Override
                        public void onLoginCallBack() {
                            requestList(positon);
                        }
                    }), true);
                } else {
                    showTaskShort(errorMsg);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the progress indicator shown at the start
                // always closes.
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    /**
     * Maps codes "0", "1" and "2" to three fixed carrier labels; any other code gives an empty
     * label, leaving only the address in the text.
     */
    private String getOperator(String operator) {
        String s = "";
        switch (operator) {
            case "0":
                s = "联通";
                break;
            case "1":
                s = "移动";
                break;
            case "2":
                s = "电信";
                break;
            default:
        }
        return s;
    }

    /**
     * Passing false also clears searchNo, so the next full-length entry always sends a new
     * request.
     */
    public void updateMode(boolean bool) {
        if (!bool) {
            searchNo = "";
            phoneAddress.setVisibility(View.GONE);
        }
        selectRadioAdapter.setOpenMode(bool);
    }

    private void hideInputManager() {
        try {
            // Any exception while hiding the keyboard is printed and swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etPhoneNo.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List getRadioList() {

        // Defaults are built only when radioBeans is null or empty; otherwise the loaded list is
        // returned unchanged.
        if (ListUtil.isEmpty(radioBeans)) {
            radioBeans = new ArrayList<>();
            radioBeans.add(new SelectRadioBean("10", "10.00", false));
            radioBeans.add(new SelectRadioBean("20", "20.00", false));
            radioBeans.add(new SelectRadioBean("30", "30.00", false));
            radioBeans.add(new SelectRadioBean("50", "50.00", false));
            radioBeans.add(new SelectRadioBean("100", "100.00", false));
            radioBeans.add(new SelectRadioBean("300", "300.00", false));
        }

        return radioBeans;
    }

    /**
     * Marks only the bean at position as selected and clears the rest, then starts the recharge
     * for it (after login when logged out). A position outside the list clears every selection and
     * starts nothing.
     */
    public void refreshAmount(final int position) {
        for (int i = 0; i < radioBeans.size(); i++) {
            if (i == position) {
                radioBeans.get(i).setSelected(true);
                if (UserManager.getInstance().isLogin()) {
                    recharge(radioBeans.get(i), etPhoneNo.getText().toString());
                } else {
                    final int index = i;
                    // index copies i into a final local because the lambda runs later, after
                    // login.
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> recharge(radioBeans.get(index), etPhoneNo.getText().toString()));
                }
            } else {
                radioBeans.get(i).setSelected(false);
            }
        }
        selectRadioAdapter.notifyDataSetChanged();
    }

    /**
     * Loads contacts only while the cached list is null or empty; an empty result is retried on
     * the next call.
     */
    public void loadContacts() {
        if (ListUtil.isEmpty(mAllContactsList)) {
            mAllContactsList = AddressListUtil.loadContacts(activity);
        }
    }

    /**
     * Raises the length filter for digit strings longer than 11 so setText is not cut off. For 13
     * digits: the filter becomes 13, the watcher sees length == inputLength, resets the limit to
     * 11 and calls getRadioList(true).
     */
    public void inputNum(String number) {
        if (number.length() > 11) {
            inputLength = number.length();
            etPhoneNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
        } else {
            inputLength = 11;
            etPhoneNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
        }
        etPhoneNo.setText(number);
    }

    /**
     * Text starting with a digit, '+' or '/' is matched, with hyphens and whitespace removed,
     * against each contact's simpleNumber, or unchanged against the name. Other text is matched
     * case-insensitively against the name, the space-free sortKey and both spellings in sortToken.
     * Contacts without a number or name are skipped, and contains() keeps duplicates out.
     */
    private List<SortModel> search(String str) {
        List<SortModel> filterList = new ArrayList<>();
        //混合模糊过滤
        if (str.matches("^([0-9]|[/+]).*")) {
            String simpleStr = str.replaceAll("\\-|\\s", "");
            for (SortModel contact : mAllContactsList) {
                if (contact.number != null && contact.name != null) {
                    if (contact.simpleNumber.contains(simpleStr) || contact.name.contains(str)) {
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        } else {
            for (SortModel contact : mAllContactsList) {
                if (contact.number != null && contact.name != null) {
                    if (contact.name.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))
                            || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(str.toLowerCase(Locale.CHINESE))
                            || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))
                            || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))) {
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
     * Fills each placeholder in the page path with a plain string replace. radioBeanList must
     * already hold a successful response, which is why recharge is only reached after requestList
     * succeeds.
     */
    public void recharge(SelectRadioBean bean, String phoneNo) {
        ((MainActivity) activity).loadUrl(new UrlVersionVo("page/07/03/00/P070300.html?phoneNo=@phoneNo&faceAmt=@faceAmt&sellPrice=@sellPrice&adress=@adress&operator=@operator"
                .replace("@phoneNo", phoneNo)
                .replace("@faceAmt", bean.getFaceAmt())
                .replace("@sellPrice", bean.getSellPrice())
                .replace("@adress", radioBeanList.getAdress())
                .replace("@operator", radioBeanList.getOperator()), "0.0.1"));
    }

    public EditText getEtPhoneNo() {
        return etPhoneNo;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Creates the contacts adapter and popup on first use and reuses them afterwards. Picking a
     * suggestion writes its number through inputNum, which runs the watcher and so the length
     * checks and query.
     */
    public ListViewPopupWindow getPopupWindow() {
        if (textAdapter == null) {
            loadContacts();
            textAdapter = new AdaptTextAdapter(activity, mAllContactsList);
        }
        if (popupWindow == null) {
            popupWindow = new ListViewPopupWindow(activity, textAdapter, (int) ResolutionManager.getInstance().getSize(200), (position, item) -> {
                    SortModel sortModel = (SortModel) textAdapter.getItem(position);
                    inputNum(sortModel.number);
                    popupWindow.dismiss();
            });
            // An empty background drawable together with outside-touchable lets a tap outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        return popupWindow;
    }

    /**
     * Posted to the UI thread so response callbacks can call it; hosts that are not a
     * YTFragmentActivity show no progress.
     */
    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> {
                    ((YTFragmentActivity) activity).showProgress("");
            });
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> {
                    ((YTFragmentActivity) activity).hideProgress();
            });
        }
    }

    public void showTaskShort(String msg) {
        ToastTools.showShort(activity, msg);
    }

    /**
     * Clears the list the adapter shares and drops the cached data. Methods that read radioBeans,
     * radioBeanList or selectRadioAdapter cannot be used after this call.
     */
    public void destory() {
        radioBeans.clear();
        radioBeans = null;
        radioBeanList = null;
        mAllContactsList = null;
        selectRadioAdapter = null;
    }

    /**
     * Blocks long-press and the text-selection action mode; returning false from
     * onCreateActionMode cancels that mode. On each touch-down it also turns off the cursor and
     * selection handles. The touch listener returns false, so normal focus and cursor placement
     * still happen.
     */
    public void disableCopyAndPaste(EditText editText) {
        if (editText != null) {
            try {
                editText.setOnLongClickListener(v -> {
                        return true;
                });
                editText.setLongClickable(false);
                editText.setOnTouchListener((View v, MotionEvent event) -> {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            setInsertionDisabled(editText);
                        }
                        return false;
                });
                editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches framework-private Editor fields by reflection. If a field is absent on the running
     * platform, the exception is printed and the handles stay enabled.
     */
    private void setInsertionDisabled(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);
            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
