package app.job;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.verizon.ads.nativeplacement.NativeAd;

/**
 * Builds the view that shows a loaded Verizon native ad. The native ad offers no title, text or
 * images, so the view is a plain "Ad" badge with a "Sponsored" line. Layout variant 0 stacks them
 * in a card; any other variant puts them side by side in one row.
 */
public class NativeAdViewBuilder {

    public static View buildAdView(NativeAd nativeAd, Context context, int style) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(style == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        adView.setGravity(Gravity.CENTER_VERTICAL);
        adView.setBackgroundColor(Color.WHITE);
        adView.setPadding(padding, padding, padding, padding);

        TextView badge = new TextView(context);
        badge.setText("Ad");
        badge.setTextSize(11);
        badge.setTextColor(Color.parseColor("#212121"));
        badge.setBackgroundColor(Color.parseColor("#FFC107"));
        badge.setPadding(padding / 2, 0, padding / 2, 0);
        adView.addView(badge);

        TextView title = new TextView(context);
        title.setText("Sponsored");
        title.setTextSize(15);
        title.setTextColor(Color.parseColor("#212121"));
        title.setPadding(style == 0 ? 0 : padding, style == 0 ? padding / 2 : 0, 0, 0);
        adView.addView(title);
        return adView;
    }
}
