package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;
import app.common.CallHandler;
import app.common.LocaleHelper;
import app.common.WindowHelper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hg.fitkeep.walk.fit.service.AlarmService;

/**
 * Base screen whose views are bound in prepareExit. onCreate is final, so subclasses plug in
 * through initData, getLayoutId, prepareExit and initView, and take Back in canGoBack. Unlike
 * common.BaseActivity it does not finish the screen on Home; a subclass watches Home itself.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Marks that this instance is not running as a normal screen. Subclasses skip their start-up
     * and clean-up work while any of them is set; nothing here sets them.
     */
    public boolean pendingFlagA, pendingFlagB, pendingFlagC;

    public void initData() {

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.getInstance().wrapContext(newBase));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Checked before the push, so only the first screen tells the service one exists.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        ActivityStack.getInstance().pushActivity(this);
        CallHandler.init(this);

        // Portrait is requested on every API level except O (26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        WindowHelper.apply(this);

        initData();
        setContentView(getLayoutId());
        // Views are bound in prepareExit, so initView can use them.
        prepareExit();
        initView();
    }

    @Override
    public void onBackPressed() {
        canGoBack();
    }

    /**
     * Takes a Back press. By default the screen goes back as usual. Returns true when the press
     * keeps the user on this screen, for example because a dialog took it.
     */
    public boolean canGoBack() {
        super.onBackPressed();
        return false;
    }

    @Override
    public void onDestroy() {
        // Removed first, so the stack is empty only when this was the last screen.
        ActivityStack.getInstance().getStack().remove(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void prepareExit();

    public void initView() {

    }
}
