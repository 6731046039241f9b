/*
 * Holds the database version and name plus the table names, and builds one schema string that
 * creates all seven tables. DB_VERSION and DB_NAME are plain static fields, not final, so any code
 * can change them at runtime.
 */
package com.brinevik.mbank.app.android.sqlite;

public class DBConstans {

    public static int DB_VERSION = 2;
    public static String DB_NAME = "YTMBank.db";

    public final static String TABLE_NAME_DYNAMIAC_MENU = "TDynamicMenu";  //动态菜单
    public final static String TABLE_NAME_CUSTOM_FAVOR_MENU = "TCustomFavorMenu";  //最近使用菜单
    public final static String TABLE_NAME_SEARCH_HISTORY = "TSearchHistory";  //历史查询
    public final static String TABLE_NAME_WEBCACHE_VERSION = "TWebCacheVersion";  //webcache版本
    public final static String TABLE_NAME_WEBCACHE_RESOURCE = "TWebCacheResource";  //webcache资源

    public final static String TABLE_NAME_DATE_CACHE = "DataCache";  //数据缓存
    public final static String TABLE_NAME_MENU_VERSION = "MENU_VERSION";  //菜单版本

    /**
     * Concatenates the CREATE TABLE statements, each ended by ';', into a single text; whoever
     * runs it must cope with several statements in one string.
     */
    public static String createSQL() {
        String sql = "";
        //动态菜单
        sql += "CREATE TABLE " + TABLE_NAME_DYNAMIAC_MENU
                + "(MENU_NO TEXT,ID TEXT PRIMARY KEY,APP_NO TEXT,CHNL_TYPE TEXT,MENU_NAME TEXT,MENU_PATH TEXT,MENU_ICON TEXT,"
                + "PARENT_MENU_ID TEXT,MENU_VERSION TEXT,MENU_STATUS TEXT,MENU_ORDER TEXT,MENU_DESCRIBE TEXT,"
                + "IS_NEED_LOGIN TEXT,IS_FAV_DEFAULT TEXT,FUNC_DO_WAY TEXT,HAS_CHILD TEXT,BANK_NO TEXT," +
                "MENU_TAB TEXT," +
                "CLIENT_TYPE TEXT)";
        // The dynamic menu table is keyed by ID and stores every column as TEXT, including
        // MENU_ORDER and the yes/no flags, so numeric sorting on them needs a cast.
        sql += ";";

        //最近使用菜单
        sql += "CREATE TABLE " + TABLE_NAME_CUSTOM_FAVOR_MENU + "(ID TEXT PRIMARY KEY,ADD_SORT INT)";
        // ADD_SORT is the only integer column in the favourite menu table; rows are keyed by menu
        // ID, so one menu appears at most once.
        sql += ";";


        //历史查询--历史记录
        sql += "CREATE TABLE " + TABLE_NAME_SEARCH_HISTORY + "(KEYWORD TEXT PRIMARY KEY,AMOUNT INTEGER)";
        // KEYWORD is the primary key, so each search term has one row and AMOUNT holds its count.
        sql += ";";

        //webcache本地版本记录
        sql += "CREATE TABLE " + TABLE_NAME_WEBCACHE_VERSION + "(VERSION TEXT PRIMARY KEY,STATUS INTEGER)";
        sql += ";";

        //webcache本地资源包文件记录
        sql += "CREATE TABLE " + TABLE_NAME_WEBCACHE_RESOURCE + "(URL TEXT PRIMARY KEY,FILE_MD5 TEXT)";
        sql += ";";


        //数据缓存
        sql += "CREATE TABLE " + TABLE_NAME_DATE_CACHE + " (" +
                "  CACHE_PATH TEXT PRIMARY KEY NOT NULL," +
                "  CACHE_DATA TEXT, " +
                " DATA_VERSION TEXT" +
                ")";
        // The data cache is keyed by CACHE_PATH, which cannot be null, with the cached text and
        // its version alongside.
        sql += ";";


        //菜单版本号
        sql += "CREATE TABLE " + TABLE_NAME_MENU_VERSION + " (" +
                "  MENU_PATH TEXT PRIMARY KEY NOT NULL," +
                "  MENU_VERSION TEXT" +
                ")";
        sql += ";";

        // Returns seven statements; running it on a database that already has these tables fails
        // on the first CREATE.
        return sql;
    }
}
