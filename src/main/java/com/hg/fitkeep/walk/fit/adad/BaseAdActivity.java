/*
 * Base activity that records itself in the shared ActivityStack and builds its screen in a fixed
 * order. The first activity pushed onto an empty stack sets AlarmService's has-activity flag, and
 * the last one destroyed clears it. In onActivityCreate, prepare() runs first; then, if
 * initOnCreate is true, the content view is set, the main-looper handler is created, and
 * initViews() runs before initData(). Messages posted to handler reach dispatchMessage, which
 * subclasses override.
 */
package com.hg.fitkeep.walk.fit.adad;

import app.common.ActivityStack;
import app.common.CallHandler;
import app.common.LocaleHelper;
import app.common.WindowHelper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.service.AlarmService;

public abstract class BaseAdActivity extends BaseActivity {
    /**
     * Stays null until initHandler runs, so a subclass that sets initOnCreate to false must call
     * initHandler itself before posting.
     */
    public Handler handler;
    /**
     * When false, onActivityCreate skips the content view, handler creation, initViews and
     * initData, and leaves them to the subclass.
     */
    public boolean initOnCreate = true;

    /**
     * 初始化 Handler
     */
    public final void initHandler() {
        // With this guard, repeated calls keep the first handler instead of replacing it.
        if (handler == null) {
            handler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BaseAdActivity.this.dispatchMessage(msg);
                }
            };
        }
    }

    /**
     * 分发 Message
     */
    public void dispatchMessage(Message msg) {
    }

    public abstract int getLayoutId();

    /**
     * A non-null view returned here is used instead of getLayoutId().
     */
    public View getCustomView() {
        return null;
    }

    /**
     * 初始化 View
     */
    public abstract void initViews();

    /**
     * 初始化 数据
     */
    public abstract void initData();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.getInstance().wrapContext(newBase));
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Checked before the push: an empty stack means this is the first live activity.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }
        ActivityStack.getInstance().pushActivity(this);

        CallHandler.init(this);

        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onActivityCreate(savedInstanceState);
        WindowHelper.apply(this);
        prepare();
        if (initOnCreate) {
            if (getCustomView() != null) {
                setContentView(getCustomView());
            } else {
                setContentView(getLayoutId());
            }
            initHandler();
            initViews();
            initData();
        }
    }

    public void prepare() {

    }

    @Override
    public void onDestroy() {
        // The activity is removed first, so the emptiness check below tells whether it was the
        // last one tracked.
        ActivityStack.getInstance().finishActivity(this);
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        super.onDestroy();
    }
}
