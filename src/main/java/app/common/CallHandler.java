package app.common;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Crash recorder that each screen hooks in while it is created. The first call installs it as the
 * handler for uncaught exceptions; a crash is written to a file in the crash folder (CrashDirs) and
 * then passed on to the handler that was there before, which ends the process as usual.
 */
public class CallHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CallHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    /**
     * Later calls find the recorder already in place and change nothing.
     */
    public static void init(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CallHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CallHandler(activity.getApplicationContext(), current));
    }

    /**
     * Without mounted external storage there is no crash folder, and nothing is written.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = CrashDirs.getCrashDir(context);
        if (dir != null) {
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")))) {
                writer.println("thread: " + thread.getName());
                throwable.printStackTrace(writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
