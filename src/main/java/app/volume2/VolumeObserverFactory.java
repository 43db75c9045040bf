/*
 * Builds an unregistered VolumeObserver from handler, context, calculator and listener; register
 * starts callbacks.
 */
package app.volume2;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver createVolumeObserver(final Handler handler, final Context context, final VolumeCalculator calculator, final VolumeListener listener) {
        return new VolumeObserver(handler, context, calculator, listener);
    }
}
