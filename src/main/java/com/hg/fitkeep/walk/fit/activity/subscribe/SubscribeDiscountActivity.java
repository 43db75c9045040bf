/*
 * Shows a discount subscription offer for the outside_notice/pop_exit source. initEvent sets up
 * BillingManager with a callback, fills in the percent and price labels, and wires the start and
 * close buttons. A purchase goes through BillingManager.subscribeDiscount. Both the billing
 * callback and onActivityResult close the screen with a thank-you toast once WalkApplication
 * reports a subscription.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import analytics.flurry.FlurryLogger;
import app.common.BillingManager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.R;

public class SubscribeDiscountActivity extends BaseActivity {

    /**
     * These static wrappers let the anonymous listeners below reach the instance toast and
     * purchase methods.
     */
    public static void showToast(SubscribeDiscountActivity activity,String message) {
        activity.showToastMessage(message);
    }

    public static void requestPurchase(SubscribeDiscountActivity activity) {
        activity.purchase();
    }

    @Override
    public void initEvent() {
        // If this callback runs while no subscription is recorded, it does nothing and the offer
        // stays open.
        BillingManager.init("outside_notice ", "pop_exit",this, null, new Action0() {
            @Override
            public void call() {
                if (WalkApplication.getInstance().isSubscribed())
                {
                    showToast(SubscribeDiscountActivity.this,getResources().getString(R.string.thank_text));
                    finish();
                }
            }
        });
        FlurryLogger.logEvent("subscribe_page", "outside_notice ", "pop_exit", "interaction", "display");
        TextView tvPercent = findViewById(R.id.tvPercent);
        TextView due_price = findViewById(R.id.due_price);
        // Fixed discount offer: percent saved and resulting price
        double discountPrice = 1.2491666666666668;
        double percent = 75.01250208368062;
        // %.0f rounds 75.0125… to "75", so the label reads "75%". %.2f turns 1.24916… into "1.25",
        // so the price reads "$1.25".
        tvPercent.setText(String.format("%.0f",percent) + "%");
        due_price.setText("$" + String.format("%.2f",discountPrice));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When billing is not ready, initSimple re-initialises BillingManager for this
                // source and the user is asked to wait. The click event is logged only after a
                // purchase has actually been requested.
                if (!BillingManager.billingReady) {
                    BillingManager.initSimple("outside_notice ", "pop_exit",SubscribeDiscountActivity.this);
                    showToast(SubscribeDiscountActivity.this,"Billing System is busy, Please wait a moment.");
                    return;
                }
                requestPurchase(SubscribeDiscountActivity.this);
                FlurryLogger.logEvent("subscribe_page", "outside_notice ", "pop_exit", "interaction", "click");
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // This check runs for every returned result, whatever the request or result code, so the
        // subscription flag alone decides whether the screen closes.
        if(WalkApplication.getInstance().isSubscribed()){
            showToastMessage(getResources().getString(R.string.thank_text));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_discount;
    }

    @Override
    public void initView() {
    }
}
