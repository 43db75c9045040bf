package com.hg.fitkeep.walk.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import app.common.LocaleHelper;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.kochava.consent.Consent;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings side of the drawer: language, FAQ, About with its privacy screens, feedback and the
 * permission prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        LocaleHelper.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportDataManager.instance = null;
        StepCounter.instance = new StepCounter();
    }

    @After
    public void noDebug() {
        WalkApplication.debug = false;
    }

    @Test
    public void chosenLanguageShowsOnTheNextScreenAndAfterARestart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        main.findViewById(R.id.language_layout).performClick();
        Intent toLanguage = shadowOf(main).getNextStartedActivity();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, toLanguage).setup().get();
        assertTrue(((RadioButton) language.findViewById(R.id.language_system)).isChecked());

        language.findViewById(R.id.language_german).performClick();
        assertEquals(6, PreferenceStore.getInstance().getInt("key_language", 0));
        assertEquals("de", AppConfig.getInstance().getLanguage());
        assertTrue(language.isFinishing());
        Intent again = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());

        main = Robolectric.buildActivity(MainActivity.class, again).create().start().get();
        main.findViewById(R.id.faq_view).performClick();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("← Häufige Fragen", ((TextView) faq.findViewById(R.id.faq_header)).getText().toString());

        // A restart: the device's English again, the stores read anew from their files.
        RuntimeEnvironment.setQualifiers("en-rUS");
        PreferenceStore.instance = null;
        LocaleHelper.instance = null;
        assertEquals("← FAQ", app.getString(R.string.faq_title));
        faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        assertEquals("← Häufige Fragen", ((TextView) faq.findViewById(R.id.faq_header)).getText().toString());
    }

    @Test
    public void systemDefaultFollowsTheDeviceLanguageAgain() {
        PreferenceStore.getInstance().putInt("key_language", 6);
        AppConfig.getInstance().setLanguage("de");
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertTrue(((RadioButton) language.findViewById(R.id.language_german)).isChecked());
        assertEquals("← Sprache", ((TextView) language.findViewById(R.id.language_header)).getText().toString());

        language.findViewById(R.id.language_system).performClick();
        assertEquals(0, PreferenceStore.getInstance().getInt("key_language", -1));
        assertEquals("en", AppConfig.getInstance().getLanguage());
        assertEquals("← Language", app.getString(R.string.language_title));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsiteAndThePrivacyScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        main.findViewById(R.id.about_ly).performClick();
        MenuAboutActivity about = Robolectric.buildActivity(MenuAboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(about);
        // Main's own start asked for the step-counting permission.
        shadow.clearNextStartedActivities();
        assertEquals("v1.0", about.versionText.getText().toString());

        about.websiteLayout.performClick();
        Intent website = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(app.getString(R.string.string_privacy_policy_url), website.getDataString());

        about.privacyLayout.performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, privacy.getFlags());

        // The logo opens nothing outside debug builds; the header goes back with RESULT_OK.
        about.logoView.performClick();
        assertNull(shadow.getNextStartedActivity());
        about.headerText.performClick();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoOpensTheTestScreenInDebugBuilds() {
        WalkApplication.debug = true;
        MenuAboutActivity about = Robolectric.buildActivity(MenuAboutActivity.class).setup().get();
        about.logoView.performClick();
        Intent test = shadowOf(about).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void usPrivacyOpensOnlyWhenTheConsentConfigIsReadyForCcpa() {
        MenuAboutActivity about = Robolectric.buildActivity(MenuAboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(about);
        // The config is shared by the whole run: the order of these steps matters.
        if (!Consent.getInstance().getConfig().isReady()) {
            about.ccpaLayout.performClick();
            assertNull(shadow.getNextStartedActivity());
        }
        Consent.getInstance().getConfig().setReady("gdpr");
        about.ccpaLayout.performClick();
        assertNull(shadow.getNextStartedActivity());

        Consent.getInstance().getConfig().setReady("ccpa");
        about.ccpaLayout.performClick();
        Intent usPrivacy = shadow.getNextStartedActivity();
        assertEquals(AboutPrivacyActivity.class.getName(), usPrivacy.getComponent().getClassName());

        // The consent view closes the screen once the user has completed it.
        AboutPrivacyActivity consent = Robolectric.buildActivity(AboutPrivacyActivity.class, usPrivacy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isFinishing());
    }

    @Test
    public void deleteDataAsksFirstThenHandsTheWipeToTheSystemAndCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The system wipes the data; here the package manager records the package it was asked for.
        List<String> wiped = ((ShadowApplicationPackageManager) Shadow.extract(privacy.getPackageManager())).getClearedApplicationUserDataPackages();

        privacy.deleteDataLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) privacy.getFragmentManager().findFragmentByTag("PrivacyDialog");
        dialog.getDialog().findViewById(R.id.dialog_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(privacy.getFragmentManager().findFragmentByTag("PrivacyDialog"));
        assertTrue(wiped.isEmpty());
        assertFalse(privacy.isFinishing());

        privacy.deleteDataLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) privacy.getFragmentManager().findFragmentByTag("PrivacyDialog");
        dialog.getDialog().findViewById(R.id.dialog_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(app.getPackageName()), wiped);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void theDeleteDataQuestionKeepsItsButtonsAcrossARotation() {
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        controller.get().deleteDataLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        PrivacyActivity privacy = controller.get();
        DialogFragment dialog = (DialogFragment) privacy.getFragmentManager().findFragmentByTag("PrivacyDialog");
        Button keep = dialog.getDialog().findViewById(R.id.dialog_cancel_button);
        assertEquals("Keep", keep.getText().toString());
        keep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(privacy.getFragmentManager().findFragmentByTag("PrivacyDialog"));
    }

    @Test
    public void feedbackSendsTheTextByMailAndRefusesAnEmptyText() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, FeedBackActivity.newIntent(app)).setup().get();
        EditText text = feedback.findViewById(R.id.feedback_text);

        text.setText("   ");
        feedback.findViewById(R.id.feedback_send).performClick();
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // With no mail app the text stays for another try.
        text.setText("The goal dialog is too small");
        shadowOf(app).checkActivities(true);
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(app.getString(R.string.feedback_no_mail_app), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        shadowOf(app).checkActivities(false);
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("The goal dialog is too small", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Feedback on Walk Fit 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void permissionPromptClosesOnceBothAccessesAreGranted() {
        PermissionOpenDialogActivity prompt = Robolectric.buildActivity(PermissionOpenDialogActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(prompt);

        // Confirm asks for the fitness-tracking access first.
        prompt.confirmView.performClick();
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        assertEquals(4097, first.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, first.intent.getAction());
        assertEquals("package:" + app.getPackageName(), first.intent.getDataString());
        shadow.callOnActivityResult(first.requestCode, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) prompt.findViewById(R.id.ckbFirstOption)).isChecked());
        assertFalse(prompt.isFinishing());

        // Then the storage access; with both granted the prompt closes.
        prompt.confirmView.performClick();
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        assertEquals(4096, second.requestCode);
        shadow.callOnActivityResult(second.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(((CheckBox) prompt.findViewById(R.id.ckbSecondOption)).isChecked());
        assertTrue(prompt.isFinishing());
    }
}
