/*
 * Static helpers for formatting numbers and strings, reading shared preferences, checking audio
 * volume, querying the package and device, verifying file SHA-1 digests, launching intents and
 * dispatching to the main thread. Many methods take the current context from AppHost.getContext()
 * and return a fixed fallback (0, false, "", "1.0" or null) instead of throwing when it is missing
 * or a lookup fails, usually logging through Log2. runOnMainThread lazily creates the shared
 * static mainHandler, and showToast goes through it. formatDouble and CountdownTimer.toString both
 * rely on appendFormattedDouble, and CountdownTimer tracks a deadline in epoch seconds.
 */
package ads.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.adcolony.sdk.AdColonyInterstitial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public static ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Handler bound to the main looper; it stays null until the first runOnMainThread call creates
     * it, and that call and every later one use it.
     */
    public static Handler mainHandler;

    /**
     * Returns the text appendFormattedDouble builds, e.g. formatDouble(2.5, 3) gives "2.500".
     */
    public static String formatDouble(double value, int decimals) {
        StringBuilder sb = new StringBuilder();
        appendFormattedDouble(value, decimals, sb);
        return sb.toString();
    }

    /**
     * Get the system audio volume
     *
     * @return the volume level normalized from 0 to 1 inclusive, or 0 if volume cannot be accessed
     */
    public static double getAudioVolume2(AudioManager audioManager) {
        if (audioManager == null) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("getAudioVolume() called with a null AudioManager");
            builder.log(Log2.ERROR);
            return 0;
        }
        double streamVolume;
        double streamMaxVolume;
        try {
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Exception occurred when accessing AudioManager: ");
            builder.append(e.toString());
            builder.log(Log2.ERROR);
            return 0;
        }

        // A zero maximum would divide to NaN or infinity, so it maps to silence; otherwise 7 of 15
        // steps gives about 0.467.
        if (streamMaxVolume == 0)
            return 0;

        return streamVolume / streamMaxVolume;
    }

    /**
     * Resolves the preferences file through getPreferences and delegates to the SharedPreferences
     * overload.
     */
    public static int getIntPreference(@NonNull final Context context,
                                       @NonNull final String preferenceName) {
        return getIntPreference(getPreferences(context), preferenceName);
    }

    /**
     * Returns -1 both when the key is absent and when it holds a non-int value, so a stored -1
     * cannot be told apart from either case.
     */
    public static int getIntPreference(@NonNull final SharedPreferences preferences,
                                       @NonNull final String name) {
        try {
            return preferences.getInt(name, -1);
        } catch (ClassCastException e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Key " + name + " in SharedPreferences ");
            builder.append("does not have an int value.");
            builder.log(Log2.WARN);
        }
        return -1;
    }

    /**
     * Converts the view's on-screen left edge from pixels to density-independent units using the
     * density from AppHost's info store, e.g. 300 px at density 2.0 gives 150; a null view gives
     * 0.
     */
    public static int getViewX(View rootView) {
        if (rootView == null) {
            return 0;
        }
        int[] location = new int[]{0, 0};
        rootView.getLocationOnScreen(location);
        return (int) (location[0] / AppHost.getController().getInfoStore().getDensity());
    }

    /**
     * Uses java.util.zip.CRC32 over the characters of the string.
     *
     * @param str - String to get crc32 for
     * @return int
     */
    public static int computeCrc32(final String str) {
        final CRC32 crc = new CRC32();
        for (int i = 0, l = str.length(); i < l; i++) {
            // CRC32.update(int) uses only the low eight bits, so each char contributes one byte
            // and chars above 0xFF lose their high byte.
            crc.update(str.charAt(i));
        }
        // The unsigned 32-bit checksum is narrowed to int, so values of 2^31 and above come back
        // negative.
        return (int) crc.getValue();
    }

    /**
     * Reads a local file called AppVersion which contains a single property of
     * last_update. The last_update value contains the app's last update time.
     * The function returns 2 if the local file does not exist, 1 if the
     * last_update field is not equal to the last update time from the package,
     * and 0 otherwise or on failure. In the first two cases the file is rewritten.
     *
     * @param storagePaths - provides the base path of the file
     * @return int
     */
    public static int checkAppUpdate(StoragePaths storagePaths) {
        boolean updateFlag = false;
        int last_update;
        int ret_val = 0;

        try {
            final Context cxt = AppHost.getContext();
            if (cxt == null) {
                return ret_val;
            }

            PackageManager manager = cxt.getPackageManager();
            PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
            // The package update time is in milliseconds; it is stored and compared as whole
            // seconds.
            last_update = (int) (info.lastUpdateTime / 1000);

            File packageFile = new File(storagePaths.getMainDir() + "AppVersion");
            if (packageFile.exists()) {
                JSONObject cfgPackage;
                cfgPackage = JsonUtils.readJson(storagePaths.getMainDir() + "AppVersion");
                if (JsonUtils.getInt(cfgPackage, "last_update") != last_update) {
                    updateFlag = true;
                    ret_val = 1;
                }
            } else {
                ret_val = 2;
                updateFlag = true;
            }

            // The file is rewritten holding only last_update, so the next call with an unchanged
            // package returns 0.
            if (updateFlag) {
                JSONObject cfgPackage = JsonUtils.newObject();

                JsonUtils.putInt(cfgPackage, "last_update", last_update);
                JsonUtils.writeJson(cfgPackage, storagePaths.getMainDir() + "AppVersion");
            }

        } catch (Exception ignored) {
        }

        // Exceptions are swallowed: a failure before either check returns 0, but a failure while
        // writing still returns the 1 or 2 already chosen.
        return ret_val;
    }

    /**
     * Adds what the last launch answered ("pie") to the device info the launch request sends.
     */
    public static void putSessionInfo(JSONObject info) {
        JsonUtils.putString(info, "pie", AdColonyController.getStaticPieValue());
    }

    public static AudioManager getAudioManager(final Context context) {
        if (context == null) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("getAudioManager called with a null Context");
            builder.log(Log2.ERROR);
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps day numbers 1 (MO) to 7 (SU) into a comma-joined list; numbers outside 1 to 7 add
     * nothing but still get their separator, so [1, 9, 3] gives "MO,,WE". An entry that is not a
     * number throws JSONException from getInt.
     */
    public static String formatWeekdays(JSONArray days) throws JSONException {
        String result = "";
        for (int x = 0; x < days.length(); x++) {
            if (x > 0) {
                result += ",";
            }
            switch (days.getInt(x)) {
                case 1:
                    result += "MO";
                    break;
                case 2:
                    result += "TU";
                    break;
                case 3:
                    result += "WE";
                    break;
                case 4:
                    result += "TH";
                    break;
                case 5:
                    result += "FR";
                    break;
                case 6:
                    result += "SA";
                    break;
                case 7:
                    result += "SU";
                    break;
            }
        }
        return result;
    }

    /**
     * Builds an array of requiredSize fresh random UUID strings; zero or a negative size gives an
     * empty array.
     */
    public static JSONArray createUuidArray(int requiredSize) {
        JSONArray result = JsonUtils.newArray();
        for (int k = 0; k < requiredSize; k++) {
            JsonUtils.addString(result, generateUuid());
        }

        return result;
    }

    /**
     * Removes the key from the passed object itself and returns that same instance, so the
     * caller's object changes too.
     */
    public static JSONObject removePermissions(JSONObject msg) {
        msg.remove("permissions");
        return msg;
    }

    /**
     * Launches without a chooser; the false cases are those of startIntentWithChooser.
     */
    public static boolean startIntent(Intent intent) {
        return startIntentWithChooser(intent, false);
    }

    /**
     * Based off of {@link StringBuilder#append(double)}, but instead of adding all decimal, only adds up to a specified
     * number of decimal places.
     *
     * @param d              Double to append.
     * @param decimalPlaces  Number of decimal places to append.
     * @param strBuilderDest Destination.
     */
    public static void appendFormattedDouble(final double d, final int decimalPlaces,
                                             final StringBuilder strBuilderDest) {
        // Preprocess special cases...
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            // NaN and the infinities go through StringBuilder.append(double) unchanged, giving
            // "NaN", "Infinity" or "-Infinity".
            strBuilderDest.append(d);
        } else {
            // Handle negative number.
            double val;
            // The sign is written first and only the magnitude is rounded, so a value rounding to
            // zero keeps its sign: -0.001 at 2 places gives "-0.00".
            if (d < 0.0) {
                val = -d;
                strBuilderDest.append('-');
            } else {
                val = d;
            }

            if (decimalPlaces == 0) {
                strBuilderDest.append(Math.round(val));
            } else {
                // Scales to an integer count of the smallest unit, e.g. 3.14159 at 2 places rounds
                // 314.159 to 314, giving integer part 314 / 100 = 3 and remainder 14.
                final long precisionMultiplier = (long) Math.pow(10, decimalPlaces);
                final long valPrecisionMult = Math.round(val * precisionMultiplier);

                strBuilderDest.append(valPrecisionMult / precisionMultiplier);
                strBuilderDest.append('.');

                long remainder = valPrecisionMult % precisionMultiplier;

                // A zero remainder prints exactly decimalPlaces zeros, e.g. 2.0 at 3 places gives
                // "2.000".
                if (remainder == 0) {
                    for (int i = 0; i < decimalPlaces; ++i) {
                        strBuilderDest.append('0');
                    }
                } else {
                    // Pad with leading zeros before the remainder digits.
                    long scaled = remainder * 10;

                    // Writes one zero per missing leading digit: 1.05 at 2 places has remainder 5,
                    // scaled 50 is below 100, so one zero is written before 5, giving "1.05";
                    // remainder 14 scales to 140 and needs none.
                    while (scaled < precisionMultiplier) {
                        strBuilderDest.append('0');
                        scaled *= 10;
                    }

                    strBuilderDest.append(remainder);
                }
            }
        }
    }

    /**
     * Returns false when no context exists or when the interstitial step or startActivity throws;
     * the exception text is then logged as a warning.
     */
    public static boolean startIntentWithChooser(Intent intent, boolean needsChooser) {

        try {
            Context cxt = AppHost.getContext();
            if (cxt == null) {
                return false;
            }

            AdColonyInterstitial interstitial = AppHost.getController().getInterstitialAd();

            // When the controller holds an interstitial whose g() returns true, OooOOo0 is called
            // on its e() before the new activity is started.
            if (interstitial != null && interstitial.g()) {
                interstitial.e().OooOOo0();
            }

            // With a chooser the user picks the handling app from a dialog titled "Handle this
            // via...".
            if (needsChooser) {
                cxt.startActivity(Intent.createChooser(intent, "Handle this via..."));
            } else {
                cxt.startActivity(intent);

            }
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append(e.toString());
            builder.log(Log2.WARN);
            return false;
        }
        return true;
    }

    /**
     * Returns false only if there is no main looper; otherwise the runnable runs at once when
     * already on the main thread, or is queued to mainHandler and runs later, so callers cannot
     * assume it has finished on return.
     */
    public static boolean runOnMainThread(final Runnable runnable) {
        final Looper looper = Looper.getMainLooper();
        if (looper == null) {
            return false;
        }

        if (mainHandler == null) {
            mainHandler = new Handler(looper);
        }

        if (looper == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }

        return true;
    }

    /**
     * Validates the file by checking if the SHA-1 string passed matches the SHA-1 digest of the file
     */
    public static boolean verifyFileSha1(String expectedSha1, File file) {
        InputStream is;
        MessageDigest md;
        // Hashes the file in 8 KB chunks rather than loading it whole.
        byte[] buffer = new byte[8192];
        int len;

        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Exception while getting Digest");
            builder.log(Log2.ERROR);
            return false;
        }
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Exception while getting FileInputStream");
            builder.log(Log2.ERROR);
            return false;
        }

        try {
            while ((len = is.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }

            byte[] digest = md.digest();
            // BigInteger drops leading zero bytes, so the hex is left-padded with zeros to 40
            // characters; the digits are lowercase, so expectedSha1 must be lowercase 40-character
            // hex to match.
            String resultSha1 = String.format("%40s", new BigInteger(1, digest).toString(16)).replace(' ', '0');

            return expectedSha1.equals(resultSha1);

        } catch (IOException e) {
            // Read errors escape as an unchecked exception rather than a false result; the finally
            // block still closes the stream.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log2.LogBuilder builder = new Log2.LogBuilder();
                builder.append("Exception on closing MD5 input stream");
                builder.log(Log2.ERROR);
            }
        }
    }

    /**
     * Shows a toast with the given duration on the UI thread.
     *
     * @param message  Message to display.
     * @param duration Toast duration.
     * @return false if no context is available, true otherwise.
     */
    public static boolean showToast(final String message, final int duration) {
        final Context cxt = AppHost.getContext();
        if (cxt != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Captures the context found at call time; when posted from a background
                    // thread the toast appears after this method has already returned true.
                    Toast.makeText(cxt, message, duration).show();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Sorts both arrays in place, so callers see their arrays reordered; the same contents in any
     * order compare true, e.g. {"b","a"} and {"a","b"}, while a null or a length mismatch gives
     * false.
     */
    public static boolean areStringArraysEqual(String[] a,
                                               String[] b) {
        boolean retVal = false;

        if (a != null && b != null && a.length == b.length) {
            Arrays.sort(a);
            Arrays.sort(b);
            retVal = Arrays.equals(a, b);
        }

        return retVal;
    }

    /**
     * A null input or any hashing failure gives null instead of an exception.
     */
    public static String sha1Hash(final String toHash) {
        String hash = null;

        try {
            hash = Sha1Hex.sha1(toHash);
        } catch (Exception ignored) {
        }

        return hash;
    }

    /**
     * Uses the AndroidX default preferences when that class is present at runtime, otherwise opens
     * the package name plus "_preferences" file in private mode.
     */
    public static SharedPreferences getPreferences(@NonNull final Context context) {
        try {
            Class.forName("androidx.preference.PreferenceManager");
            return PreferenceManager.getDefaultSharedPreferences(context);
        } catch (ClassNotFoundException e) {
        }
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Same pixel-to-density conversion as getViewX, for the top edge.
     */
    public static int getViewY(View rootView) {
        if (rootView == null) {
            return 0;
        }
        int[] location = new int[]{0, 0};
        rootView.getLocationOnScreen(location);
        return (int) (location[1] / AppHost.getController().getInfoStore().getDensity());
    }

    public static String getStringPreference(@NonNull final Context context,
                                             @NonNull final String preferenceName) {
        return getStringPreference(getPreferences(context), preferenceName);
    }

    /**
     * Returns null both for a missing key and for a key holding a non-string value; only the
     * latter is logged.
     */
    public static String getStringPreference(@NonNull final SharedPreferences prefs,
                                             @NonNull final String name) {
        try {
            return prefs.getString(name, null);
        } catch (ClassCastException e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Key " + name + " in SharedPreferences ");
            builder.append("does not have a String value.");
            builder.log(Log2.WARN);
        }
        return null;
    }

    /**
     * True when the music stream's volume is above zero; a null manager or a failing call gives
     * false after logging.
     */
    public static boolean isAudioEnabled2(AudioManager audioManager) {
        if (audioManager == null) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("isAudioEnabled() called with a null AudioManager");
            builder.log(Log2.ERROR);
            return false;
        }
        try {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Exception occurred when accessing AudioManager.getStreamVolume: ");
            builder.append(e.toString());
            builder.log(Log2.ERROR);
        }
        return false;
    }

    /**
     * Comma-joins the entries as integers, e.g. [1, 2, 3] gives "1,2,3"; an empty array gives "".
     */
    public static String joinIntegers(final JSONArray days) throws JSONException {
        String result = "";
        for (int x = 0; x < days.length(); x++) {
            if (x > 0) {
                result += ",";
            }
            result += days.getInt(x);
        }
        return result;
    }

    /**
     * Any exception from getPackageName yields the literal "unknown".
     */
    public static String getPackageNameSafe(@NonNull final Context context) {
        try {
            return context.getPackageName();
        } catch (Exception ex) {
            return "unknown";
        }
    }

    /**
     * Get the requested permissions for app contained within the context.
     *
     * @return JSONArray
     */
    public static JSONArray getRequestedPermissions(Context context) {
        JSONArray require_permissions = JsonUtils.newArray();

        if (context != null) {
            try {
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);

                JSONArray array;
                // With no requested permissions, on a null context or on any lookup failure, the
                // empty array made at the start is returned.
                if (packageInfo.requestedPermissions != null) {
                    array = JsonUtils.newArray();
                    for (int i = 0; i < packageInfo.requestedPermissions.length; i++)
                        array.put(packageInfo.requestedPermissions[i]);
                    require_permissions = array;
                }
            } catch (Exception e) {
            }
        }
        return require_permissions;
    }

    /**
     * Returns "" when no context exists, the label lookup throws, or the label is null.
     */
    public static String getAppLabel() {
        final Context cxt = AppHost.getContext();
        if (cxt == null) {
            return "";
        }

        final PackageManager pm;
        // Any context that is not the Application is cast to Activity to reach its Application's
        // package manager.
        if (cxt instanceof Application) {
            pm = ((Application) cxt).getPackageManager();
        } else {
            pm = ((Activity) cxt).getApplication().getPackageManager();
        }
        final CharSequence name;
        try {
            name = pm.getApplicationLabel(pm.getApplicationInfo(cxt.getPackageName(), 0));
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Failed to retrieve application label.");
            builder.log(Log2.ERROR);
            return "";
        }
        if (name == null) {
            return "";
        }
        return name.toString();
    }

    public static int getStatusBarHeight(final Context context) {
        if (context == null) {
            return 0;
        }
        final Resources resources = context.getResources();
        // Looks up the framework dimen by name; getIdentifier returns 0 when it is absent, which
        // leaves the height at 0.
        final int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

        int statusBarHeight = 0;

        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        }

        return statusBarHeight;
    }

    /**
     * Get the version name of the app. May return "1.0" if the version name cannot be determined.
     */
    public static String getVersionName() {
        final Context cxt = AppHost.getContext();
        if (cxt == null) {
            return "1.0";
        }
        try {
            return cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Failed to retrieve package info.");
            builder.log(Log2.ERROR);
            return "1.0";
        }
    }

    /**
     * Only an Activity context in portrait reports "portrait"; a null or non-Activity context, or
     * any other orientation, reports "landscape".
     */
    public static String getOrientation() {
        final Context cxt = AppHost.getContext();
        if ((cxt instanceof Activity) && (cxt.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return "portrait";
        }
        return "landscape";
    }

    /**
     * Every failure returns false, including a missing package and a context that is neither an
     * Application nor an Activity, since the cast sits inside the try.
     */
    public static boolean isPackageInstalled(String name) {
        final Context context = AppHost.getContext();
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm;
            if (context instanceof Application) {
                pm = ((Application) context).getPackageManager();
            } else {
                pm = ((Activity) context).getApplication().getPackageManager();
            }
            pm.getApplicationInfo(name, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the integer versionCode; returns 0 when there is no context or the lookup fails.
     */
    public static int getVersionCode() {
        final Context cxt = AppHost.getContext();
        if (cxt == null) {
            return 0;
        }
        try {
            return cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Failed to retrieve package info.");
            builder.log(Log2.ERROR);
            return 0;
        }
    }

    /**
     * Maps the strings getOrientation returns: "portrait" to 0, "landscape" to 1, anything else to
     * -1.
     */
    public static int orientationToInt(final String orientation) {
        switch (orientation) {
            case "portrait":
                return 0;
            case "landscape":
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Accepts lengths up to and including 128; null or longer strings are logged at info level and
     * rejected.
     */
    public static boolean isValidLength(String identifier) {
        if (identifier == null || identifier.length() > 128) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("String must be non-null and the max length is 128 characters.");
            builder.log(Log2.INFO);
            return false;
        }
        return true;
    }

    /**
     * Parse a hexadecimal color string to an integer with Alpha. Defaults to
     * black (0xff000000) if unable to parse the string.
     */
    public static int parseColor(final String colorString) {
        int result = 0xff000000;
        try {
            // Parsing as long lets an eight-digit value like "ff336699" fit before narrowing to
            // the int 0xff336699; a six-digit "336699" parses with alpha 0, not opaque, and only a
            // parse failure keeps the black default.
            result = (int) Long.parseLong(colorString, 16);
        } catch (NumberFormatException e) {
            Log2.LogBuilder builder = new Log2.LogBuilder();
            builder.append("Unable to parse '");
            builder.append(colorString);
            builder.append("' as a color.");
            builder.log(Log2.WARN);
        }
        return result;
    }

    /**
     * Tries minutes-with-zone, then seconds-with-zone, then date-only patterns in that order and
     * returns the first successful parse, or null if all three fail. Formatters are created on
     * each call, so concurrent callers share none of SimpleDateFormat's mutable state.
     */
    public static Date parseDate(final String date) {
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
        final DateFormat dateSecondFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        final DateFormat dateThirdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (final Exception e) {
            try {
                parsedDate = dateSecondFormat.parse(date);
            } catch (final Exception u) {
                try {
                    parsedDate = dateThirdFormat.parse(date);
                } catch (final Exception m) {
                }
            }
        }

        return parsedDate;
    }

    /**
     * True only for an Activity context on API level 24 (N) or later that reports multi-window
     * mode.
     */
    public static boolean isInMultiWindow() {
        boolean result = false;

        final Context context = AppHost.getContext();

        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (context instanceof Activity) {
                    result = ((Activity) context).isInMultiWindowMode();
                }
            }
        }

        return result;
    }



    /**
     * Counts down to a deadline stored as epoch seconds; the remaining time is computed from the
     * clock on each call.
     */
    public static class CountdownTimer {
        /**
         * The initializer holds milliseconds, but the constructor replaces it right away through
         * setDuration with a value in seconds.
         */
        public double endTime = System.currentTimeMillis();
        public double duration;

        public CountdownTimer(double duration) {
            this.setDuration(duration);
        }

        /**
         * Restarts the countdown from now: duration 5.0 sets endTime to the current epoch seconds
         * plus 5.
         */
        public void setDuration(double duration) {
            this.duration = duration;
            this.endTime = System.currentTimeMillis() / 1000.0 + this.duration;
        }

        public boolean isFinished() {
            return this.getRemaining() == 0;
        }

        /**
         * Clamped to exactly 0 once the deadline passes, which is the value isFinished tests for.
         */
        public double getRemaining() {
            double now = System.currentTimeMillis() / 1000.0;
            double diff = this.endTime - now;
            return diff > 0 ? diff : 0.0;
        }

        @Override
        public String toString() {
            // Remaining seconds to two places, e.g. 3.456 left gives "3.46".
            return AppUtils.formatDouble(this.getRemaining(), 2);
        }
    }
}
