/*
 * Parses the JSON an H5 page sends to open the city picker and turns the chosen place back into
 * JSON for the page. objectFromData builds the request with Gson, including the nested CurrentBean
 * for the preselected place. After picking, CurrentBean.toString writes only the non-empty ids and
 * names, so the page's JS callback gets a compact object. Both types extend no logic beyond
 * getters and setters apart from these two conversions.
 */
package com.brinevik.mbank.app.android.entity.city.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an H5 page asks of the city picker (JSON): the title (module), how many levels (deep: 1
 * province, 2 city, 3 county), the preselected place (current) and the JS function to call back.
 */
public class CityJSDataBean extends YTBaseVo {

    private String module;
    /**
     * Depth kept as text ("1", "2" or "3"), so callers compare strings, not numbers.
     */
    private String deep;
    private CurrentBean current;
    private String callback;

    /**
     * Builds a new Gson on each call; malformed JSON makes Gson throw JsonSyntaxException, and
     * null or empty input returns null.
     */
    public static CityJSDataBean objectFromData(String str) {
        return new Gson().fromJson(str, CityJSDataBean.class);
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDeep() {
        return deep;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * Ids and names on three levels, pid/pname, cid/cname and tid/tname, matching the picker's
     * three depths.
     */
    public static class CurrentBean {
        private String pid;
        private String pname;
        private String cid;
        private String cname;
        private String tid;
        private String tname;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public static CurrentBean objectFromData(String str) {
            return new Gson().fromJson(str, CurrentBean.class);
        }

        /**
         * The chosen place as JSON for the page's callback; empty parts are left out.
         */
        @Override
        public String toString() {
            JSONObject o = new JSONObject();
            try {
                // Key and value pairs in a fixed order, so one loop applies the same emptiness
                // check to all six.
                String[][] parts = {{"pid", pid}, {"pname", pname}, {"cid", cid}, {"cname", cname}, {"tid", tid}, {"tname", tname}};
                for (String[] part : parts) {
                    // Null and empty values are skipped: if only pid and pname are set, the result
                    // has just those two keys, and no cid, cname, tid or tname key appears.
                    if (StringUtil.isNotEmpty(part[1])) {
                        o.put(part[0], part[1]);
                    }
                }
            } catch (JSONException e) {
                // JSONObject.put throws only for a null key, and every key here is a literal; if
                // it did throw, the object built so far is still returned.
                e.printStackTrace();
            }
            // When no part is non-empty, this yields "{}".
            return o.toString();
        }
    }
}
