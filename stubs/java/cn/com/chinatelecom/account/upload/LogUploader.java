// Stand-in for the China Telecom account SDK's log upload. No log server is served: records are
// appended, one a line, to ctaccount_records.log in the app's files folder.
package cn.com.chinatelecom.account.upload;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class LogUploader {

    public static synchronized void uploadRecords(Context context, List<String> data) {
        try (FileWriter w = new FileWriter(new File(context.getFilesDir(), "ctaccount_records.log"), true)) {
            for (String line : data) {
                w.write(line);
                w.write('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void uploadRecord(Context context, String data) {
        uploadRecords(context, Collections.singletonList(data));
    }
}
