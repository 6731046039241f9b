/*
 * Immutable database settings built through the nested builder: callers set version, name,
 * password and schema SQL, then build() fills in defaults for missing values and copies everything
 * into final fields. The default password is read and decrypted from a properties file through the
 * application context, so build() does that lookup whenever no password was set.
 */
package com.brinevik.mbank.app.android.sqlite;

import android.content.Context;

import com.brinevik.mbank.util.security.PropertiesFileUtil;

public final class DBConfig {
    public static class Builder {
        private Context context;
        private int dbVersion = 1;
        private String dbName = null;
        private String dbPassword = null;
        private String dbSQL="";

        // 默认数据库名称
        public static final String DEFAULT_DB_NAME = "Mbank.db";

        public Builder(Context context) {
            // Keeps the application context rather than the passed one, so the config does not
            // hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        public Builder setDBVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public Builder setDBName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setDBPassword(String dbPassword) {
            this.dbPassword = dbPassword;
            return this;
        }

        public Builder setDBSQL(String dbSQL){
            this.dbSQL=dbSQL;
            return this;
        }

        public DBConfig build() {
            initEmptyFieldsWithDefaultValues();

            return new DBConfig(this);
        }

        private void initEmptyFieldsWithDefaultValues() {
            // Only an explicit -1 is turned into 0; the default of 1 and every other value pass
            // through unchanged.
            if (dbVersion == -1) {
                this.dbVersion = 0;
            }

            if (dbName == null) {
                this.dbName = DEFAULT_DB_NAME;
            }

            // If the decrypting lookup throws, the stack trace is printed and dbPassword stays
            // null, so the built config can carry a null password.
            if (dbPassword == null) {
                try {
                    this.dbPassword= PropertiesFileUtil.getDecryptValueByKey(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    final Context context;
    final int dbVersion;
    final String dbName;
    final String dbPassword;
    final String dbSQL;

    private DBConfig(Builder builder) {
        this.context = builder.context;
        this.dbVersion = builder.dbVersion;
        this.dbName = builder.dbName;
        this.dbPassword = builder.dbPassword;
        this.dbSQL=builder.dbSQL;
    }

    public static DBConfig createDefault(Context context) {
        return new Builder(context).build();
    }
}
