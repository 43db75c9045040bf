package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user's profile values and the files the app shares.
 */
public class ShareUtils {

    /**
     * Height in centimetres, as the onboarding stores it.
     */
    public static float getHeight() {
        return PreferenceStore.getInstance().getFloat("key_now_height", 170f);
    }

    /**
     * Weight in kilograms, as the onboarding stores it.
     */
    public static float getWeight() {
        return PreferenceStore.getInstance().getFloat("key_now_weight", 60f);
    }

    /**
     * A new file in the app's external pictures folder for the camera to write a photo into. The
     * file itself is not created, so it exists only once a photo has been taken. Null when
     * external storage is not available.
     */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        return new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes the bitmap as a JPEG named name into subDir of the app's files folder and returns
     * the file.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name, String subDir) throws IOException {
        File dir = new File(context.getFilesDir(), subDir);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens the system chooser to share a plain text.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
