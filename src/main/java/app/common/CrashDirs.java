/*
 * Creates a crash folder inside the external cache directory when storage is mounted, and caches
 * it in a static field so later calls return it without checking storage again.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CrashDirs {
    public static File crashDir;

    public static File getExternalCacheDir(Context context) {
        if (isExternalStorageMounted()) {
          return   context.getExternalCacheDir();
        }
        return null;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getCrashDir(Context context) {

        // A null result is not cached, so the next call checks storage again.
        if (null != crashDir) return crashDir;
        File dir = getExternalCacheDir(context);
        if (dir == null) return null;
        crashDir = new File(dir, "crash");

        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDir;
    }
}
