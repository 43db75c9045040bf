/*
 * Shows the Kochava consent library's US privacy dialog as this activity's entire content.
 * onCreate asks createPrivacyDialogView for the dialog's view. When the library throws
 * DialogNotReadyException, that method returns null and the activity finishes at once instead of
 * showing an empty screen.
 */
package com.hg.fitkeep.walk.fit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.kochava.consent.Consent;
import com.kochava.consent.dialog.DialogNotReadyException;
import com.kochava.consent.usprivacy.dialog.UsPrivacyDialogListener;

public class AboutPrivacyActivity extends AppCompatActivity
{


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = createPrivacyDialogView();
        if (view == null)
        {
           finish();
            return;
        }
        setContentView(view);
    }

    @Nullable
    public final View createPrivacyDialogView()
    {
        View view = null;
        try
        {
            view = Consent.getInstance().usPrivacy()
                    .requestDialog(this)
                    .buildView(new UsPrivacyDialogListener()
            {
                @Override
                public void onUsPrivacyDialogComplete()
                {
                    // Completing the dialog closes this activity, so the user lands back on
                    // whatever screen started it.
                    finish();
                }
            });
        }
        catch (DialogNotReadyException ignored)
        {
            ignored.printStackTrace();
        }
        return view;
    }

}
