/*
 * Loads one properties asset once per process and serves lookups from it. The constructor picks
 * the asset name from a string resource, choosing the test name when the isDebug bool resource is
 * true. getValueByKey returns an empty string for a null or empty key, an empty table or a missing
 * key.
 */
package com.brinevik.utils.properties;

import android.content.Context;

import com.brinevik.android.application.YTBaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PorpertiesReader
{
	private static volatile PorpertiesReader singleton = null;
	private Properties pro;

	/**
	 * Only IOException is caught; after a read failure the table keeps what was loaded so far and
	 * lookups return empty strings. Other exceptions, such as one from a missing resource id,
	 * propagate out of getInstance.
	 */
	private PorpertiesReader(Context c)
	{
		pro = new Properties();
		InputStream in = null;
		try
		{
			boolean isCanAutoTest = YTBaseApplication.getInstance().myApplicationContext.getResources().getBoolean(YTBaseApplication.getInstance().myApplicationContext.getResources().getIdentifier("isDebug", "bool", YTBaseApplication.getInstance().myApplicationContext.getPackageName()));
			if(isCanAutoTest) {
				in = c.getAssets().open(c.getString(
						c.getResources().getIdentifier("properties_filename_test", "string", c.getPackageName())));
			}else {
				in = c.getAssets().open(c.getString(
						c.getResources().getIdentifier("properties_filename", "string", c.getPackageName())));
			}
			pro.load(in);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Context is used only on the first call; later calls return the same instance whatever
	 * context they pass.
	 */
	public static PorpertiesReader getInstance(Context c)
	{
		if (singleton == null)
		{
			synchronized (PorpertiesReader.class)
			{
				if (singleton == null)
				{
					singleton = new PorpertiesReader(c);
				}
			}
		}
		return singleton;
	}

	public String getValueByKey(String key)
	{
		if (key == null || "".equals(key))
			return "";
		if (pro.isEmpty())
			return "";
		return pro.getProperty(key, "");
	}
}
