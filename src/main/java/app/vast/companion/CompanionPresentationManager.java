/*
 * Computes the on-screen pixel size for a companion ad and loads its resource into a view. prepare
 * reads the scenario's width and height, converts them to pixels with the system display density,
 * and falls back to the full screen dimension for any value that is not positive. It then shrinks
 * both sides proportionally to fit the screen. The converter picks a resource URI for that final
 * size: an empty result is reported through onError and nothing is loaded; otherwise the view
 * loads the URI and takes the size.
 */
package app.vast.companion;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.VastCompanionScenario;
import com.smaato.sdk.video.vast.model.VastScenarioResourceData;
import com.smaato.sdk.video.vast.utils.VastScenarioResourceDataConverter;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementLoadingException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresentationManager;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class CompanionPresentationManager implements VastElementPresentationManager {

    @NonNull
    public final Logger logger;
    @NonNull
    public final VastCompanionScenario scenario;
    @NonNull
    public final VastScenarioResourceDataConverter converter;

    public CompanionPresentationManager(@NonNull Logger logger,
                                        @NonNull VastCompanionScenario scenario,
                                        @NonNull VastScenarioResourceDataConverter converter) {
        this.logger = Objects.requireNonNull(logger);
        this.scenario = Objects.requireNonNull(scenario);
        this.converter = Objects.requireNonNull(converter);

    }

    @Override
    public final void prepare(@NonNull VastElementView vastElementView,
                              @NonNull Consumer<VastElementException> onError) {
        final VastCompanionScenario vastScenario = this.scenario;
        // Uses the system-wide metrics, so the bounds are the whole display, not the view's
        // parent.
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final float density = displayMetrics.density;
        final float scenarioNormalizedWidthPx = UIUtils.dpToPx(UIUtils.getNormalizedSize(vastScenario.width), density);
        final float scenarioNormalizedHeightPx = UIUtils.dpToPx(UIUtils.getNormalizedSize(vastScenario.height), density);

        final float containerWidthPx = displayMetrics.widthPixels;
        final float containerHeightPx = displayMetrics.heightPixels;
        // A width or height that is not positive after normalisation falls back to the matching
        // screen dimension.
        float widthPx = scenarioNormalizedWidthPx > 0 ? scenarioNormalizedWidthPx : containerWidthPx;
        float heightPx = scenarioNormalizedHeightPx > 0 ? scenarioNormalizedHeightPx : containerHeightPx;

        // Scale down proportionally so the companion fits on the screen
        if (widthPx > containerWidthPx) {
            // Example on a 1080x1920 screen: 1600x800 px becomes 1080x540, which keeps the 2:1
            // ratio.
            heightPx = (heightPx / widthPx) * containerWidthPx;
            widthPx = containerWidthPx;
        }
        // This check runs after the width clamp, so a result that is still too tall is shrunk
        // again and both sides end up within the screen.
        if (heightPx > containerHeightPx) {
            widthPx = (widthPx / heightPx) * containerHeightPx;
            heightPx = containerHeightPx;
        }

        // The float-to-int cast truncates, so 540.9 px becomes 540.
        final Size componentSize = new Size((int) widthPx, (int) heightPx);
        final VastScenarioResourceData scenarioResourceData = scenario.resourceData;

        final String staticResource = converter.getUriFromResources(scenarioResourceData,
                componentSize.width, componentSize.height);

        // Returning early leaves the view unloaded and unsized when the converter finds no
        // resource for this size.
        if (TextUtils.isEmpty(staticResource)) {
            onError.accept(new VastElementLoadingException(
                    String.format(
                            "Error while preparing Companion. Unable to convert Companion resource: %s",
                            scenarioResourceData)));
            return;
        }
        vastElementView.load(staticResource);
        vastElementView.setSize(componentSize.width, componentSize.height);
    }
}
