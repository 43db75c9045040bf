/*
 * Disposable that, when disposed, passes its stored view to remover.OooO0O0. It keeps no state of
 * its own, so repeated calls repeat that same call.
 */
package app.vast.view.disposable;

import android.view.View;

import com.smaato.sdk.util.Disposable;
import com.smaato.sdk.view.Views$OooO00o;

public final class ViewDisposable implements Disposable {

    public final Views$OooO00o remover;
    public final View view;

    public ViewDisposable(Views$OooO00o remover, View view) {
        this.remover = remover;
        this.view = view;
    }

    @Override
    public final void dispose() {
        remover.OooO0O0(view);
    }
}
