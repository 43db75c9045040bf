/*
 * Creates VolumeObserver instances with the given handler, context, ratio calculator and listener;
 * the caller must still call register.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver createObserver(
            final Handler handler, final Context context, final VolumeRatio volumeRatio,
            final VolumeListener listener
    ) {
        return new VolumeObserver(handler, context, volumeRatio, listener);
    }

}
