/*
 * Holds a View weakly, so this reference alone does not keep it alive.
 */
package app.omid.viewref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {
    public ViewRef(View view) {
        super(view);
    }
}
