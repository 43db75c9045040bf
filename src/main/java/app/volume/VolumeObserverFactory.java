/*
 * Builds a VolumeObserver from its four inputs; nothing is observed until start is called.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
	public VolumeObserver create(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener) {
		return new VolumeObserver(handler, context, calculator, listener);
	}
}
