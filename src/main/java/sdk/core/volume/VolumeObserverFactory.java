/*
 * Builds a VolumeObserver on each call; the handler goes to ContentObserver, which delivers
 * onChange on it.
 */
package sdk.core.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
    public VolumeObserver create(
            Handler handler, Context context, RatioCalculator calculator, VolumeListener listener
    ) {
        return new VolumeObserver(handler, context, calculator, listener);
    }
}
