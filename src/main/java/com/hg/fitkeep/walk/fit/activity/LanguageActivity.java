package com.hg.fitkeep.walk.fit.activity;

import app.common.LocaleHelper;
import app.common.PreferenceStore;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

/**
 * Language choice. The rows follow LocaleHelper's "key_language" values: 0 follows the system,
 * 1 to 6 are Chinese, English, Indonesian, French, Portuguese and German. A choice is stored both
 * there and, as a language code, in AppConfig for LocaleHelper; the app then starts again from
 * MainActivity so every screen is built in the new language.
 */
public class LanguageActivity extends BaseActivity {

    /**
     * The radio rows, indexed by their key_language value.
     */
    public static final int[] ROW_IDS = {R.id.language_system, R.id.language_chinese,
            R.id.language_english, R.id.language_indonesian, R.id.language_french,
            R.id.language_portuguese, R.id.language_german};

    /**
     * Language codes for AppConfig, by key_language value. The empty code makes LocaleHelper
     * take the device language again.
     */
    public static final String[] LANGUAGE_CODES = {"", "zh", "en", "in", "fr", "pt", "de"};

    public View headerView;
    public RadioGroup languageGroup;

    @Override
    public void initView() {
        languageGroup.check(ROW_IDS[PreferenceStore.getInstance().getInt("key_language", 0)]);
        // Listening starts after the stored row is checked, so only a user's choice applies.
        languageGroup.setOnCheckedChangeListener(this::onLanguageChecked);
    }

    @Override
    public void initEvent() {
        headerView = findViewById(R.id.language_header);
        languageGroup = findViewById(R.id.language_group);
        headerView.setOnClickListener(v -> finish());
    }

    private void onLanguageChecked(RadioGroup group, int checkedId) {
        int language = 0;
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == checkedId) {
                language = i;
            }
        }
        PreferenceStore.getInstance().putInt("key_language", language);
        AppConfig.getInstance().setLanguage(LANGUAGE_CODES[language]);
        LocaleHelper.applyLocale(getApplicationContext());

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }
}
