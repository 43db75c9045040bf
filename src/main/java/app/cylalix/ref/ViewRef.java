/*
 * Weak reference to a View, so holding it does not keep the view alive.
 */
package app.cylalix.ref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View>{
    public ViewRef(View referred) {
        super(referred);
    }
}
