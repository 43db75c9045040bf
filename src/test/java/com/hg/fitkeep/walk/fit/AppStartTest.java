package com.hg.fitkeep.walk.fit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.common.PreferenceStore;

import com.hg.fitkeep.walk.fit.activity.SplashActivity;
import com.hg.fitkeep.walk.fit.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as Android does, from the launcher intent of its manifest, lets the
 * main looper run as the app's timers say and follows the Activities the app starts itself:
 * each one's class is printed and a screenshot saved under target/screens/.
 * Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void freshPreferences() {
        // The store is a singleton; each test has a new application.
        PreferenceStore.instance = null;
    }

    @Test
    public void freshInstallShowsSplashThenWelcome() throws Exception {
        List<Class<?>> shown = start("fresh");
        assertEquals(SplashActivity.class, shown.get(0));
        assertEquals(WelcomeActivity.class, shown.get(1));
    }

    @Test
    public void onboardedUserShowsSplashThenMain() throws Exception {
        PreferenceStore.getInstance().putBoolean("key_app_splash", true);
        List<Class<?>> shown = start("onboarded");
        assertEquals(SplashActivity.class, shown.get(0));
        assertEquals(MainActivity.class, shown.get(1));
    }

    private static List<Class<?>> start(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Class<?>> shown = new ArrayList<>();
        while (intent != null && shown.size() < 5) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown.add(type);
            System.out.println("[" + run + "] " + type.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                controller.setup();
                // The app's own timers run: the splash waits 4 s before it moves on.
                for (int i = 0; i < 10 && shadowOf(controller.get()).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[" + run + "] stopped: " + e);
                StackTraceElement where = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
                System.out.println("[" + run + "]   at " + where);
                try {
                    controller.visible();
                } catch (RuntimeException ignored) {
                }
                screenshot(controller.get(), run + "-" + shown.size() + "-" + type.getSimpleName());
                break;
            }
            screenshot(controller.get(), run + "-" + shown.size() + "-" + type.getSimpleName());
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        return shown;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
