/*
 * Keeps one SQLite table of device records, with rows matched by the address column, through the
 * query, insert, update and delete helpers it inherits. The base class learns the table, columns,
 * id column and schema from the overridden getters. insertOrUpdateDeviceInfo stamps the current
 * time into the record, looks for a row with the same address, then inserts or updates.
 * getLastDeviceInfo sorts by that timestamp, newest first, to find the device written most
 * recently.
 */
package com.mividex.slotapi.ext;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public class DeviceInfoDBService extends CoreDBService {
    public static final String TAG = DeviceInfoDBService.class.getSimpleName();

    public static final String DATABASE_NAME = "dev.db";

    // 数据表
    public static final String TABLE_NAME = "t_device_info";
    // 列名
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MEDIA_ID = "media_id";
    public static final String COLUMN_AUTH_CODE = "auth_code";
    /**
     * These strings are the stored column names. "create table if not exists" never alters a table
     * that already exists, so renaming one would mismatch databases already on disk.
     */
    public static final String COLUMN_DATE = "recorde_date";
    public static final String COLUMN_ADDRESS = "adress";
    public static final String COLUMN_ALIAS = "alias";

    @Override
    public String getIDColumn() {
        return COLUMN_ID;
    }

    public DeviceInfoDBService(Context context) {
        super(context);
    }

    /**
     * 查询所有的device info
     */
    public List<DataWrapper> listAll() {
        // No selection and no arguments are passed, so every row of the table is requested.
        List<DataWrapper> dataWrappers =
                query(null,null);
        return dataWrappers;
    }

    /**
     * 添加或者更新一个device
     */
    public boolean insertOrUpdateDeviceInfo(ContentValues deviceInfo) {
        boolean result = false;

        // Without an address key nothing is written and false is returned.
        if (deviceInfo.containsKey(COLUMN_ADDRESS)) {
            result = true;
            String addr = deviceInfo.getAsString(COLUMN_ADDRESS);
            // The timestamp is written into the caller's ContentValues, so the caller's object
            // changes. getLastDeviceInfo sorts on this value.
            deviceInfo.put(COLUMN_DATE,System.currentTimeMillis());
            // Whether a row with this address already exists decides between insert and update.
            DataWrapper wrapper = querySingle(COLUMN_ADDRESS+"=?",
                    new String[]{addr});
            if (wrapper == null) {
                long ret = insert(deviceInfo);
                // A negative row id from insert is treated as failure.
                if (ret <= -1) {
                    result = false;
                }
            } else {
                long ret = update(deviceInfo,COLUMN_ADDRESS+"=?",
                        new String[]{addr});
                // An update that touches no rows is treated as failure.
                if (ret <= 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 删除一个device
     */
    public boolean deleteDeviceInfo(ContentValues deviceInfo) {
        boolean result = false;
        // Returns true only when at least one row was removed. A missing address key or an address
        // with no row both give false.
        if (deviceInfo.containsKey(COLUMN_ADDRESS)) {
            String addr = deviceInfo.getAsString(COLUMN_ADDRESS);
            long ret = delete(COLUMN_ADDRESS+"=?",
                    new String[]{addr});
            if (ret > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 查询一个device
     */
    public DataWrapper getDeviceInfo(String address) {
        DataWrapper deviceInfo = querySingle(
                COLUMN_ADDRESS+"=?",
                new String[]{address});
        return deviceInfo;
    }

    public DataWrapper getLastDeviceInfo() {
        // Rows come back ordered by timestamp, descending. The first element is the newest, and a
        // null or empty result gives null.
        List<DataWrapper> wrappers =
                query(false,null,null,null,
                        null,COLUMN_DATE+" desc");

        if (wrappers != null && wrappers.size() > 0) {
            return wrappers.get(0);
        }
        return null;
    }

    @Override
    public String[] getAllTableNames() {
        String[] names = {TABLE_NAME};
        return names;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        String[] columns = {COLUMN_ID, COLUMN_MEDIA_ID, COLUMN_AUTH_CODE,
                COLUMN_DATE, COLUMN_ADDRESS, COLUMN_ALIAS};

        return columns;
    }

    @Override
    public String[] getCreateSQLs() {
        String[] sqls = new String[1];

        // media_id is not null, so a record without it cannot be inserted. auth_code defaults to
        // ''. The date column holds epoch milliseconds. Address has no unique constraint: one row
        // per address holds only because insertOrUpdateDeviceInfo looks up before it writes.
        sqls[0] = String.format("create table if not exists %s(%s integer primary key autoincrement,"
                        + "%s text not null,%s text default '',%s integer,%s text,%s text)",
                getTableName(), COLUMN_ID, COLUMN_MEDIA_ID, COLUMN_AUTH_CODE,
                COLUMN_DATE, COLUMN_ADDRESS, COLUMN_ALIAS);

        return sqls;
    }
}
