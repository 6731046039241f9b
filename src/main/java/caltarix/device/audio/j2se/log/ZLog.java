/*
 * Two independent logging paths share one object. e, i and data send text to Android Log under the
 * tag given at construction, gated by isLog. printLog writes to standard output, gated by a level
 * list that LogPrinter sets. LogPrinter must run before either printLog, because until then the
 * list is null and the check throws NullPointerException.
 */
package caltarix.device.audio.j2se.log;

import android.util.Log;

import java.util.ArrayList;

import caltarix.device.audio.j2se.data.Convertor;

public class ZLog {

    public static final int A = 0;
    public static final int B = 1;
    public static final int C = 2;
    public static final int D = 3;
    public static final int E = 4;
    public static final int F = 5;
    public static final int G = 6;
    public static final int H = 7;
    public static final int I = 8;

    private String prefix = "";

    private ArrayList<Integer> List_allowPrintLevels;
    String logTagMask;
    boolean isLog = true;

    /**
     * isLog keeps its default of true here, so output is on.
     */
    public ZLog(String tagMask) {
        logTagMask = tagMask;
    }
    
    public ZLog(boolean isLog, String tagMask) {
        this.isLog = isLog;
        logTagMask = tagMask;
    }
    
    public void e(String logTag) {
        if (isLog) {
            Log.e(logTagMask, logTag);
        }
    }

    public void i(String logTag) {
        if (isLog) {
            Log.i(logTagMask, logTag);
        }
    }
    
    /**
     * Logs msg, then the value as a second entry: null as null, a String as is, a byte[] as hex
     * via Convertor, and anything else through toString.
     */
    public void data(String msg ,Object obj) {
        if (isLog) {
            Log.i(logTagMask, msg);
            if(obj == null){
                Log.i(logTagMask, "null");
            }else if(obj.getClass().getSimpleName().equals("String")){
                Log.i(logTagMask, ((String)obj));
            }else if(obj.getClass().getSimpleName().equals("byte[]")){
                Log.i(logTagMask, Convertor.ByteArray.ToHexString((byte[])obj));
            }else{
                Log.i(logTagMask, obj.toString());
            }
        }
    }
    

    /**
     * 配置LogPrinter
     */
    public void LogPrinter(String prefix, int[] logSwitchSet) {
        // Replaces any earlier level list; a null logSwitchSet throws in the loop.
        this.prefix = prefix;
        List_allowPrintLevels = new ArrayList<Integer>();
        for (int item : logSwitchSet) {
            List_allowPrintLevels.add(item);
        }
    }

    /**
     * * 功能描述：打印String
     */
    public void printLog(int logLevel, String message) {
        if (List_allowPrintLevels.contains(logLevel)) {
            // A prefix of "[rx] " with message "ok" prints [rx] ok.
            System.out.println(prefix + message);
        }
    }

    /**
     * * 功能描述：打印其他对象（byte[]、short[]、String）
     */
    public void printLog(int logLevel, String info, Object message) {
        if (List_allowPrintLevels.contains(logLevel)) {
            // message must not be null, since getClass is called on it. prefix is not used here:
            // info is joined directly to the value, and types other than String, short[] and
            // byte[] print nothing.
            if (message.getClass().getSimpleName().equals("String")) {
                System.out.println(info + ((String) message));
            } else if (message.getClass().getSimpleName().equals("short[]")) {
                System.out.println(info + Convertor.ShortArray.ToHexString(((short[]) message)));
            } else if (message.getClass().getSimpleName().equals("byte[]")) {
                System.out.println(info + Convertor.ByteArray.ToHexString(((byte[]) message)));
            }
        }
    }
}
