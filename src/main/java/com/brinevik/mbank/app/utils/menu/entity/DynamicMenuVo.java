/*
 * Holds one dynamic menu entry as parsed from JSON or built in code. The upper-case fields carry
 * no SerializedName, so Gson matches JSON keys to the field names exactly. Every string field
 * starts as "" (IS_FAV_DEFAULT starts as "0"), so keys missing from the JSON leave those defaults
 * in place. A few fields (resourcesId, menuImgRes, ADDED, isCanShake) are only set through
 * constructors or setters in this class. objectFromData parses a JSON string into an instance, and
 * toString prints every field for logging.
 */
package com.brinevik.mbank.app.utils.menu.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.annotation.YTSort;

/**
 * 动态菜单的javabean
 */
public class DynamicMenuVo extends YTBaseVo {
    private static final long serialVersionUID =   -2263142636310369617L ;



    /**
     * Values used in IS_FAV_DEFAULT, where "1" marks a menu that is in the common functions by
     * default and "0" marks one that is not.
     */
    public static final String FAV_DEFAULT = "1";//菜单默认收藏
    public static final String FAV_NOT_DEFAULT = "0";//菜单默认不显示在常用功能

    /**
     * The three FUNC_DO_* codes are the values FUNC_DO_WAY can hold; this class stores the field
     * as given and never compares it with them.
     */
    public static final String FUNC_DO_H = "1";//功能执行方式
    public static final String FUNC_DO_N = "0";//功能执行方式
    public static final String FUNC_DO_SP = "2";//功能执行方式

    /**
     * The field names double as JSON keys, so renaming any of these breaks parsing by
     * objectFromData unless a SerializedName is added.
     */
    private String ID = "";//主键
    /**
     * Starts as FAV_NOT_DEFAULT ("0") rather than "", so an entry whose JSON lacks this key counts
     * as not a default favourite.
     */
    private String IS_FAV_DEFAULT = FAV_NOT_DEFAULT;//是否默认常用功能
    private String APP_NO = "";//应用编号
    private String BANK_NO = "";//银行编号
    private String MENU_NO = "";//菜单编号
    private String MENU_NAME = "";//菜单名称
    private String MENU_PATH = "";//跳转路径
    private String MENU_ICON = "";//菜单图标
    private String PARENT_MENU_ID = "";//父菜单id
    private String MENU_VERSION = "";//菜单版本
    private String MENU_STATUS = "";//菜单状态
    /**
     * Marked with YTSort under the name MENU_ORDER as the ordering key for menus; the value is
     * kept as the string received.
     */
    @YTSort(name = "MENU_ORDER")
    private String MENU_ORDER = "";//菜单显示的顺序
    private String MENU_DESCRIBE = "";//菜单描述
    private String IS_NEED_LOGIN = "";//是否需要登陆
    private String FUNC_DO_WAY = "";//功能执行方式
    private String CLIENT_TYPE = "";//客户端类型
    private String HAS_CHILD = "";//是否有子菜单
    private String MENU_TAB = "";//菜单tab
    private String CHNL_TYPE = "";//渠道

    /**
     * Filled from the img argument of the constructors; it stays 0 when the no-arg constructor is
     * used.
     */
    private int resourcesId;//图片资源

    /**
     * Flags whether the entry is already in the common-functions list; starts false for every new
     * instance.
     */
    private boolean ADDED = false;//是否在常用功能中

    /**
     * Starts true; it is read through isCanShake() and written through setCanShake().
     */
    private boolean isCanShake = true;//是否可以移动

    /**
     * Icon resource set only through setMenuImgRes, kept apart from the string MENU_ICON field.
     */
    private int menuImgRes;//菜单图标资源

    public boolean isCanShake() {
        return isCanShake;
    }

    public void setCanShake(boolean canShake) {
        isCanShake = canShake;
    }

    public int getMenuImgRes() {
        return menuImgRes;
    }

    public void setMenuImgRes(int menuImgRes) {
        this.menuImgRes = menuImgRes;
    }

    /**
     * When Gson finds a no-arg constructor it calls it, so the field initialisers run and absent
     * keys keep "" instead of null.
     */
    public DynamicMenuVo(){

    }

    /**
     * Parameters map to fields under different names: url goes to MENU_PATH, content to
     * MENU_DESCRIBE, login to IS_NEED_LOGIN, type to FUNC_DO_WAY, appId to APP_NO and img to
     * resourcesId. IS_FAV_DEFAULT, BANK_NO and MENU_TAB are not parameters here, so they keep
     * their defaults ("0", "", "").
     */
    public DynamicMenuVo(String id, int img, String name, String content,
                         String login, String type, String url,
                         String appId, String menuNo, String menuIcon,
                         String parentMenuId, String menuVersion, String menuStatus,
                         String menuOrder, String clientType, String hasChild, String chnlType) {
        this.ID = id;
        this.APP_NO=appId;
        this.MENU_NO = menuNo;
        this.MENU_NAME = name;
        this.MENU_PATH = url;
        this.MENU_ICON = menuIcon;
        this.PARENT_MENU_ID = parentMenuId;
        this.MENU_VERSION = menuVersion;
        this.MENU_STATUS = menuStatus;
        this.MENU_ORDER = menuOrder;
        this.MENU_DESCRIBE = content;
        this.IS_NEED_LOGIN = login;
        this.FUNC_DO_WAY = type;
        this.CLIENT_TYPE = clientType;
        this.HAS_CHILD = hasChild;
        this.resourcesId = img;
        this.CHNL_TYPE = chnlType;
    }

    public DynamicMenuVo(String id, int img, String name, String content,
                         String login, String type, String url,String MenuNo,String MenuVersion) {

      // Delegates to the full constructor, passing MenuNo into the menuNo slot and MenuVersion
      // into the menuVersion slot. The rest of the slots get "", so APP_NO, MENU_ICON,
      // PARENT_MENU_ID, MENU_STATUS, MENU_ORDER, CLIENT_TYPE, HAS_CHILD and CHNL_TYPE become "".
      this(id, img, name,  content, login,  type,  url,
                "",  MenuNo,  "",
                "",  MenuVersion,  "",
                 "",  "",  "","");

    }

    /**
     * @param strJson json
     * @return dynamicMenuVo
     */
    public static DynamicMenuVo objectFromData(String strJson) {
        // Uses a fresh Gson with default settings, so @Expose is not enforced and fields map by
        // name. Gson returns null for null or empty input and throws JsonSyntaxException on
        // malformed JSON.
        return new Gson().fromJson(strJson, DynamicMenuVo.class);
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


    public String getAPP_NO() {
        return APP_NO;
    }

    public void setAPP_NO(String APP_NO) {
        this.APP_NO = APP_NO;
    }

    public String getMENU_NO() {
        return MENU_NO;
    }

    public void setMENU_NO(String MENU_NO) {
        this.MENU_NO = MENU_NO;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }

    public String getMENU_PATH() {
        return MENU_PATH;
    }

    public void setMENU_PATH(String MENU_PATH) {
        this.MENU_PATH = MENU_PATH;
    }

    public String getMENU_ICON() {
        return MENU_ICON;
    }

    public void setMENU_ICON(String MENU_ICON) {
        this.MENU_ICON = MENU_ICON;
    }

    public String getPARENT_MENU_ID() {
        return PARENT_MENU_ID;
    }

    public void setPARENT_MENU_ID(String PARENT_MENU_ID) {
        this.PARENT_MENU_ID = PARENT_MENU_ID;
    }

    public String getMENU_VERSION() {
        return MENU_VERSION;
    }

    public void setMENU_VERSION(String MENU_VERSION) {
        this.MENU_VERSION = MENU_VERSION;
    }

    public String getMENU_STATUS() {
        return MENU_STATUS;
    }

    public void setMENU_STATUS(String MENU_STATUS) {
        this.MENU_STATUS = MENU_STATUS;
    }

    public String getMENU_ORDER() {
        return MENU_ORDER;
    }

    public void setMENU_ORDER(String MENU_ORDER) {
        this.MENU_ORDER = MENU_ORDER;
    }

    public String getMENU_DESCRIBE() {
        return MENU_DESCRIBE;
    }

    public void setMENU_DESCRIBE(String MENU_DESCRIBE) {
        this.MENU_DESCRIBE = MENU_DESCRIBE;
    }

    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
    }

    public String getFUNC_DO_WAY() {
        return FUNC_DO_WAY;
    }

    public void setFUNC_DO_WAY(String FUNC_DO_WAY) {
        this.FUNC_DO_WAY = FUNC_DO_WAY;
    }

    public String getCLIENT_TYPE() {
        return CLIENT_TYPE;
    }

    public void setCLIENT_TYPE(String CLIENT_TYPE) {
        this.CLIENT_TYPE = CLIENT_TYPE;
    }

    public String getHAS_CHILD() {
        return HAS_CHILD;
    }

    public void setHAS_CHILD(String HAS_CHILD) {
        this.HAS_CHILD = HAS_CHILD;
    }

   public int getResourcesId() {
        return resourcesId;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }

    public String getIS_FAV_DEFAULT() {
        return IS_FAV_DEFAULT;
    }

    public void setIS_FAV_DEFAULT(String IS_FAV_DEFAULT) {
        this.IS_FAV_DEFAULT = IS_FAV_DEFAULT;
    }

    public String getBANK_NO() {
        return BANK_NO;
    }

    public void setBANK_NO(String BANK_NO) {
        this.BANK_NO = BANK_NO;
    }

    public String getMENU_TAB() {
        return MENU_TAB;
    }

    public void setMENU_TAB(String MENU_TAB) {
        this.MENU_TAB = MENU_TAB;
    }

    public boolean isADDED() {
        return ADDED;
    }

    public void setADDED(boolean ADDED) {
        this.ADDED = ADDED;
    }

    public String getCHNL_TYPE() {
        return CHNL_TYPE;
    }

    public void setCHNL_TYPE(String CHNL_TYPE) {
        this.CHNL_TYPE = CHNL_TYPE;
    }

    @Override
    public String toString() {
        // Prints every field, including the local-only ones (resourcesId, ADDED, isCanShake,
        // menuImgRes), so two entries that print the same match on all of them.
        return "DynamicMenuVo{" +
                "ID='" + ID + '\'' +
                ", IS_FAV_DEFAULT='" + IS_FAV_DEFAULT + '\'' +
                ", APP_NO='" + APP_NO + '\'' +
                ", BANK_NO='" + BANK_NO + '\'' +
                ", MENU_NO='" + MENU_NO + '\'' +
                ", MENU_NAME='" + MENU_NAME + '\'' +
                ", MENU_PATH='" + MENU_PATH + '\'' +
                ", MENU_ICON='" + MENU_ICON + '\'' +
                ", PARENT_MENU_ID='" + PARENT_MENU_ID + '\'' +
                ", MENU_VERSION='" + MENU_VERSION + '\'' +
                ", MENU_STATUS='" + MENU_STATUS + '\'' +
                ", MENU_ORDER='" + MENU_ORDER + '\'' +
                ", MENU_DESCRIBE='" + MENU_DESCRIBE + '\'' +
                ", IS_NEED_LOGIN='" + IS_NEED_LOGIN + '\'' +
                ", FUNC_DO_WAY='" + FUNC_DO_WAY + '\'' +
                ", CLIENT_TYPE='" + CLIENT_TYPE + '\'' +
                ", HAS_CHILD='" + HAS_CHILD + '\'' +
                ", MENU_TAB='" + MENU_TAB + '\'' +
                ", CHNL_TYPE='" + CHNL_TYPE + '\'' +
                ", resourcesId=" + resourcesId +
                ", ADDED=" + ADDED +
                ", isCanShake=" + isCanShake +
                ", menuImgRes=" + menuImgRes +
                '}';
    }
}
