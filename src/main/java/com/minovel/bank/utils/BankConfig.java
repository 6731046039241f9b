package com.minovel.bank.utils;

import android.os.Environment;

public class BankConfig {

    /** Parent directory of the saved bank-card images. */
    public static final String saveImagePath = Environment.getExternalStorageDirectory().getPath() + "/alpha/BankCard/";
}
