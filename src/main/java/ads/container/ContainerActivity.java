package ads.container;

import android.app.Activity;

/**
 * The full-screen Activity an AdColony ad plays in; finishing is set while it closes. The app's
 * manifest declares no such Activity, so it is never started here.
 */
public class ContainerActivity extends Activity {
    public boolean finishing;
}
