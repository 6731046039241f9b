/*
 * Normalises a distinguished-name string so that two DNs compare equal whatever their spacing and
 * the order of their components. The constructor strips every space, splits on commas and sorts
 * the pieces. toString joins the pieces back with commas, and equals compares that joined text
 * with the other object's toString.
 */
package com.mividex.security;

import com.mividex.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to wrap the string of DN
 *
 */
public class DnWrapper {

    private static final String TAG = DnWrapper.class.getSimpleName();
    private static final String SEPERATOR = ",";
    private List<String> mKeyValuePairList = null;

    /**
     * Splits the DN into its key-value pairs, with spaces removed, and sorts them.
     */
    public DnWrapper(String dnString) {
        mKeyValuePairList = new ArrayList<String>();

        // Example: "O=b, CN=a" loses its spaces, splits into "O=b" and "CN=a", and after sorting
        // joins as "CN=a,O=b". Spaces inside values are removed as well.
        String[] keyValuePairs = dnString.replaceAll(" ", "").split(SEPERATOR);
        for (String keyValuePair : keyValuePairs) {
            mKeyValuePairList.add(keyValuePair);
        }
        Collections.sort(mKeyValuePairList);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        return (this.toString()).equals(object.toString());
    }

    @Override
    public String toString() {

        String dn = "";
        int length = mKeyValuePairList.size();

        // An empty list yields an empty string. Otherwise a comma goes between pieces but not
        // after the last one.
        if (length == 0) {
            //do nothing
        } else {
            for (int i = 0; i < length - 1; i++) {
                dn += mKeyValuePairList.get(i);
                dn += SEPERATOR;
            }
            dn += mKeyValuePairList.get(length - 1);
            LogUtil.i(TAG, dn);
        }
        return dn;
    }
}
