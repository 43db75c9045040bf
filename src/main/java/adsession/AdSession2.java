/*
 * Public entry point for sessions. create runs the Validator checks on activation and on both
 * arguments, then returns an ActiveAdSession that implements start, registerAdView and finish.
 */
package adsession;

import utils.Validator;

import android.view.View;

public abstract class AdSession2
{

    public static AdSession2 create(AdSessionConfiguration configuration, AdSessionContext context)
    {
        Validator.checkActivated();
        Validator.checkNotNull(configuration, "AdSessionConfiguration is null");
        Validator.checkNotNull(context, "AdSessionContext is null");
        return new ActiveAdSession(configuration, context);
    }

    public abstract void start();

    public abstract void registerAdView(View adView);

    public abstract void finish();

}
