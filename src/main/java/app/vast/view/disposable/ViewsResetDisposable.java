/*
 * Stateless disposable whose dispose only calls the static Views.OooO00o, so the single INSTANCE
 * can be shared.
 */
package app.vast.view.disposable;

import com.smaato.sdk.util.Disposable;
import com.smaato.sdk.view.Views;

public final class ViewsResetDisposable implements Disposable {

    public static final ViewsResetDisposable INSTANCE = new ViewsResetDisposable();

    @Override
    public final void dispose() {
        Views.OooO00o();
    }
}
