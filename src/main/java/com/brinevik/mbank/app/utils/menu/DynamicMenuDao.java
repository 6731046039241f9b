/*
 * Stores the menu list in the TDynamicMenu table of a SQLCipher (encrypted SQLite) database and
 * reads it back as DynamicMenuVo objects. It also uses two side tables: TSearchHistory, which
 * counts how often each search keyword was used, and TCustomFavorMenu, which keeps the user's
 * chosen favourite menu IDs with their display position. Each database method opens the shared
 * database through DBHelper.getInstance().open() and keeps only a local reference to it. Keyword
 * searches write to the history table as a side effect. Custom favourites are read back through a
 * join with TDynamicMenu, so a favourite shows up only while its menu row exists.
 */
package com.brinevik.mbank.app.utils.menu;

import android.content.ContentValues;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.sqlite.DBHelper;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuList;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DynamicMenuDao {

    /**
     * Log tag used only by addMenuList's per-row debug output; the other log calls in this class
     * pass an empty tag.
     */
    private static final String TAG = DynamicMenuDao.class.getSimpleName();

    /**
     * Per-instance list filled by addMenuGroupFilter; each DAO instance starts with its own empty
     * list.
     */
    private List<String> menuGroupFilters = new ArrayList<>();

    /**
     * Appends the ID exactly as given, so duplicates and null are kept.
     */
    public void addMenuGroupFilter(String parentMenuId) {
        menuGroupFilters.add(parentMenuId);
    }

    /**
     * 删除所有菜单
     */
    public void deleteAllMenus() {
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // being logged.
        SQLiteDatabase db = DBHelper.getInstance().open();
        try {
            db.beginTransaction();
            // A null where-clause deletes every row of TDynamicMenu. TSearchHistory and
            // TCustomFavorMenu are left untouched, so custom favourites whose menu is gone drop
            // out of queryCustomFavorMenus' join until addMenuList stores those IDs again.
            db.delete("TDynamicMenu", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.d("", e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. If the delete threw,
            // the deletion is rolled back and the error is only logged, so the caller cannot tell
            // that the table was not cleared.
            db.endTransaction();
        }
    }

    /**
     * 添加菜单数据
     *
     * @param menuList
     */
    public void addMenuList(DynamicMenuList menuList) {
        SQLiteDatabase db = DBHelper.getInstance().open();
        try {
            db.beginTransaction();
            // getDataList() must return a non-null list; a null list throws inside the try, the
            // stack trace is printed, and the still-empty transaction is rolled back.
            for (DynamicMenuVo dynamicMenuVo : menuList.getDataList()) {

                // Rows whose parent ID is "00" or whose client type is "1" are never stored.
                // PARENT_MENU_ID must be non-null: a null value throws here, the catch skips
                // setTransactionSuccessful, and endTransaction then discards every row already
                // inserted by this call. The "1".equals form lets a null client type pass through.
                if (dynamicMenuVo.getPARENT_MENU_ID().equals("00") || "1".equals(dynamicMenuVo.getCLIENT_TYPE())) {
                    continue;
                }

                // Logs every row that passes the filter above, before the bank-specific check
                // below can still drop it.
                Logs.d(TAG, "-->menu:" + dynamicMenuVo);

                // A fresh ContentValues for each row; its keys are the TDynamicMenu column names
                // that the query methods later read back with getColumnIndex.
                ContentValues values = new ContentValues();
                values.put("ID", dynamicMenuVo.getID());
                values.put("CHNL_TYPE", dynamicMenuVo.getCHNL_TYPE());
                values.put("CHNL_TYPE", dynamicMenuVo.getCHNL_TYPE());
                values.put("BANK_NO", dynamicMenuVo.getBANK_NO());
                values.put("MENU_TAB", dynamicMenuVo.getMENU_TAB());
                values.put("MENU_NO", dynamicMenuVo.getMENU_NO());
                values.put("MENU_NAME", dynamicMenuVo.getMENU_NAME());
                values.put("PARENT_MENU_ID", dynamicMenuVo.getPARENT_MENU_ID());
                values.put("MENU_PATH", dynamicMenuVo.getMENU_PATH());
                values.put("MENU_ORDER", dynamicMenuVo.getMENU_ORDER());
                values.put("MENU_ICON", dynamicMenuVo.getMENU_ICON());
                values.put("MENU_VERSION", dynamicMenuVo.getMENU_VERSION());
                values.put("HAS_CHILD", dynamicMenuVo.getHAS_CHILD());
                values.put("IS_NEED_LOGIN", dynamicMenuVo.getIS_NEED_LOGIN());
                values.put("FUNC_DO_WAY", dynamicMenuVo.getFUNC_DO_WAY());
                values.put("MENU_DESCRIBE", dynamicMenuVo.getMENU_DESCRIBE());
                values.put("CLIENT_TYPE", dynamicMenuVo.getCLIENT_TYPE());
                values.put("MENU_STATUS", dynamicMenuVo.getMENU_STATUS());

                values.put("IS_FAV_DEFAULT", dynamicMenuVo.getIS_FAV_DEFAULT());

                // For bank number "5200", the one menu whose name exactly equals the literal below
                // is left out; for every other bank number, all filtered rows are kept. Example: a
                // row with BANK_NO "5200" and that exact MENU_NAME is skipped, while the same name
                // under any other bank number is inserted.
                if ("5200".equals(dynamicMenuVo.getBANK_NO())) {
                    if (!"云闪付".equals(dynamicMenuVo.getMENU_NAME())) {
                        // insert reports a rejected row by returning -1 rather than throwing, so
                        // one failed row does not abort the rest of the batch.
                        db.insert("TDynamicMenu", null, values);
                    }
                } else {
                    db.insert("TDynamicMenu", null, values);
                }
            }

            // Reached only when the whole loop has finished; any exception above skips it, so
            // endTransaction discards every row of this call and the table stays as it was before.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据pid查询菜单
     *
     * @param pid
     */
    public List<DynamicMenuVo> queryMenusByPid(String pid) {
        // Returns an empty list, never null, when no row has this parent ID or rawQuery returns a
        // null cursor.
        List<DynamicMenuVo> list = new ArrayList<DynamicMenuVo>();
        SQLiteDatabase db = DBHelper.getInstance().open();
        // There is no ORDER BY, so children come back in whatever order SQLite returns them; a
        // caller that needs MENU_ORDER sequence has to sort the list itself.
        String sql = "select * from TDynamicMenu where PARENT_MENU_ID = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{pid});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                // getColumnIndex returns -1 for an unknown name and getString then throws, so each
                // column named here must exist in TDynamicMenu. The same field mapping is repeated
                // in every query method below, so a new column has to be added to each copy.
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));

                list.add(dynamicMenuVo);
            }
            DBHelper.getInstance().closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查询所有菜单数据
     **/
    public List<DynamicMenuVo> queryAllMenus() {
        List<DynamicMenuVo> list = new ArrayList<DynamicMenuVo>();
        SQLiteDatabase db = DBHelper.getInstance().open();
        // No filter and no ORDER BY: every stored row comes back, in the order SQLite returns
        // them, and an empty table gives an empty list.
        String sql = "select * from TDynamicMenu";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));

                list.add(dynamicMenuVo);
            }
            DBHelper.getInstance().closeCursor(cursor);
        }
        return list;
    }

    /**
     * 根据关键字查询菜单
     *
     * @param keyword
     */
    public List<DynamicMenuVo> queryMenusByKeyword(String keyword) {
        List<DynamicMenuVo> list = new ArrayList<DynamicMenuVo>();
        SQLiteDatabase db = DBHelper.getInstance().open();
        // Matches the keyword anywhere in either the name or the description; a row is returned
        // once even when both columns match.
        String sql = "select * from TDynamicMenu where (MENU_NAME like ? or MENU_DESCRIBE like ?)";
        // The keyword is wrapped in % on both sides and bound as a parameter, so quotes in it need
        // no escaping, but % and _ inside it still act as wildcards. Example: "pay" becomes
        // "%pay%". An empty keyword becomes "%%" and matches every row with a non-null name or
        // description. A null keyword is concatenated as the text "null". SQLite LIKE ignores case
        // only for ASCII letters.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + keyword + "%", "%" + keyword + "%"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));

                list.add(dynamicMenuVo);

            }
            DBHelper.getInstance().closeCursor(cursor);

            // History is recorded whenever the query ran, even if it found nothing; this happens
            // after the search cursor has been closed.
            addHistoryKeyword(keyword);
        }
        return list;
    }

    /**
     * Counts keyword use in TSearchHistory by reading first and then either updating or inserting;
     * the two steps do not share a transaction. Errors are printed and swallowed, so a failed
     * history write never changes the search result returned to the caller.
     */
    private void addHistoryKeyword(String keyword) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance().open();
            String sql = "select * from TSearchHistory where KEYWORD = ?";
            cursor = db.rawQuery(sql, new String[]{keyword});
            if (cursor == null) {
                return;
            }
            // Only the first matching row's AMOUNT is read and incremented, and the update then
            // writes that value to every row with this keyword. Example: a stored AMOUNT of 3
            // becomes 4.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int amount = cursor.getInt(cursor.getColumnIndex("AMOUNT"));

                amount++;
                sql = "update TSearchHistory set AMOUNT = ? where KEYWORD = ?";
                db.execSQL(sql, new Object[]{amount, keyword});

            } else {
                // The first use of a keyword starts its count at 1.
                int amount = 1;
                sql = "insert into TSearchHistory(KEYWORD, AMOUNT) values(?, ?)";
                db.execSQL(sql, new Object[]{keyword, amount});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Once the cursor exists, it is closed on every path, including after an exception.
            if (cursor != null) {
                DBHelper.getInstance().closeCursor(cursor);
            }
        }
    }

    /**
     * Returns keywords with the most-used first; keywords with equal AMOUNT come back in no fixed
     * order. The result is null only when rawQuery returns a null cursor. On an exception, the
     * keywords read so far are returned.
     */
    public List<String> queryHistoryKeywords() {
        List<String> keywords = new ArrayList<>();
        Cursor cursor = null;
        try {

            SQLiteDatabase db = DBHelper.getInstance().open();
            String sql = "select * from TSearchHistory order by AMOUNT desc";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                // Only the KEYWORD column is read; the counts serve just to order the list.
                String keyword = cursor.getString(cursor.getColumnIndex("KEYWORD"));
                keywords.add(keyword);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                DBHelper.getInstance().closeCursor(cursor);
            }
        }
        return keywords;
    }

    /**
     * Empties the search history inside a transaction. If the delete fails, the error is logged
     * and the transaction is rolled back, which leaves the history as it was.
     */
    public void clearHistoryKeywords() {
        SQLiteDatabase db = DBHelper.getInstance().open();
        try {
            db.beginTransaction();
            db.delete("TSearchHistory", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.d("", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills a DynamicMenuVo from the first row with this ID. When no row matches, the result is
     * the blank object created below, not null; null comes back only when rawQuery returns a null
     * cursor, so a miss has to be detected from the object's unset fields.
     */
    public DynamicMenuVo getMenuById(String id) {
        DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
        SQLiteDatabase db = DBHelper.getInstance().open();
        String sql = "select * from TDynamicMenu where ID = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor == null) {
            dynamicMenuVo = null;
        } else {
            while (cursor.moveToNext()) {
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));
                // Stops after the first row, so if several rows share an ID, only the first one
                // SQLite returns is used.
                break;
            }
            DBHelper.getInstance().closeCursor(cursor);
        }
        return dynamicMenuVo;
    }

    /**
     * 查询自定义的首页常用功能
     *
     * @return
     */
    public List<DynamicMenuVo> queryCustomFavorMenus() {
        List<DynamicMenuVo> list = new ArrayList<DynamicMenuVo>();
        SQLiteDatabase db = DBHelper.getInstance().open();
        // Inner join, so only favourites whose ID still exists in TDynamicMenu are returned,
        // ordered by the ADD_SORT position that addFavorMenuList gave them. Both tables have an ID
        // column; the join condition makes the two equal, so whichever one getColumnIndex("ID")
        // picks gives the same value.
        String sql = "select * from TDynamicMenu a, TCustomFavorMenu b where a.ID = b.ID ORDER BY ADD_SORT";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));

                list.add(dynamicMenuVo);
            }
            DBHelper.getInstance().closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查询默认的首页常用功能
     *
     * @return
     */
    public List<DynamicMenuVo> queryDefaultFavorMenus() {
        List<DynamicMenuVo> list = new ArrayList<DynamicMenuVo>();
        SQLiteDatabase db = DBHelper.getInstance().open();
        // Returns only rows whose IS_FAV_DEFAULT equals the text '1', ordered by MENU_ORDER. It
        // does not read TCustomFavorMenu, so the result is the same whatever favourites the user
        // has saved.
        String sql = "select * from TDynamicMenu a where a.IS_FAV_DEFAULT = '1' ORDER BY MENU_ORDER";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
                dynamicMenuVo.setMENU_NO(cursor.getString(cursor.getColumnIndex("MENU_NO")));
                dynamicMenuVo.setID(cursor.getString(cursor.getColumnIndex("ID")));
                dynamicMenuVo.setAPP_NO(cursor.getString(cursor.getColumnIndex("APP_NO")));
                dynamicMenuVo.setCHNL_TYPE(cursor.getString(cursor.getColumnIndex("CHNL_TYPE")));
                dynamicMenuVo.setMENU_NAME(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
                dynamicMenuVo.setBANK_NO(cursor.getString(cursor.getColumnIndex("BANK_NO")));
                dynamicMenuVo.setMENU_TAB(cursor.getString(cursor.getColumnIndex("MENU_TAB")));
                dynamicMenuVo.setMENU_PATH(cursor.getString(cursor.getColumnIndex("MENU_PATH")));
                dynamicMenuVo.setMENU_ICON(cursor.getString(cursor.getColumnIndex("MENU_ICON")));
                dynamicMenuVo.setPARENT_MENU_ID(cursor.getString(cursor.getColumnIndex("PARENT_MENU_ID")));
                dynamicMenuVo.setMENU_VERSION(cursor.getString(cursor.getColumnIndex("MENU_VERSION")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setHAS_CHILD(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
                dynamicMenuVo.setMENU_STATUS(cursor.getString(cursor.getColumnIndex("MENU_STATUS")));
                dynamicMenuVo.setMENU_ORDER(cursor.getString(cursor.getColumnIndex("MENU_ORDER")));
                dynamicMenuVo.setMENU_DESCRIBE(cursor.getString(cursor.getColumnIndex("MENU_DESCRIBE")));
                dynamicMenuVo.setIS_NEED_LOGIN(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
                dynamicMenuVo.setFUNC_DO_WAY(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
                dynamicMenuVo.setCLIENT_TYPE(cursor.getString(cursor.getColumnIndex("CLIENT_TYPE")));
                dynamicMenuVo.setIS_FAV_DEFAULT(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));

                list.add(dynamicMenuVo);
            }
            DBHelper.getInstance().closeCursor(cursor);
        }
        return list;
    }

    /**
     * 添加自定义的常用功能列表
     *
     * @param menuIds
     */
    public void addFavorMenuList(List<DynamicMenuVo> menuIds) {
        // Replaces the whole custom favourites list with the given menus, in list order.
        try {
            // Existing favourites are cleared first, in a separate statement outside the
            // transaction below, so the table ends up holding only the new list. If menuIds is
            // null, size() throws after this delete and the exception is swallowed, which leaves
            // no favourites stored.
            deleteAllCustomFavorMenus();

            SQLiteDatabase db = DBHelper.getInstance().open();

            db.beginTransaction();
            for (int i = 0; i < menuIds.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ID", menuIds.get(i).getID());
                // The position is 1-based list order. For [A, B, C], the stored rows are (A, 1),
                // (B, 2), (C, 3), which queryCustomFavorMenus sorts on. Only the ID of each
                // DynamicMenuVo is stored.
                values.put("ADD_SORT", i + 1);
                db.insert("TCustomFavorMenu", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        }
    }

    /**
     * 删除所有自定义的常用功能列表
     */
    public void deleteAllCustomFavorMenus() {
        // A plain DELETE without a transaction. Errors are printed and swallowed, so
        // addFavorMenuList goes on inserting even if this delete failed.
        try {
            SQLiteDatabase db = DBHelper.getInstance().open();
            String sql = "delete from TCustomFavorMenu";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
