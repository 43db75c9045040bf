package com.hg.fitkeep.walk.fit.activity;

import app.prefs.DeviceUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;

/**
 * Feedback screen. The text is handed to the user's mail app as a new mail to the feedback
 * address; nothing is sent from here.
 */
public class FeedBackActivity extends BaseActivity {

    public View headerView;
    public EditText feedbackText;
    public Button sendButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        headerView = findViewById(R.id.feedback_header);
        feedbackText = findViewById(R.id.feedback_text);
        sendButton = findViewById(R.id.feedback_send);
        headerView.setOnClickListener(v -> finish());
        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void onSendClicked(View view) {
        String text = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The subject names the app and its version so the mails can be told apart.
        String subject = getString(R.string.feedback_subject, getString(R.string.app_name),
                DeviceUtils.getVersionName(getApplicationContext()));
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
