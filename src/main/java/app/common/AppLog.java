/*
 * Writes tagged Android log lines and, in debug builds, appends timestamped lines to a file in the
 * CrashDirs crash folder. Each log method first compares its own threshold with logLevel. It then
 * checks debugEnabled and adds the caller label plus a file, line and method string that
 * getCallerLocation reads from the stack. The tag, level and switch are public static fields, so
 * any code can change them for all later calls.
 */
package app.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.hg.fitkeep.walk.fit.WalkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppLog {
    /**
     * 打印tag
     */
    public static String tag = "fitnesstep";

    /**
     * 日志级别
     */
    public static int logLevel;

    /**
     * 是否输出日志
     */
    public static boolean debugEnabled = WalkApplication.debug;


    public static void logDebug(String caller, String message) {
        // Debug output appears only while logLevel is 1 or less. Info needs 2 or less and errors 4
        // or less. With the default of 0 all three pass, while a level of 2 keeps info and errors
        // but drops debug.
        if (logLevel > 1) return;
        if (debugEnabled) {
            Log.d(tag, String.format("%s (by: %s at: %s)", message, caller, getCallerLocation()));
        }
    }

    public static void logError(String caller, String message) {
        if (logLevel > 4) return;
        if (debugEnabled) {
            Log.e(tag, String.format("%s (by: %s at: %s)", message, caller, getCallerLocation()));
        }
    }

    public static void logErrorWithException(String caller, String message, Exception e) {
        if (logLevel > 4) return;
        if (debugEnabled) {
            Log.e(tag, String.format("%s =>[ %s ] (by: %s at: %s)", message, e.getMessage(), caller, getCallerLocation()));
        }
    }

    /**
     * Reads the stack element at fixed index 4 and formats its file, line and method. With four or
     * fewer frames it returns an empty string. Because the index is fixed, adding another wrapper
     * method between a caller and the log methods changes which frame is reported.
     */
    public static String getCallerLocation() {
        String location = "";
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length > 4) {
            StackTraceElement caller = stack[4];
            return String.format(" %s(line:%s)->%s() ",
                    caller.getFileName(),
                    caller.getLineNumber(),
                    caller.getMethodName());
        }

        return location;
    }

    public static void printTrace(Throwable th) {
        if (debugEnabled) {
            th.printStackTrace();
        }
    }

    public static void logInfo(String caller, String message) {
        if (logLevel > 2) return;
        if (debugEnabled) {
            Log.i(tag, String.format("%s (by: %s at: %s)", message, caller, getCallerLocation()));
        }
    }

    public static void writeLogFile(Context context, String msg, String caller) {
        // Reads WalkApplication.debug directly rather than debugEnabled, so changing debugEnabled
        // has no effect here. Nothing is written unless external storage is mounted, and a write
        // error is printed rather than thrown.
        if (WalkApplication.debug) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {

                    String time = formatter.format(c.getTime());
                    String data = String.format("[%s] %s -> %s (at:%s)\n\r\n\r", time, msg, caller, getCallerLocation());
                    File logF = new File(CrashDirs.getCrashDir(context), "logs.txt");

                    FileOutputStream os = new FileOutputStream(logF, true);
                    os.write(data.getBytes());
                    os.flush();
                    os.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
