/*
 * Converts between JSON strings and Java objects with Gson, turning off HTML escaping so
 * characters such as < and = stay literal in the output. jsonParser returns null when the text is
 * not valid JSON for the class, after printing the syntax error.
 */
package com.brinevik.mbank.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * 
 * json解析，反解析帮助类
 * 
 * 
 */
public class JsonUtils {

	/**
	 * 
	 * json解析函数, 可解析【普通结构】，【数组结构】，【数组嵌套】等
	 * 
	 * 
	 * @param jsonString
	 *            json数据源
	 * @param cls
	 *            自定义javaBean类的类名
	 * @return 泛型模板
	 */
	@SuppressWarnings("unchecked")
	public static <T> T jsonParser(String jsonString, Class<T> cls) {

        T t = null;
        try {
            // A new Gson is built on each call, so no parser state is shared between calls.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            t = gson.fromJson(jsonString, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

		return t;
	}



	/**
	 * 
	 * 使用Gson插件将javaBean转成json
	 * 
	 * @param t
	 * @return
	 */
	public static <T> String jsonMaker(T t) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.toJson(t);
	}

}
