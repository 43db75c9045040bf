/*
 * Replacement for Smaato's VastElementPresenterImpl: presents one VAST element in a VastElementView.
 * attachView has the presentation manager prepare the view; a click on a non-empty URL opens it in a
 * browser (ACTION_VIEW) from the view's context. The load callbacks track nothing here.
 */
package com.smaato.sdk.video.vast.widget.element;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.browser.VastWebComponentSecurityPolicy;

public class VastElementPresenterImpl {

    @NonNull
    private final VastElementPresentationManager presentationManager;
    @Nullable
    private VastElementView view;

    public VastElementPresenterImpl(@NonNull Logger logger,
                                    @NonNull VastElementPresentationManager presentationManager,
                                    @NonNull VastWebComponentSecurityPolicy webComponentSecurityPolicy,
                                    @NonNull SomaApiContext somaApiContext,
                                    @NonNull VisibilityTrackerCreator visibilityTrackerCreator,
                                    @NonNull VastElementErrorCodeStrategy errorCodeStrategy) {
        Objects.requireNonNull(logger);
        this.presentationManager = Objects.requireNonNull(presentationManager);
        Objects.requireNonNull(webComponentSecurityPolicy);
        Objects.requireNonNull(somaApiContext);
        Objects.requireNonNull(visibilityTrackerCreator);
        Objects.requireNonNull(errorCodeStrategy);
    }

    public void attachView(@NonNull VastElementView view, @NonNull Consumer<VastElementException> onError) {
        this.view = view;
        presentationManager.prepare(view, onError);
    }

    public void detachView() {
        view = null;
    }

    @Nullable
    public VastElementView getView() {
        return view;
    }

    public void onClicked(@Nullable String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }

    public void onContentStartedToLoad() {
    }

    public void onContentLoaded() {
    }
}
