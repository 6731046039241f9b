/*
 * Keeps a process-wide, in-memory log of text entries stamped with the local time, and renders
 * them newest first as one string.
 */
package com.brinevik.mbank.app.android.services.appserver.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SnoopRecord
{
	private static List<String>	snoopRecords	= new ArrayList<String>();

	public static void insertSnoopRecord(String snoopData) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		String dateTimeString = dateFormat.format(new Date());
		// Two front inserts leave each pair as time then data; inserting "a" then "b" gives [tb,
		// b, ta, a].
		snoopRecords.add(0, snoopData);
		snoopRecords.add(0, dateTimeString);
	}

	public static String getSnoopFormatString() {
		StringBuilder t = new StringBuilder();
		// Every insert adds two items, so stepping by two keeps i + 1 in range.
		for (int i = 0; i < snoopRecords.size(); i++, i++) {
			t.append(snoopRecords.get(i) + "\n");
			t.append(snoopRecords.get(i + 1) + "\n");
			t.append("\n");
		}
		return "SnoopRecord: " + t.toString();
	}
}
