/*
 * Checks Common.search over branch SortModels: a query matches by Chinese name, by full pinyin or
 * by pinyin initials, an empty query returns every entry, and a query that matches nothing returns
 * an empty list.
 */
package com.brinevik.mbank.app.utils.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brinevik.mbank.app.android.activity.contacts.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The branch search box: a branch is found by its name, its pinyin or the initials of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSearchTest {

    /**
     * The sortToken comes from Common.parseSortKey, and search uses it to match by pinyin and
     * initials; the name is also passed as the third constructor argument.
     */
    private static SortModel branch(String name, String id) {
        SortModel model = new SortModel(name, id, name);
        model.sortToken = Common.parseSortKey(name);
        return model;
    }

    @Test
    public void findsByNamePinyinAndInitials() {
        ArrayList<SortModel> list = new ArrayList<>();
        list.add(branch("城南支行", "0101"));
        list.add(branch("河西营业部", "0102"));
        list.add(branch("城北支行", "0103"));

        // The substring occurs in two of the three names.
        assertEquals(2, Common.search("支行", list).size());
        assertEquals("0102", Common.search("hexi", list).get(0).number);
        // These are the pinyin initials of the third name only, so exactly one entry is found.
        ArrayList<SortModel> found = Common.search("CBZ", list);
        assertEquals(1, found.size());
        assertEquals("城北支行", found.get(0).name);
        assertEquals(3, Common.search("", list).size());
        assertEquals(0, Common.search("xyz", list).size());
    }
}
