/*
 * Appends debug text to a single log file on external storage, with each entry preceded by a line
 * naming the calling class, method and line number. An instance accepts an entry only when its
 * enable flag is on and the category number is in the set given to its constructor. The static
 * printLog is gated only by RAConstant.isDebug. Every write goes through printLine, which appends
 * only to a file that already exists, so resetLogFile must run first to create it.
 */
package caltarix.device.audio.j2se.log;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import caltarix.device.audio.j2se.data.Convertor;
import caltarix.util.RAConstant;

/**
 * @Description 日志（支持存储到本地，通过开关控制日志）
 */
public class LogPrinter2 {
    
    /**
     * Category numbers passed as logLevel; an instance prints a category only if its number
     * appears in the constructor's logSwitchSet.
     */
    public static final int INPUT = 0;
    public static final int OUTPUT= 1;
    public static final int MARK = 2;
    public static final int JUDGE = 3;
    public static final int BRANCH = 4;
    public static final int VARIABLE = 5;
    public static final int DATA = 6;
    public static final int METHOD_BEGIN = 7;
    public static final int MEHTOD_END = 8;
    public static final int LOOP_MARK = 9;
    public static final int EXCEPTION = 10;
    public static final int COUNTER = 11;
    public static final int LOOP_BREAK = 12;
    public static final int LOOP_COUNTER = 13;
    public static final int LOOP_JUDGE = 14;

    // 标志位
    private boolean isSelfAllow = RAConstant.isDebug;
    // 允许打印的日志级别
    private ArrayList<Integer> List_allowPrintLevels;


    /**  打印所有Log */
    public static final int[] LOG_SWITCH_SET_ALL = new int[] { 
        INPUT,OUTPUT,MARK,JUDGE,BRANCH,
        VARIABLE,DATA,METHOD_BEGIN,MEHTOD_END,LOOP_MARK,
        EXCEPTION,COUNTER,LOOP_BREAK,LOOP_COUNTER,LOOP_JUDGE};
    /**  关闭所有Log */
    public static final int[] LOG_SWITCH_SET_NONE = new int[] {};
    
    /**
     * Fixed path under the external storage root; resetLogFile and printLine both use it, so
     * changing it moves where entries are created and appended.
     */
    private static String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+
            "/ra_key_debug.abc.log.txt";

    /**
     * Builds the level filter from logSwitchSet, and a null set leaves the list empty so every
     * instance printLog call is skipped. The isSelfAllow argument always replaces the
     * RAConstant.isDebug initial value.
     */
    public LogPrinter2(int[] logSwitchSet, boolean isSelfAllow){
        this.isSelfAllow = isSelfAllow;
        List_allowPrintLevels = new ArrayList<Integer>();
        if(logSwitchSet != null){
            for(int item : logSwitchSet){
                List_allowPrintLevels.add(item);
            }
        }
    }
    
    
    /**
     * Opens the file, seeks to its end, writes the text plus CRLF as UTF-8 and closes it again,
     * once per line. If the file does not exist nothing is written, and any exception is dropped
     * without a trace, so logging never disturbs the caller.
     */
    private static void printLine(String str){
        try{
            str += "\r\n";
            File file = new File(LOG_FILE_PATH);
            if(file.exists()){
                RandomAccessFile fr =  new RandomAccessFile(file,"rw");
                fr.seek(fr.length());//写在文件末尾
                fr.write(str.getBytes("UTF-8"));
                fr.close();
            }
        }catch(Exception e){
        }
    }

    /** 删除并重新创建文件 */
    public static void resetLogFile(){
        // Leaves an empty file at the path so later printLine calls have somewhere to append;
        // errors from delete or create are ignored.
        try {
            File file = new File(LOG_FILE_PATH);
            if (file.exists()) {//每次调用都新建
                file.delete();
            }
            file.createNewFile();
        }catch (Exception e) {
        }
    }

    /** 打印内容之前会自动加上一个前缀标识，说明从哪个类、哪个方法打印出来的 */
    public static void printLog(String info) {
        if (RAConstant.isDebug) {
            // Frame 3 is taken as the code that called printLog, sitting above the runtime's
            // stack-capture frames and this method. Calling printLog through another helper would
            // report that helper instead. The prefix looks like com.x.Foo->run()->42.
            StackTraceElement[] sts=Thread.currentThread().getStackTrace ();
            String class_L=sts[3].getClassName();//得到类名
            String method_L=sts[3].getMethodName();//得到的方法名
            int line_L=sts[3].getLineNumber();//得到行号
            String curLogPrefix=class_L+"->"+method_L+"()->"+ line_L;
            printLine(curLogPrefix);
            printLine(info);
        }
    }

    /** 打印内容之前会自动加上一个前缀标识，说明从哪个类、哪个方法打印出来的 */
    public void printLog(int logLevel, String info) {
        // contains boxes logLevel to Integer and matches by equals, so level 6 (DATA), for
        // example, passes only if 6 was in logSwitchSet.
        if (isSelfAllow && List_allowPrintLevels.contains(logLevel)) {
            StackTraceElement[] sts=Thread.currentThread().getStackTrace ();
            String class_L=sts[3].getClassName();//得到类名
            String method_L=sts[3].getMethodName();//得到的方法名
            int line_L=sts[3].getLineNumber();//得到行号
            String curLogPrefix=class_L+"->"+method_L+"()->"+ line_L;
            printLine(curLogPrefix);
            printLine(info);
        }
    }

    /** 打印内容之前会自动加上一个前缀标识，说明从哪个类、哪个方法打印出来的 */
    public void printLog(int logLevel, String head,Object message) {
        if (isSelfAllow && List_allowPrintLevels.contains(logLevel)) {
            StackTraceElement[] sts=Thread.currentThread().getStackTrace ();
            String class_L=sts[3].getClassName();//得到类名
            String method_L=sts[3].getMethodName();//得到的方法名
            int line_L=sts[3].getLineNumber();//得到行号
            String curLogPrefix=class_L+"->"+method_L+"()->"+ line_L;
            printLine(curLogPrefix);
            printLine(head);
            // Only null, String, short[] and byte[] values are written, with arrays turned into
            // hex by Convertor; any other type leaves just the prefix and head lines.
            if(message == null){
                printLine("null");
            }else if(message.getClass().getSimpleName().equals("String")){
                printLine(((String)message));
            }else if(message.getClass().getSimpleName().equals("short[]")){
                printLine(Convertor.ShortArray.ToHexString(((short[])message)));
            }else if(message.getClass().getSimpleName().equals("byte[]")){
                printLine(Convertor.ByteArray.ToHexString(((byte[])message)));
            }
        }
    }

}
