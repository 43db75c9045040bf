/*
 * Shows a variant of the discount subscription offer for the yesterday_report/pop_discount source,
 * with a Lottie animation chosen by the stored action plan. initEvent sets up BillingManager with
 * a callback, picks the animation, fills in the percent and price labels, and wires the start and
 * close buttons. A purchase goes through BillingManager.subscribeDiscount. The billing callback
 * and onActivityResult both close the screen with a thank-you toast once WalkApplication reports a
 * subscription.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import analytics.flurry.FlurryLogger;
import app.common.BillingManager;
import app.common.PreferenceStore;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.R;

public class SubscribeDiscountBActivity extends BaseActivity {

    /**
     * These static wrappers let the anonymous listeners reach the instance toast and purchase
     * methods.
     */
    public static void showToast(SubscribeDiscountBActivity activity,String message) {
        activity.showToastMessage(message);
    }

    public static void requestPurchase(SubscribeDiscountBActivity activity) {
        activity.purchase();
    }

    /**
     * This field is assigned in initEvent from the layout's animation_view.
     */
    public LottieAnimationView animationView;

    @Override
    public void initEvent() {
        // The callback finishes the offer only when a subscription is recorded; otherwise the
        // screen stays open.
        BillingManager.init("yesterday_report", "pop_discount",this, null, new Action0() {
            @Override
            public void call() {
                if (WalkApplication.getInstance().isSubscribed())
                {
                    showToast(SubscribeDiscountBActivity.this,getResources().getString(R.string.thank_text));
                    finish();
                }
            }
        });
        // Each showing logs two display events: this one with the outside_notice/pop_exit labels,
        // and one at the end of initEvent with the yesterday_report/pop_discount labels.
        FlurryLogger.logEvent("subscribe_page", "outside_notice ", "pop_exit", "interaction", "display");
        animationView = findViewById(R.id.animation_view);
        int actionPlan = PreferenceStore.getInstance().getInt("key_action_plan", 0);
        // Plans 0, 1 and 2 select the lose-weight, muscle-build and keep-health animation files.
        // For any other value, setAnimation is never called.
        switch (actionPlan) {
            case 0:
                animationView.setAnimation("subscribe/sub_loseweight.json");
                break;
            case 1:
                animationView.setAnimation("subscribe/sub_musclebuild.json");
                break;
            case 2:
                animationView.setAnimation("subscribe/sub_keephealth.json");
                break;
            }

        TextView tvPercent = findViewById(R.id.tvPercent);
        TextView due_price = findViewById(R.id.due_price);
        // Fixed discount offer: percent saved and resulting price
        double discountPrice = 1.2491666666666668;
        double percent = 75.01250208368062;
        // These are the same fixed figures as on the plain discount screen, so after rounding the
        // labels read "75%" and "$1.25".
        tvPercent.setText(String.format("%.0f",percent) + "%");
        due_price.setText("$" + String.format("%.2f",discountPrice));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When billing is not ready, initSimple re-initialises BillingManager for this
                // source and the user is asked to wait. The click is logged only once a purchase
                // has been requested.
                if (!BillingManager.billingReady) {
                    BillingManager.initSimple("yesterday_report", "pop_discount",SubscribeDiscountBActivity.this);
                    showToast(SubscribeDiscountBActivity.this,"Billing System is busy, Please wait a moment.");
                    return;
                }
                requestPurchase(SubscribeDiscountBActivity.this);
                FlurryLogger.logEvent("subscribe_page", "yesterday_report", "pop_discount", "interaction", "click");
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FlurryLogger.logEvent("subscribe_page", "yesterday_report", "pop_discount", "interaction", "display");
    }

    public final void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public final void purchase() {
        BillingManager.subscribeDiscount(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs for every returned result, whatever the request or result code, so only
        // the subscription flag decides whether the screen closes.
        if(WalkApplication.getInstance().isSubscribed()){
            showToastMessage(getResources().getString(R.string.thank_text));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_discount_b;
    }

    @Override
    public void initView() {
    }
}
