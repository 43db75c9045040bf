/*
 * Sizes a VAST icon and loads it into a view. prepare clamps the scenario's normalised width and
 * height, each on its own, into the 12 to 50 dp range. It converts them to pixels with the system
 * display density and asks the converter for a resource URI matching that pixel size. An empty URI
 * is reported through onError and nothing is loaded; otherwise the view loads the URI and is set
 * to the clamped size.
 */
package app.vast.icon;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.VastIconScenario;
import com.smaato.sdk.video.vast.utils.VastScenarioResourceDataConverter;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementLoadingException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresentationManager;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class IconPresentationManager implements VastElementPresentationManager {

    /**
     * The bounds apply to width and height separately, so the aspect ratio is not kept: an 80x8 dp
     * icon becomes 50x12 dp.
     */
    private static final float MAX_ICON_SIZE_DP = 50;
    private static final float MIN_ICON_SIZE_DP = 12;

    @NonNull
    public final Logger logger;
    @NonNull
    public final VastIconScenario scenario;
    @NonNull
    public final VastScenarioResourceDataConverter converter;

    public IconPresentationManager(@NonNull Logger logger,
                                   @NonNull VastIconScenario scenario,
                                   @NonNull VastScenarioResourceDataConverter converter) {
        this.logger = Objects.requireNonNull(logger);
        this.scenario = Objects.requireNonNull(scenario);
        this.converter = Objects.requireNonNull(converter);
    }

    @Override
    public final void prepare(@NonNull VastElementView webView,
                              @NonNull Consumer<VastElementException> onError) {
        float density = Resources.getSystem().getDisplayMetrics().density;

        float widthDp = UIUtils.getNormalizedSize(scenario.width);
        // Applying min before max cuts a width above 50 down to 50 and raises one below 12,
        // including zero, to 12.
        widthDp = Math.min(widthDp, MAX_ICON_SIZE_DP);
        widthDp = Math.max(widthDp, MIN_ICON_SIZE_DP);
        float heightDp = UIUtils.getNormalizedSize(scenario.height);
        heightDp = Math.min(heightDp, MAX_ICON_SIZE_DP);
        heightDp = Math.max(heightDp, MIN_ICON_SIZE_DP);
        int widthPx = UIUtils.dpToPx(widthDp, density);
        int heightPx = UIUtils.dpToPx(heightDp, density);

        String staticResource = converter.getUriFromResources(scenario.resourceData,
                widthPx, heightPx);

        // Returning early leaves the view without content or size when no resource fits.
        if (TextUtils.isEmpty(staticResource)) {
            onError.accept(new VastElementLoadingException(String
                    .format("Error while preparing Icon. Unable to convert Icon resource: %s",
                            scenario.resourceData)));
            return;
        }
        webView.load(staticResource);
        webView.setSize(widthPx, heightPx);
    }
}
