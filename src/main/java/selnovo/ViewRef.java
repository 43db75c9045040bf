package selnovo;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a view, used for obstructions so the reference does not keep the view alive.
 */
public class ViewRef extends WeakReference<View> {
    /**
     * get() returns null once the view is collected, so callers must check it.
     */
    public ViewRef(View referent) {
        super(referent);
    }

}
