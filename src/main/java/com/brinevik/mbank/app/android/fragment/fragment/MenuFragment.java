/*
 * Shows dynamic menu items in a grid and routes taps on them. initView binds the grid, creates the
 * adapter and takes the host activity as both FragmentListener and MainActivity, so the host must
 * be both. A tap looks up the item by its grid position in listMenu and hands it to
 * processMenuClick. That method sends the two reserved ids to the all-menus and add-menu
 * fragments, and routes every other item by FUNC_DO_WAY to a native handler or a web page load.
 * requestQRCode separately obtains camera access and then opens the scanner.
 */
package com.brinevik.mbank.app.android.fragment.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;

import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.fragment.fragment.add.AddMenusFragment;
import com.brinevik.mbank.app.android.fragment.fragment.all.AllMenusFragment;
import com.brinevik.mbank.app.android.fragment.listener.FragmentListener;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.DynamicMenuGridViewAdapter;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 菜单Fragment（抽象类）
 */
public abstract class MenuFragment extends YTBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = MenuFragment.class.getSimpleName();
    /**
     * All
     */
    protected static final String ALL_MENU_ID = "888888";
    /**
     * Reserved MENU_NO of the add-menu tile. Like ALL_MENU_ID, it is checked before FUNC_DO_WAY,
     * so such an item opens its fragment whatever its other fields hold.
     */
    protected static final String ADD_MENU_ID = "999999";

    protected GridView gvMenu;
    protected ArrayList<DynamicMenuVo> listMenu;
    protected DynamicMenuGridViewAdapter gvMenuAdapter;

    /**
     * Fragment转场管理
     */
    protected FragmentListener fragmentListener;

    protected DynamicMenuManage menuManage;

    @Override
    public void initView() {
        gvMenu = (NonScrollGridView) findViewById(R.id.gridview);
        // A fully transparent color drawable replaces the default selector, so tapped cells show
        // no highlight.
        gvMenu.setSelector(new ColorDrawable(0));
        gvMenuAdapter = new DynamicMenuGridViewAdapter(activity);
        gvMenu.setOnItemClickListener(this);

        // Both casts throw ClassCastException unless the host activity is a MainActivity that
        // implements FragmentListener.
        fragmentListener = (FragmentListener)activity;
        menuManage = ((MainActivity)activity).getDynamicMenuManage();
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listMenu directly, so listMenu must be non-null and hold the same
        // items, in the same order, as the adapter shows.
        final DynamicMenuVo menuVo = listMenu.get(position);
        this.processMenuClick(menuVo);
    }


    /**
     * 菜单点击事件
     * @param menuVo
     */
    protected void processMenuClick(final DynamicMenuVo menuVo) {
        //全部菜单
        if (menuVo.getMENU_NO().equals(ALL_MENU_ID)) {
            startFragment(AllMenusFragment.class, null);
            //添加菜单
        } else if (menuVo.getMENU_NO().equals(ADD_MENU_ID)) {
            startFragment(AddMenusFragment.class, null);
            //普通菜单按响应类型处理
        } else if (menuVo.getFUNC_DO_WAY() != null) {
            //0	原生菜单
            if(menuVo.getFUNC_DO_WAY().equals("0")){
                onClickNativeMenu(menuVo);
                //1	加载MENU_PATH页面
            } else if(menuVo.getFUNC_DO_WAY().equals("1")){
                //MENU_PATH
                if(!StringTools.isEmpty(menuVo.getMENU_PATH())){
                    Logs.d(TAG, "isLogin-->" + UserManager.getInstance().isLogin());
                    // Login runs first only when IS_NEED_LOGIN is contained in the string "1" and
                    // no user is logged in. In that case the page loads from the login callback;
                    // otherwise it loads at once with the path and version.
                    if("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()){//0:不需要登录 1:需要登录
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), new LoginManager.LoginCallBack() {
                            @Override
                            public void onLoginCallBack() {
                                ((MainActivity)activity).loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(),menuVo.getMENU_VERSION()));
                            }
                        });
                    }else{
                        ((MainActivity)activity).loadUrl(new UrlVersionVo(menuVo.getMENU_PATH(),menuVo.getMENU_VERSION()));
                    }
                }else {
                    // With an empty MENU_PATH nothing loads, and the same notice toast as
                    // onClickNativeMenu is shown instead.
                    ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
                }
            } else if(menuVo.getFUNC_DO_WAY().equals("2")){
                //暂时不处理
            }
        }
    }

    /**
     * Default handler for FUNC_DO_WAY "0" items only shows a notice toast; subclasses can override
     * it to act on the item.
     */
    protected void onClickNativeMenu(DynamicMenuVo vo) {
        ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
    }

    /**
     * 打开Activity扫描二维码
     */
    public void requestQRCode() {
        //防止快速重复点击
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            // From API 23 the CAMERA grant is requested at runtime, and the callback receives
            // whether the user agreed.
            if (Build.VERSION.SDK_INT >= 23) {
                permissionsList = new ArrayList<>();
                permissionsList.add("android.permission.CAMERA");
                PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName()).request(activity, permissionsList, 0x4B1, new ResultCallBack() {
                    @Override
                    public void callBack(boolean agree) {
                        if (agree) {
                            //affirm
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            // The scanner is started from the activity with request code 1251, so
                            // its result arrives in the activity's onActivityResult, not in this
                            // fragment's.
                            activity.startActivityForResult(intent, 1251);
                        } else {
                            //refuse
                            ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                        }
                        //清空list
                        permissionsList.clear();
                        // After either answer the permission list is dropped, the request is
                        // removed and the manager is torn down, so the next call builds a new
                        // list.
                        permissionsList = null;
                        PermissionRequestManager.getInstense().removeByTAG(TAG);
                        PermissionRequestManager.getInstense().destory();
                    }
                });
            } else {
                // Below API 23 there is no runtime prompt: the camera is probed directly, and if
                // it cannot be used a toast is shown.
                if (PermissionRequestForLow.isCameraCanUse()) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    activity.startActivityForResult(intent, 1251);
                } else {
                    ToastTools.showShort(activity, getString(R.string.str_camera_request_fainel));
                }
            }
        }
    }
}
