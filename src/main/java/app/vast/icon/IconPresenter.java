/*
 * Presents a VAST icon whose appearance and removal are timed, on top of the shared element
 * presenter. Loading is timed from onContentStartedToLoad to onContentLoaded. That load time is
 * subtracted from the scenario offset to decide how long to wait before fading the icon in. When
 * the scenario gives no positive duration, the load time is also subtracted from the presenter
 * lifetime. Each delay runs as a one-time action, and showing or hiding is skipped if the
 * presenter has no view at that moment.
 */
package app.vast.icon;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.OneTimeActionFactory;
import com.smaato.sdk.video.utils.AnimationHelper;
import com.smaato.sdk.video.vast.browser.VastWebComponentSecurityPolicy;
import com.smaato.sdk.video.vast.model.IconClicks;
import com.smaato.sdk.video.vast.model.VastIconScenario;
import com.smaato.sdk.video.vast.widget.element.VastElementErrorCodeStrategy;
import com.smaato.sdk.video.vast.widget.element.VastElementPresentationManager;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

/**
 * Specific presentation strategy for Icon in Vast component
 */
public final class IconPresenter extends VastElementPresenterImpl {

    /**
     * Uptime at which loading began. It stays 0 if onContentStartedToLoad was not called first,
     * which makes the measured load time equal to the whole uptime.
     */
    public long contentLoadStartMillis;
    @NonNull
    public final OneTimeActionFactory actionFactory;
    @NonNull
    public final AnimationHelper animationHelper;
    @NonNull
    public final VastIconScenario iconScenario;
    /**
     * Fallback display time in milliseconds, used when the scenario duration is not positive.
     */
    public final long lifetimeMillis;

    public IconPresenter(@NonNull Logger logger,
                         @NonNull VastElementPresentationManager presentationManager,
                         @NonNull VastWebComponentSecurityPolicy webComponentSecurityPolicy,
                         @NonNull SomaApiContext somaApiContext,
                         @NonNull VisibilityTrackerCreator visibilityTrackerCreator,
                         @NonNull VastElementErrorCodeStrategy vastElementErrorCodeStrategy,
                         @NonNull VastIconScenario iconScenario,
                         @NonNull OneTimeActionFactory actionFactory,
                         @NonNull AnimationHelper animationHelper,
                         long lifetimeMillis) {
        super(logger,
                presentationManager,
                webComponentSecurityPolicy,
                somaApiContext,
                visibilityTrackerCreator,
                vastElementErrorCodeStrategy);

        this.iconScenario = Objects.requireNonNull(iconScenario);
        this.actionFactory = Objects.requireNonNull(actionFactory);
        this.animationHelper = Objects.requireNonNull(animationHelper);
        this.lifetimeMillis = lifetimeMillis;
    }

    @Override
    public final void onClicked(@Nullable String url) {
        IconClicks iconClicks = iconScenario.iconClicks;
        // The url from the view is ignored; the click-through from the scenario's IconClicks is
        // passed on instead, or null when there is none.
        super.onClicked(iconClicks == null ? null : iconClicks.iconClickThrough);
    }

    @Override
    public final void onContentStartedToLoad() {
        contentLoadStartMillis = SystemClock.uptimeMillis();
    }

    @Override
    public final void onContentLoaded() {
        super.onContentLoaded();
        long currentMillis = SystemClock.uptimeMillis();
        long delayMillis = currentMillis - contentLoadStartMillis;
        long offsetMillis = iconScenario.offset;
        long diffMillis = offsetMillis - delayMillis;
        // Example: with a 5000 ms offset and a 1200 ms load, the icon waits 3800 ms more; a 6000
        // ms load gives a negative difference, so the icon is shown at once.
        long actualDelayMillis = Math.max(diffMillis, 0);
        actionFactory.createOneTimeAction(
                () -> scheduleShowIcon(delayMillis))
                .start(actualDelayMillis);
    }

    private void scheduleShowIcon(long delayMillis) {
        Objects.onNotNull(getView(), view -> showIcon(delayMillis, view));
    }

    private void showIcon(long delayMillis, VastElementView vastComponentView) {
        animationHelper.showWithAnim(vastComponentView);
        long iconDuration = iconScenario.duration;
        // With no positive duration, the icon stays for the lifetime minus the load time: a 30000
        // ms lifetime and a 1200 ms load hide it after 28800 ms of showing.
        iconDuration = iconDuration > 0
                ? iconDuration
                : lifetimeMillis - delayMillis;

        // A result that is not positive schedules no hide, so the icon stays visible.
        if (iconDuration > 0) {
            actionFactory.createOneTimeAction(this::hideIcon).start(iconDuration);
        }
    }

    private void hideIcon() {
        Objects.onNotNull(getView(), animationHelper::hideWithAnim);
    }
}
