package com.brinevik.mbank.app.utils.myutils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.brinevik.utils.ToastTools;

/**
 * Limits a name field by width: a Chinese (non-ASCII) character counts 2, others 1. Input that
 * would pass the limit is cut to what still fits, and the user is told.
 */
public class NameLengthFilter implements InputFilter {

    private final Context context;
    private final int max;

    public NameLengthFilter(Context context, int max) {
        this.context = context;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = width(dest.subSequence(0, dstart)) + width(dest.subSequence(dend, dest.length()));
        int room = max - kept;
        int used = 0;
        for (int i = start; i < end; i++) {
            used += source.charAt(i) < 128 ? 1 : 2;
            if (used > room) {
                ToastTools.showShort(context, "输入内容过长");
                return source.subSequence(start, i);
            }
        }
        return null;
    }

    private static int width(CharSequence s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += s.charAt(i) < 128 ? 1 : 2;
        }
        return w;
    }
}
