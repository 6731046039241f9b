/*
 * Builds and drives the user's "my page" screen: a title bar that fades in while scrolling, a user
 * card with avatar, masked name, reserved message and last login time, and menu lists whose items
 * depend on the configured bank number and property flags. Menu taps go through ViewCallBack,
 * which filters fast clicks and forces login where needed before doAction sends the item to an H5
 * page, a native screen or goToOfeiView. On resume, three requests run in a chain to fill account
 * count, points and manager phone. Avatar changes go from camera or album to cropping, then
 * MyHandler uploads the file and binds the returned id, which initUserPic later reads from shared
 * preferences.
 */
package com.brinevik.mbank.app.android.fragment.fragment.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.text.TextSizeUtil;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.joanzapata.iconify.widget.IconTextView;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.dialog.ButtomListDialog;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.android.widget.MyScrollView;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.CalendarSignActivity;
import com.brinevik.mbank.app.android.activity.ClipActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.miev.webview.WebViewForEVActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.GenlpsthSrvBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.MangerPhoneResultBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.upload.UploadVo;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.safety.PrivacyPolicyFragment;
import com.brinevik.mbank.app.android.fragment.fragment.safety.SafeSettingFragment;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.android.services.map.WebSiteActivity;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.UpdateImgUtil;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.album.GetImgFromAlbum;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.AbastractDragFloatActionButton;
import com.brinevik.mbank.app.view.MyButton;
import com.brinevik.mbank.app.view.item.MypageItemView;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for the personal page; it is its own click listener for the fixed header views and
 * receives the sign button's open/closed callback through changeBack.
 */
public class MyPageLightStyleFragment extends YTBaseFragment implements View.OnClickListener, AbastractDragFloatActionButton.ChangeButtonBackLinter {
    private final static String TAG = MyPageLightStyleFragment.class.getSimpleName();
    //默认的请求码
    public static final int DEFAULT_REQUEST_CODE = 1100;
    private static final int PIC_ALBUM_CODE = 0x33;//相册
    private final static int PIC_CAMERA_CODE = 0x32;//拍照
    private static final int PIC_CUT = 0x34;//头像裁剪
    /**
     * Message "what" value that makes MyHandler upload the cropped avatar; the handler's other
     * value, 100, is the follow-up step that binds the uploaded picture to the user.
     */
    private static final int UPDATE_HEADPIC = 60;
    private LinearLayout assetsListView;
    private LinearLayout settingListView;
    private LinearLayout cardsListView;
    private TextView num;
    private TextView jifen;
    private TextView tv_jingli;
    private ImageView img_tel;
    private TextView tv_tell;
    private ImageView img_sign;
    private LinearLayout ll_card, ll_youhui, ll_jifen, my_qianbao, ll_tel;
    private MyButton bton;
    private MyScrollView myscrollview;
    private LoginResultVo userInfoVo;//当前用户的信息
    private TitleBarView titleBarView;
    private int titleColorRed;
    private int titleColorBlue;
    private int titleColorGreen;
    private int titleColor;
    private LinearLayout titleBar;
    //用户信息模块
    private RelativeLayout userLayout;
    private TextView loginTv;
    private LinearLayout ll_user_login_value;
    private ImageView userPicIV;
    private TextView myPageUserNote;
    private TextView userName;
    private TextView myPagelastLogin;
    private FrameLayout flMyinfo;
    /**
     * Created in initView and holds this fragment weakly; onActivityResult posts the crop result
     * to it, and it posts its own follow-up message to itself after the upload.
     */
    private MyHandler sysnHandler;
    private UserManager userManager;
    /**
     * Output format for the last login time; userData parses the stored time with a separate
     * pattern and reformats it here, e.g. 20240105083000 shown as "2024-01-05 08:30".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DisplayImageOptions options;
    private IconTextView gotoIv;
    private String mangePhone;
    private String mangeName;
    private boolean isoldVersion;
    /**
     * Set to "0" or "1" in initData from the stored version check and passed as versionState when
     * the "about us" item opens its page.
     */
    private String ifGotoVersion;
    /**
     * Absolute path of the temp file that the camera writes into; set by createPublicImageFile and
     * read again in onActivityResult to crop the photo or delete it on cancel.
     */
    private String mPublicPhotoPath;
    private ButtomListDialog buttomListDialog;
    /**
     * Single callback shared by every menu item view created in updateItem, so all menu taps reach
     * doAction through the same login and fast-click checks.
     */
    private ViewCallBack viewCallBack;
    /**
     * Last non-empty account list from the account query; only its size is shown, in the num view.
     */
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;
    private GenlpsthSrvBean Glsbean;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_my_hr;
    }

    /**
     * Order matters here: the title bar must exist before the scroll listener touches
     * titleBarView, and initUserView must run before initSize, because initSize sizes views that
     * initUserView looks up.
     */
    @Override
    protected void initView() {
        super.initView();
        initTitlebar();//标题栏
        titleColor = getResources().getColor(R.color.main_title_color);
        titleColorRed = Color.red(titleColor);
        titleColorBlue = Color.blue(titleColor);
        titleColorGreen = Color.green(titleColor);
        gotoIv = (IconTextView) findViewById(R.id.iv_goto);
        myscrollview = (MyScrollView) findViewById(R.id.myscrollview);
        // Maps scroll offset to the title bar alpha so the bar fades in over the first 128 pixels;
        // e.g. t=60 gives alpha 120, t=128 gives 256 which is capped to 255 (fully opaque), and
        // any further scrolling stays opaque.
        myscrollview.setScrollChanged((l, t, oldl, oldt) -> {
            int i = Math.min(t * 2, 255);
            titleBarView.setBgColor(Color.argb(i, titleColorRed, titleColorGreen, titleColorBlue));//设置标题栏背景色
        });

        ll_user_login_value = (LinearLayout) findViewById(R.id.ll_user_login_value);
        // The handler keeps only a weak reference to the fragment so pending avatar messages do
        // not keep it alive.
        sysnHandler = new MyHandler(this);
        cardsListView = (LinearLayout) findViewById(R.id.lv_cards);
        assetsListView = (LinearLayout) findViewById(R.id.lv_assets);
        settingListView = (LinearLayout) findViewById(R.id.lv_setting_info);
        my_qianbao = (LinearLayout) findViewById(R.id.my_qianbao);
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
        ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
        ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
        num = (TextView) findViewById(R.id.num);
        jifen = (TextView) findViewById(R.id.jifen);
        ll_card.setOnClickListener(this);
        ll_youhui.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        bton = (MyButton) findViewById(R.id.bton);
        img_sign = (ImageView) findViewById(R.id.img_sign);
        img_tel = (ImageView) findViewById(R.id.img_tel);
        // Registers this fragment so the sign button's open state switches the sign image in
        // changeBack.
        bton.setCbliner(this);
        bton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transActivity(activity, CalendarSignActivity.class, null);
            }
        });
        initUserView();//用户信息模块
        // Adds the menu item views once; updateItem only appends, so calling it again would add
        // every item a second time.
        updateItem();

        initSize();
    }

    /**
     * Runs after initView, relying on loginTv, userPicIV and tv_jingli, which initUserView looked
     * up.
     */
    @Override
    protected void initAction() {
        super.initAction();
        gotoIv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        userPicIV.setOnClickListener(this);
        ll_user_login_value.setOnClickListener(this);
        tv_jingli.setOnClickListener(this);
    }

    /**
     * Builds the avatar display options before userData, so initUserPic can use them in its first
     * image load.
     */
    @Override
    protected void initData() {
        super.initData();
        // The returned resource id serves as the default avatar while loading, for an empty URI
        // and on failure; RoundedBitmapDisplayer with 180 rounds the corners so the square avatar
        // appears circular.
        int resHeaderId = NetUtil.isFemail("", "", activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resHeaderId)
                .showImageForEmptyUri(resHeaderId)
                .showImageOnFail(resHeaderId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(180))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        userData();//用户基本信息查询


        //获取标识符对应的值
        String VERSION_CHECKED = SharedPreferenceUtil.getInfoFromShared("VERSION_CHECKED");
        //如果检测无更新
        isoldVersion = TextUtils.equals("OLD_VERSION", VERSION_CHECKED);
        // Only the exact stored value "OLD_VERSION" counts as no update; a missing or different
        // value gives "1".
        if (isoldVersion)
            ifGotoVersion = "0";//不更新
        else
            ifGotoVersion = "1";//更新


    }

    /**
     * 标题栏
     */
    private void initTitlebar() {
        titleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setTextColor(Color.WHITE);
        // In immersive mode the bar is laid out under the status bar, so its height becomes 50dp
        // plus the status bar height; flMyinfo gets the same top padding in initUserView to keep
        // content below the bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            titleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBar.addView(titleBarView.getView());
    }

    /**
     * 设置页面标签初始化大小
     */
    private void initSize() {
        // All sizes here are design values passed through ResolutionManager, so the padding scales
        // with the screen rather than being fixed pixels.
        cardsListView.setPadding((int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(5), (int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(25));
        assetsListView.setPadding((int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(5), (int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(25));
        settingListView.setPadding((int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(5), (int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(25));
        my_qianbao.setPadding((int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(5), (int) ResolutionManager.getInstance().getSize(15), (int) ResolutionManager.getInstance().getSize(25));
        ll_user_login_value.getLayoutParams().width = (int) ResolutionManager.getInstance().getSize(490);
        gotoIv.getLayoutParams().width = (int) ResolutionManager.getInstance().getSize(400);
        gotoIv.setPadding(0,
                (int) ResolutionManager.getInstance().getSize(50),
                (int) ResolutionManager.getInstance().getSize(50) + ScreenUtils.dpToPx(4, getResources()),
                (int) ResolutionManager.getInstance().getSize(50));
        // Text sizes come from TextSizeUtil for the given design values and are applied in sp
        // units.
        userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 30));
        myPageUserNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 24));
        myPagelastLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 24));
        tv_jingli.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 24));
        tv_tell.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 24));
    }

    /**
     * 用户信息布局
     */
    private void initUserView() {
        userManager = UserManager.getInstance();
        userLayout = (RelativeLayout) findViewById(R.id.ll_user_layout);
        flMyinfo = (FrameLayout) findViewById(R.id.fl_myinfo);
        // Decodes the header background from resources and sets it as a drawable on the info
        // frame.
        BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_page_bg));
        flMyinfo.setBackgroundDrawable(bg);
        userPicIV = (ImageView) findViewById(R.id.iv_user_pic);
        userPicIV.getLayoutParams().width = (int) ResolutionManager.getInstance().getSize(110);
        userPicIV.getLayoutParams().height = (int) ResolutionManager.getInstance().getSize(110);
        // The avatar's layout params are cast to margin params, so its parent must be a layout
        // that uses margin params; requestLayout then applies the new size and margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) userPicIV.getLayoutParams();
        params.setMargins((int) ResolutionManager.getInstance().getSize(45), (int) ResolutionManager.getInstance().getSize(50),
                (int) ResolutionManager.getInstance().getSize(30), (int) ResolutionManager.getInstance().getSize(50));
        userPicIV.requestLayout();


        loginTv = (TextView) findViewById(R.id.tv_text_login);

        myPageUserNote = (TextView) findViewById(R.id.tv_mypage_user_note);

        userName = (TextView) findViewById(R.id.tv_mypage_user_name);

        myPagelastLogin = (TextView) findViewById(R.id.tv_login_info);
        tv_jingli = (TextView) findViewById(R.id.tv_jingli);
        tv_tell = (TextView) findViewById(R.id.tv_tell);
        // Underlines the phone number so it reads as a tappable link.
        tv_tell.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tell.getPaint().setAntiAlias(true);//抗锯齿
        if (ScreenUtils.needImmerse()) {
            flMyinfo.setPadding(0, ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        //删除webview session
        SharedPreferenceUtil.removeData("WEB_SESSION");
        // Clears the stored web session before the user manager logs out, then blanks the stored
        // equipment number and certificate in the "login" preferences.
        UserManager.getInstance().loginOut(activity);
        SharedPreferencesUtil.setSharePreference(activity, "session_equipNo", "", "login");
        SharedPreferencesUtil.setSharePreference(activity, "session_cert", "", "login");
        // Runs after logout so isLogin is false and the title bar's right button is cleared.
        initLoginOutBtn();
        my_qianbao.setVisibility(View.GONE);
        ll_tel.setVisibility(View.GONE);
        bton.setVisibility(View.GONE);
        // Reverses what userData does for the wallet layout: the wallet strip is hidden again and
        // the plain card list comes back.
        if("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("myqianbao")) && cardsListView!=null){
            cardsListView.setVisibility(View.VISIBLE);
        }
        // When the e-life flag is "yes", the linked library is also told that the account logged
        // out.
        if ("yes".equals(Constans.getElife(activity))) {
            SQApplication.onBankAppLogoutAccount();
        }

    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        // Three steps: camera or album yields an image path, ClipActivity crops it, and the crop
        // result is posted to MyHandler for upload.
        switch (requestCode) {
            case PIC_CAMERA_CODE:
                // A cancelled photo leaves the empty temp file made by createPublicImageFile, so
                // it is deleted here and nothing is cropped.
                if (resultCode != Activity.RESULT_OK) {
                    File file = new File(FilterUtil.filterPath(mPublicPhotoPath));
                    file.delete();
                    return;
                }
                // The "tag" extra is set only for camera photos, so ClipActivity gets no tag when
                // the image comes from the album.
                Intent cameraIntent = new Intent(activity, ClipActivity.class);
                cameraIntent.putExtra("path", mPublicPhotoPath);
                cameraIntent.putExtra("tag", "PIC_CAMERA_CODE");
                startActivityForResult(cameraIntent, PIC_CUT);
                break;
            case PIC_ALBUM_CODE:
                if (resultCode != Activity.RESULT_OK) return;
                if (data != null) {
                    Uri uri = data.getData();
                    // The album returns a content Uri; it is converted to a file path here because
                    // ClipActivity is given a path, not a Uri.
                    String path = GetImgFromAlbum.getRealPathFromUri(activity, uri);
                    Intent albumIntent = new Intent(activity, ClipActivity.class);
                    albumIntent.putExtra("path", path);
                    startActivityForResult(albumIntent, PIC_CUT);
                }
                break;
            case PIC_CUT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a non-empty path is saved as PIC_FILE_PATH, but the path is still
                    // posted to the handler, which reports failure if no such file exists.
                    String picPath = data.getStringExtra("path");
                    if (StringUtil.isNotEmpty(picPath)) {
                        SharedPreferenceUtil.setInfoToShared("PIC_FILE_PATH", picPath);
                    }
                    Logs.d(TAG, "剪切后图片地址+" + picPath);
                    // The progress indicator is shown here and hidden by the upload callbacks or
                    // the bind request in MyHandler.
                    if (userPicIV != null) {
                        activity.showProgress("");
                        Message message = sysnHandler.obtainMessage();
                        message.what = UPDATE_HEADPIC;
                        message.obj = picPath;
                        message.sendToTarget();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a local image file as the avatar; if decoding yields null (missing or unreadable
     * file), the current avatar is left unchanged.
     */
    private void initHeaderPic(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            userPicIV.setImageBitmap(bitmap);
        }
    }


    @Override
    public void changeBack(boolean isOpen) {
        if (isOpen) {
            img_sign.setBackgroundResource(R.drawable.my_img_sign_in_img_l);
        } else {
            img_sign.setBackgroundResource(R.drawable.my_img_sign_in_img);
        }
    }

    /**
     * Refreshes state that may have changed while another screen was on top: the avatar, the
     * wallet counts and the masked name.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");


        initUserPic();
        // The request chain starts only when logged in and the wallet feature is on, since it
        // needs the user's id and branch.
        if (UserManager.getInstance().isLogin() && "yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("myqianbao"))) {
            qryAccountListRequset();
        }
        if (userManager.isLogin()) {
            userInfoVo = UserManager.getInstance().getUserInfo();
            if (userInfoVo != null) {
                setUserNameView();
            }
        }
    }

    /**
     * Masks the name only when the user info flag is "1": two characters keep the last one ("AB"
     * becomes "*B"), three or more keep the first and last ("ABCD" becomes "A**D"), and one
     * character is shown as is.
     */
    private void setUserNameView() {
        String resultName;
        String userName = userInfoVo.getUsrNm();
        String nameFlg = userInfoVo.getActDfdFlg();
        if (!TextUtils.isEmpty(userName) && "1".equals(nameFlg)) {
            if (userName.length() > 1) {
                if (userName.length() == 2) {
                    resultName = "*" + userName.substring(1, userName.length());
                } else {
                    StringBuilder mBuilder = new StringBuilder();
                    // The loop copies the first and last characters and writes one star for each
                    // position between them, so the masked name keeps its length.
                    for (int i = 0; i < userName.length(); i++) {
                        if (i == 0) {
                            mBuilder.append(userName.substring(0, 1));
                        } else if (i == userName.length() - 1) {
                            mBuilder.append(userName.substring(userName.length() - 1, userName.length()));
                        } else {
                            mBuilder.append("*");
                        }
                    }
                    resultName = mBuilder.toString();
                }
            } else {
                resultName = userName;
            }
        } else {
            resultName = userName;
        }

        // An empty name gives the bare greeting; otherwise the greeting is followed by the masked
        // name.
        this.userName.setText(StringUtil.isEmpty(userInfoVo.getUsrNm()) ? "您好" : String.format("您好，%s", resultName));
    }

    //按钮点击事件,启动Activity
    private void doAction(DynamicMenuVo bean) {
        // FUNC_DO_WAY picks the handling: "1" opens an H5 page, with special cases by menu number,
        // "0" opens a native screen, and "2" uses the MENU_TAB configuration in goToOfeiView; any
        // other value does nothing.
        if ("1".equals(bean.getFUNC_DO_WAY())) {
            // An item with no path only shows a "please look forward" toast instead of opening
            // anything.
            if (StringUtil.isEmpty(bean.getMENU_PATH())) {
                ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
            } else if (bean.getMENU_NO().equals("c10")) {
                Bundle bundle = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                mH5sBean2.setTitle("隐私政策");

                bundle.putSerializable("mH5Bean", mH5sBean2);
                // The menu's path goes into a URL version object with a fixed version string, and
                // the bundle carries the page title to the web container.
                UrlVersionVo versionVo = new UrlVersionVo(bean.getMENU_PATH(), "0.0.1");
                ((MainActivity) activity).loadUrlWithIntentSp(versionVo, bundle);

            } else if (bean.getMENU_NO().equals("c12")) {//利率信息
                Bundle bundle = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                mH5sBean2.setTitle("利率信息");

                bundle.putSerializable("mH5Bean", mH5sBean2);
                UrlVersionVo versionVo = new UrlVersionVo(bean.getMENU_PATH(), "0.0.1");
                ((MainActivity) activity).loadUrlWithIntentSp(versionVo, bundle);
            } else if (bean.getMENU_NO().equals("c08")) {//关于我们
                Bundle bundle = new Bundle();
                // The about page receives app version, update state from initData and bank number
                // as bundle extras rather than in the URL.
                bundle.putString("appVersion", AndroidUtil.getAppVersion(activity));
                bundle.putString("versionState", ifGotoVersion);
                bundle.putString("bankNum", Constans.getBankNo(activity));
                String url = "page/04/03/01/P040301.html";
                UrlVersionVo versionVo = new UrlVersionVo(url, "0.01");
                ((MainActivity) activity).startWebViewActivity(versionVo, false, bundle);
            } else if (bean.getMENU_NO().equals("c14")) {//在线客服
                // With gray testing on, a locally built menu entry is opened; otherwise every
                // dynamic menu whose eighth tab field is "hbzxkf" is opened, so zero matches do
                // nothing and several matches open several pages.
                if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest"))) {
                    DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                    dynamicMenuVo.setMENU_TAB("1|0|3|023type3|10000002|0|1|hbzxkf");
                    dynamicMenuVo.setMENU_PATH("http://203.0.113.10:8081/h5/index.html?");
                    dynamicMenuVo.setMENU_NAME("在线客服");
                    goToOfeiView(dynamicMenuVo);
                } else {
                    ArrayList<DynamicMenuVo> allMenu = ((MainActivity) (activity)).getDynamicMenuManage().getAllMenu();
                    for (int i = 0; i < allMenu.size(); i++) {
                        DynamicMenuVo dynamicMenuVo = allMenu.get(i);
                        if (dynamicMenuVo.getMENU_TAB() != null) {
                            // The tab is split on "|", escaped because split takes a regular
                            // expression; index 7 exists only when there are at least eight
                            // fields.
                            String[] array = dynamicMenuVo.getMENU_TAB().split("\\|");
                            if (array != null && array.length > 7) {
                                if (array[7].equals("hbzxkf")) {
                                    goToOfeiView(dynamicMenuVo);
                                }
                            }
                        }

                    }

                }
            } else if (bean.getMENU_NO().equals("c15")) {//客服
                H5RequestBean h5Bean = new H5RequestBean();
                //发行环境测试渠道
                if (Configuration.isTest) {
                    h5Bean.setLoadUrl(getResources().getString(R.string.gx_kf_url_t));
                } else {
                    h5Bean.setLoadUrl(getResources().getString(R.string.gx_kf_url));
                }
                h5Bean.setHideTitleBar(true);
                h5Bean.setTradingMode("0");//是否免登陆
                h5Bean.setChannel("3");
                h5Bean.setKeyWord("022");
                h5Bean.setSmsSceNo("10000002");//短信获取则接口场景
                h5Bean.setPretreatment("0");
                h5Bean.setWebSpTag("wzzx");

                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", h5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5Bean.getLoadUrl(),
                        "0.01"), bundle);
            } else if (bean.getMENU_NO().equals("ys100")) {//隐私政策
                // The privacy item's title and HTML file name depend on whether the bank number is
                // "2200"; the URL is built from the service root, the bank number and that file
                // name.
                H5RequestBean mH5Bean = new H5RequestBean();
                if (Constans.getBankNo(activity).equals("2200")) {
                    mH5Bean.setTitle("保护政策");
                } else {
                    mH5Bean.setTitle("隐私政策");
                }
                mH5Bean.setHideTitleBar(false);
                mH5Bean.setWebSpTag("ys100");
                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", mH5Bean);
                String serviceUrl = Constans.SERVICE_URL;
                final String bankNo = Constans.getBankNo(activity);
                final String fileName;
                if ("2200".equals(bankNo)) {
                    fileName = "protectInformationforln1.0.html";
                } else {
                    fileName = "protectInformation.html";
                }
                final String url = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/" + fileName;
                // For bank "2200" a native privacy fragment opens instead of the web page; when
                // logged out, the same choice runs in the login callback, so it happens only after
                // a successful login.
                if (userManager.isLogin()) {
                    if ("2200".equals(Constans.getBankNo(activity))) {
                        activity.changeFragment(new PrivacyPolicyFragment(), true, true);
                    } else {
                        ((MainActivity) activity).startWebViewActivityWith(new UrlVersionVo(url, "0.01"), true, bundle);
                    }
                } else {
                    LoginManager.getInstense().doLogin(activity, userManager.getLoginMethodBean(), new LoginManager.LoginCallBack() {
                        @Override
                        public void onLoginCallBack() {
                            if ("2200".equals(Constans.getBankNo(activity))) {
                                activity.changeFragment(new PrivacyPolicyFragment(), true, true);
                            } else {
                                ((MainActivity) activity).startWebViewActivityWith(new UrlVersionVo(url, "0.01"), true, bundle);
                            }
                        }
                    });
                }
            } else if (bean.getMENU_NO().equals("010302")) {
                H5RequestBean h5Bean = new H5RequestBean();
                h5Bean.setLoadUrl("http://203.0.113.11:8080");
                h5Bean.setHideTitleBar(true);
                h5Bean.setTradingMode("0");//是否免登陆
                h5Bean.setChannel("3");
                h5Bean.setKeyWord("017");
                h5Bean.setSmsSceNo("10000002");//短信获取则接口场景
                h5Bean.setPretreatment("0");
                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", h5Bean);
                ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5Bean.getLoadUrl(),
                        "0.01"), bundle);
            } else if (bean.getMENU_NO().equals("010309")) {//电子医保凭证
                activity.startActivity(new Intent(getActivity(), WebViewForEVActivity.class));
            } else {
                ((MainActivity) activity).loadUrl(new UrlVersionVo(bean.getMENU_PATH(), bean.getMENU_VERSION()));
            }
        } else if ("0".equals(bean.getFUNC_DO_WAY())) {
            // Native items: "c06" opens security settings, "c09" asks for fine location and then
            // opens the branch map; other menu numbers do nothing.
            switch (bean.getMENU_NO()) {
                case "c06":
                    activity.changeFragment(new SafeSettingFragment(), true, true);
                    break;
                case "c09":
                    AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
                        @Override
                        public void success() {
                            Intent intent = new Intent(activity, WebSiteActivity.class);
                            intent.putExtra("strFrom", "website");
                            startActivityForResult(intent, DEFAULT_REQUEST_CODE);
                        }

                        @Override
                        public void failure() {

                        }
                    });
                    break;
            }
        } else if ("2".equals(bean.getFUNC_DO_WAY())) {
            // Login is required when IS_NEED_LOGIN is contained in "1"; after login the callback
            // opens the same item.
            if ("1".contains(bean.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> goToOfeiView(bean));
            } else {
                goToOfeiView(bean);
            }

        }
    }

    /**
     * Shared by initData and the "login" change event: refreshes avatar and logout button, then
     * either fills the user card and shows the logged-in views or hides them and shows the login
     * prompt.
     */
    private void userData() {
        initUserPic();
        initLoginOutBtn();
        if (userManager.isLogin()) {
            userInfoVo = UserManager.getInstance().getUserInfo();

            if (userInfoVo != null) {
                setUserNameView();
                myPageUserNote.setText(String.format("预留信息:%s", StringUtil.isEmpty(userInfoVo.getPreRevInfo()) ? "无" : userInfoVo.getPreRevInfo()));
                try {
                    // The stored time is parsed with "yyyyMMddhhmmss"; if parsing fails the
                    // current time is shown instead, so the line is never left blank.
                    myPagelastLogin.setText(String.format("上次登录时间:%s", dateFormat.format(new SimpleDateFormat("yyyyMMddhhmmss").parse(userInfoVo.getFinalLgnTm()))));
                } catch (ParseException e) {
                    myPagelastLogin.setText(String.format("上次登录时间:%s", dateFormat.format(new Date())));
                }
            }
            // Bank "5200" shows the hotline from properties at once; getManagerPhone may later
            // replace it with the manager's name and number.
            if ("5200".equals(Constans.getBankNo(activity))) {
                tv_jingli.setText("客服热线:  ");
                tv_tell.setText(PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR"));
                ll_tel.setVisibility(View.VISIBLE);
            }
            // With the wallet feature on, the wallet strip and sign button replace the plain card
            // list; loginOut undoes this.
            if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("myqianbao"))) {
                bton.setVisibility(View.VISIBLE);
                my_qianbao.setVisibility(View.VISIBLE);
                cardsListView.setVisibility(View.GONE);
            }
            ll_user_login_value.setVisibility(View.VISIBLE);
            loginTv.setVisibility(View.GONE);
        } else {
            ll_user_login_value.setVisibility(View.GONE);
            ll_tel.setVisibility(View.GONE);
            my_qianbao.setVisibility(View.GONE);
            bton.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Id or path of the avatar currently shown; initUserPic compares against it to skip reloading
     * the same picture, and the image listener clears it on failure or cancel so the next call
     * retries.
     */
    private String headPicPath = "";

    /**
     * Picks the avatar source in order: uploaded picture id (PIC_FILE_NET) loaded from the server,
     * then local cropped file (PIC_FILE_PATH), then the default resource.
     */
    private void initUserPic() {
        NetUtil.log("initUserPic()");
        String path = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_NET", "");
        if (StringUtil.isNotEmpty(path)) {
            //加载成功则不再请求
            if (!path.equals(headPicPath)) {
                headPicPath = path;
                // The stored id is turned into an image URI and then an absolute resource URL;
                // headImageLoader resets headPicPath if this load fails.
                ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(path)), userPicIV, options, headImageLoader);
            }
        } else {
            path = SharedPreferenceUtil.getInfoFromShared("PIC_FILE_PATH", "");
            if (StringUtil.isNotEmpty(path)) {
                //加载成功则不再请求
                if (!path.equals(headPicPath)) {
                    initHeaderPic(path);
                    headPicPath = path;
                }

            } else {
                // With no stored picture the cache key is cleared, so a picture saved later is
                // loaded on the next call.
                headPicPath = "";
                userPicIV.setImageResource(NetUtil.isFemail("", "", activity));
            }
        }
    }

    /**
     * Shows the logout button only while logged in; tapping it opens a confirm dialog whose OK
     * runs loginOut and whose cancel does nothing.
     */
    private void initLoginOutBtn() {
        if (UserManager.getInstance().isLogin()) {
            titleBarView.setRight01Btn("安全退出", 15,
                    v -> new CustomizeDialog.Builder(activity).setTitle("温馨提示").setMsg(getString(R.string.str_note_login_out)).setokBtn("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginOut();
                        }
                    }).setCancelBtn("取消", (v1) -> {

                    }).build().show());
        } else {
            titleBarView.setRight01Btn(null, 0);
        }

    }

    /**
     * Third step of the resume chain; success or failure hides the progress indicator.
     */
    private void getManagerPhone() {
        YTRequestParams params = new YTBaseRequestParams(0);
        userInfoVo = UserManager.getInstance().getUserInfo();
        if (userInfoVo != null) {
            params.put("userId", userInfoVo.getUsrId());
        }
        params.put("branchNo", Constans.getBankNo(activity));
        params.put("chnlId", "7");
        String randomKey = CryptoUtil.genRandomKey();
        // The random key goes both to the response handler and to the post call, pairing request
        // and response for CryptoUtil's encryption.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryManagerInfobyPhone.do"), params, new APPResponseHandler<MangerPhoneResultBean>(MangerPhoneResultBean.class, randomKey) {
            @Override
            public void onSuccess(MangerPhoneResultBean mangerPhoneResultBean) {
                activity.hideProgress();
                if (mangerPhoneResultBean != null) {
                    mangePhone = mangerPhoneResultBean.getManageMobile();
                    mangeName = mangerPhoneResultBean.getManageName();
                    img_tel.setVisibility(View.VISIBLE);
                    // If either the manager name or phone is empty, the hotline from properties is
                    // shown instead; the fields keep whatever the reply held, which onClick later
                    // checks.
                    if (TextUtils.isEmpty(mangeName) || TextUtils.isEmpty(mangePhone)) {
                        tv_jingli.setText("客服热线:  ");
                        tv_tell.setText(PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR"));
                    } else {
                        tv_jingli.setText(String.format("客户经理: %s", mangeName));
                        tv_tell.setText(mangePhone);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                tv_jingli.setText("客服热线:  ");
                tv_tell.setText(PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR"));
                activity.hideProgress();
            }
        }, randomKey);
    }

    /**
     * First step of the resume chain; a non-null reply always moves on to the points query, even
     * when the list is empty.
     */
    private void qryAccountListRequset() {
        YTRequestParams params = new YTBaseRequestParams(0);
        String randomKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"), params, new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class, randomKey) {
            @Override
            public void onSuccess(QryAccountListgRespBean qryAccountListgRespBean) {
                if (qryAccountListgRespBean != null) {
                    // An empty or missing list leaves the num view as it was; only a non-empty
                    // list updates the count, so the "0" branch is reached only when the list is
                    // empty.
                    if (qryAccountListgRespBean.getLIST() != null && qryAccountListgRespBean.getLIST().size() > 0) {
                        accountList = qryAccountListgRespBean.getLIST();
                        if (accountList.size() > 0) {
                            num.setText(String.valueOf(accountList.size()));
                        } else {
                            num.setText("0");
                        }
                    }
                    qryGenlpsthuSrvRequset();
                } else {
                    activity.hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                activity.hideProgress();
            }
        }, randomKey);
    }

    /**
     * Second step of the chain: asks for points from DateUtils.getFirstDay to the local time, for
     * the user's branch and id.
     */
    private void qryGenlpsthuSrvRequset() {
        YTRequestParams params = new YTBaseRequestParams(0);
        // User info is read again here and dereferenced right away, so it must be present when
        // this step runs.
        userInfoVo = UserManager.getInstance().getUserInfo();
        params.put("beginDate", DateUtils.getFirstDay());
        params.put("bankId", userInfoVo.getBelgONo());
        params.put("usrId", userInfoVo.getUsrId());
        params.put("endDate", Common.getLocalTimeTwo());
        String randomKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryPointsByTime.do"), params, new APPResponseHandler<GenlpsthSrvBean>(GenlpsthSrvBean.class, randomKey) {
            @Override
            public void onSuccess(GenlpsthSrvBean genlpsthSrvBean) {
                if (genlpsthSrvBean != null) {
                    Glsbean = genlpsthSrvBean;
                    // Drops the ".00" suffix from the total for display, e.g. "1250.00" becomes
                    // "1250"; a value like "12.50" has no ".00" and leaves the view unchanged.
                    if (!TextUtils.isEmpty(Glsbean.getGetNumberTotal()) && Glsbean.getGetNumberTotal().lastIndexOf(".00") != -1) {
                        jifen.setText(Glsbean.getGetNumberTotal().substring(0, Glsbean.getGetNumberTotal().lastIndexOf(".00")));
                    }
                    getManagerPhone();
                } else {
                    activity.hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                activity.hideProgress();
            }
        }, randomKey);
    }

    /**
     * Handles the fixed header views; only the arrow and the avatar/login pair are filtered
     * through FastClickCheckManager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goto:
                // check() returning true means the click came too soon after the previous one, so
                // it is ignored.
                if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                    if (userManager.isLogin()) {
                        ((MainActivity) activity).loadUrl(new UrlVersionVo("page/01/09/00/P010900.html", "0.0.1"));
                        return;
                    }
                    LoginManager.getInstense().doLogin(activity, userManager.getLoginMethodBean(), null);
                }
                break;
            case R.id.iv_user_pic:
            case R.id.tv_text_login:
                if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                    if (userManager.isLogin()) {
                        showCameraDialog();
                    } else {
                        LoginManager.getInstense().doLogin(activity, userManager.getLoginMethodBean(), null);
                    }
                }
                break;
            case R.id.ll_card:
                String url1 = "page/02/01/01/P020101.html";
                goToWeb(url1);
                break;
            case R.id.ll_jifen:
                String url = "page/04/07/00/P040700.html";
                goToWeb(url);
                break;
            case R.id.ll_user_login_value:
            case R.id.tv_jingli:
                // Calling the manager is offered only for bank "5200"; for other banks these taps
                // do nothing.
                if (Constans.getBankNo(activity).equals("5200")) {
                    String content;
                    // Without a complete manager name and phone, mangePhone is overwritten with
                    // the hotline so the dial step always has a number.
                    if (TextUtils.isEmpty(mangeName) || TextUtils.isEmpty(mangePhone)) {
                        content = "是否拨打客服热线？";
                        mangePhone = PorpertiesReader.getInstance(activity).getValueByKey("phoneNoHR");
                    } else {
                        content = "是否拨打客户经理电话？";
                    }
                    NetUtil.showConfirmDialog(activity, "温馨提示", content, new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + mangePhone);
                            intent.setData(data);
                            // ACTION_CALL dials directly, so CALL_PHONE must already be granted;
                            // if not, a toast asks the user to enable it and no call is made.
                            if (ActivityCompat.checkSelfPermission(activity,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ToastTools.showToast(activity, "请打开手机通电话权限");
                            } else {
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            case R.id.ll_youhui:
                String url2 = "page/15/03/00/P150300.html";
                goToWeb(url2);
                break;
            default:
                break;
        }
    }

    /**
     * 打开H5页面
     *
     * @param url
     */
    private void goToWeb(String url) {
        // Opens a relative H5 page in a new web view with a fixed version string and an empty
        // bundle.
        Bundle bundle = new Bundle();
        UrlVersionVo versionVo = new UrlVersionVo(url, "0.01");
        ((MainActivity) activity).startWebViewActivity(versionVo, false, bundle);
    }

    /**
     * 显示拍照获取图片界面
     */
    public void showCameraDialog() {
        // Offers camera or album; each choice asks for its permissions before opening the picker,
        // and the dialog is closed after any item tap.
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("拍照");
        dataList.add("从相册选择");
        buttomListDialog = new ButtomListDialog(activity, dataList);
        buttomListDialog.setOnCancelListener(dialog -> Logs.d(TAG, "头像获取操作以取消"));
        buttomListDialog.setDialogItemClick((position, item) -> {
            switch (item) {
                case "拍照":
                    checkCameraPermission();
                    break;
                case "从相册选择":
                    checkAlbumPermission();
                    break;
            }
            buttomListDialog.dismiss();
        });
        buttomListDialog.show();
    }

    /**
     * 动态配置渲染item,根据item menupath 设置item的点击事件
     */
    private void updateItem() {
        viewCallBack = new ViewCallBack(this);
        //动态配置个性化
        if (Constans.getBankNo(activity).equals("1200")) {
            // In each DynamicMenuVo the fifth argument is the IS_NEED_LOGIN flag and the sixth is
            // FUNC_DO_WAY, e.g. "c09" has "0","0" (no login, native map) and "c06" has "1","0"
            // (login, native security settings).
            cardsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c01", R.drawable.ic_mypage_card, "我的账户", "", "1", "1", "page/02/01/01/P020101.html", "c01", "0.0.1"), viewCallBack, false).getView());
            cardsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c02", R.drawable.my_icon_award, "我的兑奖", "", "1", "1", "page/15/03/00/P150300.html", "c02", "0.0.1"), viewCallBack, false).getView());
            assetsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c03", R.drawable.ic_mypage_payee, "常用收款人", "", "1", "1", "page/03/08/01/01/P03080101.html", "c03", "0.0.1"), viewCallBack, true).getView());
            assetsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c04", R.drawable.ic_mypage_limit, "限额管理", "", "1", "1", "page/01/07/01/01/P01070101.html", "c04", "0.0.1"), viewCallBack, false).getView());
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c05", R.drawable.ic_mypagebank_announcement, "银行公告", "", "0", "1", "page/04/01/00/P040100.html", "c05", "0.0.1"), viewCallBack, true).getView());
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c09", R.drawable.my_icon_map, "网点地图", "", "0", "0", "", "c09", "0.0.1"), viewCallBack, true).getView());
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c06", R.drawable.ic_mypage_safe_setting, "安全设置", "", "1", "0", "", "c06", "0.0.1"), viewCallBack, true).getView());
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c07", R.drawable.ic_mypage_safe_note, "安全提示", "", "1", "1", "page/04/04/00/P040400.html", "c07", "0.0.1"), viewCallBack, true).getView());
            String menuNo = "c10";
            String title = "隐私政策";
            String resultUrl = "page/04/04/01/P040401.html";
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo(menuNo, R.drawable.yinsixieyi, title, "", "1", "1", resultUrl, menuNo, "0.0.1"), viewCallBack, true).getView());
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c08", R.drawable.ic_my_about_us, "关于我们", "", "0", "1", "page/04/03/00/P040300.htm", "c08", "0.0.1"), viewCallBack, false).getView());

        } else {

            cardsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c01", R.drawable.ic_mypage_card, "我的账户", "展示下挂账户信息", "1", "1", "page/02/01/01/P020101.html", "c01", "0.0.1"), viewCallBack, true).getView());
            // The redemption item is left out for the bank numbers listed here.
            if (!Constans.getBankNo(activity).equals("9507") && !Constans.getBankNo(activity).equals("9100") && !Constans.getBankNo(activity).equals("2600") && !Constans.getBankNo(activity).equals("9200") && !Constans.getBankNo(activity).equals("9400") && !Constans.getBankNo(activity).equals("5500") && !Constans.getBankNo(activity).equals("1600")) {
                cardsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c02", R.drawable.my_icon_award, "我的兑奖", "展示我的奖品", "1", "1", "page/15/03/00/P150300.html", "c02", "0.0.1"), viewCallBack, false).getView());
            }
            if (Constans.getBankNo(activity).equals("2600")) {
                assetsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c03", R.drawable.ic_mypage_payee, "常用收款人", "常用收款人", "1", "1", "page/03/08/01/01/P03080101.html", "c03", "0.0.1"), viewCallBack, true).getView());
            } else {
                assetsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c03", R.drawable.ic_mypage_payee, "常用收款人", "常用收款人", "1", "1", "page/03/08/01/01/P03080101.html", "c03", "0.0.1"), viewCallBack, true).getView());
                assetsListView.addView(new MypageItemView(activity, new DynamicMenuVo("c04", R.drawable.ic_mypage_limit, "限额管理", "限额设置", "1", "1", "page/01/07/01/01/P01070101.html", "c04", "0.0.1"), viewCallBack, false).getView());
            }
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c05", R.drawable.ic_mypagebank_announcement, "银行公告", "最新消息", "0", "1", "page/04/01/00/P040100.html", "c05", "0.0.1"), viewCallBack, true).getView());
            if (Constans.getBankNo(activity).equals("1990")) {//理财计算器
                settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c11", R.drawable.financial_calcula, "理财计算器", "理财计算器", "0", "1", "page/04/06/00/P040600.html", "c11", "0.0.1"), viewCallBack, true).getView());
            }
            if (Constans.getBankNo(activity).equals("2400")) {
            }
            if (!Constans.getBankNo(activity).equals("9507") && !Constans.getBankNo(activity).equals("9400")) {
                settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c09", R.drawable.my_icon_map, "网点地图", "网点查询", "0", "0", "", "c09", "0.0.1"), viewCallBack, true).getView());
            }
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c06", R.drawable.ic_mypage_safe_setting, "安全设置", "密码设备管理", "1", "0", "", "c06", "0.0.1"), viewCallBack, true).getView());
            String menuNo3 = "c07";
            String isNeedLogin = "1";
            // Only bank "5200" lets the security tips open without login; all others pass "1".
            if (Constans.getBankNo(activity).equals("5200")) {
                isNeedLogin = "0";
            }
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo(menuNo3, R.drawable.ic_mypage_safe_note, "安全提示", "安全相关提示", isNeedLogin, "1", "page/04/04/00/P040400.html", menuNo3, "0.0.1"), viewCallBack, true).getView());

            if (Constans.getBankNo(activity).equals("5200")) {
                settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c14", R.drawable.homepage_add__icon_zxkf, "在线客服", "在线客服", "0", "1", "page/04/03/00/P040300.htm", "c14", "0.0.1"), viewCallBack, true).getView());
            }

            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c08", R.drawable.ic_my_about_us, "关于我们", "关于我们", "0", "1", "page/04/03/00/P040300.htm", "c08", "0.0.1"), viewCallBack, true).getView());
            if (Constans.getBankNo(activity).equals("6100")) {
                settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c15", R.drawable.homepage_add__icon_zxkf, "客服", "客服", "0", "1", "page/04/03/00/P040300.htm", "c15", "0.0.1"), viewCallBack, true).getView());
            }
            String title4 = "隐私政策";
            if (Constans.getBankNo(activity).equals("2200")) {
                title4 = "保护政策";
            }
            // Builds the same privacy URL as the "ys100" branch in doAction; that branch rebuilds
            // it, so only the menu number reaches the click logic.
            String serviceUrl = Constans.SERVICE_URL;
            final String bankNo = Constans.getBankNo(activity);
            final String fileName;
            if ("2200".equals(bankNo)) {
                fileName = "protectInformationforln1.0.html";
            } else {
                fileName = "protectInformation.html";
            }
            final String url = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/" + fileName;
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("ys100", R.drawable.ic_my_about_us, title4, title4, "0", "1", url, "ys100", "1.0"), viewCallBack, true).getView());
        }


        //灰度测试
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && "1990".equals(Constans.getBankNo(activity))) {
            //线上贷款
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a932", R.drawable.ic_mypage_card, "线上贷款", "贷款灰度测试", "1", "1", "page/05/03/05/00/P05030500.html", "010601", "1.0"), viewCallBack, true).getView());
            //跨行通
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a912", R.drawable.ic_mypage_card, "跨行通", "跨行通灰度测试", "1", "1", "page/08/02/00/P080200.html", "010203", "1.0"), viewCallBack, false).getView());
        }
        // Gray test items for bank "5200"; "010302" and "010309" as the last menu number route to
        // their special cases in doAction.
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("5200")){
            //证件更新
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a1180", R.drawable.ic_mypage_card, "证件更新", "灰度测试", "1", "1", "page/31/01/P3101.html", "010810", "1.0"), viewCallBack, true).getView());
            //理财产品
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a1176", R.drawable.ic_mypage_card, "理财产品", "灰度测试", "1", "1", "page/31/01/P3101.html", "010302", "1.0"), viewCallBack, true).getView());
            //电子医保凭证
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a1185", R.drawable.ic_mypage_card, "医保电子凭证", "灰度测试", "1", "1", "https://fuwu-test.nhsa.gov.cn/ebus/ggfw_ylz/api/cfc/", "010309", "1.0"), viewCallBack, true).getView());

            //在线客服
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("c14", R.drawable.homepage_add__icon_zxkf, "在线客服", "灰度测试", "0", "1", "page/04/03/00/P040300.htm", "c14", "0.0.1"), viewCallBack, true).getView());
            //福e贷
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a1161", R.drawable.ic_mypage_card, "福e贷", "灰度测试", "1", "1", "page/05/07/07/P050707.html", "020107", "1.0"), viewCallBack, false).getView());
        }

        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("9100")){
            // Items with FUNC_DO_WAY "2" carry a MENU_TAB string that goToOfeiView splits on "|"
            // to set title bar, mode, channel and other H5 options.
            DynamicMenuVo mDynamicMenuVo = new DynamicMenuVo("a662", R.drawable.ic_mypage_card, "网贷", "灰度测试", "1", "2", "https://loan.bank-a.example/appframe/index.html#/villagehome", "010601", "1.0");
            mDynamicMenuVo.setMENU_TAB("0|0|3|090type3|10000002|0|0");
            settingListView.addView(new MypageItemView(activity, mDynamicMenuVo, viewCallBack, false).getView());
        }
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("2200")){
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a1185", R.drawable.ic_mypage_card, "医保电子凭证", "灰度测试", "1", "1", "https://fuwu-test.nhsa.gov.cn/ebus/ggfw_ylz/api/cfc/", "010309", "1.0"), viewCallBack, false).getView());
            DynamicMenuVo mDynamicMenuVo = new DynamicMenuVo("a1576", R.drawable.ic_mypage_card, "电子发票", "灰度测试", "1", "2", "https://mbs.bank-b.example:8455/ares-mbank-h5/page/index.html#page/13/1301/P1301.html", "030112", "1.0");
            mDynamicMenuVo.setMENU_TAB("1|0|19|0type1|10000002|0|0");
            settingListView.addView(new MypageItemView(activity, mDynamicMenuVo, viewCallBack, false).getView());
        }

        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("1200")){
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a416", R.drawable.ic_mypage_card, "社保缴费", "灰度测试", "1", "1", "page/10/02/10/P100210.html", "010512", "1.0"), viewCallBack, false).getView());
        }
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("2400")){
            DynamicMenuVo mDynamicMenuVo = new DynamicMenuVo("a1576", R.drawable.ic_mypage_card, "社保缴费", "灰度测试", "1", "2","https://icap.bank-c.example/nxy/tax/index.html", "030112", "1.0");
            mDynamicMenuVo.setMENU_TAB("1|0|3|071|10000002|0|0");
            settingListView.addView(new MypageItemView(activity, mDynamicMenuVo, viewCallBack, false).getView());
        }
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("9200")){
            settingListView.addView(new MypageItemView(activity, new DynamicMenuVo("a416", R.drawable.ic_mypage_card, "大额存单", "灰度测试", "1", "1", "page/24/01/00/P240100.html", "010512", "1.0"), viewCallBack, false).getView());
        }

        // The URL for this gray item switches on Configuration.isTest, like the customer service
        // item in doAction.
        if ("yes".equals(PorpertiesReader.getInstance(activity).getValueByKey("GrayLevelTest")) && Constans.getBankNo(activity).equals("2600")){
            String url ;
            if(Configuration.isTest){
                url = "https://www.bank-d.example:94/zxyh";
            } else {
                 url = "https://www.bank-d.example:10111/zxyh";
            }

            DynamicMenuVo mDynamicMenuVo = new DynamicMenuVo("a1576", R.drawable.ic_mypage_card, "直销银行", "灰度测试", "1", "2",url, "030112", "1.0");
            mDynamicMenuVo.setMENU_TAB("0|0|3|086type3|10000002|0|0|lns");

            settingListView.addView(new MypageItemView(activity, mDynamicMenuVo, viewCallBack, false).getView());
        }


    }


    //申请相机和存储权限并调用照相机
    private void checkCameraPermission() {
        // Asks for camera and storage permission together because the photo is written to a public
        // DCIM file.
        String frameExplain = activity.getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
        String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(activity, frameExplain, failurePrompt, new PermissionListener() {
            @Override
            public void success() {
                // From Android M on, the granted runtime permission is relied on; below M a probe
                // checks whether the camera can really be opened and shows a toast if not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    initCamera();
                } else {
                    if (PermissionRequestForLow.isCameraCanUse()) initCamera();
                    else
                        ToastTools.showShort(activity, activity.getResources().getString(R.string.str_note_no_camera_perssition));
                }
            }

            @Override
            public void failure() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //申请储存权限并调用相册
    private void checkAlbumPermission() {
        String frameExplain = activity.getResources().getString(R.string.PERMISSION_STORAGE);
        String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(activity, frameExplain, failurePrompt, new PermissionListener() {
            @Override
            public void success() {
                initAlbum();
            }

            @Override
            public void failure() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    //调用系统相机获取图片
    private void initCamera() {
        // Starts the camera only if an app can handle the capture intent and the output file was
        // created; any failure is printed and nothing opens.
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createPublicImageFile();
                } catch (IOException ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                if (photoFile != null) {
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N on, a FileProvider URI is used, with the authority read
                        // from the string resource "file_provider_path"; older versions pass a
                        // plain file URI.
                        photoURI = FileProvider.getUriForFile(activity, activity.getString(activity.getResources().getIdentifier("file_provider_path", "string", activity.getPackageName())), photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PIC_CAMERA_CODE);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //调用系统相册获取图片
    private void initAlbum() {
        // Opens any app that can return an openable image; if none exists, nothing happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, PIC_ALBUM_CODE);
        }
    }

    /**
     * Creates an empty JPEG in the public DCIM folder named with the current time; createTempFile
     * adds a random part to the name, and the absolute path is kept in mPublicPhotoPath for
     * onActivityResult.
     */
    public File createPublicImageFile() throws IOException {
        // 获取外部存储目录
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Log.i(TAG, "path:" + path.getAbsolutePath());
        // 创建文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // 创建文件
        File image = File.createTempFile("JPEG_" + timeStamp /* 前缀 */, ".jpg"     /* 后缀  */, path /* 路径 */);
        // 保存文件地址
        mPublicPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onDestroy() {
        // Frees the fast-click entry kept under this class's TAG, shared by onClick and
        // ViewCallBack.
        FastClickCheckManager.getInstance().remove(TAG);
        super.onDestroy();
    }

    /**
     * Opens the branch queue H5 page with a title bar, the standby text from resources and the
     * given web tag at level "w".
     */
    public void toQueueActivity(String strWebSpTag) {

        DynamicMenuVo menuVo = new DynamicMenuVo("c09", R.drawable.ic_my_about_us, "网点地图", "网点地图", "0", "2", "http://ebank1.bank-e.example/jwbank/joinup/appointment.do?", "c09", "0.0.1");
        H5RequestBean mH5Bean = new H5RequestBean();
        mH5Bean.setLoadUrl(menuVo.getMENU_PATH());
        mH5Bean.setHideTitleBar(false);
        mH5Bean.setTitle(menuVo.getMENU_NAME());
        mH5Bean.setStandby(getResources().getString(R.string.w_queue));
        mH5Bean.setWebSpTag(strWebSpTag);
        mH5Bean.setWebSpTag_lv("w");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", mH5Bean);
        UrlVersionVo versionVo = new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION());
        ((MainActivity) activity).loadUrlWithIntentSp(versionVo, bundle);
    }



    /**
     * Refreshes parts of the page after an app event: "login" reruns userData and "information"
     * updates only the reserved message; other actions are ignored and any exception is printed.
     */
    public void onChangeView(ViewChangeNotifiEvent event) {
        try {
            switch (event.getAction()) {
                case "login":
                    userData();
                    break;
                case "information":
                    if (UserManager.getInstance().isLogin()) {
                        userInfoVo = UserManager.getInstance().getUserInfo();
                        myPageUserNote.setText(String.format("预留信息:%s", StringUtil.isEmpty(userInfoVo.getPreRevInfo()) ? "无" : userInfoVo.getPreRevInfo()));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //按菜单标签配置打开H5页面
    public void goToOfeiView(DynamicMenuVo menuVo) {
        // MENU_TAB fields by index: 0 hides the title bar when "1", 1 is the trading mode, 2 picks
        // the channel, 3 is the keyword for channel 3, 4 the SMS scene, 5 adds channel type "EPS"
        // when not "0", 6 pretreatment, 7 an optional web tag.
        try {
            String[] array = menuVo.getMENU_TAB().split("\\|");
            H5RequestBean h5bean = new H5RequestBean();
            h5bean.setLoadUrl(menuVo.getMENU_PATH());
            h5bean.setTitle(menuVo.getMENU_NAME());
            // Example: tab "0|0|3|090type3|10000002|0|0" has seven fields, so the title bar shows,
            // channel is "3" with keyword "090type3", no EPS type, pretreatment "0", and the web
            // tag becomes "".
            h5bean.setHideTitleBar(array[0].equals("1"));
            h5bean.setTradingMode(array[1]);
            // Channel "0" leaves the channel unset, "1" sets channel "1", and any other value sets
            // channel "3" and also reads field 3 as keyword.
            if (array[2].equals("0")) {
            } else if (array[2].equals("1")) {
                h5bean.setChannel("1");
            } else {
                h5bean.setChannel("3");//移动端其他渠道渠道参数
                h5bean.setKeyWord(array[3]);
            }
            h5bean.setSmsSceNo(array[4]);
            if (array[5].equals("0")) {
            } else {
                h5bean.setChlTyp("EPS");
            }
            h5bean.setPretreatment(array[6]);
            h5bean.setWebSpTag(array.length > 7 ? array[7] : "");
            Bundle bundle = new Bundle();
            // With pretreatment "1", index 7 is read directly, so such a tab needs eight fields;
            // tags "hbzxkf" and "hbzxkfgt" append channelType 51 or 3 and the current login state
            // to the formatted URL.
            if (array[6].equals("1")) {
                // 客服参数
                if (array[7].equals("hbzxkf")) {
                    h5bean.setLoadUrl(HtmlTools.urlFormat(menuVo.getMENU_PATH()) + "channelType=51&isLogin=" + UserManager.getInstance().isLogin());
                }
                // 客服参数
                if (array[7].equals("hbzxkfgt")) {
                    h5bean.setLoadUrl(HtmlTools.urlFormat(menuVo.getMENU_PATH()) + "channelType=3&isLogin=" + UserManager.getInstance().isLogin());
                }
            }

            bundle.putSerializable("mH5Bean", h5bean);
            ((MainActivity) activity).loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(),
                    menuVo.getMENU_VERSION()), bundle);
        } catch (NullPointerException e) {
            // A missing tab or other null lands here with code MB000; a tab with too few fields
            // lands in the next catch with code MB001, and no page opens in either case.
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB000]");
        } catch (ArrayIndexOutOfBoundsException e) {
            ToastTools.showShort(activity, "功能维护中，敬请期待![MB001]");
        }
    }


    /**
     * 菜单项点击回调
     */
    public interface ItemCallBack {

        /**
         * Called by a menu item view with its menu data when the item is tapped.
         */
        void onCallBack(DynamicMenuVo bean);

    }


    /**
     * 定义一个静态类防止内存泄漏
     */
    static class ViewCallBack implements ItemCallBack {
        //对fragment持有一个弱引用
        private WeakReference<MyPageLightStyleFragment> weakReference = null;

        /**
         * Holds the fragment weakly so menu views that keep this callback do not keep the fragment
         * alive.
         */
        public ViewCallBack(MyPageLightStyleFragment viewActivity) {
            weakReference = new WeakReference<>(viewActivity);
        }

        @Override
        public void onCallBack(DynamicMenuVo bean) {
            // Ignores taps that come too soon after the last one, then runs doAction directly or
            // after login when IS_NEED_LOGIN is "1".
            if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                if ("1".equals(bean.getIS_NEED_LOGIN())) {
                    if (weakReference.get().userManager.isLogin()) {
                        weakReference.get().doAction(bean);
                    } else {
                        LoginManager.getInstense().doLogin(weakReference.get().activity, weakReference.get().userManager.getLoginMethodBean(), () -> weakReference.get().doAction(bean));
                    }
                } else {
                    weakReference.get().doAction(bean);
                }
            }
        }
    }

    /**
     * Runs the avatar steps: UPDATE_HEADPIC uploads the cropped file, and on a non-empty result
     * posts message 100, which binds the returned picture id to the user.
     */
    static class MyHandler extends Handler {
        private WeakReference<MyPageLightStyleFragment> weakReference = null;

        public MyHandler(MyPageLightStyleFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_HEADPIC://头像修改

                    // The path from the crop step is filtered before use; if no file exists there,
                    // a failure toast is shown and nothing is uploaded.
                    File file = new File(FilterUtil.filterPath(msg.obj.toString()));
                    if (file.exists()) {
                        List<File> fileList = new ArrayList<>();
                        fileList.add(file);
                        YTBaseRequestParams upparams = new YTBaseRequestParams(0);
                        UpdateImgUtil<UploadVo> imgUtil = new UpdateImgUtil<>();
                        // The upload URL has "@bank" and "@usrId" placeholders replaced with the
                        // app's bank code and the user's id, and the file is sent under the field
                        // name "HEAD_PIC".
                        imgUtil.updateImg(UploadVo.class, ServiceUrlManager.getResourceAbsUrl("file/upload1.do?module=images&bank=@bank&usrId=@usrId").replace("@bank", ((MyApplication) MyApplication.getInstance()).getBankCode()).replace("@usrId", weakReference.get().userInfoVo.getUsrId()), upparams, "HEAD_PIC", fileList, new UpdateImgUtil.UpdateCallback<UploadVo>() {

                            @Override
                            public void onShowProgressView(String s) {
                                // Progress is shown after a 500 ms delay; success and failure hide
                                // it after 1000 ms, so the later hide is queued after the show.
                                if (weakReference.get() != null && activity != null) {
                                    activity.runOnUiThread(() -> postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.showProgress(s);
                                        }
                                    }, 500));
                                }
                            }

                            @Override
                            public void onSuccess(UploadVo uploadVo) {
                                if (weakReference.get() != null && activity != null) {
                                    activity.runOnUiThread(() -> postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.hideProgress();
                                        }
                                    }, 1000));
                                    // An empty upload result is treated as failure with a hint
                                    // dialog; otherwise the result goes to the same handler as
                                    // message 100 for the bind request.
                                    if (uploadVo.isNull()) {
                                        activity.runOnUiThread(() -> postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                NetUtil.showHintDialog(activity, "提示", activity.getString(R.string.str_picture_upload_failed));
                                            }
                                        }, 1000));

                                    } else {
                                        Message msg = obtainMessage();
                                        msg.what = 100;
                                        msg.obj = uploadVo;
                                        msg.sendToTarget();
                                    }
                                }
                            }

                            @Override
                            public void onFailue(String s, String s1) {
                                if (weakReference.get() != null && activity != null) {
                                    activity.runOnUiThread(() -> postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.hideProgress();
                                            NetUtil.showHintDialog(activity, "提示", activity.getString(R.string.str_picture_upload_failed));
                                        }
                                    }, 1000));
                                }
                            }
                        });
                    } else {
                        ToastTools.showShort(weakReference.get().activity, weakReference.get().activity.getString(R.string.str_picture_upload_failed));
                    }
                    break;
                case 100:
                    activity.showProgress("");
                    UploadVo result = (UploadVo) msg.obj;
                    // The first path in the upload result is the stored picture id; it is sent to
                    // the server and saved locally once the bind succeeds.
                    final String hdprtPicStrgId = (String) result.getPath().get(0);//返回来的图片地址
                    YTRequestParams params = new YTBaseRequestParams(0);
                    params.put("asscOEcd", ((MyApplication) MyApplication.getInstance()).getBankCode());
                    params.put("usrId", weakReference.get().userInfoVo.getUsrId());
                    params.put("hdprtPicStrgId", (String) result.getPath().get(0));
                    String randomKey = CryptoUtil.genRandomKey();
                    ServiceUrlManager.getServiceAbsUrl("core/mUsrPrtrt.do");
                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/mUsrPrtrt.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, randomKey) {
                        @Override
                        public void onSuccess(RandomBean randomBean) {
                            // After binding, the id is saved as PIC_FILE_NET and the local cropped
                            // file is shown at once; setting headPicPath to the id stops
                            // initUserPic from downloading the same picture on the next resume.
                            SharedPreferenceUtil.setInfoToShared("PIC_FILE_NET", hdprtPicStrgId);
                            weakReference.get().initHeaderPic(SharedPreferenceUtil.getInfoFromShared("PIC_FILE_PATH", ""));
                            weakReference.get().headPicPath = hdprtPicStrgId;
                            ToastTools.showShort(activity, activity.getString(R.string.str_note_avatars_setup_successfully));
                            ImageLoader.getInstance().loadImageSync(ServiceCode.getImageUri(weakReference.get().headPicPath), weakReference.get().options);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // These error codes mark the user as logged out locally; every failure
                            // shows the server's message.
                            if ("005".equals(errorCode) || "009".equals(errorCode) || "PCA1111".equals(errorCode)) {
                                UserManager.getInstance().setLogin(false);
                            }
                            ToastTools.showShort(activity, errorMessage);
                        }

                        @Override
                        public void onFinish() {
                            // Hides the progress indicator that message 100 showed, whether the
                            // bind succeeded or failed.
                            super.onFinish();
                            activity.hideProgress();
                        }
                    }, randomKey);
                    break;
            }
        }
    }

    /**
     * Watches avatar loads started by initUserPic; clearing headPicPath on failure or cancel lets
     * the next initUserPic call retry the same picture id.
     */
    ImageLoadingListener headImageLoader = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            headPicPath = "";
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            headPicPath = "";
        }
    };
}
