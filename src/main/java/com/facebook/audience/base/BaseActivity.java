package com.facebook.audience.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base for screens on the framework Activity. onCreate is final: subclasses set up in
 * onActivityCreate and take Back in backPressed.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set while this screen only stands in (as a proxy) for another one; such an instance leaves
     * activity results alone. Nothing in the app sets it.
     */
    public boolean mForPoxy;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * By default the screen goes back as usual.
     */
    public void backPressed() {
        super.onBackPressed();
    }
}
