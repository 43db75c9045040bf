/*
 * Shows the details of one exercise picked from a list that the launching intent carries in its
 * "bundle" extra: the exercise name as title and heading, its message text, and an icon read from
 * assets at action_fun/<folder>/icon.png. onCreate applies the locale, locks portrait except on
 * API 26, narrows the window to 80% of the display width, then runs bindViews, loadIntentData and
 * loadActionImages in that order. The order matters: loadIntentData writes into the views
 * bindViews finds, and loadActionImages works from the currentRecord that loadIntentData sets.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.AssetBitmapLoader;
import app.common.LocaleHelper;
import app.ui.dialog.StringPair;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.ArrayList;
import java.util.List;

public class AboutSportActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    public ImageView backButton;
    public ImageView iconImage;
    public TextView nameView;
    public TextView messageView;

    public ArrayList<SportItemBaseRecord> records;
    public int currentIndex;
    public SportItemBaseRecord currentRecord;
    public List<StringPair> images = new ArrayList<>();

    /**
     * Any exception from the asset manager becomes null, which loadActionImages treats as having
     * no image files.
     */
    public final String[] listActionFiles(String folder) {
        try {
            return getAssets().list("action_fun/" + folder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Without a "bundle" extra every field stays unset. "index" falls back to currentIndex's
     * value, 0 on a new instance, and records.get throws if "list" is absent or shorter than that
     * index.
     */
    public final void loadIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            records = bundle.getParcelableArrayList("list");
            currentIndex = bundle.getInt("index", currentIndex);
            currentRecord = records.get(currentIndex);
            setTitle(currentRecord.getSportNames());
            nameView.setText(currentRecord.getSportNames());
            messageView.setText(currentRecord.getSportMsgs());
            // For example, a record whose image folder is "squat" reads
            // "action_fun/squat/icon.png".
            String iconPath = "action_fun/" + currentRecord.getSportImg() + "/icon.png";
            iconImage.setImageBitmap(AssetBitmapLoader.loadBitmapCopy(this, iconPath));
        }
    }

    public final void loadActionImages() {
        if (currentRecord == null) return;

        String folder = currentRecord.getSportImg();
        String[] files = listActionFiles(folder);

        if (files != null) {
            // The list is cleared only when listing succeeded, so a null result leaves earlier
            // paths in place.
            images.clear();
            List<StringPair> list = new ArrayList<>();
            for (String name : files) {
                // The icon is shown on its own, so it is skipped; each other file becomes a
                // StringPair with an empty first value and its full asset path as the second.
                if (!name.equals("icon.png")) {
                    list.add(new StringPair("", "action_fun/" + currentRecord.getSportImg() + "/" + name));
                }
            }
            images.addAll(list);
        }

        setTitle(currentRecord.getSportNames());
        nameView.setText(currentRecord.getSportNames());
        messageView.setText(currentRecord.getSportMsgs());
    }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.img_back);
        iconImage = findViewById(R.id.imgUrl);
        nameView = findViewById(R.id.name_tv);
        messageView = findViewById(R.id.message_tv);

        backButton.setOnClickListener(this);
        iconImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LocaleHelper.applyLocale(this);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_sport);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer math multiplies before dividing, so a 1080 px wide display gives an 864 px
        // window.
        params.width = display.getWidth() * 8 / 10;
        getWindow().setAttributes(params);
        bindViews();
        loadIntentData();
        loadActionImages();
    }
}
