package com.hg.fitkeep.walk.fit.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;

/**
 * Confirmation dialog with a title, a message and two buttons, all set by the caller before it is
 * shown. The button listeners run as given; they dismiss the dialog themselves.
 */
public class PermissionDialog extends DialogFragment {

    private String title;
    private String message;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public static PermissionDialog newInstance() {
        PermissionDialog dialog = new PermissionDialog();
        // Kept across a rotation, so the texts and listeners set by the caller stay.
        dialog.setRetainInstance(true);
        return dialog;
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public PermissionDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content view, which DialogFragment sets after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_permission, container, false);

        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        Button negativeButton = view.findViewById(R.id.dialog_cancel_button);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(negativeListener);
        Button positiveButton = view.findViewById(R.id.dialog_confirm_button);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(positiveListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // newInstance retains the dialog, so it is only rebuilt on a rotation; its dismiss message
        // would remove it.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The layout draws its own rounded background, so the window's default one is removed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onResume();
    }
}
