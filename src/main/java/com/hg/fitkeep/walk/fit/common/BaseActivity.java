/*
 * Gives the app's activities a shared startup and teardown. onCreate is final and runs a fixed
 * order: it registers the activity in ActivityStack and applies locale and window settings, then
 * calls the subclass hooks initData, the layout choice, initEvent and initView. Whether
 * ActivityStack is empty before the push or after the removal drives
 * AlarmService.updateHasActivity, so the service hears when the first activity opens and when the
 * last one closes. A HomeKeyWatcher finishes the activity on Home or Recent Apps, and onDestroy
 * unregisters it.
 */
package com.hg.fitkeep.walk.fit.common;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.job.HomeKeyWatcher;
import com.hg.fitkeep.walk.fit.service.AlarmService;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created by initHandler on the main looper, so it stays null unless the layout branch of
     * onCreate runs or a subclass calls initHandler itself.
     */
    public Handler handler;

    /**
     * When false, onCreate skips the content view, the handler, initEvent and initView. It has to
     * be set before onCreate reaches that check, for example in initData.
     */
    public boolean layoutEnabled = true;

    public HomeKeyWatcher homeKeyUtils = null;

    /**
     * Runs after the window setup and before the layout; the default does nothing.
     */
    public void initData() {

    }

    public final void initHandler() {
        if (handler == null) {
            // Every message goes to onMessage on the main thread, and the null check keeps a
            // second call from replacing an existing handler.
            handler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onMessage(msg);
                }
            };
        }
    }

    /**
     * A non-null result takes precedence over getLayoutId. onCreate calls this twice, so it should
     * return the same view instance both times.
     */
    public View getCustomView() {
        return null;
    }

    public void onMessage(Message msg) {
        // no impl
    }

    public final void initHomeKeyListener(){
        try {
            // Both Home and Recent Apps finish the activity, and screen lock is ignored. If
            // creating the watcher throws, the exception is only printed and homeKeyUtils stays
            // null.
            homeKeyUtils=new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onRecentApps() {
                    try{
                        finish();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onHome() {
                    try{
                        finish();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLock() {}
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping before super means the activity's resources resolve through the context from
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.getInstance().wrapContext(newBase));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Checked before pushActivity, so only the first activity placed in an empty stack reports
        // that an activity exists.
        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, true);
        }

        ActivityStack.getInstance().pushActivity(this);
        CallHandler.init(this);

        // Android 8.0 rejects a fixed orientation for translucent activities, so the portrait
        // request is skipped on API 26 only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        WindowHelper.apply(this);

        // initData runs before layoutEnabled is read, which lets it turn the layout steps off.
        initData();

        if (layoutEnabled) {
            if (getCustomView() != null) {
                setContentView(getCustomView());
            } else {
                setContentView(getLayoutId());
            }
            initHandler();
            initEvent();
            initView();
        }
        initHomeKeyListener();
    }

    @Override
    public void onDestroy() {
        // Checked after the activity is handed to finishActivity. An empty stack here means this
        // was the last activity, and the service is told that none remains.
        ActivityStack.getInstance().finishActivity(this);

        if (ActivityStack.getInstance().getStack().isEmpty()) {
            AlarmService.updateHasActivity(this, false);
        }
        try{
            if(homeKeyUtils!=null){
                homeKeyUtils.unregister();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public abstract void initView();

    public abstract int getLayoutId();

    public abstract void initEvent();

}
