package com.brinevik.mbank.app.android.activity.contacts;

import java.util.Comparator;

/**
 * Orders entries by their A-Z letter, "#" (not a letter) last, then by sort key.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        String k1 = o1.sortKey == null ? "" : o1.sortKey;
        String k2 = o2.sortKey == null ? "" : o2.sortKey;
        return k1.compareTo(k2);
    }
}
