/*
 * Turns a JSON object string into a canonical key=value sequence joined by &, with keys sorted,
 * for use as a string to sign. buildSignString recurses into nested objects and flattens arrays of
 * objects into sorted pairs. runDemo makes one call and prints the result, and printJsonSummary
 * only prints values read from a parsed object.
 */
package com.solvetec.froadsqbk.base.libs.crypto;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: KvFormatter<br>
 * Description: convert json to kv sequence.<br>
 * <br>
 */
public class KvFormatter {

    /**
     * the kv separator.
     */
    public static final String KV_SEPARATOR = "=";

    /**
     * the pair separator.
     */
    public static final String PAIR_SEPARATOR = "&";

    /**
     * build the sign string.
     *
     * @param data the json string.
     * @return sign string.
     */
    public static String buildSignString(String data) {
        // Null or empty input yields an empty string, and so does JSON that fails to parse,
        // because the catch below leaves signString at this initial value.
        String signString = "";
        if (data == null || data.length() <= 0) {
            return signString;
        }

        StringBuilder signBuilder = new StringBuilder();

        try {
            JSONObject jsobj = new JSONObject(data);
            Iterator<String> iterator = jsobj.keys();
            List<String> propertyList = new ArrayList<String>();
            while (iterator.hasNext()) {
                propertyList.add(iterator.next());
            }
            // Top-level keys are sorted in natural String order, so the output does not depend on
            // the JSONObject's key iteration order.
            Collections.sort(propertyList);

            int validCount = 0;
            // These two holders are reused for every array value, so the array branch clears them
            // before filling them.
            List<String> childPropertyList = new ArrayList<String>();
            StringBuilder childPropertyBuilder = new StringBuilder();
            for (int i = 0; i < propertyList.size(); i++) {
                String property = propertyList.get(i);
                Object valueObject = jsobj.get(property);
                if (valueObject != null) {
                    String value = null;
                    if (valueObject instanceof String) {
                        value = (String) valueObject;
                    } else if (valueObject instanceof JSONObject) {
                        // A nested object is formatted by the same rules, and its whole sequence
                        // becomes this key's value, e.g. {"a":{"c":"2","b":"1"}} gives a=b=1&c=2.
                        value = buildSignString(valueObject.toString());
                    } else if (valueObject instanceof JSONArray) {
                        childPropertyList.clear();
                        childPropertyBuilder.delete(0, childPropertyBuilder.length());
                        JSONArray array = (JSONArray) valueObject;
                        int size = array.length();
                        for (int j = 0; j < size; j++) {
                            // Each element must be an object. getJSONObject throws JSONException
                            // otherwise, which ends this level's build, and this level then
                            // returns an empty string.
                            JSONObject item = array.getJSONObject(j);
                            Iterator<?> propertyKeys = item.keys();
                            while (propertyKeys.hasNext()) {
                                String childName = (String) propertyKeys.next();
                                String childValue = item.getString(childName);
                                // Pairs with an empty name or value are dropped. Pairs from all
                                // elements go into one list, so the boundaries between elements
                                // are lost before sorting.
                                if (!TextUtils.isEmpty(childName) && !TextUtils.isEmpty(childValue)) {
                                    childPropertyList.add(childName + KV_SEPARATOR + childValue);
                                }
                            }
                        }
                        // Sorting whole "name=value" strings orders them by name first, then by
                        // value; in runDemo, namelist becomes name=jack&name=lucy.
                        Collections.sort(childPropertyList);
                        for (int k = 0; k < childPropertyList.size(); k++) {
                            if (k == childPropertyList.size() - 1) {
                                childPropertyBuilder.append(childPropertyList.get(k));
                            } else {
                                childPropertyBuilder.append(childPropertyList.get(k)).append(PAIR_SEPARATOR);
                            }
                        }
                        value = childPropertyBuilder.toString();
                    } else {
                        // Numbers, booleans and other non-string values throw. Only JSONException
                        // is caught, so this exception reaches the caller.
                        throw new IllegalArgumentException("unsupported param type");
                    }
                    // Keys whose value formats to an empty string are skipped, and validCount puts
                    // & only between included pairs, never before the first.
                    if (!value.equals("")) {
                        if (validCount != 0) {
                            signBuilder.append(PAIR_SEPARATOR);
                        }
                        signBuilder.append(property).append(KV_SEPARATOR).append(value);
                        validCount++;
                    }
                }
            }
            signString = signBuilder.toString();
        } catch (JSONException e) {
            // ignore.
        }

        return signString;
    }

    /**
     * Run demo.
     *
     * @param args the arguments
     */
    public static void runDemo(String[] args) {
        // Sorting the keys gives frog, namelist, zoo, so this prints
        // frog=青蛙&namelist=name=jack&name=lucy&zoo=上海动物园.
        String jsonString = "{\"zoo\":\"上海动物园\",\"frog\":\"青蛙\",\"namelist\":[{\"name\":\"jack\"},{\"name\":\"lucy\"}]}";
        String signString = buildSignString(jsonString);

        System.out.println("格式化后的KV序列数据：" + signString);
    }

    /**
     * Prints the json summary.
     *
     * @param jsonString the json string
     */
    private void printJsonSummary(String jsonString) {
        try {
            System.out.println("jsonString -- " + jsonString);
            // Expects a top-level "name" array whose objects each have a name field. Any
            // JSONException is rethrown as an unchecked RuntimeException.
            JSONObject jsobj = new JSONObject(jsonString);
            JSONArray jsonarray = jsobj.getJSONArray("name");

            int len = jsonarray.length();
            String aa = "";
            for (int i = 0; i < len; i++) {
                JSONObject jsobj2 = jsonarray.getJSONObject(i);
                aa += jsobj2.getString("name") + " | ";
                System.out.println(Integer.toString(i) + "  aa-- " + aa);
            }

            String aa2 = "";

            Iterator<String> it = jsobj.keys();
            while (it.hasNext()) {
                String bb2 = it.next().toString();
                System.out.println("bb2 = " + bb2);
                aa2 += jsobj.getString(bb2);
                System.out.println(bb2 + " -- " + aa2);
            }

            System.out.println("aa2 = " + aa2);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
